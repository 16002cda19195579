package com.melleren.meefon.gui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;

/** J25: a friend's profile, opened from the avatar on one of his blows, is loaded by 21. */
public class MeeArchiveViewTest extends HomeApp {
	@Test
	public void theAvatarOnABlowOpensItsAuthorsProfile() throws Exception {
		friendsBlow();
		Activity blowView = openFirstBlow(home());
		blowView.findViewById(6).performClick(); // the author's avatar
		Activity archive = next(blowView);
		assertEquals(MeeArchiveView.class, archive.getClass());
		until(() -> server.log.contains("request 21 -> reply 22"));
		idle(500);
		ArrayList<View> shown = new ArrayList<View>();
		archive.getWindow().getDecorView().findViewsWithText(shown, "bee", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(shown.size() >= 2); // title and name
		draw(archive);
	}
}
