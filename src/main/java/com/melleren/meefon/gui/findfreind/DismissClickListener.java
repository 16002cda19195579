/*
 * Click handler that dismisses the owner's popupWindow, whichever view inside it was clicked.
 */
package com.melleren.meefon.gui.findfreind;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final MeeTraceView owner;
	
	DismissClickListener(final MeeTraceView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(final View view) {
		this.owner.popupWindow.dismiss();
		view.getId();
	}
}
