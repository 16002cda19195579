package com.melleren.meefon.data;

final class UpdateTask implements Runnable {
	final SessionManager owner;
	
	private UpdateTask(SessionManager ownerSessionManager) {
		owner = ownerSessionManager;
		
	}
	
	// Package-visible constructor; the extra byte argument is ignored.
	UpdateTask(SessionManager ownerSessionManager, byte unused) {
		this(ownerSessionManager);
	}
	
	@Override
	public final void run() {
		// Delegates to the owner's receive loop, which runs on whichever thread executes this
		// task.
		owner.runReceiveLoop();
	}
}
