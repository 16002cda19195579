// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient), which cannot be had here.
// requestLocation on a started client reports the position a run set with setPosition (null, a
// failed fix, while none is set) to every registered listener.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static BDLocation position;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public static void setPosition(BDLocation location) {
		position = location;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(position);
		}
		return 0;
	}

	public String getVersion() {
		return "stand-in";
	}
}
