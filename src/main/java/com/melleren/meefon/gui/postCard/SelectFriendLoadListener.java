package com.melleren.meefon.gui.postCard;

import com.melleren.meefon.widget.Action;

/**
 * Forwards load completion to the owning view.
 */
final class SelectFriendLoadListener implements Action {
	final SelectFriendView owner;

	SelectFriendLoadListener(SelectFriendView owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete() {
		owner.loadComplete();
	}
}
