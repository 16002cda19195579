/*
 * Tap handler for the MeeTraceView list. It records the tapped AccountInfo as the owner's selected
 * item and opens view 11 with it only for entries of kind 0. Null items are ignored.
 */
package com.melleren.meefon.gui.findfreind;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.gui.UiController;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
	final MeeTraceView owner;
	
	ListItemClickListener(final MeeTraceView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onItemClick(final AdapterView adapterView, final View view, final int n, final long n2) {
		final AccountInfo accountInfo = (AccountInfo)((Adapter)adapterView.getAdapter()).getItem(n);
		if (accountInfo != null) {
			// The selection is recorded for every non-null item, even one whose kind opens no
			// view.
			this.owner.setSelectedItem(accountInfo);
			if (accountInfo.getKind() == 0) {
				this.owner.getSession();
				UiController.openView(11, 1, accountInfo, 14, this.owner);
			}
		}
	}
}
