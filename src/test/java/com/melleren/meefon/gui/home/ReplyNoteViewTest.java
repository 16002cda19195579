package com.melleren.meefon.gui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.melleren.meefon.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;

import server.Store;

/** J20: on a friend's blow opened from the feed, a comment goes out as 25, a forward as 31, a report as 135. */
public class ReplyNoteViewTest extends HomeApp {
	@Test
	public void commentAndForwardAFriendsBlow() throws Exception {
		Store.Blow blow = friendsBlow();
		HomeView home = home();
		Activity blowView = openFirstBlow(home);

		blowView.findViewById(7).performClick(); // reply
		Activity note = next(blowView);
		((EditText) note.findViewById(3000)).setText("nice one");
		note.findViewById(3003).performClick();
		returnResult(blowView, note);
		until(() -> blow.comments.size() == 1);
		assertEquals("nice one", blow.comments.get(0).text);
		assertEquals(0, blow.forwards);

		blowView.findViewById(8).performClick(); // forward
		Activity forward = next(blowView);
		((EditText) forward.findViewById(1)).setText("look");
		forward.findViewById(4003).performClick();
		returnResult(blowView, forward);
		until(() -> blow.forwards == 1);
		assertTrue(server.store.blows.values().stream().anyMatch(b -> b.origin == blow.id && "look".equals(b.text)));
	}

	@Test
	public void reportAFriendsBlow() throws Exception {
		Store.Blow blow = friendsBlow();
		Activity blowView = openFirstBlow(home());
		blowView.findViewById(9).performClick(); // more
		tapText(blowView, blowView.getString(R.string.report));
		Activity report = next(blowView);
		((EditText) report.findViewById(1)).setText("spam");
		report.findViewById(5).performClick();
		until(() -> report.isFinishing());
		assertTrue(server.store.stats.contains("report " + server.store.find("a@x.org").id + " " + blow.id + " "
				+ blow.author + " spam"));
	}

	/** Taps the parent of the text shown in the window (a menu row), as a finger on the text does. */
	static void tapText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
