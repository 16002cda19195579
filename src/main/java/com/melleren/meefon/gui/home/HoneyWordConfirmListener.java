package com.melleren.meefon.gui.home;

import com.melleren.meefon.widget.SelectListener;

final class HoneyWordConfirmListener implements SelectListener
{
	final HoneyWordView view;

	HoneyWordConfirmListener(HoneyWordView p)
	{
		view = p;
	}

	@Override
	public void select(int t, int p)
	{
		switch (p)
		{
			case -1:
				// Acts only on the positive button (-1), and only when honeyInfo.propId is not -1.
				if (view.honeyInfo.propId != -1)
				{
					HoneyWordView.pullBack(view);
				}
				break;

			default:
				break;
		}
	}
}
