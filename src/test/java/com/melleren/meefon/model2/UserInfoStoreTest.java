/*
 * Round-trips account rows of UserInfoStore through the SQLite table "Userinfo". Each test writes
 * with one store and checks the result with a new store on the same DatabaseHelper. Because a new
 * instance loads from the table, it can only see what was stored there, not what another instance
 * holds in memory.
 */
package com.melleren.meefon.model2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.melleren.meefon.store.sqlite.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoStoreTest {
	private DatabaseHelper helper;

	@Before
	public void openDatabase() {
		// Reports external storage as mounted in Robolectric before the helper is opened.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		assertTrue(helper.open());
	}

	@Test
	public void accountSurvivesASaveAndReloadThroughTheTable() {
		UserInfoStore store = new UserInfoStore(null, helper);
		store.loadTable("Userinfo");
		store.setUserId(0, "ann@example.org");
		store.setPassword(0, "pw");
		store.updateToken(0, "tok", null, "3600");
		store.setUserId(4, "qq");
		store.updateToken(4, "old", null, "0");
		// Called after all setters and before the reload; the second store must find every value
		// set above.
		store.setTableName("Userinfo");

		UserInfoStore again = new UserInfoStore(null, helper);
		assertTrue(again.loadTable("Userinfo"));
		assertEquals("ann@example.org", again.getUserId(0));
		assertEquals("pw", again.getPassword(0));
		assertEquals("tok", again.getAccount(0).accessToken);
		// Type 0 was given "3600" and is valid, type 4 was given "0" and is not.
		assertTrue(again.isValid(0));
		assertFalse(again.isValid(4));
		// Type 1 was never set and reads back as an empty user id, not null.
		assertEquals("", again.getUserId(1));
	}

	@Test
	public void removingATypeNotHeldInMemoryDeletesItsRow() {
		UserInfoStore store = new UserInfoStore(null, helper);
		store.loadTable("Userinfo");
		store.setUserId(1, "weibo");
		store.setTableName("Userinfo");

		UserInfoStore empty = new UserInfoStore(null, helper);
		empty.loadTable("Userinfo");
		// clear() empties this instance, so removeUser(1) must delete the row from the table
		// itself; the third store then finds no account.
		empty.clear();
		empty.removeUser(1);

		UserInfoStore reloaded = new UserInfoStore(null, helper);
		reloaded.loadTable("Userinfo");
		assertNull(reloaded.getAccount(1));
	}
}
