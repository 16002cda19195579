/*
 * Logs the result of the status post made by WeiboLoginListener: the raw response on success and
 * the exception's toString on errors. It changes no state.
 */
package com.melleren.meefon.gui.mee;

import com.melleren.meefon.widget.Logger;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

final class WeiboRequestLogger implements RequestListener {

	final WeiboLoginListener parent;
	
	WeiboRequestLogger(WeiboLoginListener parent) { this.parent = parent; }
	
    @Override
    public final void onComplete(final String response) { Logger.log("sina weibo sync onComplete : " + response); }

    /**
     * toString includes the exception's class name as well as its message.
     */
    @Override
    public final void onError(final WeiboException exception) { Logger.log("sina weibo sync onError : " + exception.toString()); }

    @Override
    public final void onIOException(final IOException exception) { Logger.log("sina weibo sync onIOException : " + exception.toString()); }

}
