/*
 * A LinearLayout row showing an optional icon followed by a text label. The icon view is created
 * only when the item given at construction has an icon.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class LabelItemView extends LinearLayout {
	private ImageView icon;
	private TextView label;

	public LabelItemView(Context paramContext, DrawableItem paramDrawableItem) {
		super(paramContext);

		LinearLayout.LayoutParams localLayoutParams = new LayoutParams(
				-2, -2);
		if (paramDrawableItem.getIcon() != null) {
			this.icon = new ImageView(paramContext);
			this.icon.setImageDrawable(paramDrawableItem.getIcon());

			addView(this.icon, localLayoutParams);
		}

		// The label is always created, after the icon, so it sits to the right of it.
		this.label = new TextView(paramContext);
		this.label.setText(paramDrawableItem.getText());
		this.label.setTextColor(-16777216);
		// In scaled pixels; ItemListAdapter overrides it with its own font size.
		this.label.setTextSize(21.0F);
		addView(this.label, localLayoutParams);
	}

	public final TextView getLabel() {
		return this.label;
	}

	/**
	 * icon exists only when the constructing item had one; otherwise this field is null.
	 */
	public final void setIcon(Drawable paramDrawable) {
		this.icon.setImageDrawable(paramDrawable);
	}

	public final void setText(String paramString) {
		this.label.setText(paramString);
	}
}
