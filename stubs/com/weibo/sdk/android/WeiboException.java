// Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android.WeiboException), which cannot be had here.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	private final int statusCode;

	public WeiboException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
