/*
 * Opens view 6 for a tapped comment row. The adapter item at the tapped position becomes the
 * owner's selectedComment. It is then wrapped, together with the owner's blow, in a checked
 * RecommendEntry that is passed to UiController.openView.
 */
package com.melleren.meefon.gui.findfreind;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.melleren.meefon.model.ItemInfo;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.home.RecommendEntry;

final class BlowerItemClickListener implements AdapterView.OnItemClickListener {
	final MeeBlowerView owner;
	
	BlowerItemClickListener(final MeeBlowerView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onItemClick(final AdapterView adapterView, final View view, final int n, final long n2) {
		// The selection is stored on the owner rather than held locally, because
		// BlowerMenuListener reads the same field.
		this.owner.selectedComment = (ItemInfo)((Adapter)adapterView.getAdapter()).getItem(n);
		final RecommendEntry recommendEntry = new RecommendEntry();
		recommendEntry.checked = true;
		recommendEntry.extra = this.owner.selectedComment;
		recommendEntry.user = this.owner.blow;
		this.owner.getSession();
		UiController.openView(6, 1, recommendEntry, 6, this.owner);
	}
}
