package com.melleren.meefon.gui.postCard;

import android.view.View;

import com.melleren.meefon.model.KeyValueEntry;

final class RemovePhoneClickListener implements View.OnClickListener {
	final SendMeePostcardView view;

	RemovePhoneClickListener(SendMeePostcardView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View clicked) {
		// The tag holds the KeyValueEntry that the button removes.
		KeyValueEntry entry = (KeyValueEntry) clicked.getTag();
		this.view.entries.remove(entry);
		this.view.recipientContainer.removeAllViews();
		SendMeePostcardView.showRecipients(this.view, this.view.friends, this.view.entries, this.view.phones);
		// The empty state is shown only once both entries and typed phones are empty.
		if ((this.view.entries.size() != 0) || (this.view.phones.size() != 0))
			return;
		this.view.updateEmptyState();
	}
}
