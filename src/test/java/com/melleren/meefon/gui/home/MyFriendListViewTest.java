package com.melleren.meefon.gui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;

import server.Store;

/** J24: my MEE friends (33, list 0), and from a friend's profile his own friends (MeeFriendListView, 33). */
public class MyFriendListViewTest extends HomeApp {
	@Test
	public void myFriendsAndAFriendsFriends() throws Exception {
		HomeView home = home();
		Store.Member me = server.store.find("a@x.org"), bee = server.store.add("b@x.org", "pw", "bee", ""),
				cee = server.store.add("c@x.org", "pw", "cee", ""), dee = server.store.add("d@x.org", "pw", "dee", "");
		befriend(me, bee);
		befriend(bee, cee);
		me.friends.add(dee.id); // only I added dee: tab "I honey", not a MEE friend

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
		until(() -> text(his, "cee") != null);
		assertEquals("ay", text(his, "ay").getText().toString());
		draw(his);
	}
}
