/*
 * Runnable that shows the tip dialog for the held honey-word view when it runs.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.widget.DialogHelper;

final class HoneyWordDialogRunnable implements Runnable
{
	final HoneyWordView view;

	HoneyWordDialogRunnable(HoneyWordView p)
	{
		view = p;
	}

	@Override
	public final void run()
	{
		DialogHelper.showTipDialog(view);
	}
}
