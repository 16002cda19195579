package com.melleren.meefon.gui.home;

import static org.junit.Assert.assertEquals;

import com.melleren.meefon.model.AccountInfo;

import org.junit.Test;

/** J18: the home feed lists the blows of the member's friends. */
public class HomeViewTest extends HomeApp {
	@Test
	public void pullingTheFeedShowsAFriendsNewBlow() throws Exception {
		friendsBlow();
		HomeView home = home(); // pulls the feed once bee is a friend
		until(() -> home.items.size() == 1);
		AccountInfo shown = (AccountInfo) home.items.get(0);
		assertEquals("hello from bee", shown.getTagB());
		assertEquals("bee", shown.getNickname());
		draw(home);
	}
}
