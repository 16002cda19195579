/*
 * Drives the wait dialog and navigation for the WapControl. onPageStarted shows the dialog and
 * starts the dot animation if the dialog is not already up, and onPageFinished or onReceivedError
 * hide it. Link navigation stays inside the view, because each URL is loaded here and true is
 * returned.
 */
package com.melleren.meefon.gui.wap;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WapViewClient extends WebViewClient
{
	final WapView wapView;
	
	WapViewClient(WapView wapView) {
		super();
		this.wapView = wapView;
	}

	/**
	 * url重定向行为
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
	    //实现对网页重定向的控制
		Log.d("WCLogTag","url=="+url);
		// A navigation to currentUrl marks firstLoad false.
		if(wapView.currentUrl.equals(url)) {
			wapView.firstLoad = false; 
		}
		
		if (url == null) {//网关失效，退出网页
			if(wapView.webView.canGoBack()) {
				wapView.webView.goBack();
			}
		} else {	        
	        if(view != null) {
	        	view.clearFormData();
	            view.invalidate();
	        }
	        view.loadUrl(url);
		}
		return true;
	}

	/**
	 * 请求的网页内容加载完成时的响应。
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		
		// 判断请求的网页，有无焦点，无则请求焦点。
		if (!view.isFocused()) {
			// Focus is requested only when the page view lacks it, so keys reach the page after
			// each load.
			this.wapView.webView.requestWapFocus();
		}
		this.wapView.webView.clearFormData();
		this.wapView.webView.invalidate();

		this.wapView.hideWaitDialog();
	}

	
	/**
	 * 开始访问一个网页时的响应。
	 */
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// 显示“正在载入”内容。
		if(!this.wapView.waitDialog.isShown()) {
			this.wapView.waitDialog.show(this.wapView.wapLayout);
			// The dots task starts at once and repeats every 1500 ms on the shared progressTimer.
			this.wapView.progressTimer.schedule(new LoadingDotsTask(this.wapView), 0L, 1500L);
		}
	}

	/**
	 * 访问一个网页有异常发生时的响应。 
	 */
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		// 当载入网页时，发生异常是隐藏等待界面。
		this.wapView.hideWaitDialog();
	}
}
