/*
 * Bundles the views for one avatar cell: an image and a badge that AvatarListView stacks in a
 * frame, plus the list view that owns them.
 */
package com.melleren.meefon.gui.mee;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

final class AvatarItemHolder {
	public ImageView image;
	public ImageView badge;
	public FrameLayout container;
	
	final AvatarListView owner;
	
	public AvatarItemHolder(AvatarListView owner, Context context) {
		this.owner = owner;
	    image = new ImageView(context);
	    badge = new ImageView(context);
		container = new FrameLayout(context);
	}
}
