package com.melleren.meefon.gui.garden;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melleren.meefon.widget.Toasts;

final class AppRecommandChromeClient extends WebChromeClient {

	final AppRecommandView view;

	AppRecommandChromeClient(AppRecommandView t) {
		super();
		view = t;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		Toasts.showToastWithCallback(this.view, message, 1, null);
		result.confirm();
		return true;
	}

}
