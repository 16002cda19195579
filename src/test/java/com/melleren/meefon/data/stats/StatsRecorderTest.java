package com.melleren.meefon.data.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melleren.meefon.RunningApp;
import com.melleren.meefon.http.ResultCode;

import org.junit.Test;

/** Each request's outcome is logged, and the log goes to the statistics address (127). */
public class StatsRecorderTest extends RunningApp {
	@Test
	public void theLoginsOutcomeSendsTheLogToTheStatisticsAddress() throws Exception {
		loggedIn("ann@example.com", "Ann", "secret1");
		// counts of log entries, events, events; title; flag; version; channel; device. A newer 127
		// cancels one still queued, so either the login's log or the login event may be first.
		until(() -> !server.store.stats.isEmpty());
		assertTrue(server.store.stats.get(0), server.store.stats.get(0).matches("(?!0 0 0)\\d+ \\d+ \\d+ \\S* 1 2\\.7\\.3 1 .+"));
		assertEquals("request 9 -> reply 10", server.log.get(0));
	}

	@Test
	public void onlyTheResultsOfRegisterAndLoginFlushAndWhatWasNotRetriedCountsAsAcknowledged() {
		StatsRecorder stats = service.get().getApp().getTrafficMonitor();
		stats.start();
		stats.report(ResultCode.CmdPending, 0, 9, 1, 100);
		stats.report(ResultCode.CmdCancel, 0, 9, 1, 0);
		stats.report(ResultCode.Ok, 0, 49, 2, 30);
		assertEquals(3, stats.getEntries().size());
		assertEquals(0x00010031, ((LogEntry) stats.getEntries().get(2)).getValue());
		stats.report(ResultCode.ConnectFail, 0, 1, 3, 7);
		assertTrue(stats.getEntries().isEmpty());
		assertEquals(100, stats.getCurrentRecord().getAckCount());
		assertEquals(37, stats.getCurrentRecord().getRetryCount());
	}
}
