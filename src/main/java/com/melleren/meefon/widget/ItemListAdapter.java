/*
 * An adapter that shows DrawableItem entries as LabelItemView rows. The row at the selected
 * position gets the selected colour and every other row gets the shallow colour. The list starts
 * empty and setItems replaces it by reference. The selected position is fixed at construction, and
 * a negative value highlights no row.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melleren.meefon.R;

import java.util.ArrayList;
import java.util.List;

public final class ItemListAdapter extends BaseAdapter {
	private Context context;
	private int selectedPosition = 0;
	private int textColor = Color.BLACK;
	private List items = new ArrayList();

	public ItemListAdapter(Context paramContext, int paramInt) {
		this.context = paramContext;
		this.selectedPosition = paramInt;
	}

	public final void setItems(List items) {
		// Kept by reference; later changes to the list show after the view refreshes.
		this.items = items;
	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int paramInt) {
		return this.items.get(paramInt);
	}

	/**
	 * The position doubles as the id, so ids don't follow items when the list changes.
	 */
	public final long getItemId(int paramInt) {
		return paramInt;
	}

	public final View getView(int postition, View paramView,
			ViewGroup paramViewGroup) {
		LabelItemView localLabelItemView=null;

		// New rows take icon and text from the item in the LabelItemView constructor. Recycled
		// rows always get new text but a new icon only when the item has one, so an iconless item
		// keeps the recycled row's old icon.
		if (paramView == null) {
			localLabelItemView = new LabelItemView(this.context,
					(DrawableItem) this.items.get(postition));
		} else {
			localLabelItemView = (LabelItemView) paramView;

			if (((DrawableItem) this.items.get(postition)).getIcon() != null)
				localLabelItemView
						.setIcon(((DrawableItem) this.items.get(postition))
								.getIcon());
			localLabelItemView.setText(((DrawableItem) this.items
					.get(postition)).getText());
		}

		// The colour is set on every call so recycled rows don't keep a previous highlight.
		if ((this.selectedPosition == postition) && (this.selectedPosition >= 0))
			localLabelItemView.getLabel().setTextColor(
					this.context.getResources().getColor(R.color.selected_color));
		else
			localLabelItemView.getLabel().setTextColor(
							this.context.getResources().getColor(
									R.color.color_article_shallow_blank));
		// Replaces the 21sp size set by the LabelItemView constructor.
		localLabelItemView.getLabel().setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
		return localLabelItemView;
	}
}
