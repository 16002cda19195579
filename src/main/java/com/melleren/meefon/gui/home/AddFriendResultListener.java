/*
 * Reports the outcome of adding a friend back to the activity that started AddFriendView, then
 * closes that view. The state byte fixed at construction and the friend's level go into the view's
 * own intent as extras.
 */
package com.melleren.meefon.gui.home;

import android.app.Activity;
import android.content.Intent;

import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.DoneCallback;

final class AddFriendResultListener implements DoneCallback {
    final AddFriendView addFriendView;

    private final byte friendState;

    AddFriendResultListener(AddFriendView addFriendView, byte paramByte) {
        this.addFriendView = addFriendView;
        friendState = paramByte;
    }

    @Override
    public final void onDone() {
        Intent localIntent = this.addFriendView.getIntent();
        localIntent.putExtra("Extra_AddFriend_State", this.friendState);
        localIntent.putExtra("Extra_AddFriend_MeeId",this.addFriendView.friendInfo.getLevel());
        // -1 is Activity.RESULT_OK. The result is set before finishing so that it reaches the
        // caller.
        this.addFriendView.setResult(-1, localIntent);
        addFriendView.getSession(); 
        UiController.finishActivity((Activity) addFriendView);
    }
}
