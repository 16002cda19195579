/*
 * Plays an alert sound, then shows a non-cancelable update prompt whose message depends on whether
 * the update is forced. The view, shown and forced fields are package-visible so the OK and Cancel
 * listeners can read and reset them. Cancelling a forced update exits the session.
 */
package com.melleren.meefon.gui.login;

import android.app.AlertDialog;
import android.content.Context;

import com.melleren.meefon.R;
import com.melleren.meefon.data.SoundPlayer;
import com.melleren.meefon.gui.BaseView;

public final class UpdateDialog {
	private Context context = null;
	BaseView view;
	boolean shown;
	boolean forced;

	public UpdateDialog(BaseView updateview, boolean forcedUpdate) {
		view = updateview;
		context = updateview;
		forced = forcedUpdate;
	}

	public final void show() {
		SoundPlayer.getInstance(view).playSound(R.raw.alertload);
		shown = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (forced) {
			builder.setMessage(R.string.autoupdate_message_forced);
		} else {
			builder.setMessage(R.string.autoupdate_message_choose);
		}
		builder.setTitle(R.string.autoupdate_title);
		builder.setPositiveButton(R.string.button_ok,
				new UpdateOkListener(this));
		builder.setNegativeButton(R.string.button_cancel,
				new UpdateCancelListener(this));
		builder.setCancelable(false);
		builder.create().show();
	}
}
