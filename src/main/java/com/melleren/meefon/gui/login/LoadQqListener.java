/*
 * Handles a QQ login result for a LoadView. It stores openid, expires_in and access_token as login
 * type 4 through the view's uiController. It then opens view 9 when the saved login count is above
 * zero and view 8 otherwise.
 */
package com.melleren.meefon.gui.login;

import android.widget.Toast;

import com.melleren.meefon.MainActivity;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.Toasts;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

final class LoadQqListener implements IUiListener {

	final LoadView view;

	LoadQqListener(LoadView view) {
		this.view = view;
	}

	@Override
	public final void onComplete(JSONObject json) {
		try {
			// A missing key throws before anything is saved, and the catch only prints the stack
			// trace.
			String openid = json.getString("openid");
			String expires_in = json.getString("expires_in");
			String access_token = json.getString("access_token");
			
			DataManager dataManager = this.view.uiController.getBusinessLayer().getSettings();
			dataManager.getSettings().setLoginType(4);
			dataManager.getCacheStore().saveLogin(4,access_token,openid,expires_in);
			
			int result = dataManager.getSettings().getLoginCount();
			if (result > 0) {
				// view.context must be a MainActivity, or this cast throws ClassCastException.
				UiController.openView(9, 1, null, (MainActivity)this.view.context);
			} else {
				UiController.openView(8, 1, null, (MainActivity)this.view.context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onError(UiError e) {
		// The error text is shown as a short toast on the application context.
		Toasts.showToastWithCallback(this.view.context.getApplicationContext(),e.errorMessage, Toast.LENGTH_SHORT, null);
	}

	@Override
	public final void onCancel() {
		
	}
}
