// Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android.Weibo), which cannot be had here.
// authorize answers at once through the app's listener with a token made from the app key and
// redirect URL the app passed.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

public class Weibo {
	private final String appKey;
	private final String redirectUrl;

	private Weibo(String appKey, String redirectUrl) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo(appKey, redirectUrl);
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		String user = context.getPackageName() + "@" + redirectUrl;
		Bundle values = new Bundle();
		values.putString("access_token", appKey + "." + Integer.toHexString(user.hashCode()));
		values.putString("expires_in", "86400");
		values.putString("uid", String.valueOf(user.hashCode() & 0x7fffffff));
		listener.onComplete(values);
	}
}
