package com.melleren.meefon.gui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melleren.meefon.MainActivity;
import com.melleren.meefon.RunningApp;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

/** J26: a new member is shown the recommended members (159/160) and adds them all with one tap (23). */
public class RecommedFriendViewTest extends RunningApp {
	@Test
	public void aNewMemberAddsAllRecommended() throws Exception {
		Store.Member bee = server.store.add("b@x.org", "pw", "bee", "");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(6000);
		Activity choice = next(main);
		choice.findViewById(5).performClick(); // the Meefon tile
		choice.findViewById(8).performClick(); // Register
		Activity register = next(choice);
		String[] values = { "ann@x.org", "Ann_01", "secret1", "secret1" };
		for (int i = 0; i < values.length; i++)
			nthInput(register.getWindow().getDecorView(), new int[] { i }).setText(values[i]);
		register.findViewById(5).performClick();
		until(() -> shadowOf(register).peekNextStartedActivity() != null);
		Activity two = next(register);
		two.findViewById(5).performClick(); // female
		two.findViewById(2).performClick(); // done
		until(() -> shadowOf(two).peekNextStartedActivity() != null);
		Activity trace = next(two);
		until(() -> shadowOf(trace).peekNextStartedActivity() != null);

		RecommedFriendView recommend = (RecommedFriendView) next(trace);
		assertEquals("bee", text(recommend, "bee").getText().toString());
		draw(recommend);
		recommend.findViewById(2).performClick(); // add them all
		until(() -> recommend.isFinishing());
		assertTrue(server.store.find("ann@x.org").friends.contains(bee.id));
		assertEquals(HomeView.class.getName(), shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());
	}

	/** The n-th text input of the window, n[0] counting down as inputs pass. */
	private static EditText nthInput(View view, int[] n) {
		if (view instanceof EditText && n[0]-- == 0)
			return (EditText) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = nthInput(((ViewGroup) view).getChildAt(i), n);
				if (found != null)
					return found;
			}
		return null;
	}
}
