/*
 * Opens the detail view (74) for the UserInfo2 behind the tapped honey list row, with the honey
 * view as the source.
 */
package com.melleren.meefon.gui.garden;

import android.view.View;
import android.widget.AdapterView;

import com.melleren.meefon.model.UserInfo2;
import com.melleren.meefon.gui.UiController;

/**
 * 采蜜列表项点击监听器。
 *
 */
final class HoneyExciseItemClickListener implements AdapterView.OnItemClickListener {
	
	final HoneyExciseView honeyExciseView;
	
	/**
	 * Constructor.
	 */
	HoneyExciseItemClickListener(final HoneyExciseView honeyExciseView) {
		this.honeyExciseView = honeyExciseView;
	}

	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
        // The item comes from the widget's own adapter, so it matches the tapped row. It must be a
        // UserInfo2 or the cast throws.
        UserInfo2 info2 = (UserInfo2) parent.getAdapter().getItem(position);
        // A null item opens nothing.
        if (info2 != null) {
    		this.honeyExciseView.getSession();
    		UiController.openView(74, 1, info2, this.honeyExciseView);
        }
	}
}
