/*
 * Long-pressing a row stores that adapter item as the owner's selectedComment and opens menu 0.
 */
package com.melleren.meefon.gui.findfreind;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.melleren.meefon.model.ItemInfo;

final class BlowerItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final MeeBlowerView owner;
	
	BlowerItemLongClickListener(final MeeBlowerView owner) {
		this.owner = owner;
	}
	
	@Override
	public final boolean onItemLongClick(final AdapterView adapterView, final View view, final int n, final long n2) {
		// This must run before showMenu, because the menu actions in BlowerMenuListener read
		// selectedComment.
		this.owner.selectedComment = (ItemInfo)((Adapter)adapterView.getAdapter()).getItem(n);
		this.owner.showMenu(0);
		// Returning true consumes the long press, so the item click listener does not also fire.
		return true;
	}
}
