/*
 * Runnable that carries a mode value into MeeTraceView.showBlowerCount, so that update runs
 * wherever and whenever the runnable is posted.
 */
package com.melleren.meefon.gui.findfreind;

final class UpdateRunnable implements Runnable {
	final MeeTraceView owner;
	private final int mode;
	
	UpdateRunnable(final MeeTraceView owner, final int mode) {
		this.owner = owner;
		this.mode = mode;
	}
	
	@Override
	public final void run() {
		MeeTraceView.showBlowerCount(this.owner, this.mode);
	}
}
