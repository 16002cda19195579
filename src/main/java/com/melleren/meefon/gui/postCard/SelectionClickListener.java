/*
 * Turns a tap on a grid item into a real selection. Taking focus from touch first lets
 * setSelection move the grid's selection to the tapped position even in touch mode.
 */
package com.melleren.meefon.gui.postCard;

import android.view.View;
import android.widget.AdapterView;

final class SelectionClickListener implements AdapterView.OnItemClickListener
{
	SelectionClickListener(MeePostCardView owner) { this.owner = owner; }
	final MeePostCardView owner;

	@Override
	public final void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong)
	{
		owner.gridView.requestFocusFromTouch();
		owner.gridView.setSelection(paramInt);
	}
}
