package com.melleren.meefon.gui.home;

import com.melleren.meefon.widget.SelectListener;

final class HoneyWordTimerListener implements SelectListener
{
	final HoneyWordView view;

	HoneyWordTimerListener(HoneyWordView v)
	{
		view = v;
	}

	@Override
	public void select(int t, int execute)
	{
		int step = view.getBusinessLayer().getSettings().getSettings().getGuideShown();
		// Returns once the guide has been shown or while the user is online.
		if (0 != step || view.getBusinessLayer().isOnline())
		{
			return;
		}
		// The tip is shown only for an unrelated user whose conversation holds a received
		// message, one second after this tick.
		if (!view.isHoneyRelated(view.honeyInfo.propId) && view.containsNotReadyItem())
		{
			view.getBusinessLayer().getSettings().getSettings().markGuideShown();
			view.getSession().postRunnableDelayed(new HoneyWordTimerTask(this), 1000L);// 1 seconds
		}
	}
}
