/*
 * Holds a honey-view reference and a row position fixed at construction, and calls the static
 * showExciseTip with both when run.
 */
package com.melleren.meefon.gui.garden;

/**
 * 采蜜页面刷新任务。
 * 
 */
final class HoneyExciseRefreshRunnable implements Runnable {	
	
	final HoneyExciseView honeyExciseView;
	
	private final int position;
	
	/**
	 * Constructor.
	 */
	HoneyExciseRefreshRunnable(final HoneyExciseView honeyExciseView, final int position) {
		this.honeyExciseView = honeyExciseView;
		// The position is captured now, so a later run uses this value even if the list has
		// changed.
		this.position = position;
	}

	@Override
	public final void run() {
		HoneyExciseView.showExciseTip(this.honeyExciseView, this.position);
	}
}
