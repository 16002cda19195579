/*
 * List adapter over the owner's friendItems. It inflates each row from recent_list_item, and a
 * RecentViewHolder caches the row's avatar, name and time views. Every entry is read as a
 * PropInfo. The shown name prefers the business layer's name for the prop id and falls back to the
 * description.
 */
package com.melleren.meefon.gui.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.data.ImageType;

public final class RecentAdapter extends BaseAdapter {

    public RecentAdapter(MyFriendListView mylistview, Context context1) {
        super();
        owner = mylistview;
        context = context1;
    }
    @Override
    public final int getCount() {
        return owner.friendItems.size();
    }

    @Override
    public final Object getItem(int i) {
        return owner.friendItems.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever entries are inserted or removed.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        String s;
        String s1;
        RecentViewHolder recentviewholder;
        LayoutInflater layoutinflater = (LayoutInflater)context.getSystemService("layout_inflater");
        // A recycled row reuses the holder stored in its tag and skips inflation and view lookups.
        // A new row creates a holder and tags itself with it.
        if(view == null)
        {
            view = layoutinflater.inflate(R.layout.recent_list_item, null);
            recentviewholder = new RecentViewHolder(this);
            recentviewholder.avatarView = (ImageView)view.findViewById(R.id.avatorId);
            recentviewholder.nickNameView = (TextView)view.findViewById(R.id.nickNameId);
            recentviewholder.timeView = (TextView)view.findViewById(R.id.time);
            view.setTag(recentviewholder);
        } else
        {
            recentviewholder = (RecentViewHolder)view.getTag();
        }
        PropInfo hwi = (PropInfo)owner.friendItems.get(i);
        s = hwi.getName();
        // When the name is empty or no binder is found, the default icon is set, so a recycled row
        // never keeps the previous row's avatar.
        if(!TextUtils.isEmpty(s)) {
            ImageBinder imagebinder = owner.getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, s, owner);
            if(imagebinder != null) {
                imagebinder.bindTo(recentviewholder.avatarView, owner);
            } else {
                recentviewholder.avatarView.setImageResource(R.drawable.icon_default);
            }
        }else {
            recentviewholder.avatarView.setImageResource(R.drawable.icon_default);
        }
        s1 = hwi.getDescription();
        // A null or empty name from the lookup falls back to the description.
        s = owner.getBusinessLayer().getNameById(hwi.getPropId());
        if(TextUtils.isEmpty(s)){
            s = s1;
        }
        recentviewholder.nickNameView.setText(s);
        // The time view shows the image URL string exactly as stored.
        s1 = hwi.getImageUrl();
        recentviewholder.timeView.setText(s1);
        return view;
    }

    private Context context;
    private final MyFriendListView owner;
}
