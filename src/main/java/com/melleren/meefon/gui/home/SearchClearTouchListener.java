/*
 * Clears the search field when a finger lifts over the clear icon at its right edge and the field
 * holds text.
 */
package com.melleren.meefon.gui.home;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

final class SearchClearTouchListener implements View.OnTouchListener {
    final HoneyLetterListView listView;

    SearchClearTouchListener(HoneyLetterListView listView) {
        this.listView = listView;
      }

    @Override
    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        boolean bool = false;
        switch (paramMotionEvent.getAction())
        {
        default:
        	break;
        // Action 1 is MotionEvent.ACTION_UP. With a view width of 400, only an x above 362 counts
        // as a tap on the icon.
        case 1:
          // a tap on the clear icon at the right edge empties the search field
          if ((int)paramMotionEvent.getX() > -38 + paramView.getWidth())
        	  if (!TextUtils.isEmpty(this.listView.searchInput.getText()))
	            {
	        	    this.listView.searchInput.setText("");
	                // The field still receives the event, but with its input type set to 0
	                // meanwhile; the saved type is put back afterwards.
	                int i = this.listView.searchInput.getInputType();
	                this.listView.searchInput.setInputType(0);
	                this.listView.searchInput.onTouchEvent(paramMotionEvent);
	                this.listView.searchInput.setInputType(i);
	                // True consumes the event. Every other touch returns false, so the field
	                // handles it as usual.
	                bool = true;
	            }
        	  break;
        }
        return bool;
      }
}
