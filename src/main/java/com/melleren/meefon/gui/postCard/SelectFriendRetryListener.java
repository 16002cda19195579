package com.melleren.meefon.gui.postCard;

import com.melleren.meefon.widget.Callback;

/**
 * Loading more at the list end shows the next page.
 */
final class SelectFriendRetryListener implements Callback {
	final SelectFriendView owner;

	SelectFriendRetryListener(SelectFriendView owner) {
		this.owner = owner;
	}

	@Override
	public void onFinished() {
		SelectFriendView.showNextPage(owner);
	}
}
