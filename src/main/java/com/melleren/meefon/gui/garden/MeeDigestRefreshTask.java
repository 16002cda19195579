/*
 * Closes the digest view when the timer fires, by casting it to Activity and passing it to
 * UiController.finishActivity.
 */
package com.melleren.meefon.gui.garden;

import android.app.Activity;

import com.melleren.meefon.gui.UiController;

import java.util.TimerTask;

/**
 * 定时关闭页面任务。
 *
 */
final class MeeDigestRefreshTask extends TimerTask {
	
	final MeeDigestView digestView;
	
	MeeDigestRefreshTask(final MeeDigestView digestView) {
		this.digestView = digestView;
	}

	@Override
	public final void run() {
		this.digestView.getSession();
		UiController.finishActivity((Activity)this.digestView);
	}
}
