/*
 * Menu callback for the archive profile view. Item 0 opens an OK/Cancel choice dialog answered
 * through owner.honeyListener. Item 1 opens screen 70 for owner.userInfo with extra value 100, on
 * behalf of archiveView. Other ids do nothing.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.DialogHelper;

final class SendDialogCallback implements ItemSelectListener
{
	final ArchiveProfileView owner;

	SendDialogCallback(ArchiveProfileView pr)
	{
		owner = pr;
	}

	@Override
	public void onItemSelected3(MenuItem2 i)
	{
		switch (i.getId())
		{
			case 0:
				DialogHelper.showResChoiceDialog(0, owner.getContext(), R.string.string_pull_blank_dialog_title,
						R.string.button_ok, R.string.button_cancel, owner.honeyListener);
				break;

			case 1:

				owner.archiveView.getSession();
				UiController.openView(70, 1, owner.userInfo, 100, owner.archiveView);

				break;
		
			default:
				break;
		}
	}
}
