/*
 * Menu handler on a user's postcard view. Item 0 asks for confirmation before cancelling a
 * collect, and item 1 opens view 60 for the current postcard. Other ids are ignored.
 */
package com.melleren.meefon.gui.postCard;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.DialogHelper;

final class MyPostcardCancelCollectMenuListener implements ItemSelectListener
{
	MyPostcardCancelCollectMenuListener(MyPostcardView view) { this.owner = view; }
	final MyPostcardView owner;

	@Override
	public final void onItemSelected3(MenuItem2 menuitem)
	{
		PostCardParams params = null;
		switch (menuitem.getId())
		{
		case 0:
			// The dialog only asks; the user's answer goes to the owner's secondDialogListener,
			// and nothing is cancelled here.
			DialogHelper.showResChoiceDialog(0, owner,
					R.string.cancel_collect_my_postcard_tips,
					R.string.button_ok, R.string.button_cancel,
					owner.secondDialogListener);
			return;
		case 1:
			params = new PostCardParams();
			// Only type 0 and the postcard id are set, so the opened view gets an empty remark and
			// a count of zero.
			params.type = 0;
			params.postcardId = owner.currentPostcard.getId();
			owner.getSession();
			UiController.openView(60, 1, params, owner);
			return;
		default:
			break;
		}
	}
}
