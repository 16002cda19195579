/*
 * Opens the events list from the garden and checks that a row shows its date range. It then opens
 * the first event and waits for two more pictures to appear on its details screen.
 */
package com.melleren.meefon.gui.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melleren.meefon.RunningApp;

import org.junit.Test;

/** Garden "Events" lists the activities (177); one opens its details with the award pictures (179). */
public class HoneyExciseViewTest extends RunningApp {
	@Test
	public void activityOpensWithItsAwards() throws Exception {
		HoneyExciseView list = (HoneyExciseView) garden(loggedIn("a@x.org", "ay", "pw"), GridView.class, 1);
		ListView rows = find(list, ListView.class);
		until(() -> rows.getAdapter().getItem(rows.getHeaderViewsCount()) != null);
		draw(list);
		// Two ten-character dates made of digits and dashes, joined by two em dashes.
		assertNotNull(find(rows, TextView.class, v -> v.getText().toString().matches("[-0-9]{10}\u2014\u2014[-0-9]{10}"))); // an event's dates
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		HoneyExciseDetailsView details = (HoneyExciseDetailsView) next(list);
		// Pictures already showing are counted first, so the wait below looks only for the two
		// award pictures that the details load.
		int shown = shownPictures(details.getWindow().getDecorView());
		until(() -> shownPictures(details.getWindow().getDecorView()) == shown + 2);
		draw(details);
	}

	/**
	 * Counts the image views in the whole view tree that are visible and have a drawable.
	 */
	private static int shownPictures(View view) {
		int n = view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() != null ? 1 : 0;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				n += shownPictures(((ViewGroup) view).getChildAt(i));
		return n;
	}
}
