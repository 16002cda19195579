/*
 * Clears the owner's search field when a finger lifts within 38 pixels of its right edge while the
 * field holds text. That edge is where the clear icon is drawn.
 */
package com.melleren.meefon.gui.home;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

final class SearchClearTouchListener2 implements View.OnTouchListener {

    SearchClearTouchListener2(MyFriendListView examplesearchlistener) {
        owner = examplesearchlistener;
    }
    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        boolean flag = false;
        switch(motionevent.getAction()) {
        // Action 1 is MotionEvent.ACTION_UP.
        case 1:
            int i = (int)motionevent.getX();
            if(i > view.getWidth() - 38 && !TextUtils.isEmpty(owner.searchEdit.getText())) {
                owner.searchEdit.setText("");
                // The event is passed on to the field with its input type set to 0 and the
                // original type restored afterwards. Returning true marks the touch as consumed.
                int j = owner.searchEdit.getInputType();
                owner.searchEdit.setInputType(0);
                owner.searchEdit.onTouchEvent(motionevent);
                owner.searchEdit.setInputType(j);
                flag = true;
            }
            break;
        }
        return flag;
    }

    private final com.melleren.meefon.gui.home.MyFriendListView owner;
}
