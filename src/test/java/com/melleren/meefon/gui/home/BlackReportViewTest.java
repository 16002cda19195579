/*
 * Blocks a stranger through the profile's pull-back menu and its report screen. It then checks the
 * block, the report line in the store's stats, and that exactly one request 139 reached the
 * server.
 */
package com.melleren.meefon.gui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.melleren.meefon.R;

import org.junit.Test;

import server.Store;

/** "pull back & report" on a stranger's profile blocks him with a reason (139, type 1). */
public class BlackReportViewTest extends HomeApp {
	@Test
	public void blockAndReportAStranger() throws Exception {
		Store.Member bee = server.store.add("b@x.org", "pw", "bee", "");
		MeeArchiveView profile = profile(home(), "bee");
		profile.findViewById(102).performClick(); // pull back
		tapText(profile, profile.getString(R.string.string_pull_back_report));
		Activity report = next(profile);

		// Tapping send once with an empty reason is what gives the single-request count below its
		// meaning: had that tap sent, the count would be two.
		report.findViewById(5).performClick(); // no reason: nothing goes out
		((EditText) report.findViewById(1)).setText("spam");
		report.findViewById(5).performClick();
		until(() -> report.isFinishing());
		Store.Member me = server.store.find("a@x.org");
		assertTrue(me.blocked.contains(bee.id));
		assertTrue(server.store.stats.contains("report member " + me.id + " " + bee.id + " spam"));
		assertEquals(1, server.log.stream().filter(l -> l.startsWith("request 139")).count());

		result(profile, report);
		// The profile shows this control only once the report's result has been handed back to it.
		assertTrue(profile.findViewById(103).isShown()); // cancel the pull-back
		draw(profile);
	}
}
