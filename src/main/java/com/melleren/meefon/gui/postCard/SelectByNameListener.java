/*
 * Scrolls the friend list to the section of a received key, using the position map built while
 * contacts load. It then shows that section's title in a short toast. Keys with no section are
 * ignored.
 */
package com.melleren.meefon.gui.postCard;

import android.widget.Toast;
import com.melleren.meefon.widget.Toasts;

final class SelectByNameListener implements TextCallback {
	final SelectPhoneFriendView view;

	private SelectByNameListener(SelectPhoneFriendView view) {
		this.view = view;
	}

	SelectByNameListener(SelectPhoneFriendView view, byte unused) {
		this(view);
	}

	@Override
	public final void receive(String key) {
		if (view.sectionMap.get(key) == null)
			return;
		int i = ((Integer) view.sectionMap.get(key)).intValue();
		view.friendListView.setSelection(i);
		Toasts.showToastWithCallback(view, view.sectionTitles[i], Toast.LENGTH_SHORT, null);
	}
}
