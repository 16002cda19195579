// Stand-in for the Tencent Open SDK (com.tencent.tauth.Tencent), which cannot be had here.
// login answers at once through the app's listener with an openid and token made from the app id,
// package and scope the app passed. requestAsync keeps each request in REQUESTS (so a run or test can
// see it) and answers from what was sent: user/get_simple_userinfo with a nickname made from the
// openid, other paths with ret 0 and the parameters sent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	public static final List<JSONObject> REQUESTS = new ArrayList<JSONObject>();

	private final String appId;
	private final Context context;
	private String openId;
	private String accessToken;
	private long expiresTime;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		String user = appId + "@" + context.getPackageName();
		try {
			JSONObject response = new JSONObject()
					.put("openid", Integer.toHexString(user.hashCode()).toUpperCase())
					.put("access_token", Integer.toHexString((user + "/" + scope).hashCode()))
					.put("expires_in", "7776000");
			listener.onComplete(response);
		} catch (JSONException e) {
			UiError error = new UiError();
			error.errorMessage = e.getMessage();
			listener.onError(error);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// login has already answered; no activity of the SDK's is started.
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	/** expiresIn: seconds from now. */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expiresTime;
	}

	public void requestAsync(String graphPath, Bundle params, String httpMethod,
			IRequestListener listener, Object state) {
		try {
			JSONObject request = new JSONObject().put("path", graphPath).put("method", httpMethod)
					.put("openid", openId);
			JSONObject response = new JSONObject().put("ret", 0);
			if (params != null) {
				for (String key : params.keySet()) {
					request.put(key, params.get(key));
					response.put(key, params.get(key));
				}
			}
			synchronized (REQUESTS) {
				REQUESTS.add(request);
			}
			if ("user/get_simple_userinfo".equals(graphPath)) {
				response.put("nickname", "qq" + openId);
			}
			listener.onComplete(response, state);
		} catch (JSONException e) {
			listener.onJSONException(e, state);
		}
	}
}
