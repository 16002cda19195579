/*
 * Handles a long press on a HomeView row. The row's AccountInfo is unmarked, made the selection,
 * and shown in the item popup unless its level matches the member id or the account's total or
 * points.
 */
package com.melleren.meefon.gui.home;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.melleren.meefon.model.AccountInfo;

final class HomeViewItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final HomeView homeView;

    HomeViewItemLongClickListener(HomeView homeView) {
        this.homeView = homeView;
      }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        AccountInfo localAccountInfo = (AccountInfo)((Adapter)parent.getAdapter()).getItem(position);
        if (localAccountInfo != null)
        {
            // The selection is stored even when no popup follows, so a skipped row still replaces
            // the previous selection.
            localAccountInfo.setMark((byte)0);
            this.homeView.setSelectedItem(localAccountInfo);
            int i = localAccountInfo.getLevel();
            // no popup for the own account and the built-in accounts
            if ((i != this.homeView.getBusinessLayer().getMemberId()) && (i != this.homeView.getBusinessLayer().getAccountInfo().getTotal()) && (i != this.homeView.getBusinessLayer().getAccountInfo().getPoints()))
            	this.homeView.showItemPopup(localAccountInfo);
        }
        // Returning true consumes the long press, so the list does not also deliver it as a click.
        return true;
      }
}
