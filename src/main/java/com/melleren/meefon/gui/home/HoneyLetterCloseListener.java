/*
 * Closes the honey letter screen when its done callback fires. It calls
 * UiController.finishActivity on the view, which must be an Activity for the cast to succeed.
 */
package com.melleren.meefon.gui.home;

import android.app.Activity;

import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.DoneCallback;

final class HoneyLetterCloseListener implements DoneCallback {
    final HoneyLetterView letterView;

    HoneyLetterCloseListener(HoneyLetterView paramHoneyLetterView) {
        this.letterView = paramHoneyLetterView;
      }

    @Override
    public final void onDone() {
    	this.letterView.getSession();
    	UiController.finishActivity((Activity) letterView);
    }
}
