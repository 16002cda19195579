/*
 * Clears the honey-word view's items when the positive choice (-1) is made, and leaves them
 * otherwise.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.widget.SelectListener;

final class HoneyWordRefreshListener implements SelectListener
{
	final HoneyWordView view;

	HoneyWordRefreshListener(HoneyWordView p)
	{
		view = p;
	}

	@Override
	public void select(int t, int p)
	{
		if (-1 == p)
		{
			view.clearItems();
		}
	}
}
