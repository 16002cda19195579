package com.melleren.meefon.gui.home;

import static org.junit.Assert.assertEquals;

import com.melleren.meefon.model.AccountInfo;

import org.junit.Test;

import server.Store;

/** The home feed lists the blows of the member's friends, a page (17) at a time. */
public class HomeViewTest extends HomeApp {
	@Test
	public void pullingTheFeedShowsAFriendsNewBlow() throws Exception {
		Store.Blow blow = friendsBlow();
		HomeView home = home(); // pulls the feed once bee is a friend
		until(() -> home.items.size() == 1);
		AccountInfo shown = (AccountInfo) home.items.get(0);
		assertEquals("hello from bee", shown.getTagB());
		assertEquals("bee", shown.getNickname());
		draw(home);

		for (int i = 0; i < 20; i++) {
			Store.Blow more = new Store.Blow(server.store.next(), blow.author, "more " + i);
			server.store.blows.put(more.id, more);
		}
		pull(home.listView); // a page of 20, then "more" brings the 21st, older than the last row
		until(() -> !home.loading && home.items.size() == 20);
		home.loadMore();
		until(() -> home.items.size() == 21);
		assertEquals("hello from bee", ((AccountInfo) home.items.get(20)).getTagB());
	}
}
