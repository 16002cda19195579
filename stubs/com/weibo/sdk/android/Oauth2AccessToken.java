// Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android.Oauth2AccessToken), which cannot be had here.
package com.weibo.sdk.android;

import android.text.TextUtils;

/** A token and the time it runs out; expires_in is in seconds from now, "0" or null = no limit. */
public class Oauth2AccessToken {
	final String token;
	private long expiresTime = 0;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		if (expiresIn != null && !expiresIn.equals("0")) {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
		}
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
	}
}
