/*
 * Handles taps on a MyFriendListView row by copying the tapped adapter item into a new AccountInfo
 * and opening view 10 through UiController with it. Rows holding FriendInfo or PropInfo are
 * handled, and any other item type is ignored.
 */
package com.melleren.meefon.gui.home;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.FriendInfo;
import com.melleren.meefon.gui.UiController;

final class FriendItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    FriendItemClickListener(MyFriendListView mylistview) {
        owner = mylistview;
    }
    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i,
            long l) {
        // The item is read from the adapter by position, so this listener follows whichever
        // adapter is attached to the list.
        Object obj = ((Adapter) adapterview.getAdapter()).getItem(i);
        if(obj instanceof FriendInfo){
            FriendInfo hwi = (FriendInfo)obj;
            AccountInfo accountinfo = new AccountInfo();
            accountinfo.setLevel(hwi.getId());
            accountinfo.setNameA(hwi.getNickname());
            accountinfo.setStatus(hwi.getGender());
            accountinfo.setNickname(hwi.getText());
            owner.getSession();
            UiController.openView(10, 1, accountinfo, owner);
        }else if(obj instanceof PropInfo){
            PropInfo prop = (PropInfo)obj;
            AccountInfo accountinfo = new AccountInfo();
            accountinfo.setLevel(prop.propId);
            accountinfo.setNameA(prop.name);
            accountinfo.setNickname(prop.description);
            owner.getSession();
            UiController.openView(10, 1, accountinfo, owner);
        }
    }

    private final MyFriendListView owner;

}
