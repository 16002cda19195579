/*
 * Supplies gardenView.gardenItems to a list widget. Each row is a BlessingDetail whose score sets
 * the row background resource, whose greeting fills the first text, and whose phone fills the
 * second, with row views recycled through a GardenItemViewHolder stored in the tag.
 */
package com.melleren.meefon.gui.garden;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melleren.meefon.R;

/**
 * 花园祝福列表适配器。
 *
 */
final class GardenItemAdapter extends BaseAdapter {
	
	final GardenView gardenView;
	
	private Context context;
	
	public GardenItemAdapter(final GardenView gardenView, final Context context) {
		this.gardenView = gardenView;
		this.context = context;
	}
	
    public final int getCount() {
        // The size and items are read straight from the garden view's list, so this adapter keeps
        // no copy of its own.
        return this.gardenView.gardenItems.size();
    }

    public final Object getItem(final int position) {
        return this.gardenView.gardenItems.get(position);
    }

    public final long getItemId(final int position) {
        return position;
    }
    
    public final View getView(final int position, final View convertView,
    		final ViewGroup parent) {
        BlessingDetail item = (BlessingDetail) getItem(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        GardenItemViewHolder holder;
		// A row is inflated and its holder built only for a fresh row. A recycled row must carry
		// the holder set here in its tag.
		if (null == convertView) {
			view = inflater.inflate(R.layout.garden_item, null);
			holder = new GardenItemViewHolder(this);
			holder.englishText = (TextView) view.findViewById(R.id.txt_en);
			holder.chineseText = (TextView) view.findViewById(R.id.txt_cn);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GardenItemViewHolder) convertView.getTag();  
		}
		// setBackgroundResource takes a resource id, so getScore() must return a drawable id.
		view.setBackgroundResource(item.getScore());
		holder.englishText.setText(item.getGreeting());
		// The field named chineseText is filled from getPhone(), not from a second greeting.
		holder.chineseText.setText(item.getPhone());
        return view;
    }
}
