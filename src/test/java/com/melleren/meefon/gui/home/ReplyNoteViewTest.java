/*
 * Three Robolectric tests each place a friend's blow in the test server's store with
 * friendsBlow(), open it from the home feed with openFirstBlow() and drive its child screens by
 * view ids. After each child screen sends, result() is called with the blow screen and that child
 * screen. The outcome is then checked in the server's store or log. Replies arrive asynchronously,
 * so each check sits inside until(), which polls its condition, and not after a fixed idle.
 */
package com.melleren.meefon.gui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.melleren.meefon.R;

import org.junit.Test;

import server.Store;

/**
 * On a friend's blow opened from the feed, a comment goes out as 25, a reply to that comment as 133, a forward
 * as 31, a report as 135.
 */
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
		result(blowView, note);
		// The comment lands in the store only after the server handles the request, so it is
		// polled for; forwards staying at 0 shows that a comment is not counted as a forward.
		until(() -> blow.comments.size() == 1);
		assertEquals("nice one", blow.comments.get(0).text);
		assertEquals(0, blow.forwards);

		ListView comments = find(blowView, ListView.class); // the page reloads its comments after 26
		// The first comment row sits just past the header views, so its adapter position equals
		// the header count.
		int row = comments.getHeaderViewsCount();
		// Both conditions are needed before the click: the adapter must reach past the headers and
		// hold a real item there, otherwise the click would hit a header or a list that has not
		// reloaded yet.
		until(() -> comments.getAdapter().getCount() > row && comments.getAdapter().getItem(row) != null);
		comments.performItemClick(null, row, row); // reply to that comment
		Activity answer = next(blowView);
		((EditText) answer.findViewById(3000)).setText("thanks");
		answer.findViewById(3003).performClick();
		result(blowView, answer);
		// All three must hold at once: the 133 exchange is logged, the reply's text shows on the
		// page, and the toast equals send_blower_tip2 formatted with 1.
		until(() -> server.log.contains("request 133 -> reply 134") && text(blowView, "thanks") != null
				&& String.format(blowView.getString(R.string.send_blower_tip2), 1).equals(toast())); // 1 point earned
		assertEquals("thanks", blow.comments.get(1).text);
		draw(blowView);

		blowView.findViewById(8).performClick(); // forward
		Activity forward = next(blowView);
		((EditText) forward.findViewById(1)).setText("look");
		forward.findViewById(4003).performClick();
		result(blowView, forward);
		until(() -> blow.forwards == 1);
		// The forward is a new blow in the store whose origin is the first blow's id, so it is
		// found by scanning every stored blow for that origin and the typed text.
		assertTrue(server.store.blows.values().stream().anyMatch(b -> b.origin == blow.id && "look".equals(b.text)));
	}

	/** A blow's comments come a page of ten at a time (19); "more" brings those after the last one shown. */
	@Test
	public void commentsComeAPageAtATime() throws Exception {
		Store.Blow blow = friendsBlow();
		// Eleven comments are one more than a page of ten, so the first load shows ten and
		// loadMore must add exactly the eleventh.
		for (int i = 0; i < 11; i++)
			blow.comments.add(new Store.Comment(server.store.next(), blow.author, "comment " + i));
		Activity blowView = openFirstBlow(home());
		ListView comments = find(blowView, ListView.class);
		// Header and footer views count in the adapter, so they are added to every expected count.
		int rows = comments.getHeaderViewsCount() + comments.getFooterViewsCount();
		until(() -> comments.getAdapter().getCount() == rows + 10);
		((com.melleren.meefon.gui.findfreind.MeeBlowerView) blowView).loadMore();
		until(() -> comments.getAdapter().getCount() == rows + 11);
		idle(500);
		// After the extra idle the count is still rows plus 11, so the second page did not add the
		// same comments again.
		assertEquals(rows + 11, comments.getAdapter().getCount()); // none twice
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
		// The server records the report as one stats line of reporter id, blow id, author and
		// reason in that order, separated by spaces.
		assertTrue(server.store.stats.contains("report " + server.store.find("a@x.org").id + " " + blow.id + " "
				+ blow.author + " spam"));
	}
}
