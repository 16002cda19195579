/*
 * Runs the main list screen, which shows AccountInfo entries, pages them in from a local store or
 * from the server, and handles their follow-up actions. loadData builds the view tree once,
 * creates the shared items list and its adapter, and registers a broadcast receiver, so it must
 * run before any method that touches the list, adapter or dialogs. List loads set requestMode,
 * loadMode and cursor and then call requestList. Server replies arrive in handleMessage, keyed on
 * msg.arg1, and failures arrive in onTextChanged, keyed on the request tag. selectedItem links a
 * chosen entry to the send, comment, remove and scratch replies that later update it.
 */
package com.melleren.meefon.gui.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.data.RelationType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.DimensionReply;
import com.melleren.meefon.model.FlagResponse2;
import com.melleren.meefon.model.GoodsListPacket;
import com.melleren.meefon.model.ItemInfo;
import com.melleren.meefon.model.ItemListReply;
import com.melleren.meefon.model.ListResponse;
import com.melleren.meefon.model.ListResponse2;
import com.melleren.meefon.model.ResponseData;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.model.ServerInfoReply;
import com.melleren.meefon.model.ShortPairResponse;
import com.melleren.meefon.model.StatusMsg;
import com.melleren.meefon.model.TripleShortReply;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.DataPhase;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.ListMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.download.CommandHandler;
import com.melleren.meefon.gui.download.TransferCallback;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.gui.login.UpdateDialog;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.BottomBar;
import com.melleren.meefon.widget.DialogHelper;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconAdapter;
import com.melleren.meefon.widget.IconTextListView;
import com.melleren.meefon.widget.NavigationControl;
import com.melleren.meefon.widget.PhoneUtils;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.SlideState;
import com.melleren.meefon.widget.SlideStateListener;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TipPopup;
import com.melleren.meefon.widget.Toasts;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Screen controller; it listens for clicks on the two top-bar buttons (view ids 4 and 5) and for
 * slide changes of the guide overlay.
 */
public class HomeView
extends BaseView
implements View.OnClickListener, SlideStateListener {
	private BottomBar topBar = null;

	/**
	 * Guide overlay; it is created in loadData only while the business layer is waiting and has no
	 * server info, and it is removed again on SlideState.RightOver.
	 */
	NavigationControl navigation;
	private RelativeLayout rootLayout18 = null;

	private LinearLayout headerLayout = null;
	private LinearLayout progressContainer = null;
	private LinearLayout emptyContainer = null;

	private IconAdapter adapter;
	IconTextListView listView;
	private TextView emptyText;
	/**
	 * Raw list of AccountInfo entries; the same object is handed to the adapter, so every change
	 * here is followed by adapter.notifyDataSetChanged().
	 */
	List items;
	/**
	 * Whether another page is expected, taken from the reply flag or from how many entries the
	 * local store returned.
	 */
	private boolean hasMore;
	/**
	 * Direction sent with requestItems: 0 reloads everything, 1 asks for newer entries, 2 for
	 * older ones.
	 */
	byte loadMode;
	/**
	 * Record id of the boundary entry: the first entry for newer loads, the last for older loads,
	 * 0 for a full reload.
	 */
	int cursor;
	/**
	 * 3 for a full reload, 4 to append, 5 to prepend; case 18 of handleMessage drops replies whose
	 * mode differs from this value.
	 */
	int requestMode;
	private byte pageSize = 20;
	/**
	 * Guards full reloads; set by loadFirstPage and pullToRefresh, cleared by a mode-3 reply, by a
	 * failure with extra 3, or by releaseView.
	 */
	boolean loading = false;
	/**
	 * Blocking overlay on the root layout, used for login, friend removal and scratching.
	 */
	private ProgressDialog loadingDialog = null;
	/**
	 * Spinner shown inside the empty container while the first page loads into an empty list.
	 */
	private ProgressDialog refreshDialog = null;
	/**
	 * Progress shown in the header's progressContainer for sends and pull-to-refresh.
	 */
	ProgressDialog sendingDialog = null;
	/**
	 * Created once and registered on each loadData call, unregistered in onDestroy.
	 */
	HomeViewBroadcastReceiver receiver;	
	private ListMenuView popupMenu;

	private RequestManager imageLoader = null;
	private TipPopup blowerTip;
	private ScratchDialogView bottomPanel = null;
	/**
	 * Target of removal, send and comment replies; set by the popup, by setSelectedItem, or by
	 * activity results.
	 */
	AccountInfo selectedItem;
	private ImageView guideImage = null;
	private LevelTip guideDialog = null;
	/**
	 * Null until the top-left button is first pressed; its state is reset whenever
	 * hideSendingDialog runs.
	 */
	BlowPublisher postComposer = null;
	//set to if comment or reply during sending.
	private byte forwardFlag;
	/**
	 * Read from the "isComment" extra of result 1; when it is 1, reply 32 also sets scoreA to
	 * rankA + 1.
	 */
	private byte commentFlag;
	private UpdateDialog loginHelper;

	/**
	 * Reuses one dialog instance and only swaps its message when one exists; loadData already
	 * creates it, so the else branch is the usual path.
	 */
	private void showSendingDialog(int id,ViewGroup parent) {
		if (sendingDialog == null) {
			sendingDialog = ProgressDialog.createWithProgress(this, id, 1);
		} else {
			sendingDialog.setMessageId(id);
		}
		sendingDialog.show(parent);
	}

	//Create and display the loading dialog
	private void showLoadingDialog(int id,boolean cancelable,int dismissCode) {
		// Created lazily with style 0; later calls only change the text, cancelability and dismiss
		// code.
		if (loadingDialog == null) {
			loadingDialog = ProgressDialog.createWithProgress(this, id, 0);
		} else {
			loadingDialog.setMessageId(id);
		}
		loadingDialog.setCancelable(cancelable);
		// The dismiss codes passed in (9, 59, 171) are the same numbers that onTextChanged handles
		// as failure tags for these operations.
		loadingDialog.setDismissCode(dismissCode);
		// Shown on the root layout so it covers the whole screen, unlike the sending dialog.
		loadingDialog.show(getRootLayout());


	}

	final void showScratchingDialog() {
		// The outcome arrives as message 172 in handleMessage; a failure arrives as tag 171 in
		// onTextChanged.
		showLoadingDialog(R.string.scratching_info, true, 171);
	}

	/**
	 * Shows the message as a long toast, then lets the composer go on with its third-party share
	 * step.
	 */
	final void showSyncError(String message) {
		Toasts.showToastWithCallback(this, message, Toast.LENGTH_LONG, null);
		if (postComposer != null) {
			postComposer.shareToThirdParty();
		}
	}

	/**
	 * Gathers all missing images for a batch into one request tagged 0; onResult refreshes the
	 * list only for that tag.
	 */
	private void prefetchImages(List items) {
		Request req = imageLoader.createResultRequest(0, this);
		for (Iterator itr = items.iterator(); itr.hasNext();)
		{
			AccountInfo account = (AccountInfo)itr.next();            
			String id = account.getNameA();
			// An image is queued only when its id is non-empty and the settings store returns no
			// cached view for it.
			if (!TextUtils.isEmpty(id) && 
					getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, id, this) == null)
			{                
				req.addTypedItem(id, ImageType.AvatarNormal,  null);            
			}

			// Each entry contributes up to two images: the avatar from getNameA and the HairSmall
			// image from getTagC.
			id = account.getTagC();
			if (!TextUtils.isEmpty(id)  && 
					getBusinessLayer().getSettings().getMediaDefaultView(ImageType.HairSmall, id, this) == null) {                
				req.addTypedItem(id, ImageType.HairSmall,  null);
			}          
		}



		req.load();
	}

	/**
	 * Needs selectedItem to be set; the result comes back as message 60 and a failure as tag 59.
	 */
	final void removeSelectedFriend() {
		showLoadingDialog(R.string.str_remove_meeFriend, true, 59);
		getSession().getRequestSender().removeFriend(selectedItem.getLevel(),
				composeId(requestMode), this);
	}

	// Requests the items newer than the first one in the list
	final void loadNewer() {
		// While a full reload is running, this only closes the list's pull indicator and sends
		// nothing.
		if (loading) {
			listView.finishLoading();
		} else {
			loadMode = 1;
			if (items.size() > 0) {
				// The first entry's record id becomes the cursor; a reply with mode 5 is prepended
				// in case 18.
				cursor = ((AccountInfo) items.get(0)).getRecordId();
			} else {
				cursor = 0;
			}
			requestMode = 5;
			requestList();
		}
	}

	/**
	 * Handles server replies on the UI side; the type of msg.obj depends on msg.arg1.
	 */
	@Override
	protected final void handleMessage(Message msg) {
		// Messages whose top byte of what is non-zero are ignored; for example 0x01000005 has top
		// byte 1 and is dropped.
		if (((msg.what >> 24) & 0xff) != 0)
			return;

		switch (msg.arg1) {
		// Hides the login overlay, clears the loading state, refreshes the badge, loads the first
		// page when the list is empty, and may show the update and level dialogs.
		case 10:
			hideLoadingDialog();
			getBusinessLayer().setLoading(false);
			ServerInfoMessage info = getBusinessLayer().getServerInfo();

			if (info != null && info.getTypeB() == 0) {
				// The update dialog appears at most once every 7 days: with a last date 3 days ago
				// nothing happens, while 8 days or no stored date (-1) shows it and stores now.
				int delta = AppUtils.daysSince(getBusinessLayer().getSettings()
						.getSettings().getLastDate());
				if (delta == -1 || delta >= 7) {
					getBusinessLayer().getSettings().getSettings()
					.setLastDate(AppUtils.formatDateTime(new Date()));
					loginHelper = new UpdateDialog(this, false);
					loginHelper.show();
				}
			}

			updateStatusBar();

			// Only an empty list triggers loadFirstPage, so returning to the screen keeps the
			// entries already loaded.
			if (items.size() == 0)
				loadFirstPage();

			if (!getBusinessLayer().isWaiting()) 
			{
				DataManager manager = getBusinessLayer().getSettings();
				String updateTime = manager.getSettings().getUpdateDate();
				// The level tip needs updateCount > 0, and then either no stored update date or at
				// least one day since that date; the date is stored even when server info is
				// missing or its count is -1.
				if(manager.getSettings().getUpdateCount() > 0){
					if(TextUtils.isEmpty(updateTime))
					{
						if(guideDialog == null){
							guideDialog = new LevelTip(this);
						}
						ServerInfoMessage userInfo = getBusinessLayer().getServerInfo();
						if(userInfo != null && -1 != userInfo.getCountValue()){
							guideDialog.show(getRootLayout(),userInfo.getTail(),userInfo.getCountValue());
						}
						manager.getSettings().setUpdateDate(AppUtils.getCurrentDateTime());
					}
					else{
						int days = AppUtils.daysSince(updateTime);
						if(days>0){
							if(guideDialog == null){
								guideDialog = new LevelTip(this);
							}
							ServerInfoMessage userInfo = getBusinessLayer().getServerInfo();
							if(userInfo != null && -1 != userInfo.getCountValue()){
								guideDialog.show(getRootLayout(),userInfo.getTail(),userInfo.getCountValue());
							}
							manager.getSettings().setUpdateDate(AppUtils.getCurrentDateTime());
						} 
					}
				}	
			}
			break;
		// Sends one user update request and clears the waiting flag so it is not sent again; tag
		// 11 in onTextChanged does the same.
		case 12:
			if (getBusinessLayer().isWaiting()) {
				getSession().getRequestSender().requestUserUpdate(composeId(0), this);
				getBusinessLayer().setWaiting(false);
			}
			break;
		// List page reply; its unsigned flags carry the request mode it was sent with.
		case 18:
			GoodsListPacket goodsData = (GoodsListPacket) msg.obj;
			int mode = goodsData.getUnsignedFlags();

			// Modes 4 and 5 only close the pull indicator; any other mode ends a full reload,
			// hiding whichever dialog loadFirstPage or pullToRefresh showed.
			if (mode != 5 && mode != 4) {
				if (items.size() == 0) {
					hideRefreshDialog();
				}
				hideSendingDialog();

				loading = false;
			} else {
				listView.finishLoading();
			}

			// Replies for a mode that is no longer current still close their indicators above, but
			// their entries are dropped.
			if (mode == requestMode) {
				hasMore = goodsData.isFlag();

				List blowerList = goodsData.getItems();
				//set blower counter
				int count = goodsData.getCount();
				String  tip = "";
				// A count of 0 shows the no-blower text; otherwise the count is formatted into the
				// blower message, e.g. 3 gives that message with 3.
				if(count == 0){
					tip = getResources().getString(R.string.no_blower_msg);
				}
				else{
					tip =  String.format(getResources().getString(R.string.blower_num_msg), count);
				}
				// The popup is created once and only its text changes afterwards; it is shown
				// under the header only while the screen is visible.
				if(blowerTip == null){
					blowerTip = TipPopup.create(this, tip, 1000);
				}
				else{
					blowerTip.setMessage(tip);
				}
				if(isVisible() && blowerTip != null){
					blowerTip.show(headerLayout);
				}

				switch (mode) {
				// A full reload replaces the list and scrolls back to the top.
				case 3:
					loading = false;
					items.clear();
					items.addAll(blowerList);
					adapter.notifyDataSetChanged();
					listView.requestFocusFromTouch();
					listView.setSelection(0);
					
					break;
				case 4:
					// Older entries go at the end and newer entries at the front, matching the
					// cursor chosen in loadMore and loadNewer.
					items.addAll(items.size(), blowerList);
					break;
				case 5:
					items.addAll(0, blowerList);
					break;
				default:
					break;
				}
				// The empty text is set only when nothing came back; the list shows emptyContainer
				// on its own when the adapter is empty.
				if (items.size() == 0) {
					emptyText.setText(R.string.query_no_data);
				}
				adapter.notifyDataSetChanged();

				// Only the new batch is prefetched, not the whole list.
				prefetchImages(blowerList);
			}

			break;
		// Reply to a send: width is added to the credit and height becomes the number of blows
		// left.
		case 26:
			hideSendingDialog();
			DimensionReply dimenInfo = (DimensionReply) msg.obj;
			short width = dimenInfo.getWidth();
			getBusinessLayer().addCredit(width);

			short height = dimenInfo.getHeight();
			getBusinessLayer().setBlowsLeft(height);
			if (selectedItem != null) {
				// For example, rankA 4 stores scoreA 5, and the entry is marked hidden.
				int num = selectedItem.getRankA()+1;
				selectedItem.setScoreA(num);
				selectedItem.setHidden(true);
				if(forwardFlag == 0){
					ListResponse  res = getSession().getBusinessLayer().getArchive();					
					ResponseData   data = null ;
					if(res != null){
						data =res.getInfo();
					}

					if(data != null){
						data.setScoreB(data.getScoreB()+1);
					}
					selectedItem.setRankB(selectedItem.getRankB()+1);
				}

				getSession().getBusinessLayer().getHomeProcess()
				.updateFriendInfo(selectedItem);
				//save sended account
				if(selectedItem.getLevel() != getBusinessLayer().getMemberId()){
					getBusinessLayer().getSettings().getServiceItemStore().addRecord(selectedItem.getLevel(), selectedItem
							.getNickname(), selectedItem.getNameA(), AppUtils.getCurrentDateTime());
				}
				// Every list entry with the same record id gets the selected item's rankB and its
				// rankA as scoreA, because the list may hold separate objects for the same record.
				int id = selectedItem.getRecordId();
				int banlance =  selectedItem.getRankB();
				int rank = selectedItem.getRankA();
				for (AccountInfo item : (List<AccountInfo>) items) {
					if (item.getRecordId() == id) {
						item.setRankB(banlance);
						item.setScoreA(rank);
					}
				}
				adapter.notifyDataSetChanged();
			}
			AppUtils.showSendBlowerTip(this,height,width);
			break;
		// Reply to a comment: credit and blows are applied as in case 26, and the home counter is
		// adjusted with 0.
		case 32:
			ShortPairResponse shortReply = (ShortPairResponse) msg.obj;
			hideSendingDialog();
			getBusinessLayer().adjustHomeCounter((byte) 0);
			width = shortReply.getFirst();
			getBusinessLayer().addCredit(width);
			height = shortReply.getSecond();
			getBusinessLayer().setBlowsLeft(height);
			if (selectedItem != null) {
				// rankB always rises by 1, and scoreA changes only for a comment flagged 1; only
				// rankB is copied to the matching list entries.
				int scoreA = selectedItem.getRankB()+1;          
				selectedItem.setRankB(scoreA);

				if(commentFlag == 1){
					int rankA = selectedItem.getRankA()+1;
					selectedItem.setScoreA(rankA);
				}

				getSession().getBusinessLayer().getHomeProcess()
				.updateFriendInfo(selectedItem);
				int id = selectedItem.getRecordId();
				int banlance =  selectedItem.getRankB();
				for (AccountInfo item : (List<AccountInfo>) items) {
					if (item.getRecordId() == id) {
						item.setRankB(banlance);
					}
				}

				adapter.notifyDataSetChanged();
			}
			AppUtils.showSendBlowerTip(this,height,width);
			break;
		case 34:
			if (items.size() > 0) {
				adapter.notifyDataSetChanged();
			}
			break;
		case 50:
			updateStatusBar();

			break;
		// Result of removeSelectedFriend: status 1 deletes the friend in the business layer and
		// shows success, status 0 shows an error, and other values do nothing more.
		case 60:
			StatusMsg  status = (StatusMsg ) msg.obj;
			hideLoadingDialog();
			byte removeStatus = status.getStatus5();
			if(removeStatus == 1){
				getBusinessLayer().deleteFriend(selectedItem.getLevel());
				adapter.notifyDataSetChanged();            
				Toasts.showToastWithCallback(this, getResources().getString(R.string.str_remove_meefriend_sucess), Toast.LENGTH_SHORT, null);
				return;
			}
			else if (removeStatus == 0) {
				Toasts.showToastWithCallback(this, getResources().getString(R.string.str_remove_meefriend_error), Toast.LENGTH_SHORT, null);
				return;
			}

			break;
		// The composer receives the reply before handleSyncTip, because handleSyncTip may call
		// hideSendingDialog, which resets the composer.
		case 62:
			ServerInfoReply profile = (ServerInfoReply)msg.obj;   
			String updateUrl = profile.getHost();

			if (postComposer != null)
				postComposer.applyResponse(profile);

			// With an empty host, the flow continues to third-party sharing, or to hiding the
			// sending dialog when there are no targets.
			if (TextUtils.isEmpty(updateUrl)) {
				handleSyncTip();
			}
			break;
		// Opens view 66 with the returned list, but only while this screen is visible and the list
		// is non-empty.
		case 160:
			if (isVisible()) {
				ListResponse2  list = (ListResponse2)msg.obj; 

				List response = list.getItems();
				if(response.size()>0){
					getSession().openView(66, 1, response, this);
				}


			}
			break;
		// Header reply for the composer; the sending dialog is hidden afterwards, which also
		// resets the composer.
		case 170:
			TripleShortReply  triple = (TripleShortReply)msg.obj;
			if(postComposer != null){
				postComposer.applyHeader(triple);
			}
			hideSendingDialog();
			break;
		// Scratch result: state 1 shows success and records the contact time for selectedItem; any
		// other state shows the failure toast.
		case 172:
			FlagResponse2  eventFlag = (FlagResponse2) msg.obj;
			eventFlag.getState();
			hideLoadingDialog();
			if(eventFlag.getState() == 1 ){
				Toasts.showResourceToast(this, R.string.scrathc_success, Toast.LENGTH_SHORT, null);
				//update time
				if(selectedItem != null){
					getBusinessLayer().getSettings().getServiceItemStore().addRecord(selectedItem.getLevel(), selectedItem
							.getNickname(), selectedItem.getNameA(), AppUtils.getCurrentDateTime());
				}
			}
			else{
				Toasts.showResourceToast(this, R.string.str_suggestion_failure, Toast.LENGTH_SHORT, null);
			}
			break;
		default:
			break;
		}
	}

	public final void setSelectedItem(AccountInfo item) {
		selectedItem = item;
	}

	/**
	 * Only tag 0, the prefetch request, refreshes the list, so other image loads do not trigger
	 * redraws.
	 */
	@Override
	public final void onResult(ImageBinder result, int tag, String id, List list) {
		if (result != null && tag == 0) {
			adapter.notifyDataSetChanged();
		}
	}



	/**
	 * Drives the sending progress only for layout 61 during the Data_Send phase, when the composer
	 * holds a picture and its sizeState is 0.
	 */
	@Override
	public final void onLayoutChanged(DataPhase phase, int layoutId, int total,
			int sent, int unack) {
		if (layoutId == 61 && postComposer.getPicture() != null
				&& (postComposer == null || postComposer.sizeState == 0)) {
			// update phase progress
			switch (phase) {
			case Data_Send:
				sendingDialog.advanceProgress(R.string.blower_sending,
						sent, unack);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Failure and notice callback, keyed by the tag of the request that produced it.
	 */
	@Override
	public final void onTextChanged(ErrorType errorType, int tag, int extra,
			int code,  final String message) {
		switch (tag) {
		case 9:
			// Code 101 shows the update dialog in forced mode; codes 100 and others run their
			// error task on the session 1000 ms later.
			if (code == 101) {
				hideLoadingDialog();
				loginHelper = new UpdateDialog(this, true);
				loginHelper.show();
			} else if (code == 100) { 
				getSession().postRunnableDelayed(new ClearRecordErrorTask(this, message), 1000L);
			} else {
				getSession().postRunnableDelayed(new StateErrorTask(this, message), 1000L);
			}
			break;
		case 11:
			if (getBusinessLayer().isWaiting()) {
				getSession().getRequestSender().requestUserUpdate(composeId(0), this);
				getBusinessLayer().setWaiting(false);
			}
			break;
		case 17:
			// extra 3 marks a failed full refresh, which ends loading. Failed page loads only end
			// the list's loading indicator.
			if (extra == 3) {
				loading = false;

				// An empty list means loadFirstPage showed the refresh spinner; otherwise
				// pullToRefresh used the sending dialog.
				if (items.size() == 0) {
					hideRefreshDialog();
				} else {
					hideSendingDialog();
				}
			} else {
				listView.finishLoading();
			}

			break;
		// Send-type failures hide the sending dialog, which also resets any composer.
		case 25:
		case 31:
		case 61:
		case 133:
		case 169:
			hideSendingDialog();            
			break;
		// Removal (59) and scratch (171) failures only close the blocking overlay.
		case 59:
		case 171:
			hideLoadingDialog();
			break;
		default:
			// Untagged messages are shown as a short toast only while the screen is visible.
			if (isVisible() && message != null ) {
				Toasts.showToastWithCallback(this, message, Toast.LENGTH_SHORT,
						null);
			}

			break;
		}
	}

	@Override
	public final void buildMenu(GridMenuView menu) {
		menu.addItem(1,
				R.string.send_post_card_btn, R.drawable.menu_icon_postcard);
		menu.addItem(2, R.string.menu_feedback,
				R.drawable.menu_icon_feedback);
		menu.addItem(3, R.string.menu_recommend,
				R.drawable.menu_icon_recommend);
		menu.addItem(4,
				R.string.menu_change_account,
				R.drawable.menu_icon_change_account);
		menu.addItem(5, R.string.menu_exit,
				R.drawable.menu_icon_exit);


	}

	@Override
	public final void handleItemSelected(MenuItem2 item) {
		// The menu is dismissed before the action runs, and animated out afterwards only if it is
		// still showing.
		if (menuHelper.isShowing())
			menuHelper.dismiss();

		switch (item.getId()) {
		case 1:
			boolean isWeibo = true;
			getSession().openView(58, 1, Boolean.valueOf(isWeibo), this);
			break;

		case 2:
			// Feedback opens view 35 with a PropInfo built from the account info; nothing happens
			// when no account info is loaded.
			ItemListReply  item1 = getBusinessLayer().getAccountInfo();
			if(item1 != null){
				PropInfo  msg = new PropInfo(item1.getTotal(),item1.getMotto(),item1.getNickname(),item1.getLevel()
						,(byte)0,(short)0,null);
				
				getSession().openView(35, 1, msg, this);

			}
			break;
		case 3:
			//send sms to user select
			PhoneUtils.composeSms(this,getResources().getString(R.string.invitting_friend_sms_body) );
			break;
		case 4:
			// Switching account clears the session and exits, while item 5 only exits.
			getSession().clearSessionAndExit(true,true,this);
			break;
		case 5:
			getSession().exit(this, 1, false);
			break;
		default:
			break;
		}

		if (menuHelper.isShowing())
			menuHelper.animateOut();
	}

	@Override
	public final void onSlideStateChange(SlideState state) {
		if (state == SlideState.RightOver) {
			getRootLayout().removeView(navigation);
			if (guideImage != null) {
				Drawable old = guideImage.getBackground();
				// The background is detached before recycle so the view never draws a recycled
				// bitmap.
				guideImage.setBackgroundDrawable(null);
				if (old != null && old instanceof BitmapDrawable) {
					Bitmap bmp = ((BitmapDrawable) old).getBitmap();
					if (bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
					}
				}
			}
		}
	}

	@Override
	protected final void loadData(Object savedState) {
		if (rootLayout18 == null) {
			/*
			 * create Layout:
			 * 
			 * +------------------------+
			 * | Top Bar                |
			 * | Head Info              |
			 * | List View              |
			 * | Bottom Bar             |
			 * +------------------------+
			 */
			if (items == null)
				items = new ArrayList();
			rootLayout18 = new RelativeLayout(this);
			rootLayout18.setBackgroundColor(getResources().getColor(R.color.color_backgroud));
			rootLayout18.setLayoutParams(new ViewGroup.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));

			// Top bar
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			RelativeLayout topLayout18 = new RelativeLayout(this);
			topLayout18.setLayoutParams(params);
			topLayout18.setBackgroundResource(R.drawable.ic_menu_topbg);
			// Ids 1, 2 and 3 anchor the BELOW/ABOVE rules of the header and list; ids 4 and 5 are
			// dispatched in onClick.
			topLayout18.setId(1);
			topLayout18.setPadding(ScreenConfig.defaultSpace,0,ScreenConfig.defaultSpace,0);

			rootLayout18.addView(topLayout18);           

			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			ImageButton blowerBtn = new ImageButton(this);
			blowerBtn.setId(4);
			blowerBtn.setLayoutParams(params);
			blowerBtn.setBackgroundResource(R.drawable.ic_blower);
			blowerBtn.setPadding(ScreenConfig.largeSpace,ScreenConfig.smallerSpace,ScreenConfig.largeSpace,ScreenConfig.smallerSpace);
			blowerBtn.setOnClickListener(this);
			topLayout18.addView(blowerBtn);

			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

			ImageView logo = new ImageView(this);
			logo.setLayoutParams(params);
			logo.setImageResource(R.drawable.meefon_icon);
			topLayout18.addView(logo);

			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			ImageButton blowRefreshBtn = new ImageButton(this);
			blowRefreshBtn.setId(5);
			blowRefreshBtn.setLayoutParams(params);
			blowRefreshBtn.setBackgroundResource(R.drawable.ic_refresh_bg);
			blowRefreshBtn.setPadding(ScreenConfig.largeSpace,ScreenConfig.smallerSpace,ScreenConfig.largeSpace,ScreenConfig.smallerSpace);
			blowRefreshBtn.setOnClickListener(this);
			topLayout18.addView(blowRefreshBtn);


			if (null == imageLoader)
				imageLoader = UiController.getInstance().getPageManager();

			// Header information
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The header sits below the top bar, whose id is 1.
			params.addRule(RelativeLayout.BELOW, 1);

			headerLayout = new LinearLayout(this);
			headerLayout.setLayoutParams(params);
			headerLayout.setOrientation(LinearLayout.VERTICAL);
			headerLayout.setId(2);
			headerLayout.setGravity(Gravity.CENTER_VERTICAL);

			rootLayout18.addView(headerLayout);


			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// This container hosts the sending dialog that showSendingDialog displays.
			progressContainer = new LinearLayout(this);
			progressContainer.setLayoutParams(lParams);
			progressContainer.setBackgroundColor(getResources().getColor(R.color.progress_bg_color));
			progressContainer.setOrientation(LinearLayout.HORIZONTAL);
			progressContainer.setGravity(Gravity.CENTER);

			headerLayout.addView(progressContainer);

			lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Created here so that handleSyncTip, which changes its text without a null check,
			// always finds it after loadData.
			sendingDialog = ProgressDialog.createWithProgress(this,
					R.string.blower_sending, 1);
			sendingDialog.setLayoutParams(lParams);


			// Bottom bar
			topBar = new BottomBar(this, 1);
			topBar.setId(3);

			rootLayout18.addView(topBar);

			// List of items
			RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			// The list fills the space between the header (id 2) and the bottom bar (id 3).
			listParams.addRule(RelativeLayout.BELOW, 2);
			listParams.addRule(RelativeLayout.ABOVE, 3);
			listView = new IconTextListView(this);
			listView.setLayoutParams(listParams);
			listView.setDivider(null);
			((IconTextListView) listView)
			.setRefreshListener(new HomeViewRefreshListener(this));
			((IconTextListView) listView)
			.setCallback(new HomeViewCallback(this));
			listView.setOnItemClickListener(new HomeViewItemClickListener(
					this));
			listView
			.setOnItemLongClickListener(new HomeViewItemLongClickListener(
					this));
			adapter = new IconAdapter(this, 12, items); 

			listView.setAdapter(adapter);

			RelativeLayout.LayoutParams emptyParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			// The empty view takes the same region as the list and is added before it;
			// setEmptyView switches between the two.
			emptyParams.addRule(RelativeLayout.BELOW, 2);
			emptyParams.addRule(RelativeLayout.ABOVE, 3);

			emptyContainer = new LinearLayout(this);
			emptyContainer.setLayoutParams(emptyParams);
			emptyContainer.setGravity(Gravity.CENTER);
			emptyContainer.setOrientation(LinearLayout.HORIZONTAL);

			lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);


			emptyText = new TextView(this);
			emptyText.setGravity(Gravity.CENTER);
			emptyText.setTextColor(getResources().getColor(R.color.black));
			emptyText.setTextSize(TextHelper
					.getFontSize(FontSize.FONT_BIGGER));
			emptyText.setLayoutParams(lParams);

			emptyContainer.addView(emptyText);
			rootLayout18.addView(emptyContainer, emptyParams);

			((IconTextListView) listView).setEmptyView(emptyContainer);
			rootLayout18.addView(listView);
		}
		// Clearing the root first keeps a single copy of the tree when loadData runs again.
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout18);

		ServerInfoMessage userInfo = (ServerInfoMessage) getBusinessLayer()
				.getServerInfo();

		// The first-run guide overlay appears only while the business layer is waiting and no
		// server info exists yet.
		if (getBusinessLayer().isWaiting() && userInfo == null) {
			FrameLayout.LayoutParams nParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			navigation = new NavigationControl(this, null);
			navigation.setSlideStateListener(this);
			navigation.setLayoutParams(nParams);

			// The guide image's top margin is the top bar height plus the first header child's
			// height, or the header's own height when it has no child, minus smallSpace. For
			// example, 48 + 30 - 4 gives 74.
			int toHeight = 0;
			View logo = rootLayout18.getChildAt(0);
			View title = headerLayout.getChildAt(0);
			if (logo != null) {
				AppUtils.measureWrapHeight(logo);
				toHeight += logo.getMeasuredHeight();
			}
			if (title != null) {
				AppUtils.measureWrapHeight(title);
				toHeight += title.getMeasuredHeight();
			} else {
				AppUtils.measureWrapHeight(headerLayout);
				toHeight += headerLayout.getMeasuredHeight();
			}
			toHeight -= ScreenConfig.smallSpace;

			LinearLayout.LayoutParams bgParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);

			LinearLayout bgView = new LinearLayout(this);
			bgView.setOrientation(LinearLayout.VERTICAL);
			bgView.setLayoutParams(bgParams);
			bgView.setBackgroundColor(getResources().getColor(
					R.color.translucence));
			// Alpha 20 out of 255 leaves the dim layer almost transparent.
			bgView.getBackground().setAlpha(20);

			navigation.addView(bgView);

			LinearLayout.LayoutParams gParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			gParams.setMargins(0, toHeight, 0, 0);
			gParams.gravity = Gravity.CENTER_HORIZONTAL;

			guideImage = new ImageView(this);
			guideImage.setLayoutParams(gParams);
			guideImage.setBackgroundDrawable(new BitmapDrawable(getResources(),
					BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_page_second_1)));

			bgView.addView(guideImage);

			bgView.setOnTouchListener(new NavigationTouchListener(this));
			bgView.setOnClickListener(new NavigationClickListener(this));

			getRootLayout().addView(navigation);
		}
		// The receiver is created once but registered for both actions on every loadData call.
		if(receiver == null){
			receiver = new HomeViewBroadcastReceiver(this);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.melleren.meefon.del_friend");
		intentFilter.addAction("com.melleren.meefon.recommed");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	public final boolean handleKeyDown(int code) {
		switch (code) {
		case KeyEvent.KEYCODE_BACK:
			if (code == KeyEvent.KEYCODE_BACK) {
				if (guideDialog != null && guideDialog.isShown()) {
					guideDialog.dismiss();
					break;
				}
				if (bottomPanel != null && bottomPanel.isShown()) {
					bottomPanel.dismiss();
					break;
				}
				if (loadingDialog != null && loadingDialog.isShown())
					loadingDialog.dismissOnClose(getSession());
				else if (popupMenu != null && popupMenu.isShowing()) {
					popupMenu.hideWithAnimation();
				} else if (menuHelper != null && menuHelper.isShowing()) {
					menuHelper.animateOut();
				} else {
					getSession().exit(this, 1, false);
				}

				// The tip is discarded whenever back passes the first two checks, so it is created
				// again on the next list reply.
				if(blowerTip != null && blowerTip.isShowing()){
					blowerTip.dismiss();
					blowerTip = null;
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent ev) {

		return false;
	}

	@Override
	protected final void refreshView() {
		topBar.refreshGardenBadge();
		updateStatusBar();
		ServerInfoMessage info = getBusinessLayer().getServerInfo();
		if (info == null || getBusinessLayer().isLoggedIn()) {
			showLoadingDialog(R.string.logining, false, 9);
			getSession().getRequestSender().requestLogin(
					composeId(0), this);
		}
		else
		{
			if(getBusinessLayer().getAccountInfo() == null){
				getSession().getRequestSender().sendPageLoad(this);
			}
			getSession().requestInitialData( this);

			// An empty list posts a HomeViewUpdateTask to the UI thread.
			if (items.size() == 0) {

				runOnUiThread(new HomeViewUpdateTask(this));
			}
		}

	}

	/**
	 * A new menu is built on each call; a non-AccountInfo argument shows an empty menu and leaves
	 * selectedItem unchanged.
	 */
	public final void showItemPopup(Object item) {
		popupMenu = new ListMenuView(this);
		//Create popup menu

		if (item instanceof AccountInfo) {
			selectedItem = (AccountInfo) item;
			popupMenu.addItem(0,
					R.string.see_original_text);
			popupMenu.addItem(1,
					R.string.see_archive);
			popupMenu.addItem(3,
					R.string.str_send_talk);              
			popupMenu.addItem(4,
					R.string.str_cancel_add_mee_friend);
			// Entry 5 is added only when the business layer reports FriendOfRelation for this
			// entry's level.
			if(RelationType.FriendOfRelation == getBusinessLayer().getRelation(selectedItem.getLevel())){
				popupMenu.addItem(5, R.string.string_send_honey_card);
			}
			popupMenu.setListener((popupListener));
		}

		//Display popup menu
		popupMenu.show(getRootLayout());
	}

	@Override
	public final boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	protected final void releaseView() {
		hideLoadingDialog();
		hideRefreshDialog();
		hideSendingDialog();
		if (loading) {
			getBusinessLayer().cancelRequest(33,
					composeId(requestMode), false);
			loading = false;
		}

		if(blowerTip != null && blowerTip.isShowing()){
			blowerTip.dismiss();
			blowerTip = null;
		}
		getBusinessLayer().cancelRequest(33, composeId(requestMode), false);
	}

	/**
	 * Removes every entry whose level equals uin, so duplicates all go, and reloads the first page
	 * when the list becomes empty.
	 */
	public final void removeFriend(int uin) {
		Iterator itr = items.iterator();
		while (itr.hasNext()) {
			AccountInfo info = (AccountInfo) itr.next();
			if (info.getLevel() == uin) {
				itr.remove();
			}
		}
		if (items.size() == 0) {
			loadFirstPage();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onReset() {
		super.onReset();

		loadMode = 0;
		cursor = 0;
		items.clear();
		selectedItem = null;
		adapter.notifyDataSetChanged();
		getBusinessLayer().getSettings().attachView(this);
	}

	@Override
	public final void updateMenu() {
		// Does nothing while the loading overlay is up; otherwise it toggles the menu, opening it
		// only when it has entries.
		if (loadingDialog == null || !loadingDialog.isShown()) {
			if (menuHelper.isShowing()) {
				menuHelper.dismiss();
				return;
			}
			if (menuHelper.getItemCount() > 0) {
				menuHelper.show(getRootLayout());
			}
		}
	}

	public final void finishRefresh() {
		listView.finishLoading();
	}

	private void updateStatusBar() {
		// The badge shows the unread count from the search store.
		int badgeValue = getBusinessLayer().getSettings().getSearchStore().getUnreadCount();
		topBar.setMessageBadge(badgeValue);
	}

	
	final void handleSyncTip() {
		// With sync targets, the same sending dialog switches to the sync text and sharing starts;
		// without targets, hiding the dialog ends the send and resets the composer.
		if (postComposer != null && postComposer.hasTargets()) {
			//Show sending dialog to inform user that action is running.
			sendingDialog.setMessageId(R.string.weibo_sync);
			postComposer.shareToThirdParty();
			

		} else {
			hideSendingDialog();
		}
	}
	

	final void hideSendingDialog() {
		// Clears the text before reset so a later show does not display the old message.
		if (sendingDialog != null && sendingDialog.isShown()) {
			sendingDialog.setMessage("");
			sendingDialog.reset();
		}
		// The composer is reset even when the dialog was not showing, so every completed or failed
		// send clears its state.
		if(postComposer != null){
			postComposer.reset();  
		}
	}

	private void hideRefreshDialog() {
		if (refreshDialog != null && refreshDialog.isShown()) {
			refreshDialog.reset();
		}
	}

	final void hideLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShown()) {
			loadingDialog.reset();
		}
	}

	final void requestList() {
		// Sends the current cursor, direction and page size (20) with an empty string; case 18 of
		// handleMessage takes the reply.
		getSession().getRequestSender().requestItems((byte) 0, (byte) 0, composeId(requestMode), cursor, loadMode,
				pageSize, "", this);
	}

	/**
	 * Tries the local store first and asks the server only when it returns nothing.
	 */
	final void loadFirstPage() {
		if (!loading) {
			loading = true;
			emptyText.setText("");
			ViewGroup parent = emptyContainer;
			if (refreshDialog == null) {
				refreshDialog = ProgressDialog.createWithProgress(this,
						R.string.loading, 2);
			} else {
				refreshDialog.setMessageId(R.string.loading);
			}
			refreshDialog.show(parent);

			loadMode = 0;

			cursor = 0;
			requestMode = 3;


			List listStoreItems = getBusinessLayer().getHomeProcess().getSortedFriends(cursor, pageSize);

			int size=listStoreItems.size();

			if (size > 0) {
				loading = false;
				hideRefreshDialog();

				// For example, 20 local entries set hasMore to true, 7 set it to false, and 0
				// clear hasMore and fall back to requestList.
				if (size >= pageSize) {
					hasMore = true;
				} else {
					hasMore = false;
				}

				items.addAll(listStoreItems);
				adapter.notifyDataSetChanged();
			} else {
				hasMore = false;
				requestList();
			}
		}
	}

	/**
	 * Always reloads from the server; a reply with mode 3 replaces the list, and the progress is
	 * shown in the header rather than the empty view.
	 */
	final void pullToRefresh() {
		if (!loading) {
			loading = true;
			listView.finishLoading();
			showSendingDialog(R.string.refresh_data_please_wait,progressContainer);


			loadMode = 0;
			cursor = 0;
			requestMode = 3;

			requestList();
		}
	}

	/**
	 * Appends older entries, taken from the local store while hasMore holds and from the server
	 * otherwise.
	 */
	public final void loadMore() {
		if (loading) {
			listView.finishLoading();
		} else {
			requestMode = 4;
			loadMode = 2;

			int size = items.size();
			if (size > 0) {
				cursor = ((AccountInfo) items.get(size - 1)).getRecordId();
			} else {
				cursor = 0;
			}

			if (hasMore) {
				List listStoreItems = getBusinessLayer().getHomeProcess().getSortedFriends(cursor, pageSize);
				int loadSize = listStoreItems.size();
				// An empty local page sends a server request; fewer than 10 local entries end
				// local paging (for example 7), and 12 keeps hasMore true.
				if (loadSize == 0) {
					requestList();
					hasMore = false;
				} else if (loadSize < 10) {
					items.addAll(size, listStoreItems);
					adapter.notifyDataSetChanged();
					hasMore = false;
				} else {
					items.addAll(size, listStoreItems);
					adapter.notifyDataSetChanged();
					hasMore = true;
				}
				// The indicator closes here only for local results; a server request closes it
				// when its reply arrives.
				if(listStoreItems.size()>0){
					listView.finishLoading();
				}
			}
			else {
				requestList();                
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		AccountInfo account;

		if (RESULT_OK != resultCode) {
			return;
		}

		if (data == null) {
			return;
		}

		switch (requestCode) {
		//Reply comment
		case 1:
			if (data == null) {
				return;
			}
			Bundle replyBundle = data.getExtras();
			String comment = replyBundle.getString("content");
			commentFlag = replyBundle.getByte("isComment");
			AccountInfo comInfo = (AccountInfo) replyBundle
			.getSerializable("info");
			if (comInfo != null) {
				selectedItem = comInfo;

				int groupId = comInfo.getGroup();
				byte commentType = commentFlag;

				showSendingDialog(R.string.sending,progressContainer);
				getSession().getRequestSender().sendComment(groupId, comment,
						commentType, composeId(0),
						this);
			}
			break;
		// Fills the composer from the compose result; nothing happens unless the top-left button
		// created a composer first.
		case 2:
			if (data == null) {
				return;
			}
			replyBundle = data.getExtras();
			if (postComposer == null) {
				break;
			}
			postComposer.setEnabled(replyBundle.getBoolean("isSending"));
			postComposer.setMode(replyBundle.getByte("isPic"));
			postComposer.setText(replyBundle.getString("picPath"));
			postComposer.setSummary(replyBundle.getString("content"));
			postComposer.setSource(replyBundle.getByte("obj"));
			postComposer.setCategory(replyBundle.getByte("isPublicity"));
			postComposer.setTag(replyBundle.getString("location"));           
			//set the shared blower photo
			postComposer.setPicture(getSession().takeSnapshot());
			ArrayList list = data.getIntegerArrayListExtra("syncList");

			postComposer.setTargets(list);

			// Sending starts only when the "isSending" extra enabled the composer.
			if (postComposer != null && postComposer.isEnabled()) {
				showSendingDialog(R.string.blower_sending,progressContainer);
				postComposer.send();
			}

			break;
		// Sends a reply when "isReply" is set and a forward otherwise; both branches read the
		// entry's group, so the "info" extra must be present.
		case 3:
			if (data == null) {
				return;
			}
			replyBundle = data.getExtras();
			String replyContent = replyBundle.getString("content");
			forwardFlag = replyBundle.getByte("isForward");
			account = (AccountInfo) replyBundle.getSerializable("info");
			if (account != null) {
				selectedItem = account;
			}
			ItemInfo replyInfo = (ItemInfo) replyBundle.getSerializable("replyInfo");
			if (replyBundle.getBoolean("isReply")) {
				int productid = account.getGroup();
				int commented_record = replyInfo.getScore();
				int commentedId = replyInfo.getId();

				byte toflag = forwardFlag;
				showSendingDialog(R.string.sending,progressContainer);
				getSession().getRequestSender().sendReply(productid, commented_record,
						commentedId, toflag, replyContent,
						composeId(1),
						this);
			} else {
				int productid = account.getGroup();
				byte toflag1 = forwardFlag;                
				showSendingDialog(R.string.sending,progressContainer);
				getSession().getRequestSender().sendForward(productid, replyContent,
						toflag1, composeId(1),
						this);
			}
			break;
		// A done entry is removed from the home process and from every list row with the same
		// group; otherwise only the first row with its record id gets the new rankB and scoreA.
		case 5:
			if (data == null) {
				return;
			}
			account = (AccountInfo) data.getSerializableExtra("info");

			if (account != null) {
				if (account.isDone()) {
					int productid = account.getGroup();
					getBusinessLayer().getHomeProcess().removeBlower(productid);
					Iterator itr = items.iterator();
					while (itr.hasNext()) {
						AccountInfo info = (AccountInfo) itr.next();
						if (info.getGroup() == productid) {
							itr.remove();
						}
					}
					if (items.size() == 0) {
						loadFirstPage();
					}
					adapter.notifyDataSetChanged();                       
				} else {
					// A hidden entry closes the list's pull indicator.
					if(account.isHidden()){
						listView.finishLoading();
					}

					int id = account.getRecordId();
					int banlance =  account.getRankB();
					int scoreA = account.getRankA();
					for (AccountInfo item : (List<AccountInfo>) items) {
						if (item.getRecordId() == id) {
							item.setRankB(banlance);
							item.setScoreA(scoreA);
							break;
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	
	private TextSubmitListener eventListener = new HomeTextSubmitListener(this);

	/**
	 * These listeners are created with the view; onClick attaches postListener and cardListener to
	 * each new composer.
	 */
	private CommandHandler postListener = new SyncResultHandler(this);
	
	private TransferCallback  cardListener = new UploadProgressCallback(this);

	/**
	 * Receives the selections from the popup built in showItemPopup.
	 */
	private ItemSelectListener popupListener = new HomeViewActionHandler(HomeView.this);

	
	@Override
	public void onDestroy(){
		// The null check and reset keep unregisterReceiver from running twice.
		if(receiver != null){
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}



	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 4:
			// While a send is running, the button asks for confirmation to stop instead of
			// starting another send.
			if(postComposer != null && postComposer.isEnabled()){
				DialogHelper.showStopConfirmDialog(this, new CancelSendListener(this));
			}
			else{
				// A new composer replaces an idle one before the compose view opens, so case 2 of
				// onActivityResult fills a fresh composer.
				postComposer = new BlowPublisher(this);
				postComposer.setCallback(cardListener);
				postComposer.setListener(postListener);
				getSession().openView(21, 1, null, 2,this);

			}
			break;
		case 5:
			pullToRefresh();
			break;
		default:
			break;
		}
	}
}
