/*
 * On touch release (action 1, ACTION_UP), slides navigation to 0 with RightOver. Returning false
 * leaves the event unconsumed, so the view's other handlers still run.
 */
package com.melleren.meefon.gui.home;

import android.view.MotionEvent;
import android.view.View;

import com.melleren.meefon.widget.SlideState;

final class NavigationTouchListener implements View.OnTouchListener
{
	final HomeView homeView;

	NavigationTouchListener(final HomeView hv)
	{
		homeView = hv;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		if (event.getAction() == 1)
			homeView.navigation.slideTo(0, SlideState.RightOver);
		return false;
	}
}
