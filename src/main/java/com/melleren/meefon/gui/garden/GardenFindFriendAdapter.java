/*
 * Supplies the garden's findFriendTypes list to a list widget. It reuses rows through a
 * FindFriendViewHolder kept in each row's tag, fills each row's icon and label from the item at
 * that position, and shows the label in gray for positions 8 and 9 and in black for all others.
 */
package com.melleren.meefon.gui.garden;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleren.meefon.R;

/**
 * 花园中好友添加列表适配器。
 */
final class GardenFindFriendAdapter extends BaseAdapter {
	
	final GardenView gardenView;
	
	private Context context;
	
	public GardenFindFriendAdapter(final GardenView gardenView, final Context context) {
		this.gardenView = gardenView;
		this.context = context;
	}
	
	@Override
	public final int getCount() {
		// The count and items are read live from the garden view's list, so changes to that list
		// show only after the widget is told to refresh.
		return this.gardenView.findFriendTypes.size();
	}

	@Override
	public final Object getItem(final int position) {
		return this.gardenView.findFriendTypes.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}
	
	@Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // Each item is cast to BlessingRecord, so findFriendTypes must hold only that type or this
        // line throws ClassCastException.
        BlessingRecord record = (BlessingRecord) getItem(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        FindFriendViewHolder holder;
		// A new row is inflated only when there is no recycled view. Otherwise the holder stored
		// in the tag is reused, which relies on every row being built by this branch.
		if (null == convertView) {
			view = inflater.inflate(R.layout.garden_find_friend_item, null);
			holder = new FindFriendViewHolder(this);
			holder.icon = (ImageView) view.findViewById(R.id.image_type);
			holder.label = (TextView) view.findViewById(R.id.txt_type);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (FindFriendViewHolder) convertView.getTag();  
		}
		// setImageResource takes a resource id, so getValue() must return a drawable resource id.
		holder.icon.setImageResource(record.getValue());
		holder.label.setText(record.getLabel());
		// The text color is set in both branches. A recycled row that was gray at position 8 would
		// stay gray at position 3 if the else branch were dropped.
		if (8 == position || 9 == position) {
			holder.label.setTextColor(Color.GRAY);
		} else {
			holder.label.setTextColor(Color.BLACK);
		}
        return view;
    }
}
