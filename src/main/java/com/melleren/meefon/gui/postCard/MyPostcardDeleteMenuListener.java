/*
 * Menu handler on a user's postcard view. Item 0 asks for confirmation before deleting, and item 1
 * opens view 60 with the current postcard's id. Other ids are ignored.
 */
package com.melleren.meefon.gui.postCard;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.DialogHelper;

final class MyPostcardDeleteMenuListener implements ItemSelectListener
{
	MyPostcardDeleteMenuListener(MyPostcardView view) { this.owner = view; }
	final MyPostcardView owner;

	@Override
	public final void onItemSelected3(MenuItem2 menuitem)
	{
		PostCardParams params = null;
		switch (menuitem.getId())
		{
		case 0:
			// Only the prompt is shown here; the choice is delivered to the owner's
			// dialogListener.
			DialogHelper.showResChoiceDialog(0, owner,
					R.string.delete_my_postcard_tips, R.string.button_ok,
					R.string.button_cancel, owner.dialogListener);
			return;
		case 1:
			params = new PostCardParams();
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
