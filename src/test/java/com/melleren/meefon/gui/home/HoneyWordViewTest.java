package com.melleren.meefon.gui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melleren.meefon.R;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import server.Store;

/** J22: a whisper (35) to a friend, opened from his blow on the feed, goes out as letter 53. */
public class HoneyWordViewTest extends HomeApp {
	@Test
	public void aTextWhisperReachesTheFriend() throws Exception {
		Store.Blow blow = friendsBlow();
		HomeView home = home();
		home.listView.getOnItemLongClickListener().onItemLongClick(home.listView, null, home.listView.getHeaderViewsCount(), 0);
		ReplyNoteViewTest.tapText(home, home.getString(R.string.str_send_talk));
		Activity chat = next(home);
		assertEquals(HoneyWordView.class, chat.getClass());

		TextInputBar input = find(chat, TextInputBar.class);
		input.setText("hi bee");
		input.findViewById(3).performClick();
		Store.Member bee = server.store.member(blow.author);
		until(() -> bee.inbox[3].size() == 1 && server.log.contains("request 53 -> reply 54"));
		assertTrue(new String(bee.inbox[3].get(0), StandardCharsets.UTF_8).contains("hi bee"));
		until(() -> ((HoneyWordView) chat).getBusinessLayer().getSettings().getHoneyWordModel().getMessages().size() == 1);
		assertNotNull(text(chat, "hi bee"));
		assertEquals("", input.getText());
		draw(chat);
	}
}
