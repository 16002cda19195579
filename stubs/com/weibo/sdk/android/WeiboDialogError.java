// Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android.WeiboDialogError), which cannot be had here.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
}
