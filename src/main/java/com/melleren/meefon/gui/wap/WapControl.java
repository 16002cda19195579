/*
 * A WebView subclass that WapView inflates from its layout and then links back to through
 * setWapView. That link must be set before checkBottomTouch runs, since it calls into WapView.
 * Touches forwarded by WapView are tested against a strip along the bottom of the screen, where
 * they raise the button bar. The class also gives focus and cache-clearing helpers used after page
 * loads and on release, while its key and focus overrides defer to WebView.
 */
package com.melleren.meefon.gui.wap;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.melleren.meefon.widget.ScreenConfig;

/**
 * WAP浏览控件。
 * 
 */
public class WapControl extends WebView 
					    implements DownloadListener {

	private WapView wapView = null;

	public WapControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 检查是否按到了底部显示加载进度条的地方
	 */
	public final int checkBottomTouch(MotionEvent event) {
		int r = 0;
		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A press falls through to the move case, so both are tested.
			;
		case MotionEvent.ACTION_MOVE:
			int y = (int) (event.getY());
			// With screenHeight 800, y from 721 to 799 counts, while y of 720 or 800 does not.
			if (y > (ScreenConfig.screenHeight - 80) &&
				y < ScreenConfig.screenHeight) {
				if (wapView.showLoadingBar()) {
					r = 1;
				}
			}
			break;
		}
		return r;
	}
	
	/**
	 * 请求给WAP输入焦点。
	 *
	 */
	public final void requestWapFocus() {
		setFocusable(true);
		requestFocus();
		setFocusableInTouchMode(true);
	}

	public final void setWapView(WapView wapView) {
		this.wapView  = wapView;
	}

	/**
	 * 清除WEB页的缓存数据。
	 * 
	 */
	protected final void clearWapData() {
		clearHistory();
		clearView();
		clearCache(true);
		clearFormData();
	}

	/**
	 * webview的下载功能
	 */
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
	}
	

	/**
	 * 用户按键动作。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 用户松开按键动作。
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 响应焦点变化。
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
}
