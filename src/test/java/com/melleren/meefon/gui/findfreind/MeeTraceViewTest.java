package com.melleren.meefon.gui.findfreind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.melleren.meefon.RunningApp;
import com.melleren.meefon.gui.home.HomeView;
import com.melleren.meefon.gui.home.ReplyNoteView;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.ItemInfo;

import org.junit.Test;

import server.Store;

/** J29: the trace tab lists a friend's blow (17); tapping it opens the blow with its comments (19). */
public class MeeTraceViewTest extends RunningApp {
	@Test
	public void friendsBlowOpensWithItsComments() throws Exception {
		Store.Member bee = server.store.add("b@x.org", "pw", "bee", "");
		Store.Blow blow = new Store.Blow(server.store.next(), bee.id, "hello from bee");
		blow.comments.add(new Store.Comment(server.store.next(), bee.id, "first!"));
		server.store.blows.put(blow.id, blow);
		HomeView home = loggedIn("a@x.org", "ay", "pw");
		server.store.find("a@x.org").friends.add(bee.id);
		tab(home, 3);
		MeeTraceView trace = (MeeTraceView) next(home);
		ListView list = find(trace, ListView.class);
		until(() -> list.getAdapter().getItem(list.getHeaderViewsCount()) != null);
		draw(trace);
		int row = list.getHeaderViewsCount();
		assertEquals("hello from bee", ((AccountInfo) list.getAdapter().getItem(row)).getTagB());
		list.performItemClick(null, row, row);
		MeeBlowerView one = (MeeBlowerView) next(trace);
		ListView comments = find(one, ListView.class);
		until(() -> comments.getAdapter().getItem(comments.getHeaderViewsCount()) != null);
		draw(one);
		assertEquals("first!", ((ItemInfo) comments.getAdapter().getItem(comments.getHeaderViewsCount())).getText());
		one.findViewById(7).performClick();
		ReplyNoteView note = (ReplyNoteView) next(one);
		((EditText) note.findViewById(3000)).setText("nice one");
		note.findViewById(3003).performClick();
		shadowOf(one).receiveResult(note.getIntent(), Activity.RESULT_OK, shadowOf(note).getResultIntent());
		until(() -> blow.comments.size() == 2);
	}
}
