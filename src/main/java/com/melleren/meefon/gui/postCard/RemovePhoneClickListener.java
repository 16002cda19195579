/*
 * Removes the contact entry held in the clicked button's tag from the recipient entries. It then
 * clears the recipient container and rebuilds all buttons from the friends, the entries and the
 * typed numbers, instead of removing only the clicked button.
 */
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
		KeyValueEntry entry = (KeyValueEntry) clicked.getTag();
		this.view.keyValueRecipients.remove(entry);
		this.view.recipientContainer.removeAllViews();
		this.view.addRecipientButtons(this.view.friends, this.view.keyValueRecipients, this.view.manualPhones);
		// The recipient sources are re-enabled only once both entries and typed phones are empty.
		if ((this.view.keyValueRecipients.size() != 0) || (this.view.manualPhones.size() != 0))
			return;
		this.view.resetMenuOptions();
	}
}
