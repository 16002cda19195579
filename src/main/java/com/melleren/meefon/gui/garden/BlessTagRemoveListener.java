/*
 * Handles a click on a selected-contact receiver button: removes the String tag of the clicked
 * view from selectedContacts and redraws every receiver button from both collections.
 */
package com.melleren.meefon.gui.garden;

import android.view.View;

/**
 * 选中发送人列表显示布局监听器。
 */
final class BlessTagRemoveListener implements View.OnClickListener {
	
	final MeeBlessDetailsView detailsView;
	
	/**
	 * Constructor.
	 */
	BlessTagRemoveListener(final MeeBlessDetailsView detailsView) {
		this.detailsView = detailsView;
	}

	public final void onClick(final View v) {
		String tag = (String) v.getTag();
		// The tag must be a String; any other tag type throws ClassCastException at the cast
		// above.
		this.detailsView.selectedContacts.remove(tag);
		this.detailsView.receiverLayout.removeAllViews();
		this.detailsView.addReceiverButtons(this.detailsView.selectedFriends, this.detailsView.selectedContacts);
		// The pickers are re-enabled only when both the friend list and the contact list are
		// empty.
		if (this.detailsView.selectedFriends.size() == 0 && this.detailsView.selectedContacts.size() == 0) {
			this.detailsView.enableReceiverPickers();
		}
	}
}
