package com.melleren.meefon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.melleren.meefon.gui.login.BlogingView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start: the app starts against the server stand-in, shows LoadView with the
 * session bound, and a new install goes on to BlogingView.
 */
public class MainActivityTest extends RunningApp {
	@Test
	public void newInstallShowsLoadViewThenOpensTheLoginChoice() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(0);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		assertSame(activity.loadView, content.getChildAt(0));
		assertTrue(activity.loadView.isLoading());
		assertSame(service.get(), activity.uiManager.getMainService());
		assertEquals(server.url() + "/MobileProtocol/portal", ChannelConfig.loginUrl);
		draw(activity);

		// 3 s until the background, 50 ms to the first page, 2 s to the next: then autoLogin.
		idle(6000);
		Activity next = next(activity);
		assertNotNull(next);
		assertEquals(BlogingView.class, next.getClass());
		draw(next);
	}
}
