/*
 * Handles a QQ login result for a CoverView. It reads openid, expires_in and access_token from the
 * JSON and stores them as login type 4. It then opens view 9 when the saved login count is above
 * zero and view 8 otherwise.
 */
package com.melleren.meefon.gui.login;

import android.widget.Toast;

import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.Toasts;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

final class CoverQqListener implements IUiListener {

	final CoverView view;

	CoverQqListener(CoverView view) {
		this.view = view;
	}

	@Override
	public final void onComplete(JSONObject json) {
		try {
			// All three keys are read before anything is saved. A missing key throws JSONException
			// here and leaves settings untouched, and the catch only prints the stack trace.
			String openid = json.getString("openid");
			String expires_in = json.getString("expires_in");
			String access_token = json.getString("access_token");

			DataManager dataManager = this.view.getBusinessLayer().getSettings();
			dataManager.getSettings().setLoginType(4);
			dataManager.getCacheStore().saveLogin(4,access_token,openid,expires_in);
			
			int result = dataManager.getSettings().getLoginCount();
			if (result > 0) {
				this.view.getSession();
				UiController.openView(9, 1, null, this.view);
			} else {
				this.view.getSession();
				UiController.openView(8, 1, null, this.view);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onError(UiError e) {
		// A failed login shows the SDK's error message as a short toast.
		Toasts.showToastWithCallback(this.view.getApplicationContext(),e.errorMessage, Toast.LENGTH_SHORT, null);
	}

	@Override
	public final void onCancel() {
		
	}
}
