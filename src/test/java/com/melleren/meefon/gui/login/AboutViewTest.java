/*
 * One test goes from the home screen's Me tab to Settings, then opens About with its terms link,
 * and then Help. Each opened screen's class is asserted, and known lines of its text must be found
 * on it. Help is opened from the same settings screen that opened About, which stays in place.
 */
package com.melleren.meefon.gui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.melleren.meefon.RunningApp;
import com.melleren.meefon.gui.garden.HelpView;
import com.melleren.meefon.gui.home.HomeView;

import org.junit.Test;

/** From the settings a member reads About (27), the terms behind its link (26) and the help questions (46), all from the bundled texts. */
public class AboutViewTest extends RunningApp {
	@Test
	public void aboutTermsAndHelpShowTheBundledTexts() throws Exception {
		HomeView home = loggedIn("ann@example.com", "Ann_01", "secret1");
		tab(home, 5); // Me
		Activity archive = next(home);
		archive.findViewById(1).performClick(); // Settings
		Activity settings = next(archive);

		settings.findViewById(7).performClick(); // About
		Activity about = next(settings);
		assertEquals(AboutView.class, about.getClass());
		assertNotNull(text(about, "What is Meefon"));
		assertNotNull(text(about, "Send us your ideas through Feedback in the menu."));
		draw(about);
		about.findViewById(2).performClick(); // the terms link
		Activity terms = next(about);
		assertEquals(ServiceItemView.class, terms.getClass());
		assertNotNull(text(terms, "1. Your account"));
		assertNotNull(text(terms, "5. Changes"));
		draw(terms);

		// Help is reached by clicking on the settings screen again, without going back from About
		// or the terms.
		settings.findViewById(8).performClick(); // Help
		Activity help = next(settings);
		assertEquals(HelpView.class, help.getClass());
		String answer = "Open Find and browse people in your town, or search by ID or nickname.";
		// The answer stays hidden until its question is tapped, so it must be absent before the
		// click and present after it.
		assertNull(text(help, answer));
		text(help, "How do I find new friends").performClick();
		assertNotNull(text(help, answer));
		draw(help);
	}
}
