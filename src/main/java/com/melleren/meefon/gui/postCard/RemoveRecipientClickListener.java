/*
 * Removes the friend held in the clicked button's tag from the friend recipients and redraws all
 * recipient buttons from the three recipient lists. The tag must hold a FriendInfo, or the cast
 * throws.
 */
package com.melleren.meefon.gui.postCard;

import android.view.View;

import com.melleren.meefon.model.FriendInfo;

final class RemoveRecipientClickListener implements View.OnClickListener {
	final SendMeePostcardView view;

	RemoveRecipientClickListener(SendMeePostcardView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View clicked) {
		FriendInfo friend = (FriendInfo) clicked.getTag();
		this.view.friends.remove(friend);
		this.view.recipientContainer.removeAllViews();
		this.view.addRecipientButtons(this.view.friends, this.view.keyValueRecipients, this.view.manualPhones);
		// Only an empty friends list re-enables the recipient sources here.
		if (this.view.friends.size() != 0)
			return;
		this.view.resetMenuOptions();
	}
}
