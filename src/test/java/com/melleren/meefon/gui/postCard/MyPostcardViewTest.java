package com.melleren.meefon.gui.postCard;

import static org.junit.Assert.assertNotNull;

import com.melleren.meefon.RunningApp;
import com.melleren.meefon.gui.home.HomeView;

import android.app.Activity;

import org.junit.Test;

import server.Store;

/** J40: a received postcard is listed under Me > postcards (153) and opens showing its sender. */
public class MyPostcardViewTest extends RunningApp {
	@Test
	public void receivedCardOpensWithItsMessage() throws Exception {
		Store.Member bee = server.store.add("b@x.org", "pw", "bee", "");
		HomeView home = loggedIn("a@x.org", "ay", "pw");
		Store.Postcard card = new Store.Postcard();
		card.id = server.store.next();
		card.from = bee.id;
		card.to = server.store.find("a@x.org").id;
		card.time = "2026-12-15 10:00:00";
		server.store.postcards.add(card);
		tab(home, 5);
		Activity archive = next(home);
		archive.findViewById(6).performClick();
		MyPostcardView mine = (MyPostcardView) next(archive);
		until(() -> find(mine, PostcardListItemView.class) != null);
		draw(mine);
		find(mine, PostcardListItemView.class).findViewById(8).performClick();
		PostcardDetailView detail = (PostcardDetailView) next(mine);
		idle(500);
		draw(detail);
		assertNotNull(text(detail, "bee"));
	}
}
