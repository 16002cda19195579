/*
 * Toggles a phone contact's selection when its row is tapped. The KeyValueEntry flag serves as the
 * selected mark, owner.selectedFriends is kept in step with it, and the tapped row is rebound so
 * it redraws the new state.
 */
package com.melleren.meefon.gui.postCard;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.melleren.meefon.model.KeyValueEntry;

final class SelectPhoneFriendItemClickListener implements
		AdapterView.OnItemClickListener {
	final SelectPhoneFriendView owner;

	SelectPhoneFriendItemClickListener(SelectPhoneFriendView owner) {
		this.owner = owner;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Adapter listAdapter = (Adapter) parent.getAdapter();
		KeyValueEntry item = (KeyValueEntry) listAdapter.getItem(position);
		if (item != null) {
			// A set flag is cleared and the entry removed; a clear flag is set and the entry
			// added. The contains checks prevent duplicate entries.
			boolean oldvalue = item.isFlag();
			if (oldvalue) {
				item.setFlag(oldvalue ? false : true);
				if (owner.selectedFriends.contains(item)) {
					owner.selectedFriends.remove(item);
				}
			} else {
				item.setFlag(oldvalue ? false : true);
				if (!owner.selectedFriends.contains(item)) {
					owner.selectedFriends.add(item);
				}
			}
			((SelectPhoneFriendListItem) view).setTextItem(item);
		}

	}
}
