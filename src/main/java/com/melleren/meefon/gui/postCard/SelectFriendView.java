/*
 * Lets the user pick friends from their friend list and hands the picks back to the calling
 * activity through the finish button. refreshView fills allFriends from relation cache group 0.
 * When that cache is empty, it sends a friend-list request instead, and handleMessage takes the
 * reply and stores it back into the same cache group. Both paths put the user's own entry first,
 * then call updateDisplay and prefetchAvatars. updateDisplay copies a page-limited slice into
 * displayedFriends, the list the adapter shows, and avatar images that arrive later make onResult
 * redraw the list. The search button filters allFriends into searchResults, and pageFlag records
 * which list later pages come from.
 */
package com.melleren.meefon.gui.postCard;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.FriendInfo;
import com.melleren.meefon.model.FriendListResponse;
import com.melleren.meefon.model.ItemListReply;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconAdapter;
import com.melleren.meefon.widget.IconTextListView;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TipPopup;
import com.melleren.meefon.widget.Toasts;
import com.melleren.meefon.model2.ImageBinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectFriendView extends BaseView implements OnClickListener {
	
	/**
	 * Sent with the friend-list request; reloadFriendList and refreshView both set it back to 0
	 * before asking again from the start.
	 */
	byte searchMode;
	/**
	 * Page index sent with the friend-list request; it is reset to 0 together with searchMode
	 * whenever the list is requested afresh.
	 */
	int pageIndex;
	/**
	 * Number of pages currently shown: updateDisplay shows at most pageNum * pageSize entries. It
	 * starts at 1, showNextPage adds one, and a search or releaseView puts it back to 1.
	 */
	int pageNum = 1;
	/**
	 * Entries per page; a list shorter than this is shown whole, without any paging limit.
	 */
	private int pageSize = 10;
	// 当前列表的显示方式：0 全部好友，1 未输入关键字，2 查找结果
	byte pageFlag = 0;
	/**
	 * Created lazily on the first request and reused afterwards; it is hidden when the reply
	 * arrives, on error events 0 and 33, and in releaseView.
	 */
	private ProgressDialog loadingDialog;
	/**
	 * Popup with the reply's record count; created on the first reply, after which only its
	 * message changes. releaseView dismisses it and sets it to null only when it is showing at
	 * that moment.
	 */
	private TipPopup toast; 
	
	private RelativeLayout rootLayout;
	
	private LinearLayout searchBar;
	private EditText searchInput;
	private TextView emptyText;
	
	//好友列表
	IconTextListView friendList;
	private IconAdapter  adapter; 
	// 自己本人的好友信息
	private FriendInfo selfFriend = null; 
	/**
	 * Source list for display and search: the own entry first when known, then the friends from
	 * cache or reply. refreshView sets each entry's online flag to whether it is among
	 * selectedFriends.
	 */
	List allFriends = new ArrayList();
	private List displayedFriends = new ArrayList();
	/**
	 * Friends whose text contains the last search keyword; cleared and rebuilt on each press of
	 * the search button.
	 */
	List searchResults = new ArrayList();
	/**
	 * Picks handed back on finish; seeded from the list argument of loadData and emptied by each
	 * friend-list reply.
	 */
	List selectedFriends = new ArrayList(); 
	
	/**
	 * Shows the loading dialog and sends the request with the member id, pageIndex, searchMode and
	 * composeId(0), passing this view as the receiver; handleMessage treats arg1 34 as the reply.
	 */
	final void requestFriendList() {
		// Created once with the loading text and reused for every later request.
		if (loadingDialog == null) {
			loadingDialog = ProgressDialog.createWithProgress(this,
					R.string.loading, 1);
		}
		loadingDialog.show((ViewGroup) null);
		
		// 发起获取好友列表请求(默认取500条记录)
		getSession().getRequestSender().sendAvatarReply(getBusinessLayer().getMemberId(),
				(byte) 0, "", pageIndex,
				searchMode, (short) 500, composeId(0), this);
	}
	
	// 从头重新请求好友列表
	static void reloadFriendList(SelectFriendView view) {
		// Both values go back to 0 so the new request starts from the first record rather than
		// where an earlier request left off.
		view.searchMode = 0;
		view.pageIndex = 0;
		view.requestFriendList();
	}
	
	// 按当前的显示方式多显示一页
	static void showNextPage(SelectFriendView view) {
		// Ends the list's loading state first, then widens the shown slice by one page from the
		// list pageFlag names. Flags 0 and 1 both page through allFriends and differ only in the
		// empty-list text. Example: with 25 friends, pageNum 2 shows 20 rows and pageNum 3 shows
		// all 25.
		view.friendList.finishLoading();
		view.pageNum++;
		if (view.pageFlag == 2) {
			view.updateDisplay(view.searchResults, (byte) 2);
		} else if (view.pageFlag == 1) {
			view.updateDisplay(view.allFriends, (byte) 1);
		} else {
			view.updateDisplay(view.allFriends, (byte) 0);
		}
	}
	
	/**
	 * Adds any list passed in to selectedFriends. It builds the widget tree only on the first
	 * call, while rootLayout is null, and reuses that tree afterwards. On every call it attaches
	 * rootLayout to the base root layout.
	 */
	@Override
	protected final void loadData(Object object) {
		if (object != null && object instanceof List) {
			selectedFriends.addAll((List) object);
		}
		
		if (rootLayout == null) {
			//屏幕背景图片平铺
			Resources res = getResources();
			
			// The chunk image is tiled in both directions to cover the whole screen background;
			// refreshView applies it again after releaseView clears it.
			Bitmap b = BitmapFactory.decodeResource(res, R.drawable.ic_chunk);
		    BitmapDrawable bd = new BitmapDrawable(b);
		    bd.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
		    bd.setDither(true);
			
		    LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

			rootLayout = new RelativeLayout(this);
			rootLayout.setBackgroundDrawable(bd);
			rootLayout.setLayoutParams(rootLayoutParams);
			
			// 用于存放标题和完成按钮
			RelativeLayout toolTitleBar;
			RelativeLayout.LayoutParams toolTitleBarParam = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			toolTitleBar = new RelativeLayout(this);
			// The ids set on the title bar, search bar and content layout are what the BELOW rules
			// of the later siblings refer to, so the title, search bar, list and split line stack
			// in that order. The ids must stay distinct within rootLayout.
			toolTitleBar.setId(TITLE_ID);
			toolTitleBar.setLayoutParams(toolTitleBarParam);
			toolTitleBar.setBackgroundResource(R.drawable.ic_menu_topbg);
			rootLayout.addView(toolTitleBar);
			
			RelativeLayout.LayoutParams backButtonParam;
			backButtonParam = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			backButtonParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			backButtonParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			backButtonParam.setMargins(ScreenConfig.defaultSpace, 0,
					ScreenConfig.defaultSpace, 0);
			// "取消"按钮，用于返回上一页面
			ImageButton cancelButton = new ImageButton(this);
			// onClick tells the back, finish and search buttons apart only by these ids.
			cancelButton.setId(BACK_BUTTON_ID);
			cancelButton.setLayoutParams(backButtonParam);
			cancelButton.setBackgroundResource(R.drawable.ic_btn_back);
			cancelButton.setPadding(ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace, ScreenConfig.defaultSpace,
					ScreenConfig.smallerSpace);
			cancelButton.setOnClickListener(this);
			toolTitleBar.addView(cancelButton);

			RelativeLayout.LayoutParams titleParam;
			titleParam = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			
			TextView mTitle = new TextView(this);
			mTitle.setText(R.string.choose_friend_title);
			mTitle.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			mTitle.setTextColor(getResources().getColor(R.color.tab_title_text_color));
			mTitle.setLayoutParams(titleParam);
			toolTitleBar.addView(mTitle);

			RelativeLayout.LayoutParams finishButtonParam;
			finishButtonParam = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			finishButtonParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			finishButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			finishButtonParam.setMargins(ScreenConfig.defaultSpace, 0,
					ScreenConfig.defaultSpace, 0);
			// "完成"按钮,用于把选中的好友返回给上一页面
			Button finishButton = new Button(this);
			finishButton.setId(FINISH_BUTTON_ID);
			finishButton.setLayoutParams(finishButtonParam);
			finishButton.setText(R.string.str_finish);
			finishButton.setTextColor(getResources().getColor(R.color.white));
			finishButton.setBackgroundResource(R.drawable.ic_btn_yellow);
			finishButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			finishButton.setPadding(ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace, ScreenConfig.defaultSpace,
					ScreenConfig.smallerSpace);
			finishButton.setOnClickListener(this);
			toolTitleBar.addView(finishButton);
			
			// 查找框
			RelativeLayout.LayoutParams mSearchBarParam;
			mSearchBarParam = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			mSearchBarParam.addRule(RelativeLayout.BELOW, TITLE_ID);

			searchBar = new LinearLayout(this);
			searchBar.setId(SEARCH_BAR_ID);
			searchBar.setOrientation(LinearLayout.HORIZONTAL);
			searchBar.setLayoutParams(mSearchBarParam);
			searchBar.setBackgroundResource(R.drawable.ic_search_bg);

			searchBar.setOrientation(LinearLayout.HORIZONTAL);
			searchBar.setGravity(Gravity.CENTER_VERTICAL);
			searchBar.setPadding(ScreenConfig.defaultSpace, 0,
					ScreenConfig.defaultSpace, 0);
			rootLayout.addView(searchBar);
			
			LinearLayout.LayoutParams searchInputParam;
			searchInputParam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Weight 1 lets the input take all the width the search button leaves in the
			// horizontal bar.
			searchInputParam.weight = 1;
			searchInputParam.gravity = Gravity.CENTER;
			
			searchInput = new EditText(this);
			searchInput.setLayoutParams(searchInputParam);
			searchInput.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			searchInput.setBackgroundResource(R.drawable.et_search);
			searchInput.setCompoundDrawablePadding(ScreenConfig.smallSpace);
			searchInput.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.search_icon, 0, 0, 0);
			searchInput.setHint(R.string.choose_friend_hits);
			searchBar.addView(searchInput);

			LinearLayout.LayoutParams mSearchBtnParam;
			mSearchBtnParam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mSearchBtnParam.setMargins(ScreenConfig.smallSpace, 0, 0, 0);
			
			// 查找
			Button searchBtn = new Button(this);
			searchBtn.setId(SEARCH_BTN_ID);
			searchBtn.setLayoutParams(mSearchBtnParam);
			searchBtn.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			searchBtn.setBackgroundResource(R.drawable.ic_green_corner_bg);
			searchBtn.setTextColor(Color.WHITE);
			searchBtn.setText(R.string.str_search);
			searchBtn.setOnClickListener(this);
			searchBar.addView(searchBtn);
			
			RelativeLayout.LayoutParams mContentLayoutParam;
			mContentLayoutParam = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			mContentLayoutParam.addRule(RelativeLayout.BELOW, SEARCH_BAR_ID);

			LinearLayout contentLayout = new LinearLayout(this);
			contentLayout.setId(CONTENT_VIEW_ID);
			contentLayout.setBackgroundColor(getResources().getColor(
					R.color.color_backgroud));
			contentLayout.setLayoutParams(mContentLayoutParam);
			rootLayout.addView(contentLayout);
			
			LinearLayout.LayoutParams friendListParam = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			friendList = new IconTextListView(this);
			friendList.setLayoutParams(friendListParam);
			// The loading and retry listeners, like the item click and long-click listeners below,
			// each receive this view as their argument.
			friendList.setRefreshListener(new SelectFriendLoadListener(this));
			friendList.setCallback(new SelectFriendRetryListener(this));
			
			// Multiple choice lets several rows be checked at the same time rather than one.
			friendList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
			friendList.setOnItemClickListener(new SelectFriendItemClickListener(this));
			friendList.setOnItemLongClickListener(new SelectFriendItemLongClickListener(this));
			// The adapter holds this very displayedFriends list. updateDisplay and releaseView only
			// clear and refill it, so giving the field a new list would leave the adapter showing
			// the old one.
			adapter = new IconAdapter(this, 11, displayedFriends);
			friendList.setAdapter(adapter);
			
			RelativeLayout.LayoutParams emptyTextParam =  new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			emptyTextParam.addRule(RelativeLayout.BELOW, SEARCH_BAR_ID);
			
			emptyText = new TextView(this);
			emptyText.setGravity(Gravity.CENTER);
			emptyText.setTextColor(getResources().getColor(R.color.black));
			emptyText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
			emptyText.setPadding( 0, ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace);
			emptyText.setLayoutParams(emptyTextParam);
			
			contentLayout.addView(emptyText, emptyTextParam);
			
			// The list shows emptyText while the adapter has no rows; updateDisplay and
			// handleMessage only change the text it shows.
			friendList.setEmptyView(emptyText);
			
			contentLayout.addView(friendList);
			
			friendList.getCheckItemIds();

			RelativeLayout.LayoutParams splitLineParam;
			splitLineParam = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			splitLineParam.addRule(RelativeLayout.BELOW, CONTENT_VIEW_ID);

			ImageView splitLine = new ImageView(this);
			splitLine.setLayoutParams(splitLineParam);
			splitLine.setBackgroundResource(R.drawable.ic_multi_split);
			rootLayout.addView(splitLine);
		}
		
		// Clearing the base root first keeps rootLayout from being attached twice when loadData
		// runs again.
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout);
	}

	/**
	 * Reads the top byte of msg.what (bits 24 to 31) and acts only when that byte is 0 and arg1 is
	 * 34; every other message is ignored. Example: what 0x01000000 has top byte 1 and is skipped.
	 */
	@Override
	protected final void handleMessage(Message msg) {
		switch ((msg.what >> 24) & 0xff) {
		case 0:
			switch (msg.arg1) {
			case 34: { // 好友列表请求的应答
				if (loadingDialog != null && loadingDialog.isShown()){
					loadingDialog.hide();
				}
				// A fresh reply discards every earlier pick, including friends passed in through
				// loadData. It also clears the check marks on the friends held so far.
				selectedFriends.clear();
				
				for (Iterator iter = allFriends.iterator(); iter.hasNext();) {
					FriendInfo friend = (FriendInfo) iter.next();
					friend.setOnline(false);
				}
				//获取本人的好友信息(仅用于添加本人信息到好友列表中)
				if (selfFriend == null) {
					// 先获取本人的基础信息
					ItemListReply settingData = getSession()
							.getBusinessLayer().getAccountInfo();
					// 保存本人的基础信息
					if (settingData != null) {
						selfFriend = new FriendInfo();
						selfFriend.setId(settingData.getTotal());
						selfFriend.setNickname(settingData.getMotto());
						selfFriend.setText(settingData.getNickname());
						selfFriend.setVipLevel(settingData.getLevel());
					}
				}
				
				// Ends any pending load-more state on the list, whether or not the reply holds
				// friends.
				friendList.finishLoading();
				
				FriendListResponse response = (FriendListResponse) msg.obj;
				// The reply goes into friend cache group 0, the same group refreshView reads.
				getSession().getBusinessLayer().getHomeProcess().setRelationList(response.getFriends(),(byte) 0);
				// An empty reply keeps what allFriends already holds and adds the own entry only
				// when the list is empty. A non-empty reply replaces the list, own entry first.
				// Example: a reply of 3 friends with a known own entry gives 4 entries.
				if (response.getFriends() == null || response.getFriends().size() <= 0) {
					if (allFriends.size() <= 0 && selfFriend != null) {
						allFriends.add(selfFriend);
					}
				} else {
					allFriends.clear();
					if (selfFriend != null) {
						allFriends.add(selfFriend);
					}
					allFriends.addAll(response.getFriends());
				}
				
				String toastMsg = "";
				// The toast uses the count reported in the reply rather than allFriends' size, so
				// the own entry is never counted.
				short resultSize = response.getCount();
				int friendSize = allFriends.size();
				if (resultSize == 0) {
					toastMsg = getResources().getString(R.string.no_data_msg);
				} else {
					toastMsg = String.format(getResources().getString(
							R.string.data_num_msg), Integer.valueOf(resultSize));
				}

				if (toast == null) {
					toast = TipPopup.create(this,
							toastMsg, 1000);
				} else {
					toast.setMessage(toastMsg);
				}
				// The popup is shown under the search bar only while this view is visible;
				// otherwise just its text is updated.
				if (isVisible() && toast != null) {
					toast.show(searchBar);
				}

				// With nothing to list, the no-friend text is set only if the list is also showing
				// nothing; otherwise the current pages are shown and avatars are fetched.
				if (friendSize == 0) { // 无数据
					if (displayedFriends.size() == 0) {
						emptyText.setText(R.string.str_no_meefon_friend);
					}
				} else { // 有数据
					// pageNum is not reset here, so a reply arriving while several pages are open
					// shows that many pages again.
					updateDisplay(allFriends , (byte) 0);
					prefetchAvatars();
				}
				break;
			}
			}
			break;
		}
	}
	
	/**
	 * Copies into displayedFriends the first pageNum * pageSize entries of friends, or all of them
	 * when friends holds fewer than pageSize, then notifies the adapter. Example: 35 friends with
	 * pageNum 2 give 20 rows; 7 friends give 7 rows at any pageNum. An empty list only changes the
	 * empty-view text, and displayedFriends keeps what it held.
	 */
	private void updateDisplay(List friends, byte listMode) {
		if (friends.size() == 0) {
			// 提示无数据
			if (listMode == 0) {
				// listMode 0 uses the friend-list tip; modes 1 and 2 both use the search tip.
				emptyText.setText(R.string.choose_friend_no_data_tips);
			} else {
				emptyText.setText(R.string.search_friend_no_data_tips);
			}
		} else {
			if (friends.size() >= pageSize) {
				displayedFriends.clear();
				// count starts at 1, so the test count <= pageNum * pageSize admits exactly that
				// many entries before the loop breaks.
				int count = 1;
				for (Iterator iter = friends.iterator(); iter.hasNext();) {
					FriendInfo friend = (FriendInfo) iter.next();
					if (count <= pageNum * pageSize) {
						displayedFriends.add(friend);
						count++;
					} else {
						break;
					}
				}
			} else {
				displayedFriends.clear();
				displayedFriends.addAll(friends);
			}
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Gathers into one request the avatar key of each friend in allFriends whose trimmed nickname
	 * is non-empty and for which getMediaDefaultView returns null, meaning no media is held yet.
	 * This view is passed as the result receiver.
	 */
	private void prefetchAvatars() {
		Request request = UiController.getInstance().getPageManager().createResultRequest(1, this);
		String avatarId;
		
		for (Iterator iter = allFriends.iterator(); iter.hasNext();) {
			avatarId = ((FriendInfo) iter.next()).getNickname().trim();
			if (!TextUtils.isEmpty(avatarId)
					&& getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, avatarId,this) == null) {
				request.addTypedItem(avatarId, ImageType.AvatarNormal, null);
			}
		}
		// load is called even when no key was added to the request.
		request.load();
	}

	/**
	 * Back finishes this activity without calling setResult. Returning true for every key marks
	 * all key-downs as handled here.
	 */
	@Override
	public final boolean handleKeyDown(int key) {
		// 侦听物理按键事件
		switch (key) {
		case KeyEvent.KEYCODE_BACK: {
			getSession();
			UiController.finishActivity(this);
			break;
		}
		}
		
		return true;
	}
	
	@Override
	public final boolean handleTouchEvent(MotionEvent me) {
		// 侦听屏幕点击事件
		return false;
	}

	/**
	 * Puts the tiled background back and builds the own entry if needed. It then fills allFriends
	 * from relation cache group 0 when that group holds any friend. Only a missing or empty cache
	 * leads to a request from the first page.
	 */
	@Override
	protected final void refreshView() {
		// 进入界面初始化
		AppUtils.setRepeatBackground(rootLayout,
				getResources(), R.drawable.ic_chunk);
		
		// 获取本人的基础信息
		if (selfFriend == null) {
			ItemListReply settingData = getSession().getBusinessLayer().getAccountInfo();
			// 保存本人的基础信息
			if (settingData != null) {
				selfFriend = new FriendInfo();
				selfFriend.setId(settingData.getTotal());
				selfFriend.setNickname(settingData.getMotto());
				selfFriend.setText(settingData.getNickname());
				selfFriend.setVipLevel(settingData.getLevel());
			}
		}
		
		//request friend list
		boolean isChche = false;
		
		// 获取本地缓存中的好友信息
		List cacheFriends = getSession().getBusinessLayer().getHomeProcess()
				.getRelationList((byte) 0);
		if (cacheFriends != null && cacheFriends.size() > 0) {
			isChche = true;
			allFriends.clear();
			if (selfFriend != null) {
				allFriends.add(selfFriend);
			}
			allFriends.addAll(cacheFriends);	
			
			FriendInfo friend;
			for (Iterator iter = allFriends.iterator(); iter.hasNext();) {
				friend = (FriendInfo) iter.next();
				
				// contains relies on FriendInfo's equals, so cached entries match earlier picks
				// only where equals says they are the same friend.
				if (selectedFriends.contains(friend)) {
					friend.setOnline(true);
				} else {
					friend.setOnline(false);
				}
			}
		}

		if (isChche) { // 直接读取本地缓存中的好友信息
			updateDisplay(allFriends, (byte) 0);
			prefetchAvatars();
		} else { //本地无缓存，请求好友列表
			pageIndex = 0;
			searchMode = 0;
			requestFriendList();
		}
	}
	
	@Override
	public final boolean handleKeyUp(int key) {
		// 侦听物理按键事件
		return false;
	}

	@Override
	public final void updateMenu() {
		// 当前Activity暂停时的回调函数
	}

	/**
	 * Cancels pending work under the same composeId(0) the friend request used, then closes the
	 * dialog and popup. It empties the friend lists, resets paging and removes the background.
	 * Notifying the adapter after clearing displayedFriends keeps the list from showing rows of
	 * removed data.
	 */
	@Override
	protected final void releaseView() {
		// 退出界面时的回调函数，释放资源
		// 停止前台的消息刷新
		getBusinessLayer().cancelRequest(33, composeId(0), false);
		// 关闭加载过程的等待对话框
		if (loadingDialog != null && loadingDialog.isShown())
			loadingDialog.hide();
		// 关闭Toast提示
		if (toast != null && toast.isShowing()){
			toast.dismiss();
			toast = null;
		}
		
		// selectedFriends is kept, so the next refreshView can mark the same friends again. pageFlag
		// also keeps its value.
		allFriends.clear();
		searchResults.clear();
		displayedFriends.clear();
		pageNum = 1;
		
		adapter.notifyDataSetChanged();
		
		AppUtils.clearBackground(rootLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 按下“返回”按键
			case BACK_BUTTON_ID: {
				getSession();
				UiController.finishActivity(this);
				break;
			}
			// 按下“完成”按键
			case FINISH_BUTTON_ID: {
				// The picks go back with RESULT_OK in the intent that started this activity; the
				// cast to Serializable holds because the field is an ArrayList.
				Intent intent = this.getIntent();
				intent.putExtra("Extra_SendMeePostcard_FriendList", (Serializable)selectedFriends);
				this.setResult(Activity.RESULT_OK,intent);
				
				getSession();
				UiController.finishActivity(this);
				break;
			}
			// 点击"查找"按钮
			case SEARCH_BTN_ID: {
				// Each search restarts paging at page 1 and drops the previous rows and results
				// before filtering.
				String keyword = searchInput.getText().toString().trim();
				
				displayedFriends.clear();
				searchResults.clear();
				pageNum = 1;
				
				// An empty keyword shows a tip and lists every friend in mode 1 instead of
				// filtering.
				if (keyword == null || "".equals(keyword)) {
					Toasts.showResourceToast(this,
							R.string.no_keyword, Toast.LENGTH_SHORT, null);

					pageFlag = 1;
					updateDisplay(allFriends, (byte)1);
				} else {
					pageFlag = 2;
					FriendInfo friend;
					for (Iterator iter = allFriends.iterator(); iter.hasNext();) {
						friend = (FriendInfo) iter.next();
						// Matching is a case-sensitive substring test on each friend's trimmed
						// text. Example: keyword "li" matches "Ali" but not "LI".
						if (friend.getText().trim().indexOf(keyword) >= 0) {
							searchResults.add(friend);
						}
					}
					updateDisplay(searchResults, (byte)2);
				}
				break;
			}
		}
	}

	@Override
	public final void buildMenu(GridMenuView menuSource) {
	}

	@Override
	public final void handleItemSelected(MenuItem2 menuItem) {
	}

	/**
	 * For event types 0 and 33 it also stops the loading dialog and the list's loading state; any
	 * non-null message is shown as a short toast, but only while the view is visible.
	 */
	@Override
	public final void onTextChanged(ErrorType errorType, int eventType,
			int resId, int arg2, String message) {
		// 收到错误信息提示
		if (eventType == 0 || eventType == 33) {
            if (loadingDialog != null && loadingDialog.isShown())
                loadingDialog.hide();
            friendList.finishLoading();
        }
		if (isVisible() && message != null) {
			Toasts.showToastWithCallback(this, message, Toast.LENGTH_SHORT, null);
		}
	}

	/**
	 * Each delivered image binder redraws the whole list so the loaded avatars appear; nothing is
	 * redrawn while the view is hidden.
	 */
	@Override
	public final void onResult(ImageBinder imageBinder, int errorType, String image, List items) {
		// 加载的头像数据
		if (imageBinder != null && isVisible()) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * View ids used by the layout rules and by onClick: the three buttons take 1 to 3, and the
	 * title bar, search bar and content take 4 to 6.
	 */
	private static final int TITLE_ID = 0x04;
	private static final int SEARCH_BAR_ID = 0x05;
	private static final int CONTENT_VIEW_ID = 0x06;
	private static final int BACK_BUTTON_ID = 0x01;
	private static final int FINISH_BUTTON_ID = 0x02;
	private static final int SEARCH_BTN_ID = 0x03;
}
