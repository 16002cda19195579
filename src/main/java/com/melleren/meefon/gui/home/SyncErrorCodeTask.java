/*
 * Shows the sync result for a failed command that came with an error code, through showSyncError.
 * For commands 0 and 1, codes 21327 and 21315 pick that command's token-expired string, and any
 * other code picks its failure string. Command 2 always shows its failure string regardless of
 * code, and other commands show nothing.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.R;

final class SyncErrorCodeTask implements Runnable
{
	final SyncResultHandler parent;
	private final byte command;
	private final int code;

	SyncErrorCodeTask(final SyncResultHandler handler, final byte comm, final int tempCode)
	{
		parent = handler;
		command = comm;
		code = tempCode;
	}

	@Override
	public final void run()
	{
		if (command == 0)
		{
			if (code == 21327 || 21315 == code)
				parent.homeView.showSyncError(parent.homeView
						.getResources().getString(R.string.sina_sync_token_expired));
			else
				parent.homeView.showSyncError(parent.homeView.getResources()
						.getString(R.string.sina_sync_failure));
		}
		else if (command == 1)
		{
			if (code == 21327 || 21315 == code)
				parent.homeView.showSyncError(parent.homeView
						.getResources().getString(R.string.sohu_sync_token_expired));
			else
				parent.homeView.showSyncError(parent.homeView.getResources()
						.getString(R.string.sohu_sync_failure));
		}
		else if (command == 2)
		{
			parent.homeView.showSyncError(parent.homeView.getResources()
					.getString(R.string.qq_sync_failure));
		}
	}
}
