/*
 * Shows the user's received, sent and collected postcards in three tabs that share one list view,
 * each tab keeping its own list, adapter and paging state. loadData builds the layout once, and
 * refreshView or a tab switch requests the first page of an empty tab through requestPostcards.
 * Server replies arrive in handleMessage, which sorts them, merges them into the tab's list with
 * month headers through appendPostcards and queues avatar and thumbnail images. Context-menu
 * actions for delete, collect and cancel-collect all act on currentPostcard, so showContextMenu
 * must run before their replies are handled. Failures come back through onTextChanged, which
 * closes whichever dialog the request opened.
 */
package com.melleren.meefon.gui.postCard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.AckResponse;
import com.melleren.meefon.model.ExtendedMessage;
import com.melleren.meefon.model.ItemEntry;
import com.melleren.meefon.model.LevelReply;
import com.melleren.meefon.model.RankListPacket;
import com.melleren.meefon.model.ResultReply;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.ListMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.widget.Action;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.Callback;
import com.melleren.meefon.widget.DialogHelper;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconAdapter;
import com.melleren.meefon.widget.IconTextListView;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.SelectListener;
import com.melleren.meefon.widget.TabBar;
import com.melleren.meefon.widget.TabListener;
import com.melleren.meefon.widget.TabPosition;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Tab index 0, 1 and 2 is used throughout as the received, sent and collected tab, and the server
 * replies carry the same index in their flags.
 */
public class MyPostcardView extends BaseView implements View.OnClickListener,Callback,Action,TabListener{

	
	/**
	 * True until the first refreshView, so the showTab call made while the layout is built neither
	 * refreshes nor releases anything.
	 */
	private boolean needsInit = true;
	public TabBar tabStrip;
	private LinearLayout rootLayout44;
	private RelativeLayout titleBar;
	private RelativeLayout contentLayout;
	private Button deleteAllButton;
	public int currentTab = 0; //0 means leftTab,1 centerTab，2 rightTab.
	
	//number of postcards deleted by the last delete request
	int loadedCount;
	
	/**
	 * handleMessage compares reply sizes with the literal 10, so a reply shorter than this value
	 * is what marks the end of a list.
	 */
	private byte pageSize = 10;//page's items.
	//left tab
	Vector receivedList = new Vector();
	private boolean leftEndReached;
	/**
	 * 0 means a full reload, 1 means postcards newer than the first item and 2 means postcards
	 * older than the last item; handleMessage reads it to decide how a reply is merged.
	 */
	private byte leftLoadState;
	/**
	 * Id of the item the next request pages from; it is 0 when the list is empty and a full reload
	 * is requested.
	 */
	private int leftLastId;
	/**
	 * Month header of the last item appended at the bottom, kept so the next older page does not
	 * repeat that header on its first item.
	 */
	private String receivedLastDate = "";
	
	//center tab
	Vector sentList = new Vector();
	private boolean centerEndReached;
	private byte centerLoadState;
	private int centerLastId;
	private String sentLastDate = "";
	
	//right tab
	private Vector collectedList = new Vector();
	private boolean rightEndReached;
	private byte rightLoadState;
	private int rightLastId;
	private String collectedLastDate = "";
	
	//ImagesLoader
	Boolean reloading = false;
	/**
	 * Taken from the page manager the first time loadData runs; handleMessage asks it for one
	 * image request per postcard reply.
	 */
	private RequestManager imageLoader = null;

	//listener
	private SelectListener deleteAllListener = new MyPostcardDialogListener(this);
	
	/**
	 * The received and sent tabs get separate menu listeners because their menus hold different
	 * items, as built in showContextMenu.
	 */
	private ItemSelectListener receivedMenuListener = new MyPostcardMenuListener(this),sentMenuListener = new MyPostcardDeleteMenuListener(this);

	
	private ItemSelectListener cancelCollectMenuListener = new MyPostcardCancelCollectMenuListener(this);
	/**
	 * Both dialog listeners receive this view so they can reach currentPostcard and the
	 * package-level delete helpers.
	 */
	SelectListener dialogListener = new MyPostcardRemoveListener(this),secondDialogListener = new MyPostcardConfirmListener(this);

	
	private IconTextListView listView;
	private IconAdapter receivedAdapter;
	private IconAdapter sentAdapter;
	private IconAdapter collectedAdapter;
	//loading dialog for the whole page.
	 private ProgressDialog loadingDialog;
	//empty list view layout
	private LinearLayout emptyLayout;
	private TextView emptyText;
	//load more postcards dialog.
	private ProgressDialog listLoadingDialog;
	
	
	/**
	 * Postcard the context menu was last opened for; the collect, cancel-collect and delete reply
	 * handlers update or remove this item.
	 */
	ExtendedMessage currentPostcard;
	
	/**
	 * Recreated on every showContextMenu call; handleKeyDown checks it to close an open menu
	 * before leaving the page.
	 */
	private ListMenuView contextMenu;

	/**
	 * Called through the list view this view is registered with; it requests postcards newer than
	 * the current tab's first item.
	 */
	@Override
	public void onComplete() {
		if(currentTab == 0){ //left
			loadNewerPage(0);
		}else if(currentTab == 1){//center
			loadNewerPage(1);
		}else if(currentTab==2){//右面的收藏明信片
			loadNewerPage(2);
		}

	}

	/**
	 * Called through the list view; it requests postcards older than the current tab's last item,
	 * or only stops the loading indicator once that tab's end is reached.
	 */
	@Override
	public void onFinished() {
		if(currentTab == 0){ //left
			loadOlderPage(0);
		}else if(currentTab == 1){//center
				loadOlderPage(1);
		}else if(currentTab==2){
				loadOlderPage(2);
		}
	}
	
	/**
	 * Loads the postcards newer than the first one in the tab's list.
	 * 
	 * @param tabValue
	 */
	private void loadNewerPage(int tabValue){
		// A newer-page request clears the end flag first, since new items at the top say nothing
		// about the bottom. An empty list falls back to state 0 and id 0, which handleMessage
		// treats as a full reload.
		if(tabValue == 0){
			leftEndReached = false;
			leftLoadState = 1;
			if (receivedList.size() > 0) {
				leftLastId = ((ExtendedMessage)receivedList.get(0)).getId();
			}else {
				leftLastId = 0;
				leftLoadState = 0;
			}
			requestPostcards(tabValue, leftLastId, leftLoadState);
		}else if(tabValue == 1){
			centerEndReached = false;
			centerLoadState = 1;
			if (sentList.size() > 0) {
				centerLastId = ((ExtendedMessage)sentList.get(0)).getId();
			}else {
				centerLastId = 0;
				centerLoadState = 0;
			}
			requestPostcards(tabValue, centerLastId, centerLoadState);
		}else if(tabValue==2){
			rightEndReached = false;
			rightLoadState = 1;
			if (collectedList.size() > 0) {
				rightLastId = ((ExtendedMessage) collectedList.get(0)).getId();
			}	else {
				rightLastId = 0;
				rightLoadState = 0;
			}
			requestPostcards(tabValue, rightLastId, rightLoadState);
		}
	}
	/**
	 * For example, with items whose ids are 40 down to 31 on the received tab, this sends id 31
	 * with state 2; a reply of fewer than 10 items then sets leftEndReached and later calls stop
	 * here.
	 */
	private void loadOlderPage(int tab){
		if(tab==0){
			if(leftEndReached){
				listView.finishLoading();
			}else{
				if (receivedList.size() > 0) {
					leftLastId = ((ExtendedMessage) receivedList.get(receivedList.size() - 1)).getId();
					leftLoadState = 2;
				}else {
					leftLastId = 0;
					leftLoadState = 0;
				}
				requestPostcards(tab,leftLastId,leftLoadState);
				
			}
	}else if(tab == 1){
		if(centerEndReached){
			listView.finishLoading();
		}else{
			if(sentList.size() >0) {
				centerLastId = ((ExtendedMessage) sentList.get(sentList.size() - 1)).getId();
				centerLoadState = 2;
			}else {
				centerLastId = 0;
				centerLoadState = 0;
			}
			requestPostcards(tab,centerLastId,centerLoadState);
		}
	}else if(tab == 2){
		if(rightEndReached){
			listView.finishLoading();
		}else{
			if(collectedList.size() > 0){
				rightLastId = ((ExtendedMessage)collectedList.get(collectedList.size() -1)).getId();
				rightLoadState = 2;
			}else{
				rightLastId = 0;
				rightLoadState = 0;
			}
			requestPostcards(tab,rightLastId,rightLoadState);
		}
	}
}
	/**
	 * Builds the whole view tree only on the first call and reuses it afterwards; each call
	 * re-attaches the same root to the page's root layout.
	 */
	@Override
	protected final void loadData(Object arg1) {

		// The numeric view ids set below are reused by the RELATIVE BELOW rules (7 tab bar, 9
		// empty layout, 8 list view) and by onClick (2 back, 10 delete all).
		if(rootLayout44 == null){
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT);
			rootLayout44 = new LinearLayout(this);
			rootLayout44.setOrientation(LinearLayout.VERTICAL);
			rootLayout44.setLayoutParams(layoutParams);
			//init imageLoader
		    if (imageLoader == null) {
				// The background is a repeating tile, so the root layout is filled by the small
				// bitmap in both directions.
				imageLoader = UiController.getInstance().getPageManager();
			}
		    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_chunk);
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			drawable.setDither(true);
			rootLayout44.setBackgroundDrawable(drawable);
			
			//title bar 
			LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			titleBar = new RelativeLayout(this);
			// Ids 2 and 10 below are the values onClick switches on, so changing them means
			// changing onClick as well.
			titleBar.setId(1);
			titleBar.setLayoutParams(titleLayoutParams);
			titleBar.setBackgroundResource(R.drawable.ic_menu_topbg);
			titleBar.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
			rootLayout44.addView(titleBar);
			{
				//view in the left corner of the titlebar
				RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				
				ImageButton backButton = new ImageButton(this);
				backButton.setId(2);
				backButton.setBackgroundResource(R.drawable.ic_btn_back);
				backButton.setLayoutParams(backButtonParams);
				backButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallSpace, ScreenConfig.largeSpace, ScreenConfig.smallSpace);
				backButton.setOnClickListener(this);
				titleBar.addView(backButton);
				
				//mypostcard title at the center
				RelativeLayout.LayoutParams titleLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				titleLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
				
				TextView title = new TextView(this);
				title.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
				title.setTextColor(getResources().getColor(R.color.tab_title_text_color));
				title.setLayoutParams(titleLayoutParam);
				title.setText(R.string.string_my_postcard);
				titleBar.addView(title);
				
				//deleteAllButton at right corner
				RelativeLayout.LayoutParams deleteAllParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				deleteAllParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
				deleteAllParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
				
				deleteAllButton = new Button(this);
				deleteAllButton.setLayoutParams(deleteAllParams);
				deleteAllButton.setBackgroundResource(R.drawable.ic_gray_cancel);
				deleteAllButton.setId(10);
				deleteAllButton.setPadding(ScreenConfig.largeSpace,ScreenConfig.smallerSpace,ScreenConfig.largeSpace,ScreenConfig.smallerSpace);
				deleteAllButton.setText(R.string.str_delete_all_postcard);
				deleteAllButton.setTextColor(getResources().getColor(R.color.white));
				deleteAllButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
				deleteAllButton.setOnClickListener(this);
				titleBar.addView(deleteAllButton);
			}
			
			//content layout
			{
				contentLayout = new RelativeLayout(this);
				LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				contentLayout.setLayoutParams(contentParams);
				rootLayout44.addView(contentLayout);
				
				//tab bar
				RelativeLayout.LayoutParams tabBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				List tabList = new ArrayList();
				tabList.add(getResources().getString(R.string.string_my_received_postcard));
				tabList.add(getResources().getString(R.string.string_my_sended_postcard));
				tabList.add(getResources().getString(R.string.string_my_collected_postcard));
				// The order of the three strings fixes which TabPosition maps to received, sent
				// and collected in onTabSelected.
				tabStrip = new TabBar(this,tabList);
				tabStrip.setLayoutParams(tabBarParams);
				tabStrip.setListener(this);
				tabStrip.setId(7);
				contentLayout.addView(tabStrip);
				
				//loading dialog
				RelativeLayout.LayoutParams emptyLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				emptyLayoutParams.addRule(RelativeLayout.BELOW,7);
				emptyLayout = new LinearLayout(this);
				emptyLayout.setBackgroundResource(R.color.color_backgroud);
				emptyLayout.setLayoutParams(emptyLayoutParams);
				emptyLayout.setGravity(Gravity.CENTER);
				
				emptyLayout.setPadding(0,ScreenConfig.smallSpace,0,ScreenConfig.smallSpace);
				emptyLayout.setId(9);
				emptyLayout.setOrientation(LinearLayout.HORIZONTAL);
				contentLayout.addView(emptyLayout,emptyLayoutParams);
				
				LinearLayout.LayoutParams emptyTextParams = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				// The empty layout doubles as the loading area: the list-loading indicator is
				// shown inside it while a tab has no items yet.
				listLoadingDialog = ProgressDialog.createWithProgress(this,R.string.loading,2);
				listLoadingDialog.show(emptyLayout);
				emptyText = new TextView(this);
				emptyText.setGravity(Gravity.CENTER);
				emptyText.setTextColor(getResources().getColor(R.color.black));
				emptyText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
				emptyText.setTextColor(getResources().getColor(R.color.repeat_content_color));
				emptyText.setPadding(0,ScreenConfig.largeSpace << 1,0,ScreenConfig.largeSpace << 1);
				emptyText.setLayoutParams(emptyTextParams);
				
				emptyLayout.addView(emptyText);
				
				RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
				// The list sits below the empty layout (id 9), and setEmptyView lets the list view
				// switch between itself and that layout as the adapter's list empties or fills.
				listViewParams.addRule(RelativeLayout.BELOW,9);
				listView = new IconTextListView(this);
				listView.setId(8);
				listView.setLayoutParams(listViewParams);
				receivedAdapter = new IconAdapter(this, 19, receivedList);
				sentAdapter = new IconAdapter(this,19,sentList);
				collectedAdapter = new IconAdapter(this,19,collectedList);
				listView.setAdapter(receivedAdapter);
				listView.setRefreshListener((Action) this);
				listView.setCallback((Callback) this);
				listView.setDivider(null);
				// All three adapters wrap the tab vectors directly, so changing a vector and then
				// calling notifyDataSetChanged on its adapter is how the list gets updated.
				listView.setEmptyView(emptyLayout);
				
				contentLayout.addView(listView);
				
				
				RelativeLayout.LayoutParams splitLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				splitLayoutParams.addRule(RelativeLayout.BELOW,8);
				ImageView splitLine = new ImageView(this);
				splitLine.setBackgroundResource(R.drawable.ic_multi_split);
				splitLine.setLayoutParams(splitLayoutParams);
				contentLayout.addView(splitLine);
			
				
			}
			
			// needsInit is still true here, so showTab only picks the adapter and shows the
			// loading indicator without sending a request.
			showTab();
		}
		// Clearing the root first keeps one copy of rootLayout44 attached, even when loadData runs
		// again.
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout44);
	}
	
	/**
	 * Reapplies the background cleared by releaseView, then requests the first page of the current
	 * tab only if its list is empty. A non-empty tab only gets its paging fields pointed at its
	 * last item for the next older-page request.
	 */
	@Override
	protected final void refreshView() {

		
		AppUtils.setRepeatBackground(rootLayout44, this.getResources(), R.drawable.ic_chunk);
		//signal sending request to the server side.
		//Requesting the left,center,right postcards.
		if(currentTab == 0){
			// Each tab is loaded once on first view; switching back to a tab that already has
			// items sends nothing.
			if(receivedList.size() == 0){
				leftLastId = 0;
				leftLoadState = 0;
				requestPostcards(0, leftLastId, leftLoadState);
			}else {//else assign default value to leftLastId and leftLoadState;
				leftLastId = ((ExtendedMessage)receivedList.get(receivedList.size()-1)).getId();
				leftLoadState = 2;
			}
		}else if(currentTab == 1){
			if(sentList.size() == 0){
				centerLastId = 0;
				centerLoadState = 0;
				requestPostcards(1,centerLastId,centerLoadState);
			}else {
				centerLastId = ((ExtendedMessage)sentList.get(sentList.size()-1)).getId();
				centerLoadState = 2;
			}
		}else if(currentTab == 2){
			if(collectedList.size() == 0){
				rightLastId = 0;
				rightLoadState = 0;
				requestPostcards(2,rightLastId,rightLoadState);
			}else {
				rightLastId = ((ExtendedMessage)collectedList.get(collectedList.size()-1)).getId();
				rightLoadState = 2;
			}
				
		}
		
		// Until this is cleared, showTab does not call refreshView. The showTab call made while
		// building the view therefore sends no request.
		needsInit = false;
		
		
	}

	 /**
	  * Selects the adapter and delete-all visibility for currentTab; delete all is hidden on the
	  * collected tab, which matches deleteAllInCurrentTab handling only tabs 0 and 1.
	  */
	 private void showTab(){
	    if(currentTab == 0){//receivedBox
		    deleteAllButton.setVisibility(View.VISIBLE);
	    	listView.setAdapter(receivedAdapter);
	    	if(listLoadingDialog != null && this.receivedList.size() == 0 ){
	    		emptyText.setText("");
	    		listLoadingDialog.show(emptyLayout);
	    	}
	    }
	    else if(currentTab==1){//sendBox
			deleteAllButton.setVisibility(View.VISIBLE);
	    	listView.setAdapter(sentAdapter);
	    	if(listLoadingDialog != null && this.sentList.size() == 0 ){
	    		emptyText.setText("");
	    		listLoadingDialog.show(emptyLayout);
	    	}
	    }
	    else {//collectBox
	    	deleteAllButton.setVisibility(View.INVISIBLE);
	    	{
				listView.setAdapter(collectedAdapter);
				if(listLoadingDialog != null && this.collectedList.size() == 0 ){
		    		emptyText.setText("");
		    		listLoadingDialog.show(emptyLayout);
		    	}
			}
	    }

	    // After the first show, each tab switch runs refreshView, which loads the new tab if its list
	    // is empty and reapplies the background.
	    if(!needsInit){
	    	refreshView();
	    }
    }
	 /**
	  * Hides the current tab's content before another tab is shown.
	  */
    private void suspendIfShown(){
    	if(!needsInit)
    		releaseView();
    }
	/**
	 * Hides both progress dialogs and drops the tiled background; refreshView puts the background
	 * back when the view or a tab is shown again.
	 */
	@Override
	protected final void releaseView() {

		if(loadingDialog != null && loadingDialog.isShown()){
			loadingDialog.hide();
		}
		if(listLoadingDialog != null && listLoadingDialog.isShown()) {
			listLoadingDialog.hide();
		}
		AppUtils.clearBackground(rootLayout44);
		
	}

	/**
	 * getSession is called before finishing the activity, and its return value is not used here.
	 */
	@Override
	public void onClick(View view) {
		// Id 2 is the back button and id 10 is delete-all, as set in loadData.
		switch(view.getId()){
		case 2://back
			getSession();
			UiController.finishActivity(this);
			break;
		case 10:
			DialogHelper.showResChoiceDialog(0, this, R.string.str_delete_all_postcard_tips, 
					R.string.button_ok,R.string.freebackButtonCancel, deleteAllListener);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only messages whose top byte of what is 0 are handled; arg1 then holds the opcode and obj
	 * holds the reply object of the matching type.
	 */
	@Override
	protected final void handleMessage(Message msg) {

		// Replies are routed by the tab index in their flags, not by currentTab, so a page that
		// arrives after the user switched tabs still lands in the tab it was requested for.
		if (((msg.what >> 24) & 0xFF) == 0) {
			int nOpcode = msg.arg1;
			switch(nOpcode){
			case 154://postcard list
				if (listLoadingDialog != null && listLoadingDialog.isShown()) {
					listLoadingDialog.hide();
				}
				  RankListPacket replys = (RankListPacket)msg.obj;
				  // On an empty reply, state 0 shows the no-data text, state 2 marks the end of
				  // the list, and state 1 changes nothing.
				  int reply = replys.getUnsignedFlags();
				  listView.finishLoading();
				  Vector infoList = replys.getItems();
				// Postcards are sorted with PostcardComparator and then reversed, so their final
				// order is the reverse of the comparator's.
				if(infoList.size() == 0){
					if (reply == 0) {
						if (leftLoadState == 0) {
							emptyText.setText(R.string.query_no_data);
						}
						if (2 == leftLoadState) {
							leftEndReached = true;
						}
					} else if (reply == 1) {
						if (centerLoadState == 0) {
							emptyText.setText(R.string.query_no_data);
						}
						if (2 == centerLoadState) {
							centerEndReached = true;
						}
					} else if (reply == 2) {
						if (rightLoadState == 0) {
							emptyText.setText(R.string.query_no_data);
						}
						if (2 == rightLoadState) {
							rightEndReached = true;
						}
					}
					break;
				}else{
					// In state 1 (newer page) a short reply does not mark the end, because it says
					// nothing about older items below the current list.
					if(infoList.size() > 1){
						Collections.sort(infoList, new PostcardComparator(this));
						Collections.reverse(infoList);
					}
				
				if (reply == 0) {
					// For example, an older-page reply with 7 items on the sent tab sets
					// centerEndReached, and later onFinished calls only stop the loading
					// indicator.
					if (infoList.size() < 10) {
						if (leftLoadState != 1) {
							// fewer than a page: no older postcards left.
							leftEndReached = true;
						}
					}
					appendPostcards(receivedList,infoList,reply,leftLoadState,receivedLastDate);
				}else if(reply == 1){
					if (infoList.size() < 10) {
						if (centerLoadState != 1) {
							// fewer than a page: no older postcards left.
							centerEndReached = true;
						}
					}
					appendPostcards(sentList,infoList,reply,centerLoadState,sentLastDate);
				}else if(reply==2){
					if (infoList.size() < 10) {
						if (rightLoadState != 1) {
							// fewer than a page: no older postcards left.
							rightEndReached = true;
						}
					}
					appendPostcards(collectedList,infoList,reply,rightLoadState,collectedLastDate);
				}
				// The request is created with the tab index from the reply, and onResult later
				// refreshes the adapter matching that index.
				Request request = imageLoader.createResultRequest(reply, this);
				  //load image
				Enumeration enumeration = infoList.elements();
				while(enumeration.hasMoreElements()){
					ExtendedMessage msgS = (ExtendedMessage)enumeration.nextElement();
					String avatar = msgS.getSender();
					// An avatar or thumbnail is queued only when its url is non-empty and the
					// settings have no default view for it, so items that already have one add
					// nothing.
					if (!TextUtils.isEmpty(avatar) && getSession().getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal,avatar, this) == null) {
						request.addTypedItem(avatar, ImageType.AvatarNormal, null);
					}
					String url = msgS.getThumb();
					if (!TextUtils.isEmpty(url) && getSession().getBusinessLayer().getSettings().getMediaDefaultView(ImageType.PostcardNormal, url, this) == null) {
						request.addTypedItem(url, ImageType.PostcardNormal, null);
					}
				}
				request.load();
				}
				break;
			// Reply types 0 and 1 (received and sent) are acted on; the level decides between
			// success, already collected and failed.
			case 94://collect
				 LevelReply reply1 = (LevelReply)msg.obj;
				 int nReplyType = reply1.getUnsignedFlags();
				 if(loadingDialog != null && loadingDialog.isShown()) {
					 loadingDialog.reset();
				 }
				 // On success the flag of currentPostcard is set, and the adapter refreshed is
				 // chosen by that postcard's own type.
				 if(nReplyType == 0 || nReplyType == 1){
					 byte level = reply1.getLevel();
					 if(level == 1){
						 currentPostcard.setFlag((byte)1);
						 if(currentPostcard.getType() == 0){
							 receivedAdapter.notifyDataSetChanged();
						 }else if(currentPostcard.getType() == 1){ //sentAdapter
							 sentAdapter.notifyDataSetChanged();
						 }
						 Toasts.showToastWithCallback(this, getResources().getString(R.string.collect_successed_tip), Toast.LENGTH_SHORT, null);
					 }else if(level == 2){
						 Toasts.showResourceToast(this, R.string.collect_already_tip, Toast.LENGTH_SHORT, null);
					 }else {
						 Toasts.showResourceToast(this, R.string.collect_failed_tip, Toast.LENGTH_SHORT, null);
					 }
				 }
				 break;
			// A result of 1 removes currentPostcard from the collected list; any other result only
			// closes the loading dialog.
			case 158://cancel collect
				  ResultReply reply2 = (ResultReply)msg.obj;
				  if(loadingDialog != null && loadingDialog.isShown()){
					  loadingDialog.reset();
				  }
				  int result = reply2.getResult();
				  if(1 == result){
					  Toasts.showToastWithCallback(this, getResources().getString(R.string.cancel_collect_success), Toast.LENGTH_SHORT, null);
					  removeFromList(collectedList,2);
				  }
				  break;
			// Status 1 means the delete succeeded; on failure reloading is cleared so a later
			// single removal does not wipe the whole list.
			case 150://delete
				AckResponse ack = (AckResponse)msg.obj;
				if (loadingDialog != null && loadingDialog.isShown()) {
					loadingDialog.reset();
				}
				int type = ack.getUnsignedFlags();
				int status = ack.getStatus3();
				if (1 == status) {//delete successed!
					Toasts.showToastWithCallback(this, getResources().getString(R.string.delete_my_postcard_succes), Toast.LENGTH_SHORT, null);
					if(type == 0){
						removeFromList(receivedList,type);
						// The score is lowered by loadedCount, which deleteAllInCurrentTab sets to
						// the number of items sent, or setSingleDeleteCount sets to 1.
						getBusinessLayer().addHomeScore(0-loadedCount);
					}else if(type == 1){
						removeFromList(sentList,type);
					}else if(type == 2){
						removeFromList(collectedList,type);
					}
				} else {
					reloading = false;
				}
				break;
				
			default:
				break;
			}
		}
	
	}
	/**
	 * Either clears the whole list after a delete-all (reloading set) or removes only
	 * currentPostcard, then refreshes the adapter for type.
	 */
	private void removeFromList(Vector itemList,int type){
		// reloading is reset here so only the reply to that delete-all clears the list.
		if(reloading){  //remove all items in this vector
			itemList.clear();
			reloading = false;
		}else{
			// Only the first item of a list is sure to carry a month header, so when it is removed
			// the new first item gets its header rebuilt from its url.
			if(itemList.indexOf(currentPostcard) == 0){
				itemList.remove(currentPostcard);
				if(itemList.size() != 0){ //the new first element gets the date header
					String title = AppUtils.formatMonthYear(((ExtendedMessage)itemList.get(0)).getUrl());
					title = title.replace(getResources().getString(R.string.year), "");
					((ExtendedMessage)itemList.get(0)).setTitle(title);
				}
			}else{
				itemList.remove(currentPostcard);
			}
		}
		if(type == 0){
			receivedAdapter.notifyDataSetChanged();
		}else if(type == 1){
			sentAdapter.notifyDataSetChanged();
		}else if(type == 2){
			collectedAdapter.notifyDataSetChanged();
		}
	}
	
/**
 * Applies a collect state reported back by another screen to the list named by replyType and
 * refreshes its adapter.
 */
private void updateCollectState(byte replyType,int id,byte level,byte scrawlType){
	if(replyType == 0){
		setStateById(receivedList,id,level,scrawlType);
		receivedAdapter.notifyDataSetChanged();
	}else if(replyType == 1){
		setStateById(sentList, id, level,scrawlType);
		sentAdapter.notifyDataSetChanged();
	}else if(replyType == 2){
		setStateById(collectedList,id,level,scrawlType);
		collectedAdapter.notifyDataSetChanged();
	}
}
/**
 * Every matching item gets the new flag, not just the first; type 3 matches on getPage and any
 * other type on getId, the same split used by onActivityResult and the collect requests.
 */
private static void setStateById(Vector itemList,int id,byte level,byte scrawlType){
	if(itemList.size() == 0) return;
	// Type 3 compares page numbers, the value cancelCollect sends in place of an id.
	if(scrawlType == 3){
		Enumeration enumeration = itemList.elements();
		while(enumeration.hasMoreElements()){
			ExtendedMessage msg = (ExtendedMessage)enumeration.nextElement();
			if(msg.getPage() == id){
				msg.setFlag(level);
			}
		}
	}else{
		Enumeration enumeration = itemList.elements();
		while(enumeration.hasMoreElements()){
			ExtendedMessage msg = (ExtendedMessage)enumeration.nextElement();
			if(msg.getId() == id){
				msg.setFlag(level);
			}
		}
	}
}

	/**
	 * Merges one sorted reply into a tab list and gives a month header (title) only to the first
	 * item of each month group. The final lastDate is written back to the tab's field, since the
	 * parameter is only a local copy.
	 */
	private void appendPostcards(Vector itemList,Vector infoList,int type,byte loadState,String lastDate){
		if(infoList.size() == 0) return;
		Enumeration enumeration;
		// State 0 replaces the list entirely and starts header grouping from an empty date, so the
		// first item always gets a header.
		if(loadState == 0){ //reload
			if( infoList.size() == 0){
				emptyText.setText(R.string.query_no_data);
				return;
			}
			if(itemList.size() != 0) {   //items have data before.
				itemList.clear();
			}
			// Resetting lastDate here means the first new item always gets a header and the saved
			// bottom date reflects the new list.
			lastDate = "";
			
			enumeration = infoList.elements();
			while(enumeration.hasMoreElements()){
				ExtendedMessage ex = (ExtendedMessage)enumeration.nextElement();
				String title = AppUtils.formatMonthYear(ex.getUrl());
				title = title.replace(getResources().getString(R.string.year), "");
				// For example, three items from month A then two from month B: the first A item
				// gets title A, the first B item gets title B, and the other three keep their
				// titles unchanged.
				if(!title.equals(lastDate)){
					ex.setTitle(title);
					lastDate = title;
				}
				ex.setType((byte)type);
				itemList.add(ex);
			}
		}else if(1 == loadState){ //top(new data)
			// Newer items are prepended: duplicates by id are skipped, headers are assigned among
			// the new items, and headers they now start are removed from the older items below.
			Vector collect = new Vector();
			Vector actualCollect = new Vector();
			String lastTitle = "";
			enumeration = infoList.elements();
			while(enumeration.hasMoreElements()){
				ExtendedMessage msg = (ExtendedMessage)enumeration.nextElement();
				// containsPostcard compares ids, so a postcard already shown is never inserted
				// twice when newer pages overlap the list.
				if(containsPostcard(msg,itemList).booleanValue()) continue;
				String title = AppUtils.formatMonthYear(msg.getUrl());
				title = title.replace(getResources().getString(R.string.year), "");
				if(!title.equals(lastTitle)){
					msg.setTitle(title);
					lastTitle = title;
					collect.add(title);
				}
				msg.setType((byte)type);
				actualCollect.add(msg);
			}
			// If the new items start a group whose header an existing item already shows, that
			// existing item loses the header so each month shows it once, on its topmost item.
			enumeration = itemList.elements();
			while(enumeration.hasMoreElements()){
				ExtendedMessage msg = (ExtendedMessage)enumeration.nextElement();
				String title = msg.getTitle();
				Enumeration enumeration1 = collect.elements();
				while(enumeration1.hasMoreElements()){
					String t = (String)enumeration1.nextElement();
					if(t.trim().equals(title)) msg.setTitle(null);
				}
				
			}
			// Adding at index 0 keeps the new items at the top in reply order; lastDate is left as
			// passed because only the bottom date matters for older pages.
			itemList.addAll(0,actualCollect);
			
		}else{//buttom
			// Older items continue from the tab's saved lastDate, so an item from the same month
			// as the current bottom item gets no second header.
			enumeration = infoList.elements();
			while(enumeration.hasMoreElements()){
				ExtendedMessage ex = (ExtendedMessage)enumeration.nextElement();
				String title = AppUtils.formatMonthYear(ex.getUrl());
				title = title.replace(getResources().getString(R.string.year), "");
				if(!title.equals(lastDate)){
					ex.setTitle(title);
					lastDate = title;
				}
				ex.setType((byte)type);
				itemList.add(ex);
			}
		
		}
		
		// Each tab stores its own bottom date so paging one tab does not affect header grouping in
		// another.
		if(type == 0){
			receivedAdapter.notifyDataSetChanged();
			receivedLastDate = lastDate;
		}else if(type == 1){
			sentAdapter.notifyDataSetChanged();
			sentLastDate = lastDate;
		}else if(type == 2){
			collectedAdapter.notifyDataSetChanged();
			collectedLastDate = lastDate;
		}
	
	
	}
	/**
	 * Linear scan by id; returns true on the first match and false for an empty list.
	 */
	private static Boolean containsPostcard(ExtendedMessage msg,Vector msgList){
		Boolean result = false;
		 Enumeration enumeration = msgList.elements();
		 while(enumeration.hasMoreElements()){
			 ExtendedMessage msg2 = (ExtendedMessage)enumeration.nextElement();
			 if(msg.getId() == msg2.getId()){
				 result = true;
				 break;
			 }
		 }
		 return result; 
	}
	/**
	 * Builds the delete entries for every postcard of the list.
	 */
	private static List toItemEntries(Vector itemList,byte type){
		// Each entry carries the tab index as type and the postcard id as count; a null list gives
		// null, which the caller checks before sending.
		if(itemList != null){
			List list = new ArrayList();
			Enumeration enumeration = itemList.elements();
			while(enumeration.hasMoreElements()){
				ExtendedMessage msg = (ExtendedMessage)enumeration.nextElement();
				ItemEntry entry = new ItemEntry();
				entry.setType(type);
				entry.setCount(msg.getId());
				list.add(entry);
			}
			return list;
		}
		return null;
	}
	/**
	 * The tab index is both the list selector and the source of the request id from composeId;
	 * requestDirection is the load state 0, 1 or 2.
	 */
	private void requestPostcards(int whichRequest,int lastId,byte requestDirection){
		getSession().getRequestSender().requestPostcardList(composeId(whichRequest), (byte)whichRequest, pageSize, lastId, requestDirection, this);
	}

	/**
	 * Deletes all postcards of the current tab after the user confirmed it.
	 */
	static void deleteAllInCurrentTab(MyPostcardView view){
		view.reloading = true;
		// Only the received and sent tabs send a request; loadedCount is stored so the reply
		// handler can lower the home score on the received tab.
		if(view.currentTab == 0){
			List items = toItemEntries(view.receivedList, (byte)0);
			if(items != null){
				view.deleteAllPostcards(0, (short)items.size(), items);
				view.loadedCount = items.size();
			}
		}else if(view.currentTab == 1){
			List items = toItemEntries(view.sentList, (byte)1);
			if(items != null){
				view.deleteAllPostcards(1, (short)items.size(), items);
				view.loadedCount = items.size();
			}
		}
	}

	/**
	 * Marks that the next delete request removes a single postcard.
	 */
	static void setSingleDeleteCount(MyPostcardView view){
		// Keeps the score change in handleMessage at one for a single-postcard delete.
		view.loadedCount = 1;
	}
	
	/**
	 * Error path for requests. List requests (0 or 153) stop the list's loading indicators, and
	 * the codes 93, 149 and 157 are the dismiss codes of collectPostcard, deleteAllPostcards and
	 * cancelCollect.
	 */
	@Override
	public final void onTextChanged(ErrorType errorType, int nRequestType, int nMsgID, int nMsgType, String strTitle) {

		if(nRequestType == 0 || 153 == nRequestType){ //First Loading Failed.
			listView.finishLoading();
			if(listLoadingDialog != null && listLoadingDialog.isShown()){
				listLoadingDialog.hide();
			}
			
		}
		if(nRequestType == 0 || nRequestType == 93 || nRequestType == 149 || nRequestType == 157){
			 if(loadingDialog != null && loadingDialog.isShown()){
			 loadingDialog.reset();
			 }
		}
		// A failed delete-all (149) must clear reloading, or the next successful single delete
		// would clear the whole list.
		if(nRequestType == 0 || nRequestType == 149){
			reloading = false;
		}
		if(isVisible()) { //show failed tips
			if(strTitle != null)
			Toasts.showToastWithCallback(this, strTitle, Toast.LENGTH_SHORT, null);
		}

	
	}

	@Override
	public final void buildMenu(GridMenuView info) {}

	@Override
	public final void handleItemSelected(MenuItem2 info) {}

    /**
     * Stores item as currentPostcard before the menu is shown, since the menu listeners and later
     * replies act on that field.
     */
    public final void showContextMenu(ExtendedMessage item){
    	contextMenu = new ListMenuView(this);
    	currentPostcard = item;
    	// Item ids differ by box: received has delete 0, forward 1 and collect 2; sent has delete
    	// 0 and forward 1; collected has cancel collect 0 and forward 1.
    	byte type = item.getType();
    	if(type == 0){//receivedBox
    		contextMenu.addItem(0,R.string.delele_this);
    		contextMenu.addItem(1, R.string.str_forwad);
    		
    		// The collect and cancel-collect entries are offered only when the item's status is
    		// non-zero.
    		if(item.getStatus() != 0){
    			contextMenu.addItem(2,R.string.str_enshrine);
    		}
    		contextMenu.setListener(receivedMenuListener);
    	}else if(type == 1){//sendBox
    		contextMenu.addItem(0,R.string.delele_this);
    		contextMenu.addItem(1,R.string.str_forwad);
    		contextMenu.setListener(sentMenuListener);
    	}else if(type == 2){//collect Box
    	{	
    		if(item.getStatus() != 0){
    			contextMenu.addItem(0,R.string.cancel_collect);
    		}
    		contextMenu.addItem(1, R.string.str_forwad);
    	}
    	contextMenu.setListener(cancelCollectMenuListener);
    	}
    	contextMenu.show(this.getRootLayout());
    	
    }

	/**
	 * Key code 4 is Android's back key; one press closes the loading dialog first, otherwise the
	 * context menu, and only then leaves the page. It returns false in every case.
	 */
	@Override
	public final boolean handleKeyDown(int keyCode) {
		switch(keyCode){
		case 4://back
			if(loadingDialog != null && loadingDialog.isShown()){
				loadingDialog.dismissOnClose(getSession());
				break;
			}
			if(contextMenu != null && contextMenu.isShowing()){
				contextMenu.hideWithAnimation();
				break;
			}
			getSession();
			UiController.finishActivity(this);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public final boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	public final void updateMenu() {}

	/**
	 * Request code 1 carries the collect state of one postcard back from another screen; a result
	 * code of 0 (RESULT_CANCELED) skips all of this, including the super call.
	 */
	@Override 
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		if(resultCode !=0){
			switch(requestCode){
			case 1:
				if(data != null){
				byte level = data.getByteExtra("Extra_MyPostCard_Collect_State", (byte)0);//whether or not collected.
				byte whichList = data.getByteExtra("Extra_MyPostCard_WhichList", (byte)0); //from received sent or collected box.
				int id = data.getIntExtra("Extra_MyPostCard_Id",0); //card's id
				byte ct = data.getByteExtra("Extra_MyPostCard_Type", (byte)0);
				// Level 1 marks the card as collected in its source list; level 0 unmarks it and
				// also drops it from the collected list.
				if(1 == level){ // collected successfully.
					updateCollectState(whichList,id,(byte)1,ct);
				}else if(0 == level){ //cancel collect(cancel).

					updateCollectState(whichList, id, (byte)0,ct);
					if(collectedList.size() !=0){
						// The iterator's own remove is used because removing from the Vector
						// during this loop in any other way would break the iteration; all
						// matching items are removed.
						Iterator iterator = collectedList.iterator();
						if(ct == 3){
							while(iterator.hasNext()){
								ExtendedMessage msg = (ExtendedMessage)iterator.next();
								if(msg.getPage() == id){
									iterator.remove();
								}
							}
						}else{
							while(iterator.hasNext()){
								ExtendedMessage msg = (ExtendedMessage)iterator.next();
								if(msg.getId() == id){
									iterator.remove();
								}
							}
						}
						collectedAdapter.notifyDataSetChanged();
					}
					
				}
			}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


  //选项卡点击时触发
@Override
public final void onTabSelected(TabPosition pos) {
	// Each branch releases the shown tab first (once initialised), then switches currentTab so
	// that showTab and refreshView work on the new tab.
	if(pos == TabPosition.LeftTab){
		suspendIfShown();
		currentTab = 0;
		showTab();

	}else if(pos == TabPosition.CenterTab){
		suspendIfShown();
		currentTab = 1;
		showTab();

	}else if(pos == TabPosition.RightTab){
		suspendIfShown();
		currentTab = 2;
		showTab();

	}
	
}


/**用于处理点击“全部删除”按钮删除全部我的明信片
 * 
 */
public final void deleteAllPostcards(int whichList,short count,List items) {
	//显示对话框通知用户正在处理中
	showLoadingDialog(R.string.delete_my_postcard_process, 149);
	//向服务器发起请求
	getSession().getRequestSender().deletePostcards(composeId(whichList), count, items, this);
	
}
/**用于处理收藏明信片
 * 
 * @param byType
 * @param flag
 * @param id
 * @param msg
 */
public final void collectPostcard(int byType,byte flag,int id,ExtendedMessage msg) {
	//dialog
	showLoadingDialog(R.string.collect_loading, 93);
	// A postcard with a positive count is collected by id; otherwise its page number is sent
	// instead.
	if(msg.getCount() > 0){
		getSession().getRequestSender().collectPostcard(composeId(byType), flag, id, this);
	}else{
		getSession().getRequestSender().collectPostcard(composeId(byType), flag, msg.getPage(), this);
	}
}
public final void cancelCollect(byte flag,int id,ExtendedMessage msg){
	showLoadingDialog(R.string.cancel_collect_loading,157);
	// When the count is not positive the request is sent with flag 3 and the page number, which
	// pairs with the page-based matching used for type 3 elsewhere.
	if(msg.getCount() > 0){
		getSession().getRequestSender().cancelCollect(composeId(2), flag, id, this);
	}else{
		getSession().getRequestSender().cancelCollect(composeId(2), (byte)3, msg.getPage(), this);
	}
	
}

/**
 * One dialog is reused for every action and only its message and dismiss code change; the dismiss
 * code is the request type onTextChanged checks to reset it.
 */
private void showLoadingDialog(int messageId,int dismissId){
	if(loadingDialog == null){
		loadingDialog = ProgressDialog.createWithProgress(this, messageId, 0);
	}else{
		loadingDialog.setMessageId(messageId);
	}
	loadingDialog.setCancelable(true);
	loadingDialog.setDismissCode(dismissId);
	loadingDialog.show(this.getRootLayout());
}
/**
 * Image results refresh the adapter selected by index, which matches the tab index the request was
 * created with; a null binder changes nothing.
 */
@Override
public final void onResult(ImageBinder binder, int index,String url,List returnStatus) {
		if(binder != null){
			if(index == 0){
				receivedAdapter.notifyDataSetChanged();
			}else if(index == 1){
				sentAdapter.notifyDataSetChanged();
			}else if(index == 2){
				collectedAdapter.notifyDataSetChanged();
			}
			
		}
}


}
