/*
 * When the error dialog's button is chosen, clears the cached password stored for the current
 * login type to an empty string, then opens view 3 with that login type as its argument.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.SelectListener;

final class ClearRecordErrorListener implements SelectListener
{
	final ClearRecordErrorTask parent;

	ClearRecordErrorListener(final ClearRecordErrorTask task)
	{
		parent = task;
	}

	@Override
	public final void select(int flag, int index)
	{
		int configFlag = parent.homeView.getBusinessLayer().getSettings()
				.getSettings().getLoginType();
		parent.homeView
				.getBusinessLayer()
				.getSettings()
				.getCacheStore()
				.setPassword(
						configFlag,
						"");
		parent.homeView.getSession();
		UiController.openView(3, -1, Integer.valueOf(configFlag), parent.homeView);
	}
}
