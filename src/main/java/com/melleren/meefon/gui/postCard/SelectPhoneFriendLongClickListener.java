/*
 * Consumes long presses on the friend list by returning true, so no further long-click handling or
 * context menu follows.
 */
package com.melleren.meefon.gui.postCard;

import android.view.View;
import android.widget.AdapterView;

final class SelectPhoneFriendLongClickListener implements AdapterView.OnItemLongClickListener {
	final SelectPhoneFriendView view;

	SelectPhoneFriendLongClickListener(SelectPhoneFriendView view) {
		this.view = view;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent,
			View itemView, int position, long id) {
		return true;
	}
}
