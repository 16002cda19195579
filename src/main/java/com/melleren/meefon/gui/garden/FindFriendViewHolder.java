/*
 * Caches the icon and label views of one find-friend row so a recycled row can be refilled without
 * lookups.
 */
package com.melleren.meefon.gui.garden;

import android.widget.ImageView;
import android.widget.TextView;

final class FindFriendViewHolder {
	
	final GardenFindFriendAdapter adapter;
	
	ImageView icon;
	
	TextView label;
	
	FindFriendViewHolder(final GardenFindFriendAdapter adapter){
		this.adapter = adapter;
	}
}
