/*
 * Opens a friend's show from the gallery heading the trace tab, checks the star sign drawn from
 * the birthday, and votes for a tag.
 */
package com.melleren.meefon.gui.findfreind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.home.HomeApp;
import com.melleren.meefon.gui.home.HomeView;
import com.melleren.meefon.widget.BothAlignGallery;

import org.junit.Test;

/** A Mee Show picture on the trace tab (191) opens the person's show; tapping a tag votes (195). */
public class ShowMeeViewTest extends HomeApp {
	@Test
	public void tappingATagVotesForIt() throws Exception {
		int bee = friendsBlow().author; // the show gallery heads the feed
		// This birthday falls in Aries, which the show must display.
		server.store.member(bee).birthday = "1990-3-25";
		HomeView home = home();
		tab(home, 3);
		MeeTraceView trace = (MeeTraceView) next(home);
		BothAlignGallery gallery = (BothAlignGallery) trace.findViewById(R.id.gallery);
		// The tap below uses the laid-out child positions, so the gallery must have items and be
		// on screen first.
		until(() -> gallery.getAdapter().getCount() > 0 && gallery.isShown());
		draw(trace);
		tap(gallery, gallery.getChildAt(0));
		ShowMeeView show = (ShowMeeView) next(trace);
		draw(show);
		assertNotNull(text(show, "Aries"));
		show.findViewById(9).performClick();
		until(() -> server.store.tagVotes.containsKey(bee));
		// One tap records exactly one vote in the first slot of the member's tag counts.
		assertEquals(1, server.store.tagVotes.get(bee)[0]);
	}

	/**
	 * Taps the child's centre with a down and then an up 50 ms later, both sent to the parent,
	 * whose coordinates the child's left and top are given in.
	 */
	private static void tap(View parent, View child) {
		float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
