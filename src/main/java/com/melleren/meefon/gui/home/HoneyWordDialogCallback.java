/*
 * Menu callback for the honey-word view. Item 0 opens an OK/Cancel choice dialog whose answer goes
 * to the view's blankListener. Item 1 opens screen 70 with extra value 100 for an account copied
 * from the view's honeyInfo. Other ids are ignored.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.R;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.DialogHelper;

final class HoneyWordDialogCallback implements ItemSelectListener
{
	final HoneyWordView view;

	HoneyWordDialogCallback(HoneyWordView p)
	{
		view = p;
	}

	@Override
	public void onItemSelected3(MenuItem2 i)
	{
		switch (i.getId())
		{
			case 0:
				DialogHelper.showResChoiceDialog(0, view, R.string.string_pull_blank_dialog_title, R.string.button_ok,
						R.string.button_cancel, view.blankListener);
				break;

			case 1:
				// honeyInfo's propId becomes the level, name the name, type the status and
				// description the nickname.
				AccountInfo accountInfo = new AccountInfo();
               // 设置属性
				accountInfo.setLevel(view.honeyInfo.propId);
				accountInfo.setNameA(view.honeyInfo.name);
				accountInfo.setStatus(view.honeyInfo.type);
				accountInfo.setNickname(view.honeyInfo.description);

				view.getSession();
				UiController.openView(70, 1, accountInfo, 100, view);
				break;
				
			
			default:
				break;
		}
	}
}
