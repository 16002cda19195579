/*
 * Posted by PullScrollTouchListener to smooth-scroll the ScrollView against the latest drag. It
 * reads dragDistance only when it runs, so a value of 20 scrolls by -20 pixels.
 */
package com.melleren.meefon.gui.findfreind;

import android.widget.ScrollView;

final class ScrollBackRunnable implements Runnable {
	private final ScrollView scrollView;
	final PullScrollTouchListener owner;
	
	ScrollBackRunnable(final PullScrollTouchListener owner, final ScrollView scrollView) {
		this.owner = owner;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run() {
		this.scrollView.smoothScrollBy(0, -(int)this.owner.dragDistance);
	}
}
