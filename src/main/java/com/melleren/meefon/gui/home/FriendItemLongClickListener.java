/*
 * Long-pressing a FriendInfo row stores it as the owner's currentFriend and shows the popup menu
 * for the owner's tabIndex. Other item types do nothing.
 */
package com.melleren.meefon.gui.home;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.melleren.meefon.model.FriendInfo;

final class FriendItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener{

    FriendItemLongClickListener(MyFriendListView mylistview) {
        owner = mylistview;
    }
    @Override
    public final boolean onItemLongClick(AdapterView adapterview, View view, int i,
            long l) {
        Object obj = ((Adapter) adapterview.getAdapter()).getItem(i);
        if(obj instanceof FriendInfo)
        {
            FriendInfo friend = (FriendInfo)obj;
            owner.currentFriend =friend;
            owner.showPopupMenu(owner.tabIndex);
        }
        // Returning true consumes the long press even for rows that are not friends, so no click
        // follows it.
        return true;
    }

    private final MyFriendListView owner;
}
