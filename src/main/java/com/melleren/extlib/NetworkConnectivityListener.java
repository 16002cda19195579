package com.melleren.extlib;

import android.content.BroadcastReceiver;
import android.os.Handler;

/**
 * Connects connectivity broadcasts to a Handler; until setTarget is called, its receiver drops
 * every broadcast.
 */
public final class NetworkConnectivityListener {
	private NetworkConnectivityListener$ConnectivityBroadcastReceiver receiver = new NetworkConnectivityListener$ConnectivityBroadcastReceiver(this);

	public final BroadcastReceiver getReceiver() {
		return receiver;
	}

	Handler target;
	int messageWhat;

	public final void setTarget(Handler target) {
		this.target = target;
		// The message code is always 1, which is the case StateHandler acts on.
		messageWhat = 1;
	}
}
