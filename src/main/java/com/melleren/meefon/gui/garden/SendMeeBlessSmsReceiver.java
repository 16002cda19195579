/*
 * Receives sent-status broadcasts for blessing SMS messages while the owning view is sending. The
 * first success reports the result, sets RESULT_OK and closes the view. If the broadcast count
 * reaches receivers.size() with no success, the counter resets and an error toast appears.
 */
package com.melleren.meefon.gui.garden;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.Toasts;

final class SendMeeBlessSmsReceiver extends BroadcastReceiver {

	final SendMeeBlessView view;

	SendMeeBlessSmsReceiver(SendMeeBlessView t) {
		super();
		view = t;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		// Broadcasts arriving after sending is cleared are ignored and not counted.
		if (view.sending) {
			view.counter++;
			switch (getResultCode()) {
			case Activity.RESULT_OK: {
				view.dismissProgress();
				String command = "";
				// A positive replyCode is formatted into str_getscore and a negative one into
				// bless_sms_success with its sign removed, so -3 shows 3. Zero gives an empty
				// message.
				if (view.replyCode > 0) {
					command = String.format(view.getResources().getString(R.string.str_getscore),
							view.replyCode);
				} else if (view.replyCode < 0) {
					command = String.format(view.getResources().getString(R.string.bless_sms_success),
							-view.replyCode);
				}
				Toasts.showTitledToast(context, view.getResources().getString(R.string.scrathc_success),
						command, null);
				// Clearing sending here keeps the failure check below from also firing for this
				// broadcast.
				view.sending = false;
				Intent aIntent = view.getIntent();
				if (aIntent != null) {
					view.setResult(Activity.RESULT_OK, aIntent);
				}
				view.getSession();
				UiController.finishActivity(view);
				break;
			}
			default:
			}
			// every receiver answered without success
			if (view.counter == view.receivers.size()) {
				// Example: with three receivers and no success, the third broadcast makes counter
				// 3 and shows the error.
				if (view.sending) {
					view.counter = 0;
					view.dismissProgress();
					Toasts.showResourceToast(context, R.string.bless_sms_err_str,
							Toast.LENGTH_SHORT, null);
				}
			}
		}

	}
}
