package com.melleren.meefon.gui.postCard;

import com.melleren.meefon.widget.Action;

/**
 * A pull-down refresh reloads the friend list from the start.
 */
final class SelectFriendLoadListener implements Action {
	final SelectFriendView owner;

	SelectFriendLoadListener(SelectFriendView owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete() {
		SelectFriendView.reloadFriendList(owner);
	}
}
