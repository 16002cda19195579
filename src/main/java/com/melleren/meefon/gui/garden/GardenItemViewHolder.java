/*
 * Holds the two text views of one garden list row so that recycled rows skip lookups.
 */
package com.melleren.meefon.gui.garden;

import android.widget.TextView;

final class GardenItemViewHolder {
	
	final GardenItemAdapter adapter;
	
	TextView englishText;
	
	TextView chineseText;
	
	GardenItemViewHolder(final GardenItemAdapter adapter){
		this.adapter = adapter;
	}
}
