/*
 * Handles the Weibo authorization result for a CoverView. A valid token is saved under the login
 * type given to the constructor, and then view 9 opens. Unlike the other login listeners here, it
 * skips the login count check and reaches DataManager through getSession().
 */
package com.melleren.meefon.gui.login;

import android.os.Bundle;

import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.Toasts;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

final class CoverWeiboListener implements WeiboAuthListener {

	final CoverView view;
    private int loginType = 0;

    public CoverWeiboListener(CoverView view,int loginType) {
    	this.view = view;
    	this.loginType = loginType;
    }
    
	@Override
	public final void onWeiboException(WeiboException exp) {
		// SDK errors appear as a toast showing the exception's message.
		Toasts.showToast(this.view, exp.getMessage()).show();
	}

	@Override
	public final void onError(WeiboDialogError err) {
		Toasts.showToast(this.view, err.getMessage()).show();
	}

	@Override
	public final void onComplete(Bundle values) {
		String access_token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		String uid = values.getString("uid");

		Oauth2AccessToken accessToken = new Oauth2AccessToken(access_token,expires_in);
		// An invalid token ends the call without a message: nothing is stored and the current view
		// stays.
		if (accessToken.isSessionValid()) {
			DataManager dataManager = this.view.getSession().getBusinessLayer().getSettings();
			dataManager.getSettings().setLoginType(this.loginType);
			dataManager.getCacheStore().saveLogin(this.loginType,access_token,uid,expires_in);
			this.view.getSession();
			UiController.openView(9, 1, null, this.view);
		}
	}

	@Override
	public final void onCancel() {
		
	}
}
