/*
 * Consumes every long press on the friend list by returning true, so no further long-click
 * handling runs for it.
 */
package com.melleren.meefon.gui.postCard;

import android.view.View;
import android.widget.AdapterView;

final class SelectFriendItemLongClickListener implements
		AdapterView.OnItemLongClickListener {
	final SelectFriendView owner;

	SelectFriendItemLongClickListener(SelectFriendView owner) {
		this.owner = owner;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return true;
	}
}
