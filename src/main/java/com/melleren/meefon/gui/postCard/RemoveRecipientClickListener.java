package com.melleren.meefon.gui.postCard;

import android.view.View;

import com.melleren.meefon.model.FriendInfo;

final class RemoveRecipientClickListener implements View.OnClickListener {
	final SendMeePostcardView view;

	RemoveRecipientClickListener(SendMeePostcardView view) {
		this.view = view;
	}

	/**
	 * The tag holds the FriendInfo that the button removes.
	 */
	@Override
	public final void onClick(View clicked) {
		FriendInfo friend = (FriendInfo) clicked.getTag();
		this.view.friends.remove(friend);
		// The recipient views are rebuilt from all three lists after each removal.
		this.view.recipientContainer.removeAllViews();
		SendMeePostcardView.showRecipients(this.view, this.view.friends, this.view.entries, this.view.phones);
		// Only an empty friends list triggers the empty state here.
		if (this.view.friends.size() != 0)
			return;
		this.view.updateEmptyState();
	}
}
