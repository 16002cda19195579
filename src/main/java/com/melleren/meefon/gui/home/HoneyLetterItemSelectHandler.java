/*
 * Opens a clicked bundle. The adapter item is first stored as selectedBundle, which the menu
 * actions also read, and is then passed to openItem. When the adapter returns null, the selection
 * is null and nothing opens.
 */
package com.melleren.meefon.gui.home;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.melleren.meefon.model.BundleData;

final class HoneyLetterItemSelectHandler implements AdapterView.OnItemClickListener {
	
    final HoneyLetterListView listView;

    HoneyLetterItemSelectHandler(HoneyLetterListView listView) {
        this.listView = listView;
      }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.listView.selectedBundle = (BundleData)((Adapter)parent.getAdapter()).getItem(position);
        if (this.listView.selectedBundle != null)
        	HoneyLetterListView.openItem(this.listView, this.listView.selectedBundle);
      }
}
