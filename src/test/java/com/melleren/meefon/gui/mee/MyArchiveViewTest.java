package com.melleren.meefon.gui.mee;

import static org.junit.Assert.assertNotNull;

import com.melleren.meefon.gui.home.HomeView;

import org.junit.Test;

import server.Store;

/** J9: the "Me" tab shows the member's archive as the server holds it (21/22). */
public class MyArchiveViewTest extends MeeScreens {
	@Test
	public void meTabShowsTheArchive() throws Exception {
		HomeView home = loggedIn("ann@example.com", "Ann", "secret1");
		Store.Member ann = server.store.find("Ann");
		ann.personal[5] = "chess";
		ann.personal[4] = "I like rivers";
		Store.Blow blow = new Store.Blow(server.store.next(), ann.id, "first");
		server.store.blows.put(blow.id, blow);
		MyArchiveView me = openArchive(home);
		draw(me);
		assertNotNull(text(me, "Ann"));
		assertNotNull(text(me, "chess"));
		assertNotNull(text(me, "I like rivers"));
		assertNotNull(text(me, "1"));
	}
}
