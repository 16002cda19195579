/*
 * Installs a CrashHandler at startup and holds the UiController that MainActivity sets, which that
 * handler uses to finish views on a crash.
 */
package com.melleren.meefon;

import android.app.Application;

import com.melleren.meefon.gui.UiController;

public class MeefonApplication extends Application {
	UiController uiManager;
	private CrashHandler crashHandler = new CrashHandler(this);

	public final void setUiManager(UiController uiManager) {
		this.uiManager = uiManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		crashHandler.install();
	}
}
