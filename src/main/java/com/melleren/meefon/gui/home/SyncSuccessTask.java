/*
 * Shows the success string for sync command 0, 1 or 2 through HomeView's showSyncError. Any other
 * command value shows nothing.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.R;

final class SyncSuccessTask implements Runnable
{
	final SyncResultHandler parent;
	private final byte command;

	SyncSuccessTask(final SyncResultHandler handler, final byte comm)
	{
		parent = handler;
		command = comm;
	}
	
	@Override
	public final void run()
	{
		if (command == 0)
			parent.homeView.showSyncError(parent.homeView.getResources()
					.getString(R.string.sina_sync_success));
		else if (command == 1)
			parent.homeView.showSyncError(parent.homeView.getResources()
					.getString(R.string.sohu_sync_success));
		else if (command == 2)
			parent.homeView.showSyncError(parent.homeView.getResources()
					.getString(R.string.qq_sync_success));
	}
}
