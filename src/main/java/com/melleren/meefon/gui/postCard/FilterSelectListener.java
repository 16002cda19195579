/*
 * Handles a choice in the filter gallery. It records the position in the adapter and, when a
 * source photo is loaded, renders the filtered preview and shows it in the postcard view. Clearing
 * the selection stores -1, which the adapter turns into effect 0.
 */
package com.melleren.meefon.gui.postCard;

import android.view.View;
import android.widget.AdapterView;

import com.melleren.meefon.image.ImageEffects;

final class FilterSelectListener implements AdapterView.OnItemSelectedListener {
	final DiyPostcardView view;

	FilterSelectListener(DiyPostcardView view) {
		this.view = view;
	}

	@Override
	public final void onItemSelected(AdapterView parent,
			View itemView, int position, long id) {
		FilterAdapter adapter = (FilterAdapter) this.view.gallery.getAdapter();
		adapter.setSelected(position);
		if ((this.view.param == null) || (this.view.param.bitmap == null))
			return;
		// The old preview is recycled unless it is the source bitmap itself, because the source
		// must stay usable for the next filter.
		if((this.view.previewBitmap!=null)&&(this.view.previewBitmap!=this.view.param.bitmap)){
			this.view.previewBitmap.recycle();
		}
		this.view.previewBitmap = ImageEffects.applyEffect(this.view.param.bitmap, adapter.getSelectedFilter());
		this.view.previewView.setImage(this.view.previewBitmap);
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
		FilterAdapter adapter = (FilterAdapter) this.view.gallery
				.getAdapter();
		adapter.setSelected(-1);
	}
}
