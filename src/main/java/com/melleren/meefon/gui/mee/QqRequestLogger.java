/*
 * Receives the outcome of the topic post sent by QqLoginListener and only writes a log line for
 * each case. It changes no state and ignores the state argument. Each failure callback logs a tag
 * naming the failure kind, followed by the exception message.
 */
package com.melleren.meefon.gui.mee;

import com.melleren.meefon.widget.Logger;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

final class QqRequestLogger implements IRequestListener {

	final QqLoginListener parent;
	
	QqRequestLogger(QqLoginListener parent) { this.parent = parent; }
			
	/**
	 * Success logs a fixed line; the response body is not recorded.
	 */
	@Override
	public final void onComplete(final JSONObject response, final Object state) { Logger.log("requestAsync, onComplete"); }

	@Override
	public final void onConnectTimeoutException(final ConnectTimeoutException exception, final Object state) {
		Logger.log("requestAsync, ConnectTimeoutException" + exception.getMessage());
	}

	@Override
	public final void onHttpStatusException(final com.tencent.open.e exception, final Object state) {
		Logger.log("requestAsync, HttpStatusException" + exception.getMessage());
	}

	@Override
	public final void onIOException(final IOException exception, final Object state) {
		Logger.log("requestAsync, IOException" + exception.getMessage());
	}

	@Override
	public final void onJSONException(final JSONException exception, final Object state) {
		Logger.log("requestAsync, JSONException" + exception.getMessage());
	}

	@Override
	public final void onMalformedURLException(final MalformedURLException exception, final Object state) {
		Logger.log("requestAsync, MalformedURLException" + exception.getMessage());
	}

	@Override
	public final void onNetworkUnavailableException(final com.tencent.open.h exception, final Object state) {
		Logger.log("requestAsync, NetworkUnavailableException" + exception.getMessage());
	}

	@Override
	public final void onSocketTimeoutException(final SocketTimeoutException exception, final Object state) {
		Logger.log("requestAsync, SocketTimeoutException" + exception.getMessage());
	}

	@Override
	public final void onUnknowException(final Exception exception, final Object state) {
		Logger.log("requestAsync, onUnknowException" + exception.getMessage());
	}

}
