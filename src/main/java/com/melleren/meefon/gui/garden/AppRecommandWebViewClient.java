/*
 * Tracks page loads in the recommendation WebView. Each callback first cancels the view's timer,
 * then shows or hides the loading tip, and a load error swaps in the page at errorTipUrl.
 */
package com.melleren.meefon.gui.garden;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AppRecommandWebViewClient extends WebViewClient {

	final AppRecommandView view;

	AppRecommandWebViewClient(AppRecommandView t) {
		super();
		view = t;
	}

	/**
	 * The WebView parameter shadows the field, so the host view is reached through this.view in
	 * every method.
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		this.view.cancelTimer();
		this.view.loadingTip.hide();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		this.view.cancelTimer();
		this.view.loadingTip.show(this.view.progressLayout);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		this.view.cancelTimer();
		this.view.webView.loadUrl(this.view.errorTipUrl);
		this.view.loadingTip.hide();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		this.view.cancelTimer();
		// Returning false lets the WebView load the link itself, in place.
		return false;
	}

}
