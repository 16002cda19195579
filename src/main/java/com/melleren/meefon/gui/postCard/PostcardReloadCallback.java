/*
 * Finishes the postcard send activity when its done callback fires. Its body is the same as the
 * refresh callback's.
 */
package com.melleren.meefon.gui.postCard;

import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.DoneCallback;

final class PostcardReloadCallback implements DoneCallback{
	final SendMeePostcardView view;

	PostcardReloadCallback(SendMeePostcardView view) {
		this.view = view;
	}

	@Override
	public final void onDone() {
		 UiController.finishActivity(this.view);
	}
}
