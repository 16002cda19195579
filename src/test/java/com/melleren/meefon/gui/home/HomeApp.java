package com.melleren.meefon.gui.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melleren.meefon.RunningApp;

import java.util.HashSet;
import java.util.Set;

import server.Store;

/** RunningApp logged in as a@x.org ("ay") on HomeView, once its first feed page has come back. */
public abstract class HomeApp extends RunningApp {
	private final Set<Integer> friendOfA = new HashSet<Integer>();

	protected HomeView home() throws Exception {
		HomeView home = loggedIn("a@x.org", "ay", "pw");
		until(() -> home.requestMode == 3 && !home.loading);
		if (!friendOfA.isEmpty()) { // the friends' blows come with the next pull
			server.store.find("a@x.org").friends.addAll(friendOfA);
			pull(home.listView);
			until(() -> !home.loading);
		}
		return home;
	}

	/** A blow of "bee", a friend of a@x.org; home() pulls the feed that shows it. */
	protected Store.Blow friendsBlow() {
		Store.Member bee = server.store.add("b@x.org", "pw", "bee", "");
		Store.Blow blow = new Store.Blow(server.store.next(), bee.id, "hello from bee");
		server.store.blows.put(blow.id, blow);
		friendOfA.add(bee.id);
		return blow;
	}

	/** Drags the list down from its top and lets go, as a person pulls to refresh. */
	protected static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 1000; y += 100)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
	}

	/** Taps the first blow of the feed, which opens it (MeeBlowerView). */
	protected Activity openFirstBlow(HomeView home) throws Exception {
		home.listView.performItemClick(null, home.listView.getHeaderViewsCount(), 0);
		return next(home);
	}

	/** Hands the finished screen's result back to the screen that opened it. */
	protected static void returnResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent,
				shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}
}
