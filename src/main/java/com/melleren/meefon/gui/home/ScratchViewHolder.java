/*
 * Per-cell holder kept in a grid cell's tag, so getView finds its ImageView without another
 * lookup.
 */
package com.melleren.meefon.gui.home;

import android.widget.ImageView;

final class ScratchViewHolder
{
	ImageView image;
	final ScratchGridAdapter adapter;

	ScratchViewHolder(final ScratchGridAdapter adp)
	{
		adapter = adp;
	}
}
