/*
 * Builds a list of candidate networks and picks one to apply to the session's connection, the WAP
 * view and the settings name. loadApnList fills apnList with the current carrier APN rows followed
 * by the configured Wi-Fi networks, and the constructor runs it only below API 17. applyApn first
 * asks the shared NetworkMonitor for the active network and maps it to a NetworkType. Only when
 * that yields nothing does it fall back to apnList, and it does nothing at all while no
 * NetworkMonitor instance exists.
 */
package com.melleren.extlib;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.provider.Telephony;

import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.gui.wap.WapView;
import com.melleren.meefon.http.NetworkType;
import com.melleren.meefon.http.ProgressListener;
import com.melleren.meefon.widget.Logger;

import java.util.LinkedList;
import java.util.List;

public final class ApnManager {
	/**
	 * applyApn compares these whole and ignoring case against the active network's extra info,
	 * while loadApnList matches the same words as substrings.
	 */
	public final String cmwapApn = "cmwap";
	public final String threeGwapApn = "3gwap";
	public final String uniwapApn = "uniwap";
	public final String ctwapApn = "ctwap";
	private SessionManager app = null;
	/**
	 * Only loadApnList fills this list, and applyApn's fallback reads it; on API 17 and up it
	 * stays empty, so that fallback ends at UNKNOWN.
	 */
	private LinkedList apnList = new LinkedList();
	private ProgressListener settings = null;

	public ApnManager(SessionManager app, ProgressListener settings) {
		this.app = app;
		this.settings = settings;
		// The return value is dropped; applyApn reads the list from the field later.
		if (Build.VERSION.SDK_INT < 17) {
			this.loadApnList();
		}
	}

	private LinkedList loadApnList() {
		// Cleared first so that a repeated load doesn't append duplicates of earlier entries.
		this.apnList.clear();
		try {
			Uri uri = Telephony.Carriers.CONTENT_URI;
			ContentResolver contentResolver = this.app.getContext()
					.getContentResolver();
			// Queries every carrier row, with no projection, selection or sort order.
			Cursor cursor = contentResolver.query(uri,
					(String[]) null, (String) null,
					(String[]) null, (String) null);
			Logger.log("apn================================start："
					+ (cursor != null ? cursor.getCount() : 0));
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						// Keeps only rows whose current column is non-null and skips the rest.
						if (cursor.getString(cursor
								.getColumnIndex("current")) != null) {
							ApnInfo apnInfo = new ApnInfo(this,
									(byte) 0);
							String id = cursor.getString(cursor
									.getColumnIndex("_id"));
							// The _id string is parsed as an int, and that id reaches setNetwork
							// if the fallback in applyApn picks this entry.
							apnInfo.setId(Integer.parseInt(id));
							Logger.log("id================" + id);
							String name = cursor.getString(cursor
									.getColumnIndex("name"));
							apnInfo.setName(name);
							Logger.log("name====" + name);
							String tp = cursor.getString(cursor
									.getColumnIndex("type"));
							apnInfo.setType(tp);
							Logger.log("type====" + tp);
							String apn = cursor
									.getString(cursor
											.getColumnIndex("apn"));
							// The first matching word wins, in the order below. For example, an
							// apn of CMWAP.gprs lowercases to cmwap.gprs and becomes CMWAP, while
							// cmnet matches none of the words and becomes NET.
							String apnLower = apn.toLowerCase();
							if (apnLower.contains("cmwap")) {
								apnInfo.setNetworkType(NetworkType.CMWAP);
							} else if (apnLower.contains("3gwap")) {
								apnInfo.setNetworkType(NetworkType.G3WAP);
							} else if (apnLower.contains("uniwap")) {
								apnInfo.setNetworkType(NetworkType.UNIWAP);
							} else if (apnLower.contains("ctwap")) {
								apnInfo.setNetworkType(NetworkType.CTWAP);
							} else {
								apnInfo.setNetworkType(NetworkType.NET);
							}

							Logger.log("APN====" + apn);
							this.apnList.add(apnInfo);
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			Logger.log("apn================================end");

			WifiHelper wifiHelper = WifiHelper.getInstance(this.app
					.getContext());
			// scan must run before getConfiguredNetworks, because WifiHelper fills that list only
			// inside scan.
			wifiHelper.scan();
			List networks = wifiHelper.getConfiguredNetworks();
			ApnInfo wifiInfo;
			// Wi-Fi entries go after the carrier rows, each with its networkId as id, its SSID as
			// name and WIFI as type.
			if (networks != null) {
				int size = networks.size();
				int i = 0;

				while (i < size) {
					wifiInfo = new ApnInfo(this, (byte) 0);
					wifiInfo.setId(((WifiConfiguration) networks.get(i)).networkId);
					wifiInfo.setName(((WifiConfiguration) networks.get(i)).SSID);
					wifiInfo.setNetworkType(NetworkType.WIFI);
					this.apnList.add(wifiInfo);
					i++;
				}
			}
		} catch (SQLiteException exception) {
			exception.printStackTrace();
			// On SQLiteException this returns null; entries already added stay in apnList, and the
			// Wi-Fi part is skipped.
			return null;
		}
		return this.apnList;
	}
	
	/**
	 * Sets the network type and id on the session connection and WapView, and usually the settings
	 * name, from the active network, with apnList as the fallback.
	 */
	public final void applyApn () {
		boolean isApplied = false;
		int index = 0;
		// peekInstance doesn't create a monitor, so without an earlier getInstance call this
		// method changes nothing.
		NetworkMonitor monitor = NetworkMonitor.peekInstance();
		if (monitor != null) {
			NetworkInfo networkInfo = monitor.getNetworkInfo();
			if (networkInfo != null) {
				String typeName = networkInfo.getTypeName();
				// Wi-Fi is recognised by comparing the type name with the string form of
				// NetworkType.WIFI, ignoring case.
				if (typeName != null && typeName.equalsIgnoreCase(NetworkType.WIFI.toString())) {
					isApplied = true;
					WapView.setNetworkType(NetworkType.WIFI);
					WifiHelper wifiHelper = WifiHelper.getInstance(this.app
							.getContext());
					// This list is null until some caller has run WifiHelper.scan, and in that
					// case the settings name stays the type name.
					List configuredNetworks = wifiHelper
							.getConfiguredNetworks();
					if (configuredNetworks != null) {
						int networkCount = configuredNetworks.size();
						for (index = 0; index < networkCount; index++) {
							// Status 0 is WifiConfiguration.Status.CURRENT; the SSID of the first
							// such network replaces typeName and becomes the settings name.
							if (((WifiConfiguration) configuredNetworks.get(index)).status == 0) {
								typeName = ((WifiConfiguration) configuredNetworks.get(index)).SSID;
								break;
							}
						}
					}
					// Wi-Fi is set with id -1 rather than with a configured network id.
					this.app.getConnection().setNetwork(NetworkType.WIFI, -1);
					this.app.getSettings().setName(typeName);
				} else {
					// On a mobile network the extra info carries the APN name; a null value leaves
					// isApplied false and sends control to the fallback below.
					typeName = networkInfo.getExtraInfo();
					if (typeName != null) {
						isApplied = true;
						// This is an exact match ignoring case: cmwap gives CMWAP, while cmnet or
						// a longer name such as cmwap.gprs gives NET.
						if (typeName
								.equalsIgnoreCase(this.cmwapApn)) {
							this.app.getConnection().setNetwork(NetworkType.CMWAP, -1);
							WapView.setNetworkType(NetworkType.CMWAP);
						} else if (typeName
								.equalsIgnoreCase(this.threeGwapApn)) {
							this.app.getConnection().setNetwork(
									NetworkType.G3WAP, -1);
							WapView.setNetworkType(NetworkType.G3WAP);
						} else if (typeName
								.equalsIgnoreCase(this.uniwapApn)) {
							this.app.getConnection()
									.setNetwork(NetworkType.UNIWAP, -1);
							WapView.setNetworkType(NetworkType.UNIWAP);
						} else if (typeName
								.equalsIgnoreCase(this.ctwapApn)) {
							this.app.getConnection().setNetwork(NetworkType.CTWAP, -1);
							WapView.setNetworkType(NetworkType.CTWAP);
						} else {
							this.app.getConnection().setNetwork(NetworkType.NET, -1);
							WapView.setNetworkType(NetworkType.NET);
						}
						// The raw extra info string, not the chosen type, becomes the settings
						// name.
						this.app.getSettings().setName(typeName);
					}
				}
			}

			// Reached when the active network info is null or, on mobile, has no extra info.
			if (!isApplied) {
				ApnInfo apnInfo = null;
				int apnCount = this.apnList.size();
				if (apnCount != 0) {
					boolean flag = false;
					for (index = 0; index < apnCount; index++) {
						((ApnInfo) this.apnList.get(index)).getName();
						// The flag keeps the first NET entry, so later NET entries don't replace
						// it.
						if (!flag) {
							if (((ApnInfo) this.apnList
									.get(index)).getNetworkType() == NetworkType.NET) {
								flag = true;
								apnInfo = (ApnInfo) this.apnList
										.get(index);
							}
						}
					}
					// fall back to the first entry when no NET entry exists
					if (apnInfo == null) {
						apnInfo = (ApnInfo) this.apnList.get(0);
					}
				}
				// With an empty apnList the type becomes UNKNOWN with id -1, and the settings name
				// is left unchanged.
				if (apnInfo == null) {
					this.app.getConnection().setNetwork(NetworkType.UNKNOWN, -1);
					WapView.setNetworkType(NetworkType.UNKNOWN);
				} else {
					// Here the entry's own id is passed, either a carrier row id or a Wi-Fi
					// networkId, unlike the -1 used for the active network above.
					this.app.getConnection().setNetwork(apnInfo.getNetworkType(),
							apnInfo.getId());
					WapView.setNetworkType(apnInfo.getNetworkType());
					this.app.getSettings().setName(apnInfo.getName());
				}
			}
		}
	}
}
