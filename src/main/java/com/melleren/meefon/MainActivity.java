/*
 * Entry screen: shows a LoadView, starts and binds MainService, and passes its lifecycle, key and
 * touch events to the shared UiController and the LoadView. Once the binding connects,
 * MainServiceConnection completes the setup by giving the service to the UiController.
 */
package com.melleren.meefon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.login.LoadView;
import com.tencent.tauth.Tencent;

public class MainActivity extends Activity {
	LoadView loadView = null;
	UiController uiManager;
	private boolean started = false;
	private ServiceConnection connection = new MainServiceConnection(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results go on to the Tencent SDK object kept by the LoadView, when it has one.
		Tencent tencent = this.loadView.getTencent();
		if (tencent != null) {
			tencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MeefonApplication meefonApplication = (MeefonApplication) this.getApplication();
		this.uiManager = UiController.getInstance();
		// The same UiController goes to the application, so CrashHandler can finish views through
		// it.
		meefonApplication.setUiManager(uiManager);

		this.loadView = new LoadView(this, this.uiManager);
		this.loadView.buildLayout();
		this.setContentView(this.loadView);
		// Starting the service as well as binding it keeps the service running after this activity
		// unbinds.
		this.startService(new Intent(this, MainService.class));
		this.bindService(new Intent(this, MainService.class), this.connection, Context.BIND_AUTO_CREATE);
		this.started = true;
		this.uiManager.addActivity(this);
	}

	@Override
	public void onDestroy() {
		this.uiManager.removeActivity(this);
		// Once no client is bound, MainService.onUnbind runs and starts the session.
		this.unbindService(this.connection);
		this.uiManager.clearPendingMessages();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return this.loadView.onKeyDown(keyCode);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up events count as handled only while the LoadView is loading.
		return this.loadView.isLoading();
	}

	@Override
	protected void onPause() {
		this.uiManager.suspend();
		super.onPause();
	}

	@Override
	protected void onResume() {
		this.uiManager.setCurrentPage(null, false);
		if (this.started) {
			this.started = false;
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		this.loadView.recycle();
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return this.loadView.showBackgroundIfNeeded();
	}
}
