/*
 * Runnable that reloads the page of the bridge's payment view through reloadPage.
 */
package com.melleren.meefon.gui.garden;

final class WapPaymentJsReloadTask implements Runnable {

	final WapPaymentView.JsToJava jsBridge;

	WapPaymentJsReloadTask(WapPaymentView.JsToJava to) {
		jsBridge = to;
	}

	@Override
	public final void run() {
		jsBridge.view.reloadPage();
	}

}
