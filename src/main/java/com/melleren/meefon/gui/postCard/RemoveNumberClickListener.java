package com.melleren.meefon.gui.postCard;

import android.view.View;

final class RemoveNumberClickListener implements View.OnClickListener {
	final SendMeePostcardView view;

	RemoveNumberClickListener(SendMeePostcardView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View clicked) {
		// The tag holds the typed phone string to remove.
		String str = (String) clicked.getTag();
		// Removes the first equal string, so a duplicate number stays listed.
		this.view.phones.remove(str);
		this.view.recipientContainer.removeAllViews();
		SendMeePostcardView.showRecipients(this.view, this.view.friends, this.view.entries, this.view.phones);
		if ((this.view.entries.size() != 0) || (this.view.phones.size() != 0))
			return;
		this.view.updateEmptyState();
	}
}
