/*
 * Shows one player's auction page: it loads the player's detail, shows the bid count and the
 * bidding window, and lets the user attach a picture and place a bid in credits. refreshView
 * requests the player detail once, while auction is still null, and handleMessage takes both that
 * response (code 194) and the bid result (code 198) from the same callback. A bid starts in
 * onClick, which checks the typed score and opens a confirmation dialog, while submitAuction sends
 * the score, bidFlag and any image from imagePath. The loading dialog is shared by both requests
 * and is reset on every message or error that arrives.
 */
package com.melleren.meefon.gui.findfreind;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.ByteValueMessage;
import com.melleren.meefon.model.PlayerDetailResponse;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.BitmapNameListener;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.download.DownloadListener2;
import com.melleren.meefon.gui.download.DownloadState;
import com.melleren.meefon.gui.download.TransferManager;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.DialogHelper;
import com.melleren.meefon.widget.ImagePopup;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.Toasts;

public class AuctionView extends BaseView implements View.OnClickListener, 
		  DownloadListener2, BitmapNameListener{
	private View rootView;
	private ImageView avatarView;
	private TextView showTipView;
	private EditText scoreInput;
	private LinearLayout addAuctionLayout;
	private TextView haveScoreView;
	private TextView stopTimeView;
	private ImagePopup photoPicker = null;
	
	private LinearLayout inputLayout;
	private LinearLayout bottomLayout;
	private Button auctionButton;
	
	PlayerDetailResponse auction;
	String imagePath;
	private String timeRange;

	int bidScore = 0;
	byte bidFlag;
	private int currentBidCount = 0;//热度
	private LinearLayout allScoreTipLayout;
	private TextView allScoreView;
	private DataManager avatarLoader = null;
	private TransferManager imageLoader;

	private String avatarUrl;
  	private ProgressDialog loadingDialog;
  	
  	/**
  	 * Acts only when the count is positive; at zero the layout and button label stay as they are.
  	 */
  	private void showAuctionCount(){
  		if(currentBidCount>0){
  		   addAuctionLayout.setVisibility(View.VISIBLE);
  		   haveScoreView.setText(String.format("%d", currentBidCount));
  		   auctionButton.setText(R.string.str_add_auction);
  		}
  	}
  	
  	//发送竞拍请求，若已选图片则一并上传
  	static void submitAuction(AuctionView view){
  		// The whole image file is read into memory and sent in the same request; with no image
  		// path, hasImage and imageType are both 0 and imageData stays null.
  		int hasImage = 0;
  		view.showProgress(R.string.auction_loading);
  		byte[] imageData = null;
  		byte imageType;
  		if(!TextUtils.isEmpty(view.imagePath)){
  			imageType = (byte)AppUtils.getImageFormat(view.imagePath);
  			CachePathManager.getInstance();
  			imageData = CachePathManager.readAllBytes(view.imagePath);
  			hasImage = 1;
  		}else{
  			imageType = 0;
  		}
  		view.getSession().getRequestSender().requestAuction(view.auction.getPlayerId(), view.bidFlag, view.bidScore,
  				(byte)hasImage, imageType, imageData, view);
  	}
  	
    final void showProgress(int msgId){
    	// One dialog is created lazily and reused, so later calls only change its message.
    	if (loadingDialog == null) loadingDialog = ProgressDialog.createWithProgress(this, msgId,0);
        else loadingDialog.setMessageId(msgId);       

        loadingDialog.setCancelable(true);
        // The dismiss code 193 is also one of the codes onTextChanged matches when it resets the
        // dialog.
        loadingDialog.setDismissCode(193);
        loadingDialog.show(getRootLayout());
    }
    
	//无数据下载回调
	@Override
	public final void onBitmapNamed(Bitmap binded, String path){
		// A null bitmap means the picked image could not be stored, so imagePath keeps its
		// previous value and the picker stays open.
		if(binded==null){
			Toasts.showResourceToast(this, R.string.sdcard_space_not_enough, 
					Toast.LENGTH_SHORT, null);
		} else{
			// submitAuction later reads this path to attach the image to the bid.
			imagePath = path;
			avatarView.setImageBitmap(binded);
			photoPicker.hideOptions();
		}
	}
	
	//http 回调
	@Override
	protected final void handleMessage(Message message) {
        // Only messages whose top byte of what is 0 are dispatched; the dialog reset at the end
        // still runs for every message.
        int type = (message.what >> 24) & 0xFF;
        if (type == 0) switch (message.arg1) { 	        
	        case 194:{
	        	PlayerDetailResponse response = (PlayerDetailResponse)message.obj;
	        	if(response != null){
	        		auction = response;
	        		// The bid count comes from the response's level value and is kept locally, so
	        		// later successful bids add to it without a refetch.
	        		currentBidCount = auction.getLevel();
	        		showAuctionCount();
	        		
	        		//判断拍卖时间
	        		timeRange = AppUtils.formatShortDateTime(auction.getCity()) + "-" +
	        				AppUtils.formatShortDateTime(auction.getHobby());
	        		
	        		// Bidding is open only when the nickname value compares after the signature
	        		// value and before the province value; otherwise the input and button are
	        		// disabled.
	        		if(AppUtils.compareDateTime(auction.getNickname(), auction.getSignature())>0 &&
	        				AppUtils.compareDateTime(auction.getNickname(), auction.getProvince())<0){
		        		//显示拍卖时间
		        		stopTimeView.setText(getResources().getString(R.string.str_auction_stop_time)+AppUtils.formatShortDateTime(auction.getProvince()));
	        		    showTipView.setText(getResources().getString(R.string.str_show_auction_tip)+"（"+timeRange+"）");
	        		    
	        		    allScoreTipLayout.setVisibility(View.VISIBLE);
	        		}else{//不在投票时间限制内
	        			stopTimeView.setText(R.string.str_auction_stop_tip);
	        			
	        			inputLayout.setBackgroundResource(R.drawable.auction_input_disable_bg);
	        			scoreInput.setEnabled(false);
	        			scoreInput.setClickable(false);
	        			scoreInput.setFocusable(false);
	        			auctionButton.setEnabled(false);
	        		}
	        			        		
	        		avatarUrl = auction.getBirthday();
	        		if(!TextUtils.isEmpty(avatarUrl)){
		        		// A cached image is bound at once; otherwise a download starts under the
		        		// id composeId(0), which releaseView uses to remove the listener.
		        		ImageBinder binded = avatarLoader.getMediaDefaultView(ImageType.AvatarOri, avatarUrl, this);
			    		if(binded!=null) binded.bindTo(avatarView, this);
			    		else imageLoader.startDownload(avatarUrl, composeId(0), this, ImageType.AvatarOri);
	        		}
	        	}
				break;
			}	
	        case 198:{
	        	ByteValueMessage response = (ByteValueMessage)message.obj;
	        	if(response == null) break;
	        	if(1 == response.getValue()){
	        		// Worked example: a count of 10 and a bid of 5 show 15, and the user's credits
	        		// drop by 5 before the credit total is shown again.
	        		currentBidCount += bidScore;
	        		showAuctionCount();
	        		
	        		//更新当前用户的信息
	        		getBusinessLayer().addHomeCount(-bidScore);
	        		allScoreView.setText(String.format("%d", getBusinessLayer().getUserCredits()));

	        		Toasts.showImageToast(this, Html.fromHtml(String.format(getResources().getString(R.string.auction_tip4), bidScore)), 
	        				R.drawable.score_icon, null);
	        		
	        		scoreInput.setText("");
				}else{
					Toasts.showResourceToast(this, R.string.str_auction_fail, Toast.LENGTH_SHORT, null);
				}
	        	
	        	break;
	        }	        	
		}
        
        // Runs after either case, and also for messages no case matches.
        if(loadingDialog != null && loadingDialog.isShown())loadingDialog.reset();
	}
	
	//图片多线程下载超步骤回调
	@Override
	public final void onDownloadEvent(DownloadState state, int stage, int pts, String loc) {
		// Events for other URLs on the shared loader are ignored.
		if(!loc.equals(avatarUrl)) return;
		if(state==DownloadState.DownLoadFail || state==DownloadState.DownLoading ||
				state==DownloadState.DownLoadNetFail || state==DownloadState.DownLoadTimeOut) return;
		else if(state==DownloadState.DownLoadFinished){
			// On completion the image is fetched again through the settings cache and bound to the
			// avatar.
			getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarOri, loc, this)
				.bindTo(avatarView, this);
		}
	}
	
	//http数据异常回调
	@Override
	public final void onTextChanged(ErrorType move, int index, int prev,
			int text, String source) {
		// Only error codes 0, 193 and 197 close the loading dialog; the message text is shown for
		// any code while the view is visible.
		switch (index) {
        case 0x0:case 193:case 197:
        	if(loadingDialog != null && loadingDialog.isShown())loadingDialog.reset();
        	break;
        }
		if(isVisible() && source!=null)
		Toasts.showToastWithCallback(this, source, Toast.LENGTH_SHORT, null);
	}
	
	@Override
	public final void buildMenu(GridMenuView list) {}
	@Override
	public final void handleItemSelected(MenuItem2 item) {}
	@Override
	protected final void loadData(Object param) {
		resultEnabled = true;

  		// Views are built only on the first call; later calls reattach the same rootView.
  		if (rootView == null) {//init views
    		avatarLoader = getBusinessLayer().getSettings();
    		imageLoader = UiController.getInstance().getPopupManager();
  			photoPicker = new ImagePopup(this, this, true, false);
  			rootView = LayoutInflater.from(this).inflate(R.layout.auction_layout, null);
  			
  			avatarView = (ImageView)rootView.findViewById(R.id.iv_avatar);
  			showTipView = (TextView)rootView.findViewById(R.id.tv_auction_show_tip);
  			scoreInput = (EditText)rootView.findViewById(R.id.et_score);
  			addAuctionLayout = (LinearLayout)rootView.findViewById(R.id.add_auction_layout);
  			haveScoreView = (TextView)rootView.findViewById(R.id.tv_have_auction_score);
  			stopTimeView = (TextView)rootView.findViewById(R.id.tv_stop_auction_time);
  			auctionButton = (Button)rootView.findViewById(R.id.btn_auctioin);
  			
  			bottomLayout = (LinearLayout)rootView.findViewById(R.id.bottom_layout);
  			inputLayout = (LinearLayout)rootView.findViewById(R.id.input_layout);
  			AppUtils.setRepeatBackground(bottomLayout, getResources(), R.drawable.ic_chunk);
  	    	
  			allScoreTipLayout = (LinearLayout)rootView.findViewById(R.id.all_score_tip_layout);
  			allScoreView = (TextView)rootView.findViewById(R.id.tv_all_score);
  			allScoreView.setText(String.format("%d", getBusinessLayer().getUserCredits()));
  			
  			((TextView)rootView.findViewById(R.id.tv_auction_notified)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
  			((TextView)rootView.findViewById(R.id.tv_auction_top20)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
  		}
  		
  		getRootLayout().removeAllViews();
  		getRootLayout().addView(rootView);
  	}
	
	//回调更新UI
	@Override
	public final void onImageResult(String loc, Bitmap binded){
		photoPicker.loadImage(loc, binded);
	}
	
	//物理返回，取消页面
	@Override
	public final boolean handleKeyDown(int kCode4){
		switch (kCode4) {
	    case KeyEvent.KEYCODE_BACK:
	    	// Back first closes the image picker if it is open, and otherwise finishes the
	    	// activity; every key is reported as handled.
	    	if(photoPicker.visible)photoPicker.toggleVisibility();
	    	else{
	    		getSession();
	    		UiController.finishActivity(this);
	    	}
	    	break;
	    default:
	    	break;
		}    	
		return true;
	}
	@Override
	public final boolean handleTouchEvent(MotionEvent event) {return false;}	
	@Override
	protected final void refreshView() {
		AppUtils.setRepeatBackground(bottomLayout, getResources(), R.drawable.ic_chunk);
		// Once auction is set, a refresh only redraws the background and sends no request.
		if(auction==null){//拉取拍卖个人信息
	  	    showProgress(R.string.loading);
			getSession().getRequestSender().requestPlayerDetail(getBusinessLayer().getMemberId(), this);
		}	
	}
	
	@Override
	public final boolean handleKeyUp(int keyCode){return false;}	
	
	//取消页面
	@Override
	protected final void releaseView() {
		AppUtils.clearBackground(bottomLayout);
		if(loadingDialog != null && loadingDialog.isShown())loadingDialog.reset();
		AppUtils.hideKeyboard(this);
		// Uses the same URL and id that were passed to startDownload, so the pending avatar
		// download no longer calls back into this view.
		imageLoader.removeDownloadListener(avatarUrl, composeId(0));
	}
	
	@Override
	public final void updateMenu() {}

	//点击投票
	@Override
	public void onClick(View view) {
	    switch(view.getId()){
	    	case R.id.btn_back_id://视图返回上一层
	    		getSession();
	    		UiController.finishActivity(this);
		    	break;
		    case R.id.iv_avatar://允许用户设置头像
		    	// The picker is set up for a 300 by 300 crop and this view as its callback each
		    	// time before it is toggled.
		    	photoPicker.setCropRect(new IntPair(300,300));
    	    	photoPicker.setImageType(com.melleren.meefon.widget.ImageType.ActionImage_Type);
    			photoPicker.setCallback(this);
    			photoPicker.toggleVisibility();
		    	break;
		    case R.id.btn_auctioin://竞拍
		    	if(AppUtils.isKeyboardActive(this)) AppUtils.hideKeyboard(this);
		    	
				if(auction != null){
					String scoreStr = scoreInput.getText().toString();
					if(!TextUtils.isEmpty(scoreStr)) {
						// Text that is not a valid int, such as "99999999999", becomes
						// Integer.MAX_VALUE, so the maximum check below rejects it whenever the
						// server maximum is lower.
						try { bidScore = Integer.parseInt(scoreStr); } catch (NumberFormatException e) { bidScore = Integer.MAX_VALUE; }
					}
					else bidScore = 0;
					
					// Without server info no check runs and no dialog appears.
					ServerInfoMessage responseInfo = getBusinessLayer().getServerInfo();
					if(responseInfo!=null){
						int maxBidScore = responseInfo.getIndex();
						if(bidScore == 0){
				    		Toasts.showImageToast(AuctionView.this, 
				    				getResources().getString(R.string.auction_tip2), R.drawable.warning_ico, null);
				    		break;
				    	}else if(bidScore > maxBidScore){
				    		Toasts.showImageToast(AuctionView.this, 
				    				getResources().getString(R.string.auction_tip1), R.drawable.warning_ico, null);
				    		break;
				    	}
					
				    	String resString = getResources().getString(R.string.auction_tip3);
				    	//再次点击竞拍时
	                	if(currentBidCount > 0){
	                	   // Once the player already has bids, the request is flagged as an added
	                	   // bid and the dialog uses the add-bid wording.
	                	   bidFlag = 1;
	                	   resString = getResources().getString(R.string.auction_tip5);
	                	}
	                	
				    	// The confirmation text has the score filled in, and the dialog's listener
				    	// is given this view.
				    	DialogHelper.showTextChoiceDialog(0, this, Html.fromHtml(String.format(resString,bidScore)), getResources().getString(R.string.button_ok), 
				    			getResources().getString(R.string.button_cancel), new ClickWarningResetListener(this));
					}			
				}
		    	
		    	break;
		    case R.id.tv_auction_notified: //点击收到的拍票
		    	getSession();
				UiController.openView(86, 1,
						null, this);
		    	break;
		    case R.id.tv_auction_top20://点击投票前20名
		    	getSession();
				// The formatted bidding time range is passed to the opened view.
				UiController.openView(84, 1,
						timeRange, this);
		    	break;
	    }
	}
}
