package com.melleren.meefon.gui.home;

import static org.junit.Assert.assertEquals;

import com.melleren.meefon.model.AccountInfo;

import org.junit.Test;

import server.Store;

/** J18: the home feed lists the blows of the member's friends. */
public class HomeViewTest extends HomeApp {
	@Test
	public void pullingTheFeedShowsAFriendsNewBlow() throws Exception {
		HomeView home = home();
		Store.Member bee = server.store.add("b@x.org", "pw", "bee", "");
		server.store.find("a@x.org").friends.add(bee.id);
		Store.Blow blow = new Store.Blow(server.store.next(), bee.id, "hello from bee");
		server.store.blows.put(blow.id, blow);

		pull(home.listView);
		until(() -> home.items.size() == 1);
		AccountInfo shown = (AccountInfo) home.items.get(0);
		assertEquals("hello from bee", shown.getTagB());
		assertEquals("bee", shown.getNickname());
		draw(home);
	}
}
