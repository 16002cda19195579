/*
 * Re-filters the phone friend list after every change to the search text by calling
 * SelectPhoneFriendView.filterFriends. The before-change and during-change callbacks are left
 * empty.
 */
package com.melleren.meefon.gui.postCard;

import android.text.Editable;
import android.text.TextWatcher;

final class SelectPhoneFriendSearchWatcher implements TextWatcher {
	final SelectPhoneFriendView owner;

	SelectPhoneFriendSearchWatcher(SelectPhoneFriendView owner) {
		this.owner = owner;
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		SelectPhoneFriendView.filterFriends(owner);
	}
}
