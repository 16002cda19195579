/*
 * Drives NavigationControl with pages laid out 100x50 and records every SlideState it reports in
 * the states list. One test slides programmatically, the other uses synthetic touch swipes. Since
 * JUnit makes a new instance per test, the list starts empty each time, and its entries follow the
 * order of the calls: slideTo first, then each swipe.
 */
package com.melleren.meefon.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NavigationControlTest {

	private final List<SlideState> states = new ArrayList<SlideState>();

	private NavigationControl pager(int pages) {
		NavigationControl pager = new NavigationControl(RuntimeEnvironment.getApplication(), null);
		pager.setSlideStateListener(states::add);
		for (int i = 0; i < pages; i++)
			pager.addView(new View(RuntimeEnvironment.getApplication()));
		pager.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 100, 50);
		return pager;
	}

	private static void swipe(NavigationControl pager, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		pager.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, toX, 10, 0));
		// Moving from 80 to 20 covers 60 of the 100-pixel width, more than half a page, toward the
		// next page.
		pager.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	@Test
	public void slidesToAPageAndReportsTheState() {
		NavigationControl pager = pager(3);
		pager.slideTo(2, SlideState.RightSlidging);
		// Moving the clock on by 1 s lets the scroll finish when computeScroll runs.
		ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
		pager.computeScroll();
		assertEquals(2, pager.getCurrentIndex());
		// Page 2 at 100 pixels per page means a scroll of 200.
		assertEquals(200, pager.getScrollX());
		assertEquals(SlideState.RightSlidging, states.get(0));
	}

	@Test
	public void aSwipePastTheLastPageIsOverUnlessThePagesRing() {
		NavigationControl pager = pager(2);
		pager.slideTo(1, SlideState.RightSlidging);
		swipe(pager, 80, 20);
		assertEquals(1, pager.getCurrentIndex());
		// The swipe on the last page stays put and reports RightOver after slideTo's own
		// RightSlidging.
		assertEquals(SlideState.RightOver, states.get(1));

		pager.initPages();
		swipe(pager, 80, 20);
		// After initPages, the same swipe from the last page wraps to page 0.
		assertEquals(0, pager.getCurrentIndex());
		assertEquals(SlideState.RightSlidging, states.get(2));
	}
}
