/*
 * Shows JavaScript alert() messages from the digest page's WebView as long toasts on MeeDigestView
 * instead of as dialogs.
 */
package com.melleren.meefon.gui.garden;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.melleren.meefon.widget.Toasts;

final class AlertChromeClient extends WebChromeClient {
	
	final MeeDigestView digestView;
	
	AlertChromeClient(MeeDigestView digestView){
		this.digestView=digestView;
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message,final JsResult result) {
		Toasts.showToastWithCallback(digestView, message, Toast.LENGTH_LONG,null);
		// Confirming the result and returning true marks the alert as handled, so the script
		// resumes and WebView shows no dialog of its own.
		result.confirm();
		return true;
	}
}
