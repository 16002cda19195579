/*
 * Touch handler for the search field. A press while text is present clears the session cookie or
 * token chosen by searchType, and a release near the right edge clears the text.
 */
package com.melleren.meefon.gui.garden;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

final class SearchViewTouchListener implements View.OnTouchListener {

	final SearchView view;

	SearchViewTouchListener(SearchView view2) {
		view = view2;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			if (view.keywordEdit.getText().length() > 0) {
				// Only searchType 0 and 1 clear anything; other values leave both untouched.
				if (0 == view.searchType) {
					view.getSession().getBusinessLayer().setSessionCookie("");
				} else if (1 == view.searchType) {
					view.getSession().getBusinessLayer().setSessionToken("");
				}
			}
			break;
		}
		// The clear zone is the rightmost 38 pixels; on a 300-pixel-wide field, a release at x 263
		// or more clears.
		case MotionEvent.ACTION_UP: {
			// a touch on the right edge hits the clear icon
			if (((int) event.getX()) > v.getWidth() - 38
					&& !TextUtils.isEmpty(view.keywordEdit.getText())) {
				view.keywordEdit.setText("");
				int inputType = view.keywordEdit.getInputType();
				// Input type is 0 while the event is forwarded and is then restored, and true
				// consumes the event. Other touches return false so the field handles them
				// normally.
				view.keywordEdit.setInputType(0);
				view.keywordEdit.onTouchEvent(event);
				view.keywordEdit.setInputType(inputType);
				return true;
			}
			break;
		}
		default:
		}

		return false;
	}


}
