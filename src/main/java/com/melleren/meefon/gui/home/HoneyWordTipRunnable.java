/*
 * Shows the honeyword_tip1 warning dialog, whose button reports to the view's timerListener. Right
 * after showing it, it calls hide() on the stored settings object.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.R;
import com.melleren.meefon.widget.DialogHelper;

final class HoneyWordTipRunnable implements Runnable
{
	final HoneyWordView view;

	HoneyWordTipRunnable(HoneyWordView p)
	{
		view = p;
	}

	@Override
	public final void run()
	{
		DialogHelper.showWarningDialog(view, R.string.honeyword_tip1, R.string.str_know, view.timerListener);
		view.getBusinessLayer().getSettings().getSettings().hide();
	}
}
