package com.melleren.extlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melleren.meefon.RunningApp;
import com.melleren.meefon.data.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The request queue sends nothing until a connectivity broadcast gives it a network type (on a
 * device the sticky one, handed over when MainService registers for it); a later broadcast for
 * Wi-Fi switches the queue to Wi-Fi.
 */
public class NetworkMonitorTest extends RunningApp {
	@Test
	public void theStickyBroadcastStartsTheQueueAndAWifiBroadcastSwitchesItToWifi() throws Exception {
		SessionManager app = service.get().getApp();
		app.getTrafficMonitor().addEventAndFlush();
		until(() -> server.log.contains("request 127 -> reply 128"));
		assertFalse(app.getConnection().isHighBandwidth());

		ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(0);
		assertTrue(app.getConnection().isHighBandwidth());
		assertEquals("WIFI", app.getSettings().getSettings().getText());
	}
}
