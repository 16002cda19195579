/*
 * When the done callback fires, sets the report view's result to RESULT_OK with its own intent and
 * has UiController finish it as an activity.
 */
package com.melleren.meefon.gui.home;

import android.app.Activity;

import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.DoneCallback;

final class ReportDoneListener implements DoneCallback {
    final BlackReportView view;

    ReportDoneListener(BlackReportView view) {
        this.view = view;
    }

    @Override
    public final void onDone() {
        view.setResult(Activity.RESULT_OK, view.getIntent());
        UiController.getInstance().finishActivity((Activity) view);

    }
}
