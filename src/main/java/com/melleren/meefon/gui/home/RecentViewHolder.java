/*
 * Holds one row's avatar, name and time views so RecentAdapter can refill recycled rows without
 * looking them up again.
 */
package com.melleren.meefon.gui.home;

import android.widget.ImageView;
import android.widget.TextView;

final class RecentViewHolder {
    RecentViewHolder(RecentAdapter chatlistview) {
        this.owner = chatlistview;
    }

    ImageView avatarView;
    TextView nickNameView;

    TextView timeView;

    private final RecentAdapter owner;
}
