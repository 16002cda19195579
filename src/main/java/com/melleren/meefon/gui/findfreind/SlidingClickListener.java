/*
 * Click handler that slides the owner's navigation to position 0 in the RightSlidging state. It
 * uses the same slideTo call as RightOverTouchListener, but with a different state.
 */
package com.melleren.meefon.gui.findfreind;

import android.view.View;

import com.melleren.meefon.widget.SlideState;

final class SlidingClickListener implements View.OnClickListener {
	final MeeTraceView owner;
	
	SlidingClickListener(final MeeTraceView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(final View view) {
		this.owner.navigation.slideTo(0, SlideState.RightSlidging);
	}
}
