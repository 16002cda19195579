/*
 * Tracks the device's active network for the app through one shared instance. The constructor
 * builds a StateHandler on the creating thread's looper and points a NetworkConnectivityListener
 * at it. A connectivity broadcast to the registered receiver then makes StateHandler call reset
 * and then the callback on that thread. getNetworkInfo and update cache the active NetworkInfo
 * until reset clears it, and the state read by isConnected changes only in update.
 */
package com.melleren.extlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.melleren.meefon.http.NetworkType;

public final class NetworkMonitor {
	private Context context = null;
	private NetworkInfo.State state = NetworkInfo.State.UNKNOWN;
	private int networkSubtype = -1;
	private ConnectivityManager connectivityManager = null;
	private NetworkInfo networkInfo = null;
	ConnectionCallback callback;
	NetworkType networkType;
	private StateHandler handler;
	NetworkConnectivityListener listener;
	private static NetworkMonitor instance = null;

	public static NetworkMonitor getInstance(Context context,
			ConnectionCallback callback) {
		// Only the first call's context and callback are used; later calls return the same
		// monitor.
		if (NetworkMonitor.instance == null) {
			NetworkMonitor.instance = new NetworkMonitor(context, callback);
		}
		return NetworkMonitor.instance;
	}

	public static void clearInstance() {
		// After this, peekInstance returns null until getInstance builds a new monitor.
		NetworkMonitor.instance = null;
	}

	public static NetworkMonitor peekInstance() {
		return NetworkMonitor.instance;
	}

	private NetworkMonitor(Context context, ConnectionCallback callback) {
		this.context = context;
		this.connectivityManager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		this.callback = callback;
		// Looper.myLooper is the calling thread's looper, so connectivity messages and callbacks
		// run on that thread.
		Looper looper = Looper.myLooper();
		this.handler = new StateHandler(this, looper);
		this.listener = new NetworkConnectivityListener();
		this.listener.setTarget(this.handler);
	}

	public final synchronized void update(int subtype, NetworkType type) {
		this.networkSubtype = subtype;
		this.networkType = type;
		// A WIFI type with a subtype other than -1 enables that network id through WifiHelper,
		// which also disables the other networks.
		if (this.networkSubtype != -1
				&& this.networkType == NetworkType.WIFI) {
			WifiHelper.getInstance(this.context).enableNetwork(subtype);
		}
		if (this.connectivityManager != null) {
			// The cached info is reused, so only a reset makes update read the active network
			// again.
			if (this.networkInfo == null) {
				this.networkInfo = this.connectivityManager
						.getActiveNetworkInfo();
			}
			if (this.networkInfo != null) {
				this.state = this.networkInfo.getState();
				return;
			}
		}
		// A missing connectivity manager or no active network counts as DISCONNECTED.
		this.state = NetworkInfo.State.DISCONNECTED;
	}

	public final NetworkInfo getNetworkInfo() {
		if (this.connectivityManager == null)
			return null;
		if (this.networkInfo == null)
			this.networkInfo = this.connectivityManager.getActiveNetworkInfo();
		return this.networkInfo;
	}

	public final BroadcastReceiver getReceiver() {
		return this.listener.getReceiver();
	}

	public final synchronized void reset() {
		this.networkSubtype = -1;
		// Clearing networkInfo makes the next getNetworkInfo or update fetch the current active
		// network; the state itself is left as it is.
		this.networkType = NetworkType.UNKNOWN;
		this.networkInfo = null;
	}

	public final synchronized boolean isConnected() {
		return this.state == NetworkInfo.State.CONNECTED;
	}

	public final synchronized NetworkInfo.State getState() {
		return this.state;
	}
}
