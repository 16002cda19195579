package com.melleren.meefon.gui.findfreind;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.melleren.meefon.RunningApp;
import com.melleren.meefon.gui.garden.GardenView;
import com.melleren.meefon.gui.home.HomeView;

import org.junit.Test;

/** J28: the garden's "Boys" entry opens people by category (47), shown two a row. */
public class MeeCityViewTest extends RunningApp {
	@Test
	public void categoryListsOtherMembers() throws Exception {
		server.store.add("b@x.org", "pw", "bee", "");
		HomeView home = loggedIn("a@x.org", "ay", "pw");
		tab(home, 4);
		GardenView garden = (GardenView) next(home);
		find(garden, ListView.class).performItemClick(null, 2, 2);
		MeeCityView city = (MeeCityView) next(garden);
		until(() -> find(city, GridItem.class) != null);
		draw(city);
		assertEquals(1, city.displayList.size());
		assertEquals("bee", city.displayList.get(0).getText());
	}
}
