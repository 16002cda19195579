/*
 * Dialog callback that calls AddFriendView.sendInvite only when the chosen action is
 * DialogInterface.BUTTON1; any other button, whatever the dialog id, is ignored.
 */
package com.melleren.meefon.gui.home;

import android.content.DialogInterface;

import com.melleren.meefon.widget.SelectListener;

final class InviteDialogListener implements SelectListener {

	final AddFriendView addFriendView;

	InviteDialogListener(AddFriendView addFriendView) {
		this.addFriendView = addFriendView;
	}

	@Override
	public final void select(int dialogId, int curAction) {
		switch (curAction) {
		case DialogInterface.BUTTON1:
			addFriendView.sendInvite();
			break;
		default:
			break;
		}
	}
}
