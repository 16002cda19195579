package com.melleren.meefon.gui.findfreind;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.melleren.meefon.RunningApp;

import org.junit.Test;

/** J28: the garden's "Boys" entry opens people by category (47), shown two a row. */
public class MeeCityViewTest extends RunningApp {
	@Test
	public void categoryListsOtherMembers() throws Exception {
		server.store.add("b@x.org", "pw", "bee", "");
		MeeCityView city = (MeeCityView) garden(loggedIn("a@x.org", "ay", "pw"), ListView.class, 2);
		until(() -> find(city, GridItem.class) != null);
		draw(city);
		assertEquals(1, city.displayList.size());
		assertEquals("bee", city.displayList.get(0).getText());
	}
}
