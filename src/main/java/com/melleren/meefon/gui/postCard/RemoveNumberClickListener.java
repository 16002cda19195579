/*
 * Removes a typed phone number, held in the clicked button's tag, from the recipients and rebuilds
 * every recipient button. The menu options are restored once no entries and no typed numbers
 * remain.
 */
package com.melleren.meefon.gui.postCard;

import android.view.View;

final class RemoveNumberClickListener implements View.OnClickListener {
	final SendMeePostcardView view;

	RemoveNumberClickListener(SendMeePostcardView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View clicked) {
		String str = (String) clicked.getTag();
		this.view.manualPhones.remove(str);
		this.view.recipientContainer.removeAllViews();
		this.view.addRecipientButtons(this.view.friends, this.view.keyValueRecipients, this.view.manualPhones);
		if ((this.view.keyValueRecipients.size() != 0) || (this.view.manualPhones.size() != 0))
			return;
		this.view.resetMenuOptions();
	}
}
