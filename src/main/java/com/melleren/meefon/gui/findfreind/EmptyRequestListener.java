/*
 * Weibo SDK request listener whose completion, error and IO-exception callbacks all do nothing. A
 * request made with it therefore runs with its result and any failure discarded.
 */
package com.melleren.meefon.gui.findfreind;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

final class EmptyRequestListener implements RequestListener {
	final MeeTraceView owner;
	
	EmptyRequestListener(final MeeTraceView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onComplete(final String s) {
	}
	
	@Override
	public final void onError(final WeiboException ex) {
	}
	
	@Override
	public final void onIOException(final IOException ex) {
	}
}
