/*
 * Hosts a payment web page in a WebView and closes or re-queries the screen depending on what the
 * page and the server report. loadData picks a query string based on whether data was given,
 * builds the page URL from the server info, and wires a JavaScript bridge named "aliplay" and
 * custom web clients. The page calls paysubmit to mark a payment as submitted; after that, back on
 * the payment page re-requests payment info instead of closing. A 202 reply in handleMessage or a
 * 201 code in onTextChanged hides the tip dialog and finishes the screen.
 */
package com.melleren.meefon.gui.garden;

import android.webkit.JavascriptInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.melleren.meefon.R;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.ProgressDialog;

public class WapPaymentView extends BaseView implements View.OnClickListener {
	
	private FrameLayout rootView ;
	WebView webView ;
	FrameLayout progressLayout=null;
	ProgressDialog loadingDialog=null;
	private ProgressDialog tipDialog=null;
	private String urlQuery="?id=5&pver=9&t=";
	private String payUrl=null;
	/**
	 * Local asset page; pressing back while it is shown closes the screen.
	 */
	String errorUrl="file:///android_asset/webpage/pay_error_tip.html";
	
	/**
	 * Set by the page through paysubmit and cleared by reloadPayment. It decides whether back on
	 * the payment page closes or re-queries.
	 */
	boolean paySubmitted=false;
	
	
	/**
	 * Requests payment info for composeId(0) and shows the non-cancelable tip dialog until a 201
	 * or 202 reply hides it and finishes the screen.
	 */
	final void reloadPayment(){
		getSession().getRequestSender().requestPaymentInfo(composeId(0), this);
		tipDialog.show(progressLayout);
		tipDialog.setMessageId(R.string.str_is_loading);
		paySubmitted=false;
	}
	
	// 已提交支付则重新查询，否则关闭页面
	final void closeOrReload(){
		if(paySubmitted){
			reloadPayment();
		}else{
			getSession(). finishActivity(this);
		}
	}
	
	@Override
	protected void handleMessage(Message response) {
		int messageType=response.what;
		// Only replies whose top byte of what is 0 are examined; among those, arg1 202 hides the
		// tip dialog and closes the page.
		int result=messageType>>24;
		if(0==result){
			int errorCode=response.arg1;
			switch(errorCode){
				case 202:
					tipDialog.reset();
					getSession(). finishActivity(this);
					
			}
			
			
		}
	}


	@Override
	public void onTextChanged(ErrorType errorType, int errorCode,
			int dataValue, int messageType, String message) {
		switch(errorCode){
			case 201:
				tipDialog.reset();
				getSession(). finishActivity(this);
				break;
			
		}	
	}

	@Override
	public void buildMenu(GridMenuView gridMenuView) {
		
	}

	@Override
	public void handleItemSelected(MenuItem2 menuItem) {
		
	}

	@Override
	protected void loadData(Object data) {
		// Non-null data selects id=1 and null selects id=5. The choice only reaches payUrl when
		// rootView is first built.
		if(null!=data){
			urlQuery="?id=1&pver=9&t=";
		}else{
			urlQuery="?id=5&pver=9&t=";
		}
		if (null == rootView) {
			rootView=(FrameLayout)LayoutInflater.from(this).inflate(R.layout.wappayment_view_layout, null);
			final ServerInfoMessage m=getBusinessLayer().getServerInfo();
			if(null!=m){
				// The URL is the server info's count, then the query, then its name. For example,
				// count "B" and name "N" give "B?id=5&pver=9&t=N".
				payUrl=m.getCount()+urlQuery+m.getName();
				webView=(WebView)rootView.findViewById(R.id.webView);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.requestFocus();
				webView.addJavascriptInterface(new JsToJava(this), "aliplay");
				webView.setWebViewClient(new WapPaymentWebViewClient(this));
				// Cache mode 2 is WebSettings.LOAD_NO_CACHE. With the app cache also off, each
				// load fetches the page again.
				webView.getSettings().setCacheMode(2);
				webView.getSettings().setAppCacheEnabled(false);
				webView.setWebChromeClient(new WapPaymentChromeClient(this));
				webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				webView.loadUrl(payUrl);
				progressLayout=(FrameLayout)rootView.findViewById(R.id.progressLayout);
				loadingDialog=ProgressDialog.createWithProgress(this, R.string.str_is_loading, 2);
				tipDialog = ProgressDialog.createWithProgress(this, R.string.str_is_loading,0);
				tipDialog.setCancelable(false);
			}
		}
		
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootView);

	}

	/**
	 * Every key is consumed, but only back acts. Back closes the screen when the WebView or payUrl
	 * has no URL, or on the error page. On the payment page it closes unless a payment was
	 * submitted, in which case it re-queries. On any other page it steps back in web history when
	 * it can.
	 */
	@Override
	public boolean handleKeyDown(int keyCode) {
		if(keyCode!=KeyEvent.KEYCODE_BACK){
			return true;
		}
		String currentUrl=webView.getUrl();
		
		if(null==currentUrl){
			getSession(). finishActivity(this);
			return true;
		}
		
		if(null==payUrl){
			getSession(). finishActivity(this);
			return true;
		}
		if(errorUrl.equals(currentUrl)){
			getSession(). finishActivity(this);
			return true;
		}else if(payUrl.equals(currentUrl)){
			if(!paySubmitted){
				getSession(). finishActivity(this);
			}else{
				reloadPayment();
			}
			return true;
		}
		
		if(webView.canGoBack()){
			webView.goBack();
		}
		
		return true;
		
	}
	/**
	 * 不处理触摸消息
	 * @return false
	 */
	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		return false;
	}
	
	@Override
	public boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	protected void releaseView() {
		AppUtils.clearBackground(rootView);
	}

	@Override
	public void updateMenu() {
	}

	@Override
	protected void refreshView() {
		AppUtils.setRepeatBackground(rootView, getResources(),R.drawable.ic_chunk);
	}

	@Override
	public void onClick(View v) {

	}



	final void reloadPage(){
		webView.loadUrl(payUrl);
	}

	static class JsToJava	{
		
		final WapPaymentView view;
		
		JsToJava(WapPaymentView w){
			view=w;
		}
		@JavascriptInterface
		public void paysuccess(){
			// JavaScript interface methods are called off the UI thread, so the follow-up task is
			// posted through the session with a delay of 30.
			view.getSession().postRunnableDelayed(new WapPaymentJsRefreshTask(this), 30);
		}
		
		@JavascriptInterface
		public void paysubmit(){
			// Only sets the flag; this changes what back does on the payment page.
			view.paySubmitted=true;
		}
		
		@JavascriptInterface
		public void payerror(){
			view.getSession().postRunnableDelayed(new WapPaymentJsReloadTask(this), 30);
		}
	}
}
