/*
 * Drives the payment WebView's loading dialog, which is shown with the str_is_loading message when
 * a page starts and hidden when it finishes or fails. A load error also clears paySubmitted and
 * loads errorUrl.
 */
package com.melleren.meefon.gui.garden;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melleren.meefon.R;

final class WapPaymentWebViewClient extends WebViewClient {

	final WapPaymentView view;

	WapPaymentWebViewClient(WapPaymentView t) {
		super();
		view = t;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		this.view.loadingDialog.hide();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		this.view.loadingDialog.show(this.view.progressLayout);
		this.view.loadingDialog.setMessageId(R.string.str_is_loading);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		this.view.paySubmitted = false;
		this.view.webView.loadUrl(this.view.errorUrl);
		this.view.loadingDialog.hide();
	}

	/**
	 * Cancelling the handler stops loading any page with a certificate error instead of
	 * proceeding.
	 */
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Each link is loaded in this same WebView, and returning true tells the WebView not to
		// load it a second time.
		view.loadUrl(url);
		return true;

	}

}
