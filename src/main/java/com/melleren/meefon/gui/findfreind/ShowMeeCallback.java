/*
 * Done callback that sets ShowMeeView's canShowTooMuchWarning flag to true when onDone is called.
 */
package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.widget.DoneCallback;

final class ShowMeeCallback implements DoneCallback {
	final ShowMeeView owner;
	
	ShowMeeCallback(final ShowMeeView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onDone() {
		this.owner.canShowTooMuchWarning = true;
	}
}
