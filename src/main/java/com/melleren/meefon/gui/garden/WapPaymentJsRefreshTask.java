/*
 * Runnable that has the bridge's payment view reload the payment through reloadPayment.
 */
package com.melleren.meefon.gui.garden;

final class WapPaymentJsRefreshTask implements Runnable {

	final WapPaymentView.JsToJava jsBridge;

	WapPaymentJsRefreshTask(WapPaymentView.JsToJava to) {
		jsBridge = to;
	}

	@Override
	public final void run() {
		jsBridge.view.reloadPayment();
	}

}
