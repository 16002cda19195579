package com.melleren.meefon.gui.home;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.melleren.meefon.R;

final class SearchTextWatcher2 implements TextWatcher{

    SearchTextWatcher2(MyFriendListView examplesearchlistener) {
        owner = examplesearchlistener;
    }
    @Override
    public final void afterTextChanged(Editable editable) {
        // Empty text hides the clear icon, and the list reverts to the current tab's mode if
        // search had changed it. refreshCurrentTab runs before the mode is synced.
        if(TextUtils.isEmpty(editable)) {
            owner.searchEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon, 0, 0, 0);
            if(owner.listMode != owner.tabIndex) {
                MyFriendListView.refreshCurrentTab(owner);
                owner.listMode = owner.tabIndex;
            }
        } else {
            // The right-hand drawable is the clear icon that SearchClearTouchListener2 detects by
            // touch position.
            owner.searchEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon, 0, R.drawable.ic_close_bg, 0);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    private final com.melleren.meefon.gui.home.MyFriendListView owner;
}
