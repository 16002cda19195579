/*
 * Runnable that closes the activity behind the JavaScript bridge's view by passing that view to
 * UiController.finishActivity.
 */
package com.melleren.meefon.gui.garden;

import com.melleren.meefon.gui.UiController;

final class AppRecommandJsCloseTask implements Runnable {

	final AppRecommandView.JsToJava jsBridge;

	AppRecommandJsCloseTask(AppRecommandView.JsToJava java) {
		jsBridge = java;
	}

	@Override
	public final void run() {
		jsBridge.view.getSession();
		UiController.finishActivity(jsBridge.view);

	}

}
