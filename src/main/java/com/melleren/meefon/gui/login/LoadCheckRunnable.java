/*
 * Adds LoadView's background only if the view has not yet been marked loaded.
 */
package com.melleren.meefon.gui.login;

final class LoadCheckRunnable implements Runnable {

	final LoadView view;

	LoadCheckRunnable(LoadView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		if (!this.view.loaded)
			this.view.addBackground();
	}
}
