/*
 * Keeps one WifiManager wrapper for the whole app. scan requests a scan and keeps snapshots of the
 * scan results and the configured networks. getConfiguredNetworks returns that snapshot, which is
 * null before the first scan, and enableNetwork asks to connect to one network id.
 */
package com.melleren.extlib;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public final class WifiHelper {
	private WifiManager wifiManager = null;
	private WifiInfo connectionInfo = null;
	private List scanResults = null;
	private List configuredNetworks = null;
	private WifiManager.WifiLock wifiLock = null;
	private static WifiHelper instance;

	public static WifiHelper getInstance(Context context) {
		// The first caller's context supplies the WifiManager.
		if (instance == null) {
			instance = new WifiHelper(context);
		}
		return instance;
	}

	private WifiHelper(Context context) {
		super();
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		connectionInfo = wifiManager.getConnectionInfo();
	}

	public final List getConfiguredNetworks() {
		return this.configuredNetworks;
	}

	public final boolean enableNetwork(int netId) {
		// Passing true disables all other configured networks.
		return wifiManager.enableNetwork(netId, true);
	}

	public final void scan() {
		wifiManager.startScan();
		// startScan only requests a scan, so these lists are whatever the manager holds at this
		// moment.
		this.scanResults = wifiManager.getScanResults();
		this.configuredNetworks = wifiManager.getConfiguredNetworks();
	}
}
