package com.melleren.meefon.gui.home;

import static org.junit.Assert.assertEquals;

import com.melleren.meefon.RunningApp;

import org.junit.Test;

public class LoggedInProbe extends RunningApp {
	@Test
	public void probe() throws Exception {
		HomeView home = loggedIn("ann@example.com", "Ann", "secret1");
		draw(home);
		assertEquals("Ann", home.getBusinessLayer().getServerInfo().getHost());
	}
}
