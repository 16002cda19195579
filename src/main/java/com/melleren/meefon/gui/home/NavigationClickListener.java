/*
 * Slides the home view's navigation to position 0 in the RightOver state whenever the attached
 * view is clicked.
 */
package com.melleren.meefon.gui.home;

import android.view.View;

import com.melleren.meefon.widget.SlideState;

final class NavigationClickListener implements View.OnClickListener
{
	final HomeView homeView;

	NavigationClickListener(final HomeView hv)
	{
		homeView = hv;
	}
	
	@Override
	public final void onClick(View view)
	{
		homeView.navigation.slideTo(0, SlideState.RightOver);
	}
}
