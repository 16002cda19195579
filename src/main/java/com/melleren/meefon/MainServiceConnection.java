/*
 * Finishes MainActivity's setup once MainService binds. The service goes to the UiController
 * before initialize runs, and then the LoadView timer starts and the data and current page are
 * reset.
 */
package com.melleren.meefon;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class MainServiceConnection implements ServiceConnection {
	final MainActivity activity;
	
	MainServiceConnection(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className,
			IBinder iBinder) {
		// The cast holds only for a LocalBinder, which MainService.onBind returns to clients in
		// this process.
		MainService service = ((LocalBinder) iBinder).getService();
		this.activity.uiManager.setMainService(service);
		this.activity.uiManager.initialize(this.activity);
		this.activity.loadView.startTimer();
		this.activity.uiManager.clearData();
		this.activity.uiManager.setCurrentPage(null, false);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}
}
