/*
 * Shows JavaScript alerts from the recommendation page as long toasts on the owning
 * AppRecommandView, so no native alert dialog appears.
 */
package com.melleren.meefon.gui.garden;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.melleren.meefon.widget.Toasts;

final class AppRecommandChromeClient extends WebChromeClient {

	final AppRecommandView view;

	AppRecommandChromeClient(AppRecommandView t) {
		super();
		view = t;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		Toasts.showToastWithCallback(this.view, message, Toast.LENGTH_LONG, null);
		// confirm() lets the page's alert() call return, and returning true stops the WebView from
		// showing its own dialog.
		result.confirm();
		return true;
	}

}
