/*
 * Long-press handler that records the pressed AccountInfo as the owner's selected item. It shows
 * the context menu for that entry unless the entry's level equals the current member id.
 */
package com.melleren.meefon.gui.findfreind;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.melleren.meefon.model.AccountInfo;

final class ListItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final MeeTraceView owner;
	
	ListItemLongClickListener(final MeeTraceView owner) {
		this.owner = owner;
	}
	
	@Override
	public final boolean onItemLongClick(final AdapterView adapterView, final View view, final int n, final long n2) {
		final AccountInfo accountInfo = (AccountInfo)((Adapter)adapterView.getAdapter()).getItem(n);
		if (accountInfo != null) {
			this.owner.setSelectedItem(accountInfo);
			if (accountInfo.getLevel() != this.owner.getBusinessLayer().getMemberId()) {
				this.owner.showContextMenu(accountInfo);
			}
		}
		// It returns true even for a null item, so the long press is always consumed and no item
		// click follows.
		return true;
	}
}
