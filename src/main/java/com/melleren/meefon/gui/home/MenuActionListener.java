/*
 * Acts on popup menu choices for the owner's currentFriend, which the long-click listener sets;
 * nothing happens while it is null. Each menu id builds the payload its target expects and opens a
 * numbered view through UiController. The exception is id 3, which passes the friend back to the
 * owner's onAddFriend.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.postCard.ValuePair;

final class MenuActionListener implements ItemSelectListener {

    MenuActionListener(MyFriendListView layoutpanel) {
        owner = layoutpanel;
    }
    @Override
    public final void onItemSelected3(MenuItem2 menuitem2) {
        if(owner.currentFriend != null)
        {
            AccountInfo accountinfo;
            PropInfo propinfo;
            ValuePair valuepair;
            switch(menuitem2.getId())
            {
            default:
                break;

            // Id 0 does the same as a row click: id, nickname, gender and text fill an
            // AccountInfo, which is sent to view 10.
            case 0:
                accountinfo = new AccountInfo();
                accountinfo.setLevel(owner.currentFriend.getId());
                accountinfo.setNameA(owner.currentFriend.getNickname());
                accountinfo.setStatus(owner.currentFriend.getGender());
                accountinfo.setNickname(owner.currentFriend.getText());
                owner.getSession();
                UiController.openView(10, 1, accountinfo, owner);
                break;

            case 1:
                // Id 1 passes the friend's id, nickname, text, gender, VIP level, age and province
                // as a PropInfo to view 35.
                propinfo = new PropInfo(owner.currentFriend.getId(), owner.currentFriend.getNickname(), owner.currentFriend.getText(), owner.currentFriend.getGender(), owner.currentFriend.getVipLevel(), owner.currentFriend.getAge(), owner.currentFriend.getProvince());
                owner.getSession();
                UiController.openView(35, 1, propinfo, owner);
                break;

            case 2:
                // Id 2 sends only the id and text, carried in ValuePair's count and label fields,
                // to view 58.
                valuepair = new ValuePair();
                valuepair.count = owner.currentFriend.getId();
                valuepair.label = owner.currentFriend.getText();
                owner.getSession();
                UiController.openView(58, 1, valuepair, owner);
                break;

            case 3:
                owner.onAddFriend(owner.currentFriend);
                break;
            }
        }
    }

    private final MyFriendListView owner;
}
