/*
 * Turns connectivity-change broadcasts into handler messages. Once a caller registers the receiver
 * from getReceiver, each such broadcast posts a message with what 1 to the target set by
 * setTarget, which NetworkMonitor sets to its StateHandler.
 */
package com.melleren.extlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public final class NetworkConnectivityListener {
	private ConnectivityBroadcastReceiver receiver = new ConnectivityBroadcastReceiver(this);

	public final BroadcastReceiver getReceiver() {
		return receiver;
	}

	Handler target;
	int messageWhat;

	public final void setTarget(Handler target) {
		this.target = target;
		// StateHandler handles what 1 as a connectivity change.
		messageWhat = 1;
	}

	public static class ConnectivityBroadcastReceiver extends
			BroadcastReceiver {
		protected ConnectivityBroadcastReceiver(NetworkConnectivityListener nconnectivitylistener) {
			super();
			listener = nconnectivitylistener;
		}

		final NetworkConnectivityListener listener;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive before setTarget is called are dropped.
			if (listener.target == null)
				return;
			String action = intent.getAction();
			if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				Message message = Message.obtain(listener.target,
						listener.messageWhat);
				listener.target.sendMessage(message);
			}
		}
	}
}
