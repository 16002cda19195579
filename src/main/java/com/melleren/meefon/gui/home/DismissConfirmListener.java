/*
 * Confirmation callback for the archive profile view. The positive choice (-1) runs
 * ArchiveProfileView.requestPullBack on the owner, and any other choice does nothing.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.widget.SelectListener;

final class DismissConfirmListener implements SelectListener
{
	final ArchiveProfileView owner;

	DismissConfirmListener(ArchiveProfileView pr)
	{
		owner = pr;
	}
	
	@Override
	public void select(int t, int p)
	{
		switch (p)
		{
			case -1:
				ArchiveProfileView.requestPullBack(owner);
				break;

			default:
				break;
		}
	}

	
}
