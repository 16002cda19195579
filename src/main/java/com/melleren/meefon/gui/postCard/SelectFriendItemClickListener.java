/*
 * Toggles a friend's selection when its row is tapped. The FriendInfo online flag serves as the
 * selected mark, owner.selectedFriends is kept in step with it, and the tapped row is rebound so
 * it redraws the new state.
 */
package com.melleren.meefon.gui.postCard;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.melleren.meefon.model.FriendInfo;

final class SelectFriendItemClickListener implements
		AdapterView.OnItemClickListener {
	final SelectFriendView owner;

	SelectFriendItemClickListener(SelectFriendView owner) {
		this.owner = owner;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Adapter listAdapter = (Adapter) parent.getAdapter();
		// A null item from the adapter is ignored.
		FriendInfo item = (FriendInfo) listAdapter.getItem(position);
		if (item != null) {
			// A set flag is cleared and the friend removed; a clear flag is set and the friend
			// added. The contains checks keep the list free of duplicates.
			boolean oldvalue = item.isOnline();
			if (oldvalue) {
				item.setOnline(oldvalue ? false : true);
				if (owner.selectedFriends.contains(item)) {
					owner.selectedFriends.remove(item);
				}
			} else {
				item.setOnline(oldvalue ? false : true);
				if (!owner.selectedFriends.contains(item)) {
					owner.selectedFriends.add(item);
				}
			}
			((SelectFriendListItem) view).setTextItem(item);			
		}

	}
}
