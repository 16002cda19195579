/*
 * Receives sync callbacks and wraps each in a task posted through the session. A bare command
 * posts SyncSuccessTask, a command with an int posts SyncErrorCodeTask, and a flag alone posts
 * SyncFailureTask. handleReset hides the sending dialog directly instead of posting.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.gui.download.CommandHandler;

final class SyncResultHandler implements CommandHandler
{
	final HomeView homeView;

	SyncResultHandler(final HomeView hv)
	{
		homeView = hv;
	}

	@Override
	public final void handleReset()
	{
		homeView.hideSendingDialog();
	}

	@Override
	public final void handleCommand(byte flag)
	{
		homeView.getSession().postRunnable(new SyncSuccessTask(this, flag));
	}

	@Override
	public final void handleCommandWithArg(byte flag, int state)
	{
		homeView.getSession().postRunnable(new SyncErrorCodeTask(this, flag, state));
	}

	@Override
	public final void handleFlag(byte flag)
	{
		homeView.getSession().postRunnable(new SyncFailureTask(this, flag));
	}
}
