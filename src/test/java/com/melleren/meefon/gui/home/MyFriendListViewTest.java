package com.melleren.meefon.gui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.melleren.meefon.R;

import org.junit.Test;

import server.Store;

/** My MEE friends (33, list 0), from a friend's profile his own friends (MeeFriendListView, 33, a page at a time), and the Recent tab after a chat. */
public class MyFriendListViewTest extends HomeApp {
	@Test
	public void myFriendsAndAFriendsFriends() throws Exception {
		HomeView home = home();
		Store.Member me = server.store.find("a@x.org"), bee = server.store.add("b@x.org", "pw", "bee", ""),
				cee = server.store.add("c@x.org", "pw", "cee", ""), dee = server.store.add("d@x.org", "pw", "dee", "");
		befriend(me, bee);
		befriend(bee, cee);
		me.friends.add(dee.id); // only I added dee: tab "I honey", not a MEE friend
		for (int i = 0; i < 10; i++) // bee's ten newest friends fill the first page (10) of his list
			befriend(bee, server.store.add(i + "@x.org", "pw", "m" + i, ""));

		MyFriendListView mine = friendList(home);
		until(() -> text(mine, "bee") != null);
		assertNull(text(mine, "dee"));
		draw(mine);

		mine.listView.performItemClick(null, mine.listView.getHeaderViewsCount(), 0);
		Activity profile = next(mine);
		until(() -> server.log.contains("request 21 -> reply 22"));
		profile.findViewById(107).performClick(); // his friends
		Activity his = next(profile);
		assertEquals(MeeFriendListView.class, his.getClass());
		until(() -> text(his, "m9") != null);
		ListView list = find(his, ListView.class);
		list.scrollListBy(5000);
		assertNotNull(text(his, "m0")); // the page ends with the oldest of the ten
		assertNull(text(his, "cee"));
		push(list); // more: the page after the last one's rank
		until(() -> {
			list.scrollListBy(5000); // to the rows added below
			return text(his, "cee") != null;
		});
		assertEquals("ay", text(his, "ay").getText().toString());
		draw(his);

		mine.listView.getOnItemLongClickListener().onItemLongClick(mine.listView, null, mine.listView.getHeaderViewsCount(), 0);
		tapText(mine, mine.getString(R.string.str_mee_send_whisper));
		HoneyWordView chat = (HoneyWordView) next(mine);
		find(chat, TextInputBar.class).setText("hi bee");
		find(chat, TextInputBar.class).findViewById(3).performClick();
		until(() -> chat.getBusinessLayer().getSettings().getServiceItemStore().queryAll() != null);
		text(mine, mine.getString(R.string.str_recent)).performClick(); // the Recent tab lists the chat's partner
		until(() -> mine.findViewById(R.id.nickNameId) != null);
		assertEquals("bee", ((TextView) mine.findViewById(R.id.nickNameId)).getText().toString());
	}
}
