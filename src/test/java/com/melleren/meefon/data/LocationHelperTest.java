/*
 * Feeds a fixed position to the location client, brings the home screen back, and checks that the
 * server stored the member's city, address and coordinates.
 */
package com.melleren.meefon.data;

import static org.junit.Assert.assertEquals;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.melleren.meefon.RunningApp;
import com.melleren.meefon.gui.home.HomeView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import server.Store;

/** Each time a screen comes back the phone is located, and a logged-in member's place is reported (143). */
public class LocationHelperTest extends RunningApp {
	/**
	 * Runs after each test and sets the position back to null before the next test starts.
	 */
	@After
	public void forgetPosition() {
		LocationClient.setPosition(null);
	}

	@Test
	public void aNetworkFixIsReportedWithItsCityAndAddress() throws Exception {
		LocationClient.setPosition(new BDLocation(161, 31.230416, 121.473701, "Shanghai", "Shanghai", "Huangpu", "1 Bund Road"));
		HomeView home = loggedIn("ann@example.com", "Ann", "secret1");
		// The pause and resume make the screen come back, which starts a new location lookup.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
		idle(500);
		Store.Member ann = server.store.find("ann@example.com");
		until(() -> !ann.city.isEmpty());
		assertEquals("Shanghai", ann.city);
		assertEquals("1 Bund Road", ann.address);
		// Coordinates are kept as ints, so converting them back must match with zero tolerance.
		assertEquals(31.230416, GeoPoint.intToDegrees(ann.lat), 0);
		assertEquals(121.473701, GeoPoint.intToDegrees(ann.lon), 0);
	}
}
