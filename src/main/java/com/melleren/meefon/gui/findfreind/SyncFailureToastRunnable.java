/*
 * Runnable that shows a sync-failure toast on the trace view reached through its TraceSyncListener
 * host. The failure string is picked by the platform code given at construction. Codes other than
 * 0, 1 and 2 show no toast at all.
 */
package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.R;

final class SyncFailureToastRunnable implements Runnable {
	private final byte platform;
	final TraceSyncListener host;
	
	SyncFailureToastRunnable(final TraceSyncListener host, final byte platform) {
		this.host = host;
		this.platform = platform;
	}
	
	// platform: 0 = Sina, 1 = Sohu, 2 = QQ
	@Override
	public final void run() {
		if (this.platform == 0) {
			MeeTraceView.showToast(this.host.trace, this.host.trace.getResources().getString(R.string.sina_sync_failure));
		}
		else if (this.platform == 1) {
			MeeTraceView.showToast(this.host.trace, this.host.trace.getResources().getString(R.string.sohu_sync_failure));
		}
		else if (this.platform == 2) {
			MeeTraceView.showToast(this.host.trace, this.host.trace.getResources().getString(R.string.qq_sync_failure));
		}
	}
}
