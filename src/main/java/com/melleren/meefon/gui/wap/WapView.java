/*
 * Hosts the in-app browser screen. loadData inflates the layout once and wires the WapControl, the
 * toolbar buttons and a wait dialog, and refreshView then attaches the page client and the
 * download listener. WapViewClient shows the wait dialog when a page starts and hides it when it
 * finishes or fails, while LoadingDotsTask animates the text. Key, touch and click input is
 * ignored while that dialog is shown. A touch near the bottom of the screen raises the button bar
 * through showLoadingBar, and a handler message lowers it again. The static proxy fields are
 * shared by every instance.
 */
package com.melleren.meefon.gui.wap;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.http.NetworkType;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;

public class WapView extends BaseView
					 implements View.OnClickListener {
    public static int counter = 0;

	// 响应相关成员变量。
	WapControl webView = null;
	private TextView titleView = null;
	// 用于设置webview的工具类
	private WebSettings webSettings = null;
	// 主页按钮
	private ImageButton homeButton = null;
	// 刷新按钮
	private ImageButton flushButton = null;
	// 后退按钮
	private ImageButton backButton = null;
	// 前进按钮
	private ImageButton forwardButton = null;
	// 途途返回图标
	private ImageButton backTutuButton = null;
	//四个按钮所在的layout
	private RelativeLayout buttonLayout = null;
	// 直接给WebView容器设定提示的窗口
	FrameLayout wapLayout = null;
	// 当前URL数据
	String currentUrl = null;
	// 等待窗口对象
	public ProgressDialog waitDialog = null;
	//标示是否是第一次进入打开tutu的网页
	boolean firstLoad = true;
	// 途途返回图标状态，非0时可退出
	private int tutuState = 0;
	// 途途返回文字
	private TextView backTextView = null;
	// 上次打开该该窗口的对象
	private BaseView parentView = null;
	// 是否通知性退出浏览界面。
	public boolean exitRequested = true;

	private Timer loadingTimer = new Timer();

	// 正在加载进度的定时器。
	Timer progressTimer = new Timer();

	// 浏览界面的根视图。
	private View contentView = null;

	private boolean loaded = false;
	
	private WebViewClient webViewClient = new WapViewClient(this);
	//存储上次用户点击的键值
	private int lastKeyCode = -1;
	private boolean loading = false;

	private Map     extraData = new LinkedHashMap();

	// 代理服务器
	private static boolean proxyEnabled = false;
	private static String  proxyHost = null;
	private static int     proxyPort = 0;

	/**
	 * The three WAP types share one gateway host and CTWAP uses another, all on port 80. NET, WIFI
	 * and any other type only clear proxyEnabled, so the old host and port stay in place.
	 */
	public static void setNetworkType(NetworkType netType) {
		switch (netType) {
		case CMWAP:
		case G3WAP:
		case UNIWAP:
			proxyEnabled = true;
			proxyHost = "10.0.0.172";
			proxyPort = 80;
			break;
		case CTWAP:
			proxyEnabled = true;
			proxyHost = "10.0.0.200";
			proxyPort = 80;
			break;
		case NET:
		case WIFI:
		default:
			proxyEnabled = false;
			break;
		}
	}

	/**
	 * 隐藏等待窗口对象。
	 *
	 */
	final void hideWaitDialog() {
		// 隐藏“正在加载”内容。
		if(waitDialog.isShown()) {
			// The reset runs only while the dialog is shown, so a second call after one load, such
			// as an error followed by a finish, skips it.
			waitDialog.reset();
		}
	}
	
	/**
	 * Sets exitRequested and clears loading before finish, so the bar state is reset when the Back
	 * key or the return button closes the screen.
	 */
	private void exitWap() {
		exitRequested = true;
		loading = false;
		finish();
	}

	@Override
	protected final void handleMessage(Message msg) {
		// The command sits in the top byte of what: 0x02000000 gives (0x02000000 >> 24) & 0xFF =
		// 2. The mask stops a negative what from sign-extending into the result.
		int msgCmd = (msg.what >> 24) & 0xFF;
		int responseCode;

		switch (msgCmd) {
		case 0:
			responseCode = msg.arg1;

			// 隐藏等待对话框。
			hideWaitDialog();
			break;
		case 2:
			// An arg2 of 1 lowers the button bar and clears loading, so the next bottom touch can
			// raise the bar again. Any other arg2 is passed with this screen to
			// UiController.openView.
			switch (msg.arg2) {
			case 1:
				if (loading) {
					loading = false;
				}
				if(buttonLayout.getVisibility() == View.VISIBLE) {
					buttonLayout.setVisibility(View.INVISIBLE);
				}
				buttonLayout.setAnimation(AnimationUtils.loadAnimation(
						buttonLayout.getContext(), R.anim.progressbar_sink));
				break;

			default:
				//动态创建功能列表中的子界面
				getSession();
				UiController.openView(msg.arg2, 
							             1, 
							             null, 
							             this);
				break;
			}
		default:
			break;
		}
	}	

	/**
	 * 用户开始选中菜单。
	 */
	@Override
	public final void buildMenu(GridMenuView menu) {
	}
	

	/**
	 * 执行用户选择了此菜单项之后的响应事件。
	 * @param menuItem
	 */
	@Override
	public final void handleItemSelected(MenuItem2 menuItem) {
		menuItem.perform();
	}

	@Override
	public final void onTextChanged(ErrorType errorType, int msgLen, int count,
			int cursorPos, String text) {
	}
    

	
	@Override
	protected final void loadData(Object data) {
		LayoutInflater inflater = null;

		// The layout is inflated only once; later loadData calls reuse contentView and only add it
		// to the root layout again.
		if (contentView == null) {
			inflater = (LayoutInflater) getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			contentView = (View) inflater.inflate(
					R.layout.wap, null);
			wapLayout = (FrameLayout) contentView.findViewById(R.id.wapLayout);
			titleView = (TextView) contentView.findViewById(R.id.webtitle);
			// The title is capped at three fifths of the screen width on one line. The
			// multiplication comes first, so a width of 480 gives 1440 / 5 = 288.
			titleView.setMaxWidth(ScreenConfig.screenWidth * 3 /5);
			titleView.setMaxLines(1);
			homeButton = (ImageButton) contentView.findViewById(R.id.homeButton);
			flushButton = (ImageButton) contentView.findViewById(R.id.flushButton);
			backButton = (ImageButton) contentView.findViewById(R.id.backButton);
			forwardButton = (ImageButton) contentView.findViewById(R.id.forwardButton);
			backTutuButton = (ImageButton) contentView.findViewById(R.id.backtutu);
			backTextView = (TextView) contentView.findViewById(R.id.back_tv);
			homeButton.setOnClickListener(this);
			flushButton.setOnClickListener(this);
			backButton.setOnClickListener(this);
			forwardButton.setOnClickListener(this);
			backTutuButton.setOnClickListener(this);
			backTextView.setOnClickListener(this);
			buttonLayout = (RelativeLayout) contentView.findViewById(R.id.fourButton);
			webView = (WapControl) contentView.findViewById(R.id.webView1);
			webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			
			// Every handler that calls waitDialog.isShown relies on loadData having created the
			// dialog here first.
			waitDialog = ProgressDialog.createWithProgress(this, R.string.please_wait, 0);
			
			// Gives the WapControl its back link, through which checkBottomTouch calls
			// showLoadingBar.
			webView.setWapView(this);
		}                                                                                             
		
		getRootLayout().addView(contentView);
	}

	/**
	 * Returns true only when loading changes from false to true. While loading stays set, later
	 * calls do nothing and return false, so repeated move events don't restart the raise
	 * animation.
	 */
	public final boolean showLoadingBar() {
		if(!loading) {
			loading = true;
			if (buttonLayout.getVisibility() == View.INVISIBLE ) {
				buttonLayout.setVisibility(View.VISIBLE);
			}
			buttonLayout.setAnimation(AnimationUtils.loadAnimation(
					buttonLayout.getContext(), R.anim.progressbar_raise));
			return true;
		}
		return false;
	}
	
	/**
	 * 本界面对硬件/软键动作的具体处理。
	 *
	 * @param keyCode
	 * @return true: 如果该键被处理， false: 该键被忽略
	 */
	@Override
	public final boolean handleKeyDown(int keyCode)
	{
		// The key is recorded even while the wait dialog blocks handling, so handleKeyUp sees it as
		// the last key.
		lastKeyCode = keyCode;
		// Keys count as consumed by default, including every key while the wait dialog is shown;
		// only Menu returns false, so the caller can handle it.
		boolean consumed = true;

		// 当waitDialog显示的时候忽略键盘事件。
		if(!waitDialog.isShown()) {
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				// 用户返回之前的主页。
				exitWap();
				break;
			case KeyEvent.KEYCODE_MENU:
				consumed = false;
				break;
			}
		}
		
		return consumed;
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent event) {
		// 当waitDialog显示的时候忽略触摸事件。
		if(!waitDialog.isShown()) {
			// The result of checkBottomTouch is dropped, and every touch is reported as consumed.
			webView.checkBottomTouch(event);
		}
		return true;
	}
	@Override
	protected final void refreshView() {
		// The bar starts hidden, which is the state showLoadingBar checks before making it
		// visible.
		buttonLayout.setVisibility(View.INVISIBLE);
		com.melleren.extlib.CallScope.begin();
		WebSettings settings = webSettings;
		boolean enabled = proxyEnabled;
		com.melleren.extlib.CallScope.end();

		webView.setWebViewClient(webViewClient);
		// Each refresh builds a new download listener that replaces the previous one.
		webView.setDownloadListener(new WapDownloadListener(this));
	}


	@Override
	public final boolean handleKeyUp(int keyCode) {
		// For D-pad keys only, a release that differs from the last key pressed is replayed as a
		// press, which also updates lastKeyCode.
		if (keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT){
			if (keyCode != lastKeyCode){
				handleKeyDown(keyCode);
			}
		}
		// Releases count as handled only while the wait dialog blocks input.
		return waitDialog.isShown();
	}

	@Override
	protected final void cleanup() {
	}

	@Override
	public final void releaseView() {
		// Clears history, view, cache and form data, then cancels both timers; nulling them makes
		// a second release skip the cancel.
		webView.clearWapData();
		if(loadingTimer != null) {
			loadingTimer.cancel();
			loadingTimer = null;
		}
		if(progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
	}

	@Override
	public final void updateMenu() {
	}

	@Override
	public void onClick(View src) {
		// All toolbar clicks are ignored while the wait dialog is up.
		if(!waitDialog.isShown()) {
			switch(src.getId()) {
			case R.id.homeButton:
				//加载主页
				Log.d("WCLogTag", "urlStr==" + currentUrl);
				// Home loads whatever currentUrl holds, after logging it.
				webView.loadUrl(currentUrl);
				break;
			case R.id.flushButton:
				webView.reload();
				break;
			case R.id.backButton:
				//实现webview的后退功能
				if(webView.canGoBack()) {
					webView.goBack();
				}
				break;
			case R.id.forwardButton:
				//实现webview的前进功能
				if(webView.canGoForward()) {
					webView.goForward();
				}
				break;
			case R.id.backtutu:
				// 请求退出
				if(tutuState != 0) {
					exitWap();
				}
				break;
			default:
				break;
			}
		}
	}
}
