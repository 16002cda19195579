/*
 * Makes bee a friend of ay, opens the garden tab, and checks that the news count shown for friends
 * is one.
 */
package com.melleren.meefon.gui.garden;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.RunningApp;
import com.melleren.meefon.gui.home.HomeView;

import org.junit.Test;

/** The garden tab shows its functions; "news" asks the server (181) and shows each count. */
public class GardenViewTest extends RunningApp {
	@Test
	public void gardenTabShowsNewsCounts() throws Exception {
		server.store.add("b@x.org", "pw", "bee", "");
		HomeView home = loggedIn("a@x.org", "ay", "pw");
		server.store.find("ay").friends.add(server.store.find("bee").id);
		tab(home, 4);
		GardenView garden = (GardenView) next(home);
		GridView menu = find(garden, GridView.class);
		// Clicking item 3 fetches the news, and the count label of child 2 is the one that
		// reflects the single friend added above.
		menu.performItemClick(null, 3, 3);
		TextView friends = (TextView) menu.getChildAt(2).findViewById(R.id.txt_cn);
		until(() -> friends.getText().length() > 0);
		draw(garden);
		assertEquals("1", friends.getText().toString());
	}
}
