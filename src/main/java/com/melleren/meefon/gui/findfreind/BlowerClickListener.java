/*
 * Handles any click on the view it is attached to by asking MeeBlowerView to show its big picture.
 */
package com.melleren.meefon.gui.findfreind;

import android.view.View;

final class BlowerClickListener implements View.OnClickListener {
	final MeeBlowerView owner;
	
	BlowerClickListener(final MeeBlowerView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(final View view) {
		MeeBlowerView.showBigPicture(this.owner);
	}
}
