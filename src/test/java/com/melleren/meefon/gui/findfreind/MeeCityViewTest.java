package com.melleren.meefon.gui.findfreind;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.melleren.meefon.RunningApp;
import com.melleren.meefon.data.GeoPoint;

import org.junit.Test;

import server.Store;

/** The garden's "Girls" entry opens people by category (47), shown two a row. */
public class MeeCityViewTest extends RunningApp {
	@Test
	public void categoryListsOtherMembers() throws Exception {
		server.store.add("b@x.org", "pw", "bee", "");
		Store.Member cee = server.store.add("c@x.org", "pw", "cee", "");
		cee.gender = 1;
		cee.birthday = java.time.LocalDate.now().minusYears(30).toString();
		cee.lat = new GeoPoint(0.0, 0.036).lat; // 4 km north of the member, who has no fix (0, 0)
		MeeCityView city = (MeeCityView) garden(loggedIn("a@x.org", "ay", "pw"), ListView.class, 3);
		until(() -> find(city, GridItem.class) != null);
		draw(city);
		assertEquals(1, city.displayList.size());
		assertEquals("cee", city.displayList.get(0).getText());
		assertEquals("30 yrs/4 km", ((TextView) find(city, GridItem.class).findViewById(3)).getText().toString());
	}
}
