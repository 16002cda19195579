package com.melleren.meefon.gui.home;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.melleren.meefon.model.BundleData;

final class HoneyLetterItemLongPressHandler implements AdapterView.OnItemLongClickListener {
    final HoneyLetterListView listView;

    HoneyLetterItemLongPressHandler(HoneyLetterListView listView) {
        this.listView = listView;
      }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // The selection is stored before the menu opens, because menu actions read selectedBundle. A
        // null item leaves it null.
        this.listView.selectedBundle = (BundleData)((Adapter)parent.getAdapter()).getItem(position);
        if (this.listView.selectedBundle != null)
        	HoneyLetterListView.showItemMenu(this.listView, this.listView.selectedBundle);
        // Always consumes the long press.
        return true;
      }
}
