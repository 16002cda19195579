/*
 * Replaces the default uncaught-exception handler. On a crash it finishes every UI view through
 * the application's UiController, logs the error, waits 200 ms, then passes the crash on to the
 * handler saved by install.
 */
package com.melleren.meefon;

import com.melleren.meefon.widget.Logger;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler;
	final MeefonApplication application;

	public CrashHandler(MeefonApplication application) {
		this.application = application;
	}

	final void install() {
		// Saved first so that uncaughtException can still hand each crash to the previous handler.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		application.uiManager.finishAllViews();
		Logger.log(throwable.toString());

		try {
			Thread.sleep(200L);
		} catch (InterruptedException e) {
		}
		this.defaultHandler.uncaughtException(thread, throwable);
		application.uiManager = null;
	}
}
