/*
 * On a grid selection, stores the selected SessionInfo in the bless view's lastEntry and, when it
 * is not null, opens view 77 with that entry and the bless view as source.
 */
package com.melleren.meefon.gui.garden;

import android.view.View;
import android.widget.AdapterView;

import com.melleren.meefon.model.SessionInfo;
import com.melleren.meefon.gui.UiController;

/**
 * MeeBlessInfo item selected listener.
 *
 */
final class MeeBlessItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final MeeBlessView meeBlessView;
	
	/**
	 * Constructor.
	 */
	MeeBlessItemSelectedListener(final MeeBlessView meeBlessView) {
		this.meeBlessView = meeBlessView;
	}
    public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
    	// The item is cast to SessionInfo, so the grid's adapter must supply that type.
    	this.meeBlessView.lastEntry = (SessionInfo) parent.getAdapter().getItem(position);
    	int size = this.meeBlessView.items.size();
    	if (this.meeBlessView.gridView.getLastVisiblePosition() >= size - 1) {
    		boolean noMore = this.meeBlessView.noMore;
    	}
    	// lastEntry is written again here, and this value is the one used below.
    	this.meeBlessView.lastEntry = (SessionInfo) parent.getAdapter().getItem(position);
    	// A null entry leaves lastEntry null and opens nothing.
    	if (null != this.meeBlessView.lastEntry) {
    		this.meeBlessView.getSession();
			UiController.openView(77, 1, this.meeBlessView.lastEntry, this.meeBlessView);
		}
    }

    /**
     * Clearing the selection has no effect on lastEntry.
     */
    public final void onNothingSelected(final AdapterView<?> parent) {
    }
}
