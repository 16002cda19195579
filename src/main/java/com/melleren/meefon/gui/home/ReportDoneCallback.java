/*
 * When reporting finishes, closes the report screen by passing the ReportView to
 * UiController.finishActivity.
 */
package com.melleren.meefon.gui.home;

import android.app.Activity;

import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.DoneCallback;

final class ReportDoneCallback implements DoneCallback {
   final ReportView reportView;

   ReportDoneCallback(ReportView v){
      reportView = v;
   }

   @Override
   public void onDone() {
      // reportView must be an Activity, or the cast throws.
      reportView.getSession();
      UiController.finishActivity((Activity) reportView);
   }

}
