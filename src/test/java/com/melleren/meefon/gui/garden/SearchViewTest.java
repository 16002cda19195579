/*
 * Adds a second member to the server store and searches the garden for part of his nickname. It
 * then checks that the result list holds exactly that member.
 */
package com.melleren.meefon.gui.garden;

import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melleren.meefon.R;
import com.melleren.meefon.RunningApp;
import com.melleren.meefon.model.PageInfo;

import org.junit.Test;

/** The garden's search finds a member by nickname (175) and lists it. */
public class SearchViewTest extends RunningApp {
	@Test
	public void searchByNicknameListsTheMember() throws Exception {
		server.store.add("b@x.org", "pw", "honeybee", "");
		SearchView search = (SearchView) garden(loggedIn("a@x.org", "ay", "pw"), ListView.class, 0);
		search.keywordEdit.setText("bee");
		search.findViewById(R.id.search_button).performClick();
		// The list carries header views, so its adapter is a HeaderViewListAdapter; the wrapped
		// adapter's count and items leave the headers out.
		ListAdapter results = ((HeaderViewListAdapter) ((ListView) search.findViewById(6)).getAdapter()).getWrappedAdapter();
		until(() -> results.getCount() > 0);
		draw(search);
		assertEquals(1, results.getCount());
		assertEquals("honeybee", ((PageInfo) results.getItem(0)).getText());
	}
}
