package com.melleren.meefon.gui.home;

import static org.junit.Assert.assertEquals;

import com.melleren.meefon.RunningApp;

import org.junit.Test;

import server.Store;

public class HomeViewTest extends RunningApp {
	@Test
	public void feedShowsAFriendsBlow() throws Exception {
		Store.Member friend = server.store.add("b@x.org", "pw", "bee", "");
		Store.Blow blow = new Store.Blow(server.store.next(), friend.id, "hello from bee");
		server.store.blows.put(blow.id, blow);
		HomeView home = loggedIn("a@x.org", "ay", "pw");
		draw(home);
		System.out.println("items " + home.items);
	}
}
