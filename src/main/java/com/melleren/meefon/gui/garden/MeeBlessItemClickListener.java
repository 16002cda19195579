/*
 * On a grid tap, moves focus to the grid and then selects the tapped position.
 */
package com.melleren.meefon.gui.garden;

import android.view.View;
import android.widget.AdapterView;

/**
 * 祝福列表项点击监听器。
 */
final class MeeBlessItemClickListener implements AdapterView.OnItemClickListener {
	
	final MeeBlessView meeBlessView;
	
	/**
	 * Constructor.
	 */
	MeeBlessItemClickListener(final MeeBlessView meeBlessView) {
		this.meeBlessView = meeBlessView;
	}

    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    	// In touch mode a grid does not keep a selection. Taking focus first lets setSelection
    	// mark the tapped item.
    	this.meeBlessView.gridView.requestFocusFromTouch();
    	this.meeBlessView.gridView.setSelection(position);
    }
}
