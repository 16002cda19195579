package com.melleren.meefon.gui.postCard;

import com.melleren.meefon.widget.Callback;

/**
 * When the callback finishes, the owning view retries.
 */
final class SelectFriendRetryListener implements Callback {
	final SelectFriendView owner;

	SelectFriendRetryListener(SelectFriendView owner) {
		this.owner = owner;
	}

	@Override
	public void onFinished() {
		owner.retry();
	}
}
