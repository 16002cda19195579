/*
 * Handles taps on FriendListPanel's list. The tapped FriendInfo's id is compared with the business
 * layer's member id: a match opens view 33, and anything else opens view 10 with an AccountInfo
 * built from the friend. Both views are opened against the panel's parent.
 */
package com.melleren.meefon.gui.home;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.FriendInfo;
import com.melleren.meefon.gui.UiController;

final class RecentItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    RecentItemClickListener(FriendListPanel recentCallListPanel) {
        this.owner = recentCallListPanel;
    }
    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i,
            long l) {
        // The cast expects the adapter to hold only FriendInfo entries. A null item is ignored.
        FriendInfo friend = (FriendInfo) ((Adapter) adapterview.getAdapter()).getItem(i);
        if (friend != null) {
            UiController uicontroller = UiController.getInstance();
            if (friend.getId() == uicontroller.getBusinessLayer()
                    .getMemberId())
                UiController.openView(33, 1, null, owner.parent);
            else {
                AccountInfo accountInfo = new AccountInfo();
                accountInfo.setLevel(friend.getId());
                accountInfo.setNickname(friend.getText());
                accountInfo.setStatus(friend.getGender());
                accountInfo.setNameA(friend.getNickname());
                UiController.openView(10, 1, accountInfo, owner.parent);
            }
        }
    }

    private final FriendListPanel owner;
}
