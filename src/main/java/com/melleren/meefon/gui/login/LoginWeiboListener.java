/*
 * Handles the Weibo authorization result for a LoginView. A valid token is saved under the login
 * type given to the constructor, in both the settings and the cache store. It then opens view 9
 * when the saved login count is above zero and view 8 otherwise. Errors show the exception's
 * message in a toast.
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

final class LoginWeiboListener implements WeiboAuthListener {

	final LoginView view;
    private int loginType = 0;

    public LoginWeiboListener(LoginView view,int loginType) {
    	this.view = view;
    	this.loginType = loginType;
    }
    
	@Override
	public final void onWeiboException(WeiboException exp) {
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
		// When the token is not valid, nothing is saved and no view opens, and the user sees no
		// message.
		if (accessToken.isSessionValid()) {
			DataManager dataManager = this.view.getBusinessLayer().getSettings();
			dataManager.getSettings().setLoginType(loginType);
			dataManager.getCacheStore().saveLogin(loginType,access_token,uid,expires_in);
			
			// The count is read only after the new login has been saved, and it alone picks the
			// next view.
			int result = dataManager.getSettings().getLoginCount();
			if (result > 0) {
				this.view.getSession();
				UiController.openView(9, 1, null, this.view);
			} else {
				this.view.getSession();
				UiController.openView(8, 1, null, this.view);
			}
		}
	}

	@Override
	public final void onCancel() {
		
	}
}
