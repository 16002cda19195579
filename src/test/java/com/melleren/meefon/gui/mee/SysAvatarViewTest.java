/*
 * Sets a system avatar from the archive's avatar strip. Both tests store one avatar file on the
 * server, then open the picker through the first slot and its menu entry. They wait until the
 * first cell is loaded and clickable, then pick it and confirm. The first test checks that the
 * member's avatar list and the archive's items are updated; the second checks the picker's result
 * when the card has no free space.
 */
package com.melleren.meefon.gui.mee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.HorizontalScrollView;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

import server.Store;

/** An avatar is chosen from the system avatars (173/174) and set as the member's own (125/126). */
public class SysAvatarViewTest extends MeeScreens {
	@Test
	public void systemAvatarBecomesTheMembersAvatar() throws Exception {
		// Store keys drop the leading slash, while the member's avatar list keeps it, as the
		// assertion below shows.
		server.store.files.put("avatar/7/2020/01/01/1.png", png(120));
		MyArchiveView me = openArchive(loggedIn("ann@example.com", "Annie", "secret1"));
		find(me, HorizontalScrollView.class).findViewById(1).performClick();
		me.findViewById(5007).performClick();
		SysAvatarView avatars = (SysAvatarView) next(me);
		// The cell counts as loaded only once it exists and has a click listener.
		until(() -> avatars.findViewById(4).findViewById(0) != null && avatars.findViewById(4).findViewById(0).hasOnClickListeners());
		draw(avatars);
		avatars.findViewById(4).findViewById(0).performClick();
		avatars.findViewById(2).performClick();
		// Returns the picker's choice to the archive, which then sends it to the server (125).
		result(me, avatars);
		Store.Member ann = server.store.find("Annie");
		until(() -> !ann.avatars.isEmpty());
		assertEquals("/avatar/7/2020/01/01/1.png", ann.avatars.get(0));
		until(() -> me.getBusinessLayer().getArchive().getInfo().getItems().size() == 1);
	}

	@Test
	public void avatarShownButNotStoredOnAFullCardIsStillReturned() throws Exception {
		server.store.files.put("avatar/7/2020/01/01/1.png", png(120));
		MyArchiveView me = openArchive(loggedIn("ann@example.com", "Annie", "secret1"));
		// the card is full: the downloaded picture shows from memory but is not written to the card
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 0, 0);
		find(me, HorizontalScrollView.class).findViewById(1).performClick();
		me.findViewById(5007).performClick();
		SysAvatarView avatars = (SysAvatarView) next(me);
		until(() -> avatars.findViewById(4).findViewById(0) != null && avatars.findViewById(4).findViewById(0).hasOnClickListeners());
		avatars.findViewById(4).findViewById(0).performClick();
		avatars.findViewById(2).performClick();
		assertTrue(avatars.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(avatars).getResultCode());
		// Even with the picture unsaved, the picker finishes with RESULT_OK and the chosen id "1".
		assertEquals("1", shadowOf(avatars).getResultIntent().getStringExtra("Extra_Sys_Avator_ID"));
	}
}
