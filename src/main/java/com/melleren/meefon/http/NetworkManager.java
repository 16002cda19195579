/*
 * Tracks the current network type and id, owns one transport handler, and wraps a NetworkMonitor
 * for connectivity state and its broadcast receiver. onNetworkChanged is the entry point: it
 * creates or reconfigures the handler, asks the request queue to connect, and then pushes the new
 * id and type to the monitor.
 */
package com.melleren.meefon.http;

import android.content.BroadcastReceiver;
import android.net.NetworkInfo;

import com.melleren.extlib.ConnectionCallback;
import com.melleren.extlib.NetworkMonitor;

public final class NetworkManager {
	private NetworkType networkType = NetworkType.UNKNOWN;
	private int networkId = -1;
	private HttpRequestQueue connection = null;
	private NetworkHandler handler = null;
	private NetworkMonitor monitor = null;

	public NetworkManager(HttpRequestQueue connection, ConnectionCallback callback) {
		this.connection = connection;
		this.monitor = NetworkMonitor.getInstance(connection.getContext().getController().getContext(), callback);
	}

	public final void onNetworkChanged(NetworkType type, int netId, ResponseListener response,
			ProgressListener progress) {
		this.networkType = type;
		this.networkId = netId;

		if (null == this.handler)
			this.handler = new HttpTransport(response, progress, type);
		else
			this.handler.configure(response, progress, type);

		this.connection.connect();

		if (this.monitor != null)
			this.monitor.update(this.networkId, type);
	}

	/**
	 * CTWAP and G3WAP count as WAP here and also as direct in isDirectNet.
	 */
	public final boolean isWap() {
		if (this.networkType == NetworkType.CMWAP)
			return true;
		if (this.networkType == NetworkType.CTWAP)
			return true;
		if (this.networkType == NetworkType.G3WAP)
			return true;
		if (this.networkType == NetworkType.UNIWAP)
			return true;
		else
			return false;
	}

	public final boolean isWifi() {
		if (this.networkType == NetworkType.WIFI)
			return true;
		else
			return false;
	}

	public final boolean isDirectNet() {
		if (this.networkType == NetworkType.CTWAP)
			return true;
		if (this.networkType == NetworkType.G3WAP)
			return true;
		if (this.networkType == NetworkType.NET)
			return true;
		else
			return false;
	}

	public final BroadcastReceiver getReceiver() {
		return this.monitor.getReceiver();
	}

	public final NetworkHandler getHandler() {
		return this.handler;
	}

	public final void resume() {
		if (this.handler != null) {
			NetworkHandler handler = this.handler;
		}
	}

	public final void pause() {
		if (this.handler != null) {
			NetworkHandler handler = this.handler;
		}
		// Resets the monitor unconditionally, so it needs a monitor that release has not yet
		// dropped.
		this.monitor.reset();
	}

	/**
	 * Release resets the handler, clears the NetworkMonitor instance and drops monitor only when a
	 * handler exists. After that, getReceiver, isConnected, getState and pause must not be called,
	 * since each dereferences monitor.
	 */
	public final void release() {
		if (this.handler != null) {
			this.handler.reset();
			this.handler = null;

			NetworkMonitor.clearInstance();
			this.monitor = null;
		}
	}

	public final boolean isConnected() {
		return this.monitor.isConnected();
	}

	public final NetworkInfo.State getState() {
		return this.monitor.getState();
	}
}
