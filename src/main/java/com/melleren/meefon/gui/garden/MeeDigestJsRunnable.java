/*
 * Closes the digest page when run: it casts jsToJava.owner to Activity and hands it to
 * UiController.finishActivity.
 */
package com.melleren.meefon.gui.garden;

import android.app.Activity;

import com.melleren.meefon.gui.UiController;

/**
 * JS to Java。
 *
 */
final class MeeDigestJsRunnable implements Runnable {
	
	final MeeDigestView.JsToJava jsToJava;
	
	MeeDigestJsRunnable(final MeeDigestView.JsToJava jsToJava) {
		this.jsToJava = jsToJava;
	}
	
	@Override
	public final void run() {
		this.jsToJava.owner.getSession();
		// owner must be an Activity or the cast throws ClassCastException.
		UiController.finishActivity((Activity)this.jsToJava.owner);
	}
}
