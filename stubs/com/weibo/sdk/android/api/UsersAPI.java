// Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android.api.UsersAPI), which cannot be had here.
// show answers with a profile named after the uid asked for; the gender is not known here ("n").
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
	private final Oauth2AccessToken token;

	public UsersAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void show(long uid, RequestListener listener) {
		if (!token.isSessionValid()) {
			listener.onError(new WeiboException("expired_token", 401));
			return;
		}
		try {
			listener.onComplete(new JSONObject().put("id", uid).put("screen_name", "weibo" + uid)
					.put("gender", "n").toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage(), 400));
		}
	}
}
