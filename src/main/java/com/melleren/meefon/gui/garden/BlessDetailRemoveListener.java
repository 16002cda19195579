/*
 * Handles a click on a selected-friend receiver button: takes the KeyValueEntry stored as the
 * clicked view's tag, drops it from the details view's selectedFriends, and rebuilds the receiver
 * row from selectedFriends and selectedContacts together.
 */
package com.melleren.meefon.gui.garden;

import android.view.View;

import com.melleren.meefon.model.KeyValueEntry;

/**
 * 移除选中好友的点击监听器。
 */
final class BlessDetailRemoveListener implements View.OnClickListener {

	final MeeBlessDetailsView detailsView;

	/**
	 * Constructor.
	 */
	BlessDetailRemoveListener(final MeeBlessDetailsView detailsView) {
		this.detailsView = detailsView;
	}

	public final void onClick(final View v) {
		KeyValueEntry pair = (KeyValueEntry) v.getTag();
		// Only the friend list changes here. The contacts list is passed back unchanged so that
		// both kinds of receiver are redrawn.
		this.detailsView.selectedFriends.remove(pair);
		// Every button is cleared before the rebuild, so the row always matches the two
		// collections and holds no stale or duplicate buttons.
		this.detailsView.receiverLayout.removeAllViews();
		this.detailsView.addReceiverButtons(
				this.detailsView.selectedFriends,
				this.detailsView.selectedContacts);
		// Once the last receiver of either kind is gone, the pickers are turned back on.
		if (this.detailsView.selectedFriends.size() == 0
				&& this.detailsView.selectedContacts.size() == 0) {
			this.detailsView.enableReceiverPickers();
		}
	}
}
