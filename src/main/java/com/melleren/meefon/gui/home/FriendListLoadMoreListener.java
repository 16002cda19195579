/*
 * When signalled finished, this callback asks MyFriendListView's static loadMore to fetch more for
 * its owner.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.widget.Callback;

final class FriendListLoadMoreListener implements Callback{

    FriendListLoadMoreListener(MyFriendListView mylistview) {
        owner = mylistview;
    }
    @Override
    public final void onFinished() {
        MyFriendListView.loadMore(owner);
    }

    private final MyFriendListView owner;
}
