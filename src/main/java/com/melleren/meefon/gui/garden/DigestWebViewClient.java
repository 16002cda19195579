/*
 * Ties a WebView's page lifecycle to MeeDigestView. Each callback first cancels the view's timer.
 * A page start shows the loading dialog in the progress layout, and a page finish hides it. A load
 * error loads the view's errorUrl into its WebView and hides the dialog.
 */
package com.melleren.meefon.gui.garden;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melleren.meefon.R;

final class DigestWebViewClient extends WebViewClient {
	
	final MeeDigestView digestView;
	
	DigestWebViewClient(MeeDigestView digestView){
		this.digestView=digestView;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		digestView.cancelTimer();
		// Returning false lets the WebView load the new URL itself.
		return false;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		digestView.cancelTimer();
		digestView.loadingDialog.reset();
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		digestView.cancelTimer();
		digestView.loadingDialog.show(digestView.progressLayout);
		digestView.loadingDialog.setMessageId(R.string.str_is_loading);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		digestView.cancelTimer();
		digestView.webView.loadUrl(digestView.errorUrl);
		digestView.loadingDialog.reset();
	}
	
}
