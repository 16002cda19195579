/*
 * Holds the icon and caption views of one filter row, stored in the row's tag so a recycled row
 * skips the view lookups.
 */
package com.melleren.meefon.gui.postCard;

import android.widget.ImageView;
import android.widget.TextView;

final class FilterViewHolder {
	private FilterViewHolder(DiyPostcardView view){
        super();
        this.view = view;
        this.icon = null;
        this.title = null;
    }

	FilterViewHolder(DiyPostcardView view, byte unused) {
		this(view);
	}

    ImageView icon;
    TextView title;
	final DiyPostcardView view;

}
