/*
 * Task posted by QqLoginListener that calls notifyDataSetChanged on the sync adapter, refreshing
 * the list on the thread that runs it.
 */
package com.melleren.meefon.gui.mee;

final class NotifyAdapterRunnable implements Runnable {

	final QqLoginListener listener;
	
	NotifyAdapterRunnable(QqLoginListener listener) { this.listener = listener; }
	
	@Override
	public final void run() { listener.view.syncAdapter.notifyDataSetChanged(); }

}
