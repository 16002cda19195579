/*
 * Supplies the rows of the filter picker. Each position shows one icon from a fixed drawable list
 * and a caption from a string array resource, and the adapter remembers which position the user
 * picked. The picked position becomes an effect number through a parallel index table, so the icon
 * at position 5 maps to effect 31. Rows are recycled through a holder kept in the row's tag. The
 * thumbnail bitmap of a recycled row is freed before a new one is decoded.
 */
package com.melleren.meefon.gui.postCard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.ImageCache;

final class FilterAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private FilterViewHolder holder;
	private Context context;
	/**
	 * Gives the icon for each position. It must keep the same length and order as filterIndexes,
	 * because getCount uses this length and getSelectedFilter reads the other array at the same
	 * position.
	 */
	private int filterIcons[] = new int[] { R.drawable.filter,
			R.drawable.filter1, R.drawable.filter2, R.drawable.filter3,
			R.drawable.filter4, R.drawable.filter31, R.drawable.filter32,
			R.drawable.filter7, R.drawable.filter8, R.drawable.filter9,
			R.drawable.filter10, R.drawable.filter11, R.drawable.filter12,
			R.drawable.filter13, R.drawable.filter15, R.drawable.filter16,
			R.drawable.filter17, R.drawable.filter18, R.drawable.filter19,
			R.drawable.filter20, R.drawable.filter21, R.drawable.filter22,
			R.drawable.filter23, R.drawable.filter24, R.drawable.filter25,
			R.drawable.filter26, R.drawable.filter27, R.drawable.filter28,
			R.drawable.filter29, R.drawable.filter30 };
	private String filterTexts[] = null;
	private int filterIndexes[];
	private int selected;

	final DiyPostcardView view;

	public FilterAdapter(DiyPostcardView view, Context context) {
		this.view = view;
		// Gives the effect number for each position. Entries 5 and 6 are 31 and 32, in line with
		// the icons filter31 and filter32 above.
		filterIndexes = new int[] { 0, 1, 2, 3, 4, 31, 32, 7, 8, 9, 10, 11, 12,
				13, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29,
				30 };
		selected = 0;
		this.context = context;
		this.filterTexts = view.getResources().getStringArray(R.array.postcard_filter_text);
	}

	/**
	 * Returns effect 0 for a position out of range, such as the -1 stored when nothing is
	 * selected. Position 6 returns 32.
	 */
	public final int getSelectedFilter() {
		if ((selected < 0) || (selected >= filterIndexes.length)) {
			return 0;
		} else {
			return filterIndexes[selected];
		}
	}

	public final void setSelected(int n) {
		selected = n;
	}

	@Override
	public final int getCount() {
		return filterIcons.length;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		inflater = LayoutInflater.from(context);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.diy_filter_item, null);
			holder = new FilterViewHolder(view, (byte) 0);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_img);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.icon
					.setBackgroundResource(R.drawable.ic_card_item_selector);
			convertView.setTag(holder);
		} else {
			holder = (FilterViewHolder) convertView.getTag();
		}

		// free the thumbnail of the recycled row before loading a new one
		Drawable drawable = holder.icon.getDrawable();
		if ((drawable != null) && (drawable instanceof BitmapDrawable)) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if ((bitmap != null) && (!bitmap.isRecycled()))
				bitmap.recycle();
		}
		// The modulo keeps the position inside the icon array. Captions are indexed with the icon
		// count, so the string array needs at least as many entries as there are icons.
		Bitmap bitmap = ImageCache.decodeResource(context,
				filterIcons[position % filterIcons.length]);
		holder.icon.setImageBitmap(bitmap);
		holder.title.setText(filterTexts[position % filterIcons.length]);
		return convertView;
	}
}
