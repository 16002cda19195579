/*
 * Wraps a location client for one-shot requests. locate registers a callback and either starts the
 * client or polls it again; LocationReceiver handles the fixes; clearCallback or stopLocate drop
 * the callback. The package-private fields app, locationClient and vibrator are read directly by
 * the receiver, the delayed request task and the notify listener.
 */
package com.melleren.meefon.data;

import android.content.Context;
import android.os.Vibrator;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melleren.meefon.widget.Logger;

public final class LocationHelper
{
	SessionManager app = null;

	LocationClient locationClient = null;
	private BDLocationListener locationListener = new LocationReceiver(this, (byte)0);
	private VibrateNotifyListener notifyListener = null;
	Vibrator vibrator;

	private LocateCallback locateCallback = null;

    /**
     * GPS is enabled and the cache disabled before setLocOption; the listener is registered here,
     * so fixes reach LocationReceiver from the first start.
     */
    public LocationHelper(Context paramContext, SessionManager paramSessionManager)
    {
        this.app = paramSessionManager;
        this.locationClient = new LocationClient(paramContext);
        this.locationClient.registerLocationListener(this.locationListener);     
        this.vibrator =(Vibrator)paramContext.getSystemService("vibrator");
        
        LocationClientOption localLocationClientOption = new LocationClientOption();
        localLocationClientOption.setOpenGps(true);
        localLocationClientOption.setAddrType("all");
        localLocationClientOption.setScanSpan(500);
        localLocationClientOption.disableCache(true);
        localLocationClientOption.setPriority(2);
        this.locationClient.setLocOption(localLocationClientOption);
    }

	/**
	 * Fires onLocateFail at most once for each registered callback, because the field is cleared
	 * right after the call.
	 */
	public final void clearCallback() {
		if (this.locateCallback != null) {
			this.locateCallback.onLocateFail();
			this.locateCallback = null;
		}
	}

	/**
	 * A client that has not started yet is started now, and a LocationRequestTask is posted 500 ms
	 * later instead of requesting at once.
	 */
	public final void locate(LocateCallback locatecallback) {
		Logger.log("Locate start...");
		this.locateCallback = locatecallback;
		if (locationClient.isStarted()) {
			locationClient.requestLocation();
		} else {
			locationClient.start();
			app.getService().post(new LocationRequestTask(this), 500L);		// 0.5 second
		}
	}

	/**
	 * Drops the callback without notifying it.
	 */
	public final void stopLocate() {
		locateCallback = null;
		Logger.log("Locate end...");
		locationClient.stop();
	}
}
