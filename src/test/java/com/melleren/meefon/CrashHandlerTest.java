package com.melleren.meefon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * An uncaught exception closes every open screen, then reaches the handler that was there
 * before the application started (the platform's, which ends the process).
 */
public class CrashHandlerTest extends RunningApp {
	@Test
	public void aCrashClosesTheScreensAndIsHandedOn() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
		try {
			application.onCreate(); // the process start, after the platform's handler
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			idle(6000);
			Activity login = next(activity);
			RuntimeException crash = new RuntimeException("crash");
			Thread thread = new Thread(() -> {
				throw crash;
			});
			thread.start();
			thread.join();
			assertTrue(activity.isFinishing());
			assertTrue(login.isFinishing());
			assertEquals(Collections.singletonList(crash), handedOn);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
