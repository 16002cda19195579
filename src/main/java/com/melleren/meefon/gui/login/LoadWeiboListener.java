/*
 * Handles the Weibo authorization result for a LoadView. A valid token is saved through the view's
 * uiController under the login type given to the constructor. It then opens view 9 when the saved
 * login count is above zero and view 8 otherwise. Errors show a toast on view.context, and a
 * cancel does nothing.
 */
package com.melleren.meefon.gui.login;

import android.app.Activity;
import android.os.Bundle;

import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.Toasts;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

final class LoadWeiboListener implements WeiboAuthListener {

	final LoadView view;
    private int loginType = 0;

    public LoadWeiboListener(LoadView view,int loginType) {
    	this.view = view;
    	this.loginType = loginType;
    }
    
	@Override
	public final void onWeiboException(WeiboException exp) {
		Toasts.showToast(this.view.context, exp.getMessage()).show();
	}

	@Override
	public final void onError(WeiboDialogError err) {
		Toasts.showToast(this.view.context, err.getMessage()).show();
	}

	@Override
	public final void onComplete(Bundle values) {
		String access_token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		String uid = values.getString("uid");
		
		Oauth2AccessToken accessToken = new Oauth2AccessToken(access_token,expires_in);
		// When the token is not valid, nothing is stored and no view opens.
		if (accessToken.isSessionValid()) {
			DataManager dataManager = this.view.uiController.getBusinessLayer().getSettings();
			dataManager.getSettings().setLoginType(loginType);
			dataManager.getCacheStore().saveLogin(loginType,access_token,uid,expires_in);

			int result = dataManager.getSettings().getLoginCount();
			if (result > 0) {
				// view.context must be an Activity, or this cast throws ClassCastException.
				UiController.openView(9, 1, null, (Activity)this.view.context);
			} else {
				UiController.openView(8, 1, null, (Activity)this.view.context);
			}
		}
	}

	@Override
	public final void onCancel() {
		
	}
}
