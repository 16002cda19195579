/*
 * Runs each message through MainService.dispatch, then removes any queued messages with the same
 * encoded what and deletes its pendingMessages entry.
 */
package com.melleren.meefon;

import android.os.Handler;
import android.os.Message;

final class MainServiceHandler extends Handler {
	final MainService service;
	
	MainServiceHandler(MainService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message message) {
		MainService.dispatch(message);
		this.removeMessages(message.what);
		this.service.pendingMessages.remove(Integer.valueOf(message.what));
	}
}
