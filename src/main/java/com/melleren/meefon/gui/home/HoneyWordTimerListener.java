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
		int step = view.getBusinessLayer().getSettings().getImageLoader().getTipStep();
		// Returns while the tip step is non-zero or the business layer is busy.
		if (0 != step || view.getBusinessLayer().isBusy())
		{
			return;
		}
		// The tip is shown only for an unrelated user whose conversation holds a received
		// message, one second after this tick.
		if (!view.isHoneyRelated(view.honeyInfo.propId) && view.containsNotReadyItem())
		{
			view.getBusinessLayer().getSettings().getImageLoader().advanceTipStep();
			view.getSession().postRunnableDelayed(new HoneyWordTimerTask(this), 1000L);// 1 seconds
		}
	}
}
