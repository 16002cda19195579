// Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android.WeiboAuthListener), which cannot be had here.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError error);

	void onWeiboException(WeiboException exception);

	void onCancel();
}
