/*
 * Finishes the postcard send activity once the done callback fires. It calls getSession on the
 * activity first and ignores the result.
 */
package com.melleren.meefon.gui.postCard;

import android.app.Activity;

import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.DoneCallback;

final class PostcardLocationCallback implements DoneCallback {
	final SendMeePostcardView view;

	PostcardLocationCallback(SendMeePostcardView view) {
		this.view = view;
	}

	@Override
	public final void onDone() {
		this.view.getSession();
		UiController.finishActivity((Activity) this.view);
	}
}
