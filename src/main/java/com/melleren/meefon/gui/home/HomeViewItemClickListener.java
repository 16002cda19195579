/*
 * Handles a tap on a HomeView list row. The row's AccountInfo is unmarked and becomes the
 * selection, and only rows of kind 0 also open view 11 for it.
 */
package com.melleren.meefon.gui.home;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.model.AccountInfo;

final class HomeViewItemClickListener implements AdapterView.OnItemClickListener {
    final HomeView homeView;

    HomeViewItemClickListener(HomeView homeView) {
        this.homeView = homeView;
      }

    @Override
    public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        AccountInfo localAccountInfo = (AccountInfo)((Adapter)paramAdapterView.getAdapter()).getItem(paramInt);
        // A row whose adapter item is null leaves the selection unchanged.
        if (localAccountInfo != null)
        {
            localAccountInfo.setMark((byte)0);
            this.homeView.setSelectedItem(localAccountInfo);
            // Items of any other kind are stored as the selection but open nothing.
            if (localAccountInfo.getKind() == 0) {
            	this.homeView.getSession();
            	UiController.openView(11, 1, localAccountInfo, 5, homeView);
            }
        }
      }
}
