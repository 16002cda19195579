/*
 * Feeds a grid of chat picture thumbnails from the BlowerView's chatPicUrls list, read on every
 * call, so count and items follow that list's current contents. getView inflates a cell only when
 * none is recycled and keeps its image view in a GridItemHolder tag. It then loads each URL
 * through the business layer's image binder.
 */
package com.melleren.meefon.gui.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.data.ImageType;

public final class PictureGridAdapter extends BaseAdapter {
    private Context context;
    final BlowerView view;

    public PictureGridAdapter(final BlowerView view, final Context context) {
        this.view = view;
        this.context = context;
    }

    public final int getCount() {
        return view.chatPicUrls.size();
    }

    public final Object getItem(final int position) {
        return view.chatPicUrls.get(position);
    }

    public final long getItemId(final int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed
        // ahead of a row.
        return position;
    }

    public final View getView(final int position, final View v, final ViewGroup parent) {
        GridItemHolder holder;
        LayoutInflater factory;
        View layout;

        factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (v == null) {
            layout = factory.inflate(R.layout.scratch_grid_item, null);
            holder = new GridItemHolder(this);
            holder.image = (ImageView) layout.findViewById(R.id.scratchId);
            layout.setTag(holder);
        } else {
            layout = v;
            holder = (GridItemHolder) layout.getTag();
        }

        final String url = (String) view.chatPicUrls.get(position);
        // Reset first, because a recycled cell still shows the previous row's picture until the
        // new one is bound.
        holder.image.setImageResource(R.drawable.pic_default);
        // Null or empty URLs load nothing, so the row shows the default picture.
        if (!TextUtils.isEmpty(url)) {
           final ImageBinder binder = view.getBusinessLayer().getSettings().getMediaDefaultView(ImageType.HaiPictureChatSmall, url, view);

            // load may return null; then the default picture stays.
            if (binder != null) {
                binder.bindTo(holder.image, view);
            }
        }

        return layout;
    }
}
