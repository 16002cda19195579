/*
 * Shows a web page whose address is built from the server info, and lets that page take part in
 * the back action. Back is first passed to the page as a goback() call, and at the same time a
 * Timer is started that runs MeeDigestRefreshTask after one second. If the page calls backtoprev
 * through the apprecommand interface before then, the timer is cancelled and MeeDigestJsRunnable
 * is posted instead. The timer is guarded by the view's lock because the interface methods run on
 * a WebView thread while key events arrive on the UI thread.
 */
package com.melleren.meefon.gui.garden;

import android.webkit.JavascriptInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.melleren.meefon.R;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.ProgressDialog;

import java.util.Timer;


public class MeeDigestView extends BaseView {
	WebView webView;
	FrameLayout progressLayout = null;
	ProgressDialog loadingDialog = null;
	String errorUrl = "file:///android_asset/webpage/app_recommand_error_tip.html";

	private FrameLayout contentView;

	/**
	 * Holds the single pending back timer; every access to it goes through this object's lock.
	 */
	private Timer timer = null;

	final synchronized void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected final void handleMessage(Message message) {
	}

	@Override
	public final void buildMenu(GridMenuView view) {
	}

	@Override
	public final void handleItemSelected(MenuItem2 item) {
	}

	/**
	 * The page is set up only when server info exists. Without it the inflated layout is shown
	 * empty and, since contentView is now set, later calls do not try again.
	 */
	@Override
	protected final void loadData(Object param) {
		if (contentView == null) {
			contentView = ((FrameLayout) LayoutInflater.from(this).inflate(R.layout.wappayment_view_layout, null));
			ServerInfoMessage serverInfo = getBusinessLayer().getServerInfo();
			// The address is the server info's count value followed by ?id=6&pver=9&t= and its
			// name; for count "x" and name "y" it is x?id=6&pver=9&t=y.
			if (serverInfo != null) {
				StringBuffer url = new StringBuffer()
					.append(serverInfo.getCount()).append("?id=")
					.append(6).append("&pver=")
					.append(9).append("&t=").append(serverInfo.getName());
				this.webView = ((WebView) this.contentView.findViewById(R.id.webView));
				this.webView.getSettings().setJavaScriptEnabled(true);
				this.webView.requestFocus();
				this.webView.addJavascriptInterface(new JsToJava(this), "apprecommand");
				this.webView.setWebViewClient(new DigestWebViewClient(this));
				this.webView.getSettings().setAppCacheEnabled(true);
				// -1 is LOAD_DEFAULT, so cached copies follow the usual HTTP cache rules.
				this.webView.getSettings().setCacheMode(-1);
				this.webView.setWebChromeClient(new AlertChromeClient(this));
				this.webView.setScrollBarStyle(0);
				this.webView.loadUrl(url.toString());
				this.progressLayout = ((FrameLayout) this.contentView.findViewById(R.id.progressLayout));
				this.loadingDialog = ProgressDialog.createWithProgress(this,
					R.string.str_is_loading, 2);
			}
		}
		getRootLayout().removeAllViews();
		getRootLayout().addView(this.contentView);
	}

	@Override
	public final boolean handleKeyDown(int key) {
		boolean handled = false;
		if (key == KeyEvent.KEYCODE_BACK && this.webView != null) {
			handled = true;
			// let the page go back first, the timer task follows up
			this.webView.loadUrl("javascript:goback()");
			synchronized (this) {
				cancelTimer();
				this.timer = new Timer();
				// Any earlier timer is cancelled first, so repeated back presses leave a single
				// timer; it first runs after 1000 ms and then every 1 ms until cancelled.
				this.timer.schedule(new MeeDigestRefreshTask(this), 1000L, 1L);
			}
		}
		return handled;
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected final void refreshView() {
		AppUtils.setRepeatBackground(this.contentView, getResources(),
			R.drawable.ic_chunk);
	}

	@Override
	public final boolean handleKeyUp(int key) {
		return false;
	}

	@Override
	protected final void releaseView() {
		// Stops the timer so its task does not run after the view is released.
		cancelTimer();
	}

	@Override
	public final void updateMenu() {
	}

	/**
	 * Exposed to the page as apprecommand; its methods are called on a WebView thread, not the UI
	 * thread.
	 */
	static class JsToJava {
		final MeeDigestView owner;

		JsToJava(MeeDigestView view) {
			this.owner = view;
		}

		@JavascriptInterface
		public void backtoprev() {
			owner.cancelTimer();
			// The follow-up is posted through the session with a 30 ms delay instead of running on
			// the calling thread.
			owner.getSession().postRunnableDelayed(new MeeDigestJsRunnable(this), 30L);
		}

		@JavascriptInterface
		public void payerror() {
			// payerror takes exactly the same path as backtoprev.
			backtoprev();
		}
	}
}
