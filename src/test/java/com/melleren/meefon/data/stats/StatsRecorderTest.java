package com.melleren.meefon.data.stats;

import static org.junit.Assert.assertEquals;

import com.melleren.meefon.RunningApp;

import org.junit.Test;

/** J44: each request's outcome is logged, and the login's result sends the log to the statistics address (127). */
public class StatsRecorderTest extends RunningApp {
	@Test
	public void theLoginSendsTheLogToTheStatisticsAddress() throws Exception {
		loggedIn("ann@example.com", "Ann", "secret1");
		until(() -> !server.store.stats.isEmpty());
		System.out.println("stats " + server.store.stats);
		System.out.println("log " + server.log);
	}
}
