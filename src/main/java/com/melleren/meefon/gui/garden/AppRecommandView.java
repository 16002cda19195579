/*
 * Shows a web page of recommended apps inside the view's root layout. loadData builds the page
 * once: it inflates the layout, builds a URL from the server info, sets up a WebView with
 * JavaScript, caching, clients and a download listener, and loads it. Later calls only reattach
 * that same layout. The back key asks the page to go back through JavaScript and arms a timer that
 * runs an exit task after one second. The page's JsToJava callbacks cancel that timer and post a
 * close task instead, so the timer field is guarded by the view's monitor.
 */
package com.melleren.meefon.gui.garden;

import android.webkit.JavascriptInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.melleren.meefon.R;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.widget.ProgressDialog;

import java.util.Timer;

public class AppRecommandView extends BaseView {
	private FrameLayout rootView = null;
	WebView webView = null;
	FrameLayout progressLayout = null;
	ProgressDialog loadingTip = null;
	String errorTipUrl = "file:///android_asset/webpage/app_recommand_error_tip.html";

    @Override
    protected final void handleMessage(final Message msg) {
    }

    @Override
    public final void updateMenu() {
    }

    @Override
    public final void buildMenu(final GridMenuView menu2) {
    }

    @Override
    public final void handleItemSelected(final MenuItem2 item) {
    }

    @Override
    public final boolean handleKeyUp(final int keyCode) {
        return false;
    }

    @Override
    public final boolean handleTouchEvent(final MotionEvent event) {
        return false;
    }

    @Override
    protected final void refreshView() {
    }

    @Override
    protected final void loadData(Object e) {
    	// The layout is inflated only on the first call; if the server info is null, rootView is
    	// still kept but no page is ever loaded, and later calls do not retry.
    	if (rootView == null) {
			rootView = (FrameLayout)LayoutInflater.from(this).inflate(R.layout.app_recommand_view_layout, null);
			ServerInfoMessage info = getBusinessLayer().getServerInfo();
			if (info != null) {
				StringBuffer _url = new StringBuffer();
				// For example, a count of "base" and a name of "abc" give
				// "base?id=4&pver=9&t=abc".
				_url.append(info.getCount()).append("?id=4").append("&pver=9").append("&t=").append(info.getName());
				
				webView = (WebView) rootView.findViewById(R.id.webView);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.requestFocus();
				
				// Page scripts reach backtoprev and payerror through the object named
				// "apprecommand".
				webView.addJavascriptInterface(new JsToJava(this), "apprecommand");
				webView.getSettings().setAppCacheEnabled(true);
				webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
				
				webView.setWebViewClient(new AppRecommandWebViewClient(this));
				webView.setWebChromeClient(new AppRecommandChromeClient(this));		
				webView.setDownloadListener(new AppRecommandDownloadListener(this));		
				webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				
				webView.loadUrl(_url.toString());
				progressLayout = (FrameLayout) rootView.findViewById(R.id.progressLayout);
				
				loadingTip = ProgressDialog.createWithProgress(this, R.string.str_is_loading, 2);
			}
		}
    	// This runs on every call, replacing whatever the root layout held with this view.
    	FrameLayout rl = getRootLayout();
		rl.removeAllViews();
		rl.addView(rootView);
    }
    
	private Timer m_timerSingleton = null;
    /**
     * Synchronized because both the UI thread and JavaScript bridge calls reach it; clearing the
     * field lets handleKeyDown start a fresh timer.
     */
    final synchronized void cancelTimer() {
		if (m_timerSingleton != null) {
			m_timerSingleton.cancel();
			m_timerSingleton = null;
		}
	}
    
    @Override
    protected final void releaseView() {
    	// Stops a pending exit task once the view is released.
    	cancelTimer();		
    }

    @Override
    public final boolean handleKeyDown(final int keyCode) {
    	boolean handled = false;
    	switch (keyCode) {
    	case KeyEvent.KEYCODE_BACK:
    		if (webView != null) {
    			// If the page handles goback by calling backtoprev, the timer below is cancelled;
    			// otherwise ExitTimerTask runs after 1000 ms and then repeats every 1 ms until the
    			// timer is cancelled.
    			webView.loadUrl("javascript:goback()");
    		}

    		// Holding the monitor makes cancel-then-replace atomic with respect to backtoprev's
    		// cancelTimer.
    		synchronized (this) {
    			cancelTimer();		
    			m_timerSingleton = new java.util.Timer();  //启动计时器
    			m_timerSingleton.schedule(new ExitTimerTask(this), 1000, 1);
    		}
    		handled = true;
    		break;
    	default:
    		break;
    	}
        return handled;
    }

	static class JsToJava {
		final AppRecommandView view;

		JsToJava(final AppRecommandView _view) {
			view = _view;
		}

		@JavascriptInterface
		public void backtoprev() {
			view.cancelTimer();
			// The close task runs 30 ms later through the session and receives this bridge object.
			view.getSession().postRunnableDelayed(new AppRecommandJsCloseTask(this), 30);
		}

		@JavascriptInterface
		public void payerror() {
			// A payment error closes the view the same way as going back.
			backtoprev();
		}
	}
}
