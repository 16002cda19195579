package com.melleren.meefon.gui.mee;

import com.melleren.meefon.RunningApp;
import com.melleren.meefon.gui.home.HomeView;

import org.junit.Test;

public class MeeProbe extends RunningApp {
	@Test
	public void probe() throws Exception {
		HomeView home = loggedIn("ann@example.com", "Ann", "secret1");
		home.findViewById(5).performClick();
		MyArchiveView me = (MyArchiveView) next(home);
		idle(500);
		Thread.sleep(500);
		idle(500);
		draw(me);
	}
}
