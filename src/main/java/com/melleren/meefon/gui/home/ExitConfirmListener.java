/*
 * Confirmation callback for the archive profile view. The positive choice (-1) runs
 * ArchiveProfileView.requestPullBackReport on the owner, and any other choice does nothing.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.widget.SelectListener;

final class ExitConfirmListener implements SelectListener
{
	final ArchiveProfileView owner;

	ExitConfirmListener(ArchiveProfileView pr)
	{
		owner = pr;
	}

	@Override
	public void select(int t, int p)
	{
		switch (p)
		{
			case -1:
				ArchiveProfileView.requestPullBackReport(owner);
				break;

			default:
				break;
		}
	}

	
}
