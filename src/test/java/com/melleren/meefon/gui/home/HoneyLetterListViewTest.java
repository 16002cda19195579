package com.melleren.meefon.gui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.widget.BottomBar;

import java.util.Collections;

import org.junit.Test;

import server.Store;

/**
 * A letter (53), a friend request (23) and a comment (25) of another member reach the inbox with the poll (50);
 * the letter opens in the chat, the comment shows in the replies tab, the request as a notice (62) whose "add MEE
 * friend" answers it (23).
 */
public class HoneyLetterListViewTest extends HomeApp {
	@Test
	public void aFriendRequestInTheNoticesIsAnsweredByAddingTheSender() throws Exception {
		Store.Member bee = server.store.add("b@x.org", "pw", "bee", "");
		bee.avatar = "/avatar/2026/12/15/" + bee.id + ".jpg";
		HomeView home = home();
		Store.Member ay = server.store.find("a@x.org");
		request(bee, 53, ay.id, (byte) 0, "hello ay");
		request(bee, 23, (short) 1, ay.id, "");
		Store.Blow mine = new Store.Blow(server.store.next(), ay.id, "my blow");
		server.store.blows.put(mine.id, mine);
		request(bee, 25, mine.id, "nice one", (byte) 1); // a comment on ay's blow reaches the replies tab
		tab(home, 2);
		HoneyLetterListView inbox = (HoneyLetterListView) next(home);
		untilPolled(() -> inbox.honeyWordItems.size() == 1);
		assertNotNull(text(inbox, "hello ay"));
		assertEquals("3", badge(inbox)); // the letter, the request and the comment are unread
		ListView chats = shownList(inbox);
		chats.performItemClick(null, chats.getHeaderViewsCount(), 0); // opens the chat with bee
		HoneyWordView chat = (HoneyWordView) next(inbox);
		until(() -> text(chat, "hello ay") != null);
		draw(chat);
		find(chat, ChatItemView.class).findViewById(4).performClick(); // bee's picture opens his profile
		MeeArchiveView profile = (MeeArchiveView) next(chat);
		assertEquals("bee", profile.getInfo().getNickname());
		assertEquals(bee.avatar, profile.getInfo().getNameA());

		inbox.findViewById(4).performClick(); // the notices tab
		until(() -> inbox.systemItems.size() == 1);
		draw(inbox);
		inbox.findViewById(3).performClick(); // the replies tab: the commenter's name, the comment
		until(() -> inbox.replyItems.size() == 1 && text(inbox, "bee") != null && text(inbox, "nice one") != null);
		inbox.findViewById(4).performClick();
		ListView notices = shownList(inbox);
		notices.performItemClick(null, notices.getHeaderViewsCount(), 0);
		Activity notice = next(inbox);
		assertEquals(HoneyLetterView.class, notice.getClass());
		assertNotNull(text(notice, "bee"));
		draw(notice);
		notice.findViewById(HoneyLetterView.BTN_ADDMEEFRIEND).performClick();
		until(() -> Collections.frequency(server.log, "request 23 -> reply 24") == 2
				&& notice.getString(R.string.str_add_meefriend_reply_success).equals(toast())); // reply 24 handled
		assertTrue(ay.friends.contains(bee.id));
		assertTrue(inbox.getBusinessLayer().isFriend(bee.id));
	}

	/** The text of the latest badge over the bottom bar's messages tab. */
	private static String badge(HoneyLetterListView inbox) {
		ViewGroup box = (ViewGroup) find(inbox, BottomBar.class).messageButton.getParent();
		return ((TextView) box.getChildAt(box.getChildCount() - 1)).getText().toString();
	}

	/** The list of the tab that shows. */
	private static ListView shownList(HoneyLetterListView inbox) {
		ViewGroup lists = (ViewGroup) find(inbox, ListView.class).getParent();
		for (int i = 0; i < lists.getChildCount(); i++)
			if (lists.getChildAt(i) instanceof ListView && lists.getChildAt(i).isShown())
				return (ListView) lists.getChildAt(i);
		throw new AssertionError("no list shows");
	}
}
