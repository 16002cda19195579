package com.melleren.extlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

/**
 * Turns a connectivity-change broadcast into one Handler message for the listener's current
 * target.
 */
public class NetworkConnectivityListener$ConnectivityBroadcastReceiver extends
		BroadcastReceiver {
	protected NetworkConnectivityListener$ConnectivityBroadcastReceiver(NetworkConnectivityListener nconnectivitylistener) {
		super();
		listener = nconnectivitylistener;
	}

	final NetworkConnectivityListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		// No target yet, so the broadcast is dropped rather than queued.
		if (listener.target == null)
			return;
		String action = intent.getAction();
		// Only connectivity changes are forwarded; any other action registered on this receiver is
		// ignored.
		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			Message message = Message.obtain(listener.target,
					listener.messageWhat);
			listener.target.sendMessage(message);
		}
	}
}
