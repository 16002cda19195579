/*
 * Opens a profile screen for a tapped search result. It copies the result's PageInfo fields into a
 * new AccountInfo and passes it to UiController.openView.
 */
package com.melleren.meefon.gui.garden;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.PageInfo;
import com.melleren.meefon.gui.UiController;

final class SearchResultClickListener implements AdapterView.OnItemClickListener {

	final SearchView view;

	SearchResultClickListener(SearchView view2) {
		view = view2;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		PageInfo item = (PageInfo) (((Adapter) (parent.getAdapter())).getItem(position));
		// A null item from the adapter is ignored.
		if (item != null) {
			AccountInfo info = new AccountInfo();
			// Mapping: item id to level, text to nickname, rank to status and label to nameA.
			info.setLevel(item.getItemId());
			info.setNickname(item.getText());
			info.setStatus(item.getRank());
			item.getExtra();
			AccountInfo.doNothing();
			info.setNameA(item.getLabel());
			// Screen 33 opens when the result's item id equals the current member id, and screen
			// 10 opens for anyone else.
			if (item.getItemId() == this.view.getBusinessLayer().getMemberId()) {
				this.view.getSession();
				UiController.openView(33, 1, info, this.view);
			} else {
				this.view.getSession();
				UiController.openView(10, 1, info, this.view);
			}
		}

	}

}
