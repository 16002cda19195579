/*
 * Drives LoadView's start sequence, using loginType as a step counter and reposting itself through
 * uiController.
 */
package com.melleren.meefon.gui.login;

import android.app.Activity;

import com.melleren.meefon.gui.UiController;

import java.util.TimerTask;

final class LoadTimerTask extends TimerTask {

	final LoadView view;
	private final boolean hasTimeout;

	LoadTimerTask(LoadView view) {
		this.view = view;
		this.hasTimeout = false;
	}

	// Flips to the next page every two seconds until the counter reaches 1
	@Override
	public final void run() {
		// The counter is tested before it is incremented. Starting at 0, the first run flips the
		// page and reposts after 2000 ms. The second run sees 1, calls autoLogin and stops
		// reposting.
		if (1 == this.view.loginType) {
			if (this.hasTimeout)
				UiController.openView(4, -1, null, (Activity) this.view.context);
			else
				LoadView.autoLogin(this.view);
		} else {
			if (this.view.flipper != null) {
				this.view.flipper.showNext();
			}
			this.view.uiController.postRunnableDelayed(this, 2000L);
		}
		this.view.loginType++;
	}
}
