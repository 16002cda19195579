/*
 * Binds and unbinds a sync account from the settings' sync screen. The test sets a known location
 * in the business layer and taps the first row. It then checks that account 1 is valid and
 * checked, and that the last recorded status post carries that location. A second tap on the same
 * row unchecks it.
 */
package com.melleren.meefon.gui.mee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.melleren.meefon.data.GeoPoint;
import com.melleren.meefon.model2.SynchronousAccountTable;
import com.weibo.sdk.android.api.StatusesAPI;

import org.json.JSONObject;
import org.junit.Test;

/** A Weibo account is bound from the sync settings (Weibo stand-in), which posts a status with the place (latitude, longitude), and unbound by a second tap. */
public class SynchronousViewTest extends MeeScreens {
	@Test
	public void weiboAccountIsBoundThenUnbound() throws Exception {
		MyArchiveView me = openArchive(loggedIn("ann@example.com", "Annie", "secret1"));
		me.findViewById(1).performClick();
		SysSettingsView settings = (SysSettingsView) next(me);
		settings.findViewById(3).performClick();
		SynchronousView sync = (SynchronousView) next(settings);
		draw(sync);
		ListView rows = find(sync, ListView.class);
		SynchronousAccountTable accounts = sync.getBusinessLayer().getSettings().getPlaylistStore();
		GeoPoint here = sync.getBusinessLayer().getLastLocation();
		// Copies the coordinates into the business layer's own point, so that the post reads them
		// from there.
		here.copyFrom(new GeoPoint(121.473701, 31.230416));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertTrue(accounts.findAccount(1).isValid());
		assertTrue(accounts.isChecked(1));
		// Reads the most recently recorded post; its "lat" and "long" fields are compared as
		// strings with the point's fields.
		JSONObject post = StatusesAPI.POSTS.get(StatusesAPI.POSTS.size() - 1);
		assertEquals(String.valueOf(here.lat), post.getString("lat"));
		assertEquals(String.valueOf(here.lon), post.getString("long"));

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertFalse(accounts.isChecked(1));
	}
}
