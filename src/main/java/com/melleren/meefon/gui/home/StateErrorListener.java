/*
 * When the error dialog's button is chosen, routes by login type. Type 0 or 3 opens view 3 with
 * the login type as argument, and any other value opens view 4 with no argument.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.SelectListener;

final class StateErrorListener implements SelectListener
{
	final StateErrorTask parent;

	StateErrorListener(final StateErrorTask task)
	{
		parent = task;
	}
	
	@Override
	public final void select(int flag, int index)
	{
		final int configFlag = parent.homeView.getBusinessLayer()
				.getSettings().getSettings().getLoginType();
		if (configFlag != 0 && 3 != configFlag)
		{
			parent.homeView.getSession();
			UiController.openView(4, -1, null, parent.homeView);
		}
		else
		{
			parent.homeView.getSession();
			UiController.openView(3, -1, Integer.valueOf(configFlag), parent.homeView);
		}
	}
}
