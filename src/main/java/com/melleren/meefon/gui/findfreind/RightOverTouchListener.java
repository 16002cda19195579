/*
 * Touch listener that slides the owner's navigation to the RightOver state when the touch is
 * released (action 1, ACTION_UP). It returns false so the view still handles the event.
 */
package com.melleren.meefon.gui.findfreind;

import android.view.MotionEvent;
import android.view.View;

import com.melleren.meefon.widget.SlideState;

final class RightOverTouchListener implements View.OnTouchListener {
	final MeeTraceView owner;
	
	RightOverTouchListener(final MeeTraceView owner) {
		this.owner = owner;
	}
	
	@Override
	public final boolean onTouch(final View view, final MotionEvent motionEvent) {
		if (motionEvent.getAction() == 1) {
			this.owner.navigation.slideTo(0, SlideState.RightOver);
		}
		return false;
	}
}
