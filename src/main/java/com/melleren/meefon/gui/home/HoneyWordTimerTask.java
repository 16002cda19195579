/*
 * Delayed task posted by HoneyWordTimerListener. When it runs, it shows the tip dialog on that
 * listener's honey-word view.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.widget.DialogHelper;

final class HoneyWordTimerTask implements Runnable
{
	final HoneyWordTimerListener parent;

	HoneyWordTimerTask(HoneyWordTimerListener l)
	{
		parent = l;
	}

	@Override
	public final void run()
	{
		DialogHelper.showTipDialog(parent.view);
	}
}
