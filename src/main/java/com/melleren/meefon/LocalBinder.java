/*
 * MainService.onBind returns this binder, so a client in the same process can reach the service
 * object directly.
 */
package com.melleren.meefon;

import android.os.Binder;

public final class LocalBinder extends Binder {
	final MainService service;

	public LocalBinder(MainService service) {
		this.service = service;
	}

	public final MainService getService() {
		return this.service;
	}
}
