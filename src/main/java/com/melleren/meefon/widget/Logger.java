package com.melleren.meefon.widget;

import android.util.Log;

/**
 * The app's log: lines go to android.util.Log under one tag while the service holds it open
 * (MainService.onCreate calls init, onDestroy calls release).
 */
public final class Logger {

	private static final String TAG = "meefon";

	private static boolean enabled = false;

	public static void init() {
		enabled = true;
	}

	public static void release() {
		enabled = false;
	}

	public static void log(String msg) {
		if (enabled) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void error(String msg) {
		if (enabled) {
			Log.e(TAG, String.valueOf(msg));
		}
	}
}
