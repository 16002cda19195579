/*
 * Handles the result of a tauth login through its IUiListener callbacks. On completion it reads
 * the open id, expiry and access token, stores them as login type 4, then opens view 8 when the
 * stored login count is zero or less and view 9 otherwise. Errors show their message as a toast,
 * and a cancel does nothing.
 */
package com.melleren.meefon.gui.login;

import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.Toasts;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

final class QqAuthListener implements IUiListener {
	final BlogingView view;

	QqAuthListener(BlogingView blogingview) {
		view = blogingview;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(JSONObject jsonobject) {
		String openId;
		String expireTime;
		String accessToken;
		try {
			openId = jsonobject.getString("openid");
			expireTime = jsonobject.getString("expires_in");
			accessToken = jsonobject.getString("access_token");
			DataManager mgr = view.getBusinessLayer().getSettings();
			mgr.getSettings().setLoginType(4);
			mgr.getCacheStore().saveLogin(4,
					accessToken, openId, expireTime);
			if(mgr.getSettings().getLoginCount()<=0){
				view.getSession();
				UiController.openView(8, 1,
						null, view);
			}else{
				view.getSession();
				UiController.openView(9, 1,
						null, view);
			}
		} catch (JSONException jsonexception) {
			// All three keys are read before any setting is written, so a missing key aborts
			// without saving anything.
			jsonexception.printStackTrace();
		}
	}

	@Override
	public void onError(UiError uierror) {
		Toasts.showToastWithCallback(view.getApplicationContext(),
				uierror.errorMessage, 0,
				null);
	}
}
