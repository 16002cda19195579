// Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android.api.StatusesAPI), which cannot be had here.
// Each post is kept in POSTS (so a run or test can see it) and answered with the status it made.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusesAPI {
	public static final List<JSONObject> POSTS = new ArrayList<JSONObject>();

	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void update(String status, String lat, String lon, RequestListener listener) {
		upload(status, null, lat, lon, listener);
	}

	public void upload(String status, String file, String lat, String lon, RequestListener listener) {
		if (!token.isSessionValid()) {
			listener.onError(new WeiboException("expired_token", 401));
			return;
		}
		try {
			JSONObject post = new JSONObject().put("id", POSTS.size() + 1).put("text", status)
					.put("lat", lat).put("long", lon).putOpt("pic", file);
			synchronized (POSTS) {
				POSTS.add(post);
			}
			listener.onComplete(post.toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage(), 400));
		}
	}
}
