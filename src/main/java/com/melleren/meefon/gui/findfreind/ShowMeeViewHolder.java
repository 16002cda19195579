package com.melleren.meefon.gui.findfreind;

import android.widget.ImageView;

/**
 * Holds the two image views of one grid cell; the adapter fills them when the cell is inflated.
 */
final class ShowMeeViewHolder {
	ImageView avatarBackground;
	ImageView avatarView;
	final ShowMeeAdapter adapter;
	
	private ShowMeeViewHolder(final ShowMeeAdapter adapter) {
		this.adapter = adapter;
	}
	
	// The byte parameter is unused; it only gives access to the private constructor.
	ShowMeeViewHolder(final ShowMeeAdapter adapter, final byte b) {
		this(adapter);
	}
}
