/*
 * Feeds a list of sync-account rows to a list view. Each item is a HashMap with the keys img,
 * title, enable, userType and selected. getView inflates sync_item rows once and reuses them
 * through a SyncItemHolder kept in the row's tag. Disabled rows show the detail text instead of a
 * checkbox, and enabled rows take their checked state from the stored account for the row's
 * userType.
 */
package com.melleren.meefon.gui.mee;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.Account;

import java.util.ArrayList;
import java.util.HashMap;

final class SyncAccountAdapter extends BaseAdapter {
    /**
     * The caller's list is held as is, not copied; changes to it show up after
     * notifyDataSetChanged.
     */
    private ArrayList items;
    private LayoutInflater inflater = null;
    
    final SynchronousView view;

    public SyncAccountAdapter(SynchronousView view, Context context, ArrayList list) {
    	this.view = view;
        inflater = LayoutInflater.from(context);
        this.items = list;
    }

    @Override
    public final int getCount() { return items == null ? 0 : items.size(); }

    @Override
    public final Object getItem(final int position) {
        // Returns null for a null or empty list; any other out-of-range position throws from
        // ArrayList.get.
        return items == null || items.size() == 0 ? null : items.get(position);
    } 

    @Override
    public final long getItemId(final int position) { return position; }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        SyncItemHolder holder;
        View rowView;
        // On first use of a row it inflates the layout and caches the child lookups in the tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            holder = new SyncItemHolder(view);
            // The row is inflated without a parent, so the root's layout_* attributes from the XML
            // are not applied.
            rowView = inflater.inflate(R.layout.sync_item, null);

            holder.icon = (ImageView) rowView.findViewById(R.id.img);
            holder.title = (TextView) rowView.findViewById(R.id.title);
            holder.detail = (TextView) rowView.findViewById(R.id.detail);
            holder.checkBox = (CheckBox) rowView.findViewById(R.id.ckbox);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (SyncItemHolder) rowView.getTag();
        }
        // Unboxing means a missing enable or userType key throws here, so every item needs both
        // keys.
        holder.enabled = (Boolean) ((HashMap) items.get(position)).get("enable");
        holder.userType =  (Integer) ((HashMap) items.get(position)).get("userType");
        
        Drawable icon = (Drawable) ((HashMap) items.get(position)).get("img");
        if (icon != null) {
            holder.icon.setImageDrawable(icon);
        } else {
            holder.icon.setImageDrawable(null);
        }
        // A title is required, since toString on a missing value throws.
        holder.title.setText(((HashMap) items.get(position)).get("title").toString());
        if (!holder.enabled) {
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.detail.setVisibility(View.VISIBLE);
        } else {
            holder.detail.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked((Boolean) ((HashMap) items.get(position)).get("selected"));

            // The account stored for this row's userType decides the checkbox: it is checked only
            // if the account exists and its isChecked is set.
            Account account = view.dataManager.getPlaylistStore().findAccount(holder.userType);
            if (account != null && account.isChecked) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }
        return rowView;
    }
}
