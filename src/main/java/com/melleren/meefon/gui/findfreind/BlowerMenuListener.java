/*
 * Dispatches MeeBlowerView menu entries by id. Ids 0 to 2 act on the comment that the list
 * listeners stored in selectedComment, and ids 3 to 7 act on the owner's blow. Delete entries only
 * open a confirmation dialog, and the listener handed to that dialog decides what follows. Other
 * entries copy text, open views through UiController, or call the owner's share method. Unknown
 * ids do nothing.
 */
package com.melleren.meefon.gui.findfreind;

import android.text.ClipboardManager;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.home.RecommendEntry;
import com.melleren.meefon.widget.DialogHelper;
import com.melleren.meefon.widget.TextHelper;

final class BlowerMenuListener implements ItemSelectListener {
	final MeeBlowerView owner;
	
	BlowerMenuListener(final MeeBlowerView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onItemSelected3(final MenuItem2 menuEntry) {
		switch (menuEntry.getId()) {
			case 0: {
				// Id 0 copies the selected comment's getTagB text through the platform clipboard
				// service, and does nothing when no comment is selected.
				if (this.owner.selectedComment != null) {
					((ClipboardManager)this.owner.getSystemService("clipboard")).setText(this.owner.selectedComment.getTagB());
				}
				break;
			}
			case 1: {
				// Id 1 builds the same checked RecommendEntry as a row tap, so the menu and the
				// tap open view 6 with identical arguments.
				final RecommendEntry recommendEntry = new RecommendEntry();
				recommendEntry.checked = true;
				recommendEntry.extra = this.owner.selectedComment;
				recommendEntry.user = this.owner.blow;
				this.owner.getSession();
				UiController.openView(6, 1, recommendEntry, 6, this.owner);
				break;
			}
			case 2: {
				if (this.owner.selectedComment != null) {
					// Flag 0 shows the comment confirmation and flag 1 the reply confirmation. Any
					// other flag, or no selection, shows no dialog.
					if (this.owner.selectedComment.getFlag() == 0) {
						DialogHelper.showResChoiceDialog(0, this.owner, R.string.confirm_del_coment, R.string.button_ok, R.string.button_cancel, this.owner.blowLoadListener);
					}
					else if (this.owner.selectedComment.getFlag() == 1) {
						DialogHelper.showResChoiceDialog(0, this.owner, R.string.confirm_del_reply, R.string.button_ok, R.string.button_cancel, this.owner.blowLoadListener);
					}
				}
				break;
			}
			case 3: {
				// Id 3 copies the blow's own getTagB text, not the comment's, through TextHelper.
				TextHelper.copyToClipboard(this.owner, this.owner.blow.getTagB());
				break;
			}
			case 4: {
				// Id 4 only shows the delete_my_blower_tips confirmation. What follows is left to
				// commentLoadListener.
				DialogHelper.showResChoiceDialog(0, this.owner, R.string.delete_my_blower_tips, R.string.button_ok, R.string.button_cancel, this.owner.commentLoadListener);
				break;
			}
			case 5: {
				this.owner.getSession();
				UiController.openView(51, 1, this.owner.blow, this.owner);
				break;
			}
			case 6: {
				// Ids 6 and 7 call the same share method and differ only in the boolean passed,
				// false for 6 and true for 7.
				MeeBlowerView.shareToWeixin(this.owner, false);
				break;
			}
			case 7: {
				MeeBlowerView.shareToWeixin(this.owner, true);
				break;
			}
			default:
				break;
		}
	}
}
