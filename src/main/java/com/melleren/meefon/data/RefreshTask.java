package com.melleren.meefon.data;

final class RefreshTask implements Runnable {
	final SessionManager owner;
	
	private RefreshTask(SessionManager ownerSessionManager) {
		owner = ownerSessionManager;
		
	}
	
	// Package-visible constructor; the extra byte argument is ignored.
	RefreshTask(SessionManager ownerSessionManager, byte unused) {
		this(ownerSessionManager);
	}
	
	@Override
	public final void run() {
		// Delegates to the owner's send loop, which runs on whichever thread executes this task.
		owner.runSendLoop();
	}
}
