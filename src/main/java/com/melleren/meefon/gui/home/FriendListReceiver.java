/*
 * Forwards friend-list broadcasts to MyFriendListView. A Message in the "data" extra selects the
 * operation through its what field and supplies its arguments in arg1 and arg2.
 */
package com.melleren.meefon.gui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.melleren.meefon.model.FriendInfo;

final class FriendListReceiver extends BroadcastReceiver {

    FriendListReceiver(MyFriendListView mylistview) {
        super();
        owner = mylistview;
    }
    @Override
    public final void onReceive(Context context1, Intent intent) {
        if(intent.getAction().equals("com.melleren.meefon.gui.home.myfriendlist")) {
            Message messages = (Message)intent.getParcelableExtra("data");
            if(messages == null)
            {
                return;
            }
            // What 11 adds the FriendInfo from the "msg" extra under arg1, and is skipped when
            // that extra is absent. What 12 removes using arg1 and arg2. Other codes do nothing.
            switch(messages.what) {
            case 11:
                FriendInfo p = (FriendInfo)intent.getSerializableExtra("msg");
                if(p != null)
                    owner.addFriend(messages.arg1, p);
                break;

            case 12:
                owner.removeFriend(messages.arg1, messages.arg2);
                break;
            }
        }
    }

    private final MyFriendListView owner;
}
