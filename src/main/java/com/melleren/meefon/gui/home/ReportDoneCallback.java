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
      // Progress is closed before finishing. reportView must be an Activity, or the cast throws.
      reportView.dismissProgress();
      UiController.finishActivity((Activity) reportView);
   }

}
