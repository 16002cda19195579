/*
 * Shows people found by a search request in a two-column grid, split over five tabs (nearby, male,
 * female, fate, same town), each with its own cached list. loadData builds the whole layout once
 * and sets the starting search type. refreshView then either redraws displayList or, when it is
 * empty, asks for page 1 through requestFriends. Search replies reach handleMessage, which merges
 * them into the matching tab list and copies that list into displayList; showFriends turns
 * displayList into grid rows and batches missing avatars into one Request whose images onResult
 * binds. Tab clicks in onClick swap displayList to that tab's cache, while the popup menu, the
 * add-friend dialog and onTextChanged handle actions on one person and errors.
 */
package com.melleren.meefon.gui.findfreind;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.FriendInfo;
import com.melleren.meefon.model.ItemListReply;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.model.ShopListPacket;
import com.melleren.meefon.model.StateResponse2;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.ListMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.download.TransferManager;
import com.melleren.meefon.gui.home.PropInfo;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.widget.BottomBar;
import com.melleren.meefon.widget.DialogHelper;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.GridScrollView;
import com.melleren.meefon.widget.PhoneUtils;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TipPopup;
import com.melleren.meefon.widget.Toasts;

import java.util.ArrayList;
import java.util.List;

public class MeeCityView extends BaseView implements View.OnClickListener{
	/**
	 * Copy of the active tab's list, and the only list showFriends draws. Every tab switch and
	 * every applied search reply clears it and refills it from one of the caches below, so changes
	 * made here alone do not reach those caches.
	 */
	List<FriendInfo> displayList = new ArrayList<FriendInfo>();//所要显示的
	LinearLayout contentLayout;
	private LinearLayout noPersonLayout;
	GridScrollView gridView ;
	private BottomBar loadingView;
	private RelativeLayout topBar,rootLayout6;
	private LinearLayout tabBar;
    /**
     * Per-tab caches, one for each searchType value. Each keeps the pages fetched so far, so
     * switching back to a tab that has entries redraws them without a new request.
     */
    List<FriendInfo> allList = new ArrayList<FriendInfo>();//不分性别
    List<FriendInfo> boyList = new ArrayList<FriendInfo>();//男的
    List<FriendInfo> girlList = new ArrayList<FriendInfo>();//女的
    List<FriendInfo> townList = new ArrayList<FriendInfo>();//同乡
    List<FriendInfo> fateList = new ArrayList<FriendInfo>();//缘分
    List<FriendInfo> nearbyList = new ArrayList<FriendInfo>();//附近
	TransferManager dataLoader = null;//download
	/**
	 * Set by showPopupMenu and read by addSelectedFriend, removeFriend and the add-friend reply in
	 * handleMessage, so it must be non-null before any of those run.
	 */
	FriendInfo selectedFriend;//加好友时，点击的
    ProgressDialog addFriendDialog;
	/**
	 * Page sent with the next search. It is set to 1 to force a first page, incremented by
	 * loadNextPage, overwritten with the reply's total in handleMessage, and recomputed from a
	 * cache's size when the tab changes; onReset sets it back to 0.
	 */
	short pageIndex = 0;//the total page index
	boolean noMoreData = false;//是否没有数据了
	/**
	 * Entries asked for per page; onClick also divides a cached list's size by it to recover
	 * pageIndex.
	 */
	private byte pageSize = 10;//每页条数
	/**
	 * tabType is the flags value a search reply must carry to be applied, and is passed to
	 * composeId for each search. currentTab holds the view id of the highlighted tab button, so
	 * clicking the tab that is already current does not reload it.
	 */
	private int tabType = 0,currentTab = 5;
	/**
	 * Besides the search, this value picks the title text in loadData and is passed to
	 * GridItem.bindData for every cell.
	 */
	private byte searchType = 5;//不分性别，0全部 1男 2 女 4同乡 3缘分 5附近
	private TextView titleText,noDataText;
    private CityAddFriendReceiver receiver;
    private TipPopup toast;
    private ProgressDialog loadingDialog;// 加载等待对话框
    private RequestManager requestManager = null;
    private ListMenuView popupMenu; // 弹出的操作菜单
    /**
     * Receives the choice made in the menu that showPopupMenu builds.
     */
    private ItemSelectListener popupListener = new CityActionListener(this); // 弹出菜单选择监听
    PopupWindow popupWindow;
	private View.OnClickListener clickListener = new CityTabClickListener(this);

	@Override
	protected void refreshView() {
		// The unread count from the search store becomes the badge on the bottom bar each time the
		// view refreshes.
		int nUnreadCount = getBusinessLayer().getSettings().getSearchStore().getUnreadCount();
		loadingView.setMessageBadge(nUnreadCount);
		// An empty display list means nothing is cached for the active tab yet, so the loading
		// state is shown and page 1 is requested; otherwise the cached entries are redrawn without
		// any network call.
		if(displayList.size()==0){
			showLoadingState();
			pageIndex=1;//foce to request firstpage
			requestFriends();
		}else{
			showFriends(displayList);
		}
	}
	
	/**
	 * 显示提示信息，然后自动关闭 
	 * @param count 需要显示的东西的数量，为0时显示什么也没有
	 */
	private void showDataCount(byte count){
		// A count above zero fills it into the data_num_msg format, for example 7 gives that
		// string with 7 in it; zero or below uses the no-data text.
		String message;
		if(count>0)
			message = String.format(getResources().getString(R.string.data_num_msg),count);
		else
			message = getResources().getString(R.string.no_data_msg);
		// The tip is created on first use with a 1000 duration and later only gets new text;
		// releaseView sets it to null, so the next call creates a fresh one.
		if(toast==null)
			toast = TipPopup.create(this,message, 1000);
		else
			toast.setMessage(message);
		// The tip is anchored to the tab bar and shown only while this view is visible.
		if(isVisible() && toast!=null){
			toast.show(tabBar);
		}
	}
	
    /**
     * 显示加载对话框。
     */
    private void showLoading(int textId,ViewGroup container) {
        // One dialog is created on first use and reused; later calls only change its text before
        // showing it in the given container.
        if (loadingDialog == null) {
            // 首次使用先建立对话框
            loadingDialog = ProgressDialog.createWithProgress(this, textId, 2);
        } else {
            loadingDialog.setMessageId(textId);
        }
        loadingDialog.show(container);
    }

    /**
     * 在指定容器中显示加载状态
     */
    void showLoadingIn(ViewGroup container) {
        showLoading(R.string.loading, container);
    }

    /**
     * 从所有列表中移除指定的人，然后刷新显示
     * @param friendId 要移除的人的id
     */
    void removeFriend(int friendId) {
        // The first pass removes the selected object itself by equals from every list; it reads
        // selectedFriend, so that field must be set before this is called.
        if (friendId == selectedFriend.getId()) {
            allList.remove(selectedFriend);
            boyList.remove(selectedFriend);
            girlList.remove(selectedFriend);
            townList.remove(selectedFriend);
            fateList.remove(selectedFriend);
            nearbyList.remove(selectedFriend);
            displayList.remove(selectedFriend);
        }
        // Each loop removes at most the first entry with the id and breaks at once; going on with
        // the for-each after a remove would make the ArrayList iterator throw
        // ConcurrentModificationException.
        for (FriendInfo temp : allList) {
            if (temp.getId() == friendId) {
                allList.remove(temp);
                break;
            }
        }
        for (FriendInfo temp : boyList) {
            if (temp.getId() == friendId) {
                boyList.remove(temp);
                break;
            }
        }
        for (FriendInfo temp : girlList) {
            if (temp.getId() == friendId) {
                girlList.remove(temp);
                break;
            }
        }
        for (FriendInfo temp : townList) {
            if (temp.getId() == friendId) {
                townList.remove(temp);
                break;
            }
        }
        for (FriendInfo temp : fateList) {
            if (temp.getId() == friendId) {
                fateList.remove(temp);
                break;
            }
        }
        for (FriendInfo temp : nearbyList) {
            if (temp.getId() == friendId) {
                nearbyList.remove(temp);
                break;
            }
        }
        for (FriendInfo temp : displayList) {
            if (temp.getId() == friendId) {
                displayList.remove(temp);
                break;
            }
        }
        // The grid is redrawn from the shrunken displayList; if it became empty, showFriends shows
        // the no-data text.
        showFriends(displayList);
    }

    /**
     * 显示加好友等待框，并发送添加选中的人为好友的请求
     */
    void addSelectedFriend() {
        // The dialog is cancelable and carries dismiss code 23; onTextChanged closes it for types
        // 0, 9 and 23, and the add reply (type 24 in handleMessage) closes it too.
        if (addFriendDialog == null) {
            addFriendDialog = ProgressDialog.createWithProgress(this, R.string.str_add_meeFriend, 0);
        } else {
            addFriendDialog.setMessageId(R.string.str_add_meeFriend);
        }
        addFriendDialog.setCancelable(true);
        addFriendDialog.setDismissCode(23);
        addFriendDialog.show(getRootLayout());
        // The request holds only the selected person's id, an empty string and the composeId(0)
        // tag; its result comes back through handleMessage as type 24.
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(Integer.valueOf(selectedFriend.getId()));
        getSession().getRequestSender().addFriends(ids, "", composeId(0), this);
    }

    /**
     * Only moves the page back; the next requestFriends then asks for page 1.
     */
    void resetToFirstPage() {
        pageIndex = 1;
    }

    void allowMoreData() {
        noMoreData = false;
    }
    
    /**
     * 弹出菜单
     * @param data
     */
    public void showPopupMenu(Object data) {
        // A new menu is built on every call. Only FriendInfo data fills items 0 to 2, sets
        // selectedFriend and attaches the listener; any other data shows an empty menu with no
        // listener.
        popupMenu = new ListMenuView(this);
        if (data instanceof FriendInfo) {
            selectedFriend = (FriendInfo) data;
            popupMenu.addItem(0, R.string.see_archive);
            popupMenu.addItem(1, R.string.str_add_mee_friend);
            popupMenu.addItem(2, R.string.str_send_talk);
            popupMenu.setListener(popupListener);
        }
        popupMenu.show(getRootLayout());
    }
    
	@Override
	protected void releaseView() {
		// Closes every popup and dialog, stops location lookups and cancels the pending search
		// (type 47 with the composeId(0) tag) so no reply arrives after the view is released.
		if(popupWindow!=null && popupWindow.isShowing())
			popupWindow.dismiss();
		dismissAddFriendDialog();
		dismissLoading();
		if (toast != null && toast.isShowing()) {
			toast.dismiss();
			toast = null;
		}
		getBusinessLayer().getNetworkManager().stopLocate();
		getBusinessLayer().cancelRequest(47,
                composeId(0), false);
	}

	@Override
	protected void handleMessage(Message msg) {
		// Shift binds tighter than the mask, so this tests that the top byte of what is zero;
		// messages with any other top byte are ignored here.
		if ((msg.what >> 24 & 0xff) == 0) {// Android 自用消息
			int type = msg.arg1;
			switch (type) {
			// Reply to addSelectedFriend: the object is a StateResponse2 whose value picks the
			// dialog.
			case 24://添加好友
	            dismissAddFriendDialog();
	            StateResponse2 register = (StateResponse2) msg.obj;
	            byte state = register.getValue();
	            // The person is recorded through the business layer before the state is checked,
	            // so this runs for every state value, including those the switch below ignores.
	            getBusinessLayer().addFriend(selectedFriend.getId(),
	                    selectedFriend.getText(), selectedFriend.getNickname(), 
	                    selectedFriend.getGender(), "");
	            // State 0 shows the already-added text, 1 shows the success text; other values
	            // show nothing.
	            switch (state) {
	                case 0:
	                    // 说明已经有过好友操作,已经是好友等等
	                    DialogHelper.showInfoTextDialog(this,
	                    		getResources()
	                                    .getString(R.string.str_add_meefriend_repeat),
                                getResources().getString(
                                        R.string.button_ok));
	                    break;
	                case 1:
	                    DialogHelper.showInfoTextDialog(this,
	                    		getResources()
	                                    .getString(R.string.str_add_meefriend_success),
                                getResources().getString(
                                        R.string.button_ok));
	                    selectedFriend.getRank();
	                    TextUtils.isEmpty(selectedFriend.getTown());
	                    break;
	                default:
	                    break;
	            }
				break;
			case 48://搜索结果
				// Search reply: a ShopListPacket carrying the entries, a count, a total and the
				// flags that name the tab it was made for.
				ShopListPacket apiResp = (ShopListPacket) msg.obj;
				// pageIndex takes the reply's total before the tab check, and the page-1 and
				// later-page branches below test this value, not the page that was asked for.
				pageIndex = apiResp.getTotal();
				List<FriendInfo> entries =  apiResp.getEntries();
                int resultType = apiResp.getUnsignedFlags();
                byte total = apiResp.getCount();
                
                // A reply for another tab is dropped: for example, a male-tab reply (flags 1) that
                // lands after switching to the female tab (tabType 2) changes no list.
                if( resultType == tabType){
    				gridView.onRefreshComplete();
                	//返回刷新数
            		if(pageIndex>1){
            			showDataCount(total);
            		}
            		if (pageIndex==1){
            			byte selfCount = 0;
            			for(FriendInfo temp : entries){
            				if(!displayList.contains(temp) )
            					selfCount++;
            			}
            			showDataCount(selfCount);
            		}
    				// Page 1 replaces the tab's cache with the reply; later pages append only
    				// entries the cache does not already hold, as judged by equals, so an
    				// overlapping page adds no duplicates.
    				switch(searchType)
    				{
	                	case 0://全部
	                		if(pageIndex ==1){
	                			allList.clear();
	                			allList.addAll(entries);
	                		}else{
	                			for(FriendInfo temp : entries){
	                				if( !allList.contains(temp) )
	                					allList .add(temp);
	                			}		
	                		}
	                		// The display list is rebuilt as a full copy of the updated cache, not
	                		// just the new page.
	                		displayList.clear();
	                		displayList.addAll(allList);
	                		break;
	                	case 1://男
	                		if(pageIndex ==1){
	                			boyList.clear();
	                			boyList.addAll(entries);
	                		}else{
	                			for(FriendInfo temp : entries){
	                				if( !boyList.contains(temp) )
	                					boyList .add(temp);
	                			}		
	                		}
	                		displayList.clear();
	                		displayList.addAll(boyList);
	                		break;
	                	case 2://女
	                		if(pageIndex ==1){
	                			girlList.clear();
	                			girlList.addAll(entries);
	                		}else{
	                			for(FriendInfo temp : entries){
	        	                	if( !girlList.contains(temp) )
	        	                		girlList .add(temp);
	                			}		
	                		}
	                		displayList.clear();
	                		displayList.addAll(girlList);
	                		break;
	                	case 3://缘分
	                		if(pageIndex ==1){
	                			fateList.clear();
	                			fateList.addAll(entries);
	                		}else{
	                			for(FriendInfo temp : entries){
	                				if( !fateList.contains(temp) )
	                					fateList .add(temp);
	                			}		
	                		}
	                		displayList.clear();
	                		displayList.addAll(fateList);
	                		break;
	                	case 4://同乡
	                		if(pageIndex ==1){
	                			townList.clear();
	                			townList.addAll(entries);
	                		}else{
	                			for(FriendInfo temp : entries){
	                				if( !townList.contains(temp) )
	                					townList .add(temp);
	                			}		
	                		}
	                		displayList.clear();
	                		displayList.addAll(townList);
	                		break;
	                	case 5://附近
	                		if(pageIndex ==1){
	                			nearbyList.clear();
	                			nearbyList.addAll(entries);
	                		}else{
	                			for(FriendInfo temp : entries){
	                				if( !nearbyList.contains(temp) )
	                					nearbyList .add(temp); 
	                			}		
	                		}
	                		displayList.clear();
	                		displayList.addAll(nearbyList);
	                		break;
	                	default:
	                		break;
    				}
            		// entries only decides whether to redraw; showFriends draws every item from
            		// displayList, so a later page redraws the whole grid.
            		showFriends(entries);   
                }
				break;
			default:
				break;
			}
		} 
	}
	
	/**
	 * 显示好友
	 * @param entries 要显示的数据
	 */
	private void showFriends(List<FriendInfo> entries){
		// A hidden view is not touched. The lists stay filled and are drawn on the next refreshView.
		if (!isVisible()) {// 已离开时，什么也不作
			return;
		}
		// An empty display list replaces the content area with the no-data text.
		if(displayList.size() == 0){
			showNoData();
		}else{
			// Any non-empty entries list causes a full rebuild: the content area is cleared, the
			// grid is put back and all its rows are recreated from displayList.
			if(entries.size()!=0){//是第一次加载或者重新加载，刷新所以数据
				dismissLoading(); //before adding image 取消loading
				// One Request collects every avatar that is not yet available, so they are fetched
				// as a single batch when request.load() runs after the loop.
				Request request = requestManager.createResultRequest(0,this);
                contentLayout.removeAllViews();// 先移去所有结果
                contentLayout.addView(gridView);
                int count = displayList.size();
                boolean oddFlag = false;
                int rowCount =0;
                FriendInfo temp;
                GridItem gridItem ;
                // Two people fit in a row, so the row count rounds up: 5 people give 3 rows with
                // oddFlag set, and the last row then holds person 4 and a blank cell.
                if(count%2==0){
                	rowCount = count/2;
                }else{
                	rowCount = count/2 +1;
                	oddFlag = true;
                }
                
                // One shared set of params with weight 1 makes both cells in a row split its width
                // evenly.
                LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
               tempParams.setMargins(3, 0, 3, 0);
               tempParams.weight = 1;
               gridView.removeAllRows();
                for(int i=0;i<rowCount;i++){
                	LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
                	rowParams.setMargins(ScreenConfig.smallSpace, 
            				ScreenConfig.smallSpace, 
            				ScreenConfig.smallSpace, 
            				0);
                	        LinearLayout rowLayout = new LinearLayout(this);
                	        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                	        rowLayout.setLayoutParams(rowParams);
                	        gridView.addRow(rowLayout);
            				// The left cell of row i is person 2*i, and the position lets the item
            				// report its index.
            				temp = displayList.get(2*i);
							gridItem = new GridItem(MeeCityView.this);
							gridItem.setPosition(2*i);
							gridItem.bindData(temp, searchType);
							gridItem.setLayoutParams(tempParams);
							rowLayout.addView(gridItem);
            				// The person's country value is used as the avatar image key; an empty
            				// value means no image is looked up for that cell.
            				String cityUrl = temp.getCountry();
                    		if(!TextUtils.isEmpty(cityUrl)){
                    			// A non-null binder is bound to the avatar at once; a null one
                    			// puts the key in the batch with this grid item as its
                    			// placeholder, which onResult later gets back.
                    			ImageBinder binder = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarBig, cityUrl, this);
                                if(binder == null){
                                	request.addTypedItem(cityUrl, ImageType.AvatarBig, gridItem);
                                } else {
                                    binder.bindTo(gridItem.getAvatarView(), this);
                                }            				
                    		}
                            
        	               // The right cell, person 2*i+1, exists in every row except the last one
        	               // of an odd count.
        	               if(!(i==(rowCount-1) && oddFlag)){	
                            //可能是奇数,不执行下面的代码
                            temp = displayList.get(2*i+1);	
                			gridItem = new GridItem(MeeCityView.this);
							gridItem.setPosition(2*i+1);
							gridItem.bindData(temp, searchType);
							gridItem.setLayoutParams(tempParams);
							rowLayout.addView(gridItem);
            				cityUrl = temp.getCountry();
                    		if(!TextUtils.isEmpty(cityUrl)){
                    			ImageBinder binder = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarBig, cityUrl, this);
                                if(binder == null){
                                	request.addTypedItem(cityUrl, ImageType.AvatarBig, gridItem);
                                } else {
                                    binder.bindTo(gridItem.getAvatarView(), this);
                                }            				
                    		}
        	               }else{
        	            	  //奇数时，补一个空
        	            	   View emptyView = new View(MeeCityView.this);
        	            	   emptyView.setLayoutParams(tempParams);
        	            	   rowLayout.addView(emptyView);
        	               }
                	
                }
                // Loading starts only after every row is built, so all missing avatars are in this
                // one batch.
                request.load();
			}else{
				//为空
				if(displayList.size() == 0){
					gridView.removeAllRows();
				}
			}
		}
	}

	@Override
	public void onResult(ImageBinder resultBinder, int errorCode, String message, List placeholders) {
        // The loaded image is bound to every grid item queued under that key; a null binder leaves
        // all placeholders as they were.
        if(resultBinder != null) {
            for(GridItem gridItem : (List<GridItem>) placeholders)
                resultBinder.bindTo(gridItem.getAvatarView(), this);
        }
	}

	@Override
	public void onReset() {
		super.onReset();
		// After a reset every cache is empty, so the next refreshView requests page 1 again.
		displayList.clear();
    	allList.clear();
    	boyList.clear();
    	girlList.clear();
    	townList.clear();
    	fateList.clear();
    	nearbyList.clear();
		// With every list empty and the page at 0, refreshView sees an empty display list and
		// requests page 1 again.
		pageIndex = 0;

		getBusinessLayer().getSettings().attachView(this);
	}

	@Override
	public void onTextChanged(ErrorType errorType, int type, int state,
			int errorCode, String message) {
		// Types 0, 9 and 23 close the add-friend dialog; only types 0 and 47 end the loading state
		// and stop the grid's refresh indicator.
		if (type == 0
				|| type == 9
				|| type == 23) {
			dismissAddFriendDialog();
		}
		if(type == 0 || type == 47){
			dismissLoading();
			gridView.onRefreshComplete();
			if(displayList.size()==0)
				showNoData();
		}
		// Error 103 clears the display list and shows the prompt panel with the fill-in-your-data
		// button instead of the grid.
		if(errorCode==103){
			//没有数据
			displayList.clear();
			contentLayout.removeAllViews();
			contentLayout.addView(noPersonLayout);
		}
		// Any message from the server is shown as a short toast, but only while this view is
		// visible.
		if (isVisible() && message != null) {
			Toasts.showToastWithCallback(this, message, Toast.LENGTH_SHORT, null);
		}

	}

	private void showNoData(){
        // Resets the text each time and swaps the shared text view in as the only child of the
        // content area.
        noDataText.setText(R.string.no_data_msg);  
        contentLayout.removeAllViews();
        contentLayout.addView(noDataText);
	}
	
	private void showLoadingState(){
        // The grid is removed here, so showFriends must add it back before filling rows.
        contentLayout.removeAllViews();
        showLoading(R.string.loading,contentLayout);

	}
	
	  /**
     * 取消loading状态
     */
    private void dismissLoading() {
        // reset is only called while the dialog is on screen, so calling this when nothing is
        // shown does nothing.
        if (loadingDialog != null && loadingDialog.isShown()) {
            loadingDialog.reset();
        }
    }
    
    /**
     * 取消加好友状态
     */
    private void dismissAddFriendDialog() {
        if (addFriendDialog != null && addFriendDialog.isShown()) {
            addFriendDialog.reset();
        }
    }
	
	@Override
	public void buildMenu(GridMenuView menu) {
	    // These ids 1 to 5 are the cases handleItemSelected switches on.
	    menu.addItem(1,R.string.send_post_card_btn, R.drawable.menu_icon_postcard);
	    menu.addItem(2,R.string.menu_feedback, R.drawable.menu_icon_feedback);
	    menu.addItem(3,R.string.menu_recommend, R.drawable.menu_icon_recommend);
        menu.addItem(4,R.string.menu_change_account, R.drawable.menu_icon_change_account);
        menu.addItem(5,R.string.menu_exit, R.drawable.menu_icon_exit);
	}

	@Override
	public void handleItemSelected(MenuItem2 item) {
		// The menu is closed before acting on the choice, so the new screen or dialog opens
		// without it.
		if (menuHelper.isShowing()) {
			menuHelper.dismiss();
		}
	    switch (item.getId()) {
	    case 1:
	        // Opens view type 58 with argument 1.
	        int viewType = 58;
	        getSession().openView(viewType, 1,
	                true, this);
	        break;

	    case 2:
	        ItemListReply itemList = getBusinessLayer()
	                .getAccountInfo();
	        // Without account info nothing opens; otherwise its total, motto, nickname and level
	        // fill a PropInfo passed to view 35.
	        if (itemList != null) {
	            PropInfo entry = new PropInfo(
	            		itemList.getTotal(), itemList.getMotto(),
	                    itemList.getNickname(), itemList.getLevel(),
	                    (byte) 0, (short) 0,
	                    null);
	            getSession().openView(35,
	                    1, entry, this);
	        }
	        break;
	    case 3:
	        // Opens an SMS draft whose body is the invite text.
	        PhoneUtils.composeSms(this, getResources().getString(R.string.invitting_friend_sms_body));
	        break;
	    case 4:
	        getSession().clearSessionAndExit(true, true, this);
	        break;
	    case 5:
	        getSession().exit(this, 1, false);
	        break;
	    default:
	        break;
	    }
	}
	
	/**
	 * 加载下一页
	 */
	public final void loadNextPage() {
		// With people displayed the page moves on, for example from 2 to 3; with nothing displayed
		// it restarts at page 1.
		if (displayList.size() > 0) {
			pageIndex++;
		} else {
			pageIndex = 1;
		}
		// When noMoreData is set, no request is sent: the refresh indicator stops and the no-data
		// tip shows under the tab bar instead.
		if (!noMoreData) {
            requestFriends();
		} else {
			gridView.onRefreshComplete();
			if (toast == null)
				toast = TipPopup.create(this,
						getResources().getString(R.string.no_data_msg), 1000);
			else
				toast.showNoDataMessage();
			if (isVisible() && toast != null)
				toast.show(tabBar);
		}
	}
	
    @Override
    public boolean handleKeyUp(int keyCode) {
    	// Key-up events are never consumed here.
    	return false;
    }
    
    @Override
    public boolean handleKeyDown(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes the topmost layer first, in this order: add-friend dialog, popup menu,
			// options menu, popup window; only when none is open does it finish the activity. The
			// key is still reported as not consumed.
			if (addFriendDialog != null && addFriendDialog.isShown()) { 
				addFriendDialog.dismissOnClose(getSession());
			} else if (popupMenu != null && popupMenu.isShowing()) // 先关闭弹出的菜单
				popupMenu.hideWithAnimation();
			else if (menuHelper != null && menuHelper.isShowing()) {
				menuHelper.animateOut();
			} else if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				getSession();
					UiController.finishActivity(MeeCityView.this);
			}
			break;
		default:
			break;
		}
		return false;
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }
	
	@Override
	public void updateMenu() {
        // Any popup window is closed first; the options menu then toggles, and it opens only when
        // it has items.
        if ( popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if(menuHelper.isShowing())
        	menuHelper.dismiss();
        else{
    		if(menuHelper.getItemCount()>0)
    			menuHelper.show(getRootLayout());
        }
	}

    /**
     * 请求好友信息
     */
     final void requestFriends(){
    	// The pending search with the composeId(0) tag is cancelled before the new one is sent,
    	// while the new one is tagged with composeId(tabType); handleMessage later checks its
    	// flags against tabType.
    	getBusinessLayer().cancelRequest(
    			47,
            composeId(0), false);
		getSession().getRequestSender().searchFriends(searchType, "", pageIndex,
				pageSize, composeId(tabType), this);
	}

    /**
     * 注册网络回调，由回调再加载
     */
    public final void requestPeople() {
        // Nothing is requested here directly; the location callback decides what loads once a
        // position is known.
        getBusinessLayer().getNetworkManager().locate(new CityLoadCallback(this));
    }

	@Override
	protected void loadData(Object arg) {
		// arg must be an Integer search type; when assertions are off, a null arg keeps the
		// previous searchType.
		assert arg!=null;
		if (arg != null) {
			searchType = (byte) ((Integer) arg).intValue();
		}
		// The view tree is built only on the first call; later calls reuse it and only put it back
		// into rootLayout.
		if (rootLayout6 == null) {
			if(requestManager==null){
				requestManager = UiController.getInstance().getPageManager();
			}
			rootLayout6 = new RelativeLayout(this);
			rootLayout6.setBackgroundColor(getResources().getColor(R.color.color_backgroud));
	         // 顶部栏
	        RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(
	                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        topBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	        topBar = new RelativeLayout(this);
	        // View ids matter: 1, 3, 4 and 12 anchor the RelativeLayout rules, and 13, 6 to 11 are
	        // the ids onClick and selectTab switch on.
	        topBar.setId(1);
	        topBar.setLayoutParams(topBarParams);
	        topBar.setPadding(ScreenConfig.defaultSpace, 
	        		ScreenConfig.defaultSpace, 
	        		ScreenConfig.defaultSpace, 
	        		ScreenConfig.defaultSpace);
	        topBar.setBackgroundResource(R.drawable.ic_menu_topbg);
	        rootLayout6.addView(topBar);
	        
	         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	        ImageButton button = new ImageButton(this);
	        button.setId(13);
	        button.setBackgroundResource(R.drawable.ic_btn_back);
	        button.setPadding(
	        		ScreenConfig.largeSpace, 
	        		ScreenConfig.smallerSpace, 
	        		ScreenConfig.largeSpace, 
	        		ScreenConfig.smallerSpace);
	        button.setLayoutParams(params);
	        button.setOnClickListener(MeeCityView.this);
	        topBar.addView(button);

	        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(
	                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
	        titleText = new TextView(this);
	        titleText.setLayoutParams(titleTextParams);
	        titleText.setId(2);
	        titleText.setGravity(Gravity.CENTER);
	        titleText.setTextColor(Color.BLACK);
	        titleText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
	        // The title follows the starting searchType; 0 leaves the title empty.
	        switch (searchType) {
        	case 1://男
        		titleText.setText(R.string.menu_meefon_boy);
        		break;
        	case 2://女
        		titleText.setText(R.string.menu_meefon_girl);
        		break;
        	case 3://缘分
        		titleText.setText(R.string.menu_meefon_fate);
        		break;
        	case 4://同乡
        		titleText.setText(R.string.menu_meefon_town);
        		break;
        	case 5://附近
        		titleText.setText(R.string.menu_meefon_nearby);
        		break;
        	default:
        		break;
			}
	        topBar.addView(titleText);
	   
	        RelativeLayout.LayoutParams tabBarParams = new RelativeLayout.LayoutParams(
	                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        // The tab bar sits below the top bar through its id 1; it starts hidden, as does the
	        // bottom bar.
	        tabBarParams.addRule(RelativeLayout.BELOW, 1);
	        tabBar = new LinearLayout(this);
	        tabBar.setId(3);
	        tabBar.setLayoutParams(tabBarParams);
	        tabBar.setBackgroundResource(R.drawable.ic_tab_smenu_bg);
	        tabBar.setOrientation(LinearLayout.HORIZONTAL);
	        tabBar.setGravity(Gravity.CENTER);
	        tabBar.setVisibility(View.GONE);
	        rootLayout6.addView(tabBar);
	        
	        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
	                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        tabParams.weight = 1;
	        // Buttons are added in the order town, male, nearby, female, fate; onClick maps their
	        // ids to search types 8 to 4, 6 to 1, 11 to 5, 7 to 2 and 9 to 3.
	        Button tab = new Button(this);
			tab.setId(8);
			tab.setLayoutParams(tabParams);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
	        tab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
			tab.setTextColor(getResources()
					.getColor(R.color.tab_title_text_color));
			tab.setText(R.string.menu_meefon_town);
			tab.setOnClickListener(this);
			tabBar.addView(tab);
			
			Button tab2 = new Button(this);
			tab2.setId(6);
			tab2.setLayoutParams(tabParams);
			tab2.setGravity(Gravity.CENTER);
			tab2.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			tab2.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
			tab2.setTextColor(getResources().getColor(
					R.color.tab_title_text_color));
			tab2.setText(R.string.menu_meefon_boy);
			tab2.setOnClickListener(this);
			tabBar.addView(tab2);
			
			Button tab5 = new Button(this);
			tab5.setId(11);
			tab5.setLayoutParams(tabParams);
			tab5.setGravity(Gravity.CENTER);
			tab5.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			// The nearby tab starts with the highlighted background and colour that selectTab
			// gives the selected tab.
			tab5.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg_on);
			tab5.setTextColor(getResources().getColor(
					R.color.nickname_color));
			tab5.setText(R.string.menu_meefon_nearby);
			tab5.setOnClickListener(this);
			tabBar.addView(tab5);
			
			Button tab3 = new Button(this);
			tab3.setId(7);
			tab3.setLayoutParams(tabParams);
			tab3.setGravity(Gravity.CENTER);
			tab3.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			tab3.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
			tab3.setTextColor(getResources().getColor(
					R.color.tab_title_text_color));
			tab3.setText(R.string.menu_meefon_girl);
			tab3.setOnClickListener(this);
			tabBar.addView(tab3);
			
			Button tab4 = new Button(this);
			tab4.setId(9);
			tab4.setLayoutParams(tabParams);
			tab4.setGravity(Gravity.CENTER);
			tab4.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			tab4.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
			tab4.setTextColor(getResources().getColor(
					R.color.tab_title_text_color));
			tab4.setText(R.string.menu_meefon_fate);
			tab4.setOnClickListener(this);
			tabBar.addView(tab4);
	      
	        // 底部工具条
	        loadingView = new BottomBar(this, 3);
	        loadingView.setId(4);
	        loadingView.setVisibility(View.GONE);
	        rootLayout6.addView(loadingView);  

	        LinearLayout.LayoutParams playoutparams = new LinearLayout.LayoutParams(
	                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	        playoutparams.gravity=Gravity.CENTER;
	        // This panel appears only when onTextChanged gets error 103.
	        noPersonLayout = new LinearLayout(this);
	        noPersonLayout.setLayoutParams(playoutparams);
	        noPersonLayout.setOrientation(LinearLayout.VERTICAL);
	        noPersonLayout.setPadding(
	        		ScreenConfig.defaultSpace, 
	        		ScreenConfig.smallSpace, 
	        		ScreenConfig.defaultSpace, 
	        		ScreenConfig.smallSpace);

	        LinearLayout.LayoutParams noPersonParams = new LinearLayout.LayoutParams(
	                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        noPersonParams.gravity=Gravity.CENTER_HORIZONTAL;
	        noPersonParams.setMargins(
	        		ScreenConfig.defaultSpace, 
	        		ScreenConfig.smallSpace, 
	        		ScreenConfig.defaultSpace, 
	        		ScreenConfig.smallSpace);
	        ImageView noPersonImage = new ImageView(this);
	        noPersonImage.setLayoutParams(noPersonParams);
	        noPersonImage.setBackgroundResource(R.drawable.people);
	        noPersonLayout.addView(noPersonImage);
	        
	        LinearLayout.LayoutParams noPersonTextParams = new LinearLayout.LayoutParams(
	                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        noPersonTextParams.setMargins(
	        		ScreenConfig.defaultSpace, 
	        		ScreenConfig.smallSpace, 
	        		ScreenConfig.defaultSpace, 
	        		ScreenConfig.smallSpace);
	        noPersonTextParams.gravity=Gravity.CENTER_HORIZONTAL;
	        TextView noPersonTextView = new TextView(this);
	        noPersonTextView.setLayoutParams(noPersonTextParams);
	        noPersonTextView.setText(R.string.no_person_data_tips);
	        noPersonLayout.addView(noPersonTextView);
	        
	        LinearLayout.LayoutParams inputInfoParams = new LinearLayout.LayoutParams(
	                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
	        inputInfoParams.setMargins(
	        		ScreenConfig.defaultSpace, 
	        		ScreenConfig.smallSpace, 
	        		ScreenConfig.defaultSpace, 
	        		ScreenConfig.smallSpace);
	        inputInfoParams.gravity=Gravity.CENTER_HORIZONTAL;
	        // Id 10 makes onClick open view 25 with the server's names.
	        Button inputInfoButton = new Button(this);
	        inputInfoButton.setId(10);
	        inputInfoButton.setTextColor(Color.WHITE);
	        inputInfoButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
	        inputInfoButton.setLayoutParams(inputInfoParams);
	        inputInfoButton.setBackgroundResource(R.drawable.ic_green);
	        inputInfoButton.setText(R.string.promptly_input_data);
	        inputInfoButton.setOnClickListener(this);
	        noPersonLayout.addView(inputInfoButton);
	        
	        RelativeLayout.LayoutParams nodatatextParams = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	        nodatatextParams.addRule(RelativeLayout.BELOW,tabBar.getId());
	        nodatatextParams.addRule(RelativeLayout.ABOVE, loadingView.getId());
	        // The no-data text is built here but not added; showNoData puts it into the content
	        // area when needed.
	        noDataText = new TextView(this);
	        noDataText.setGravity(Gravity.CENTER);
	        noDataText.setTextColor(getResources().getColor(R.color.black));
	        noDataText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
	        noDataText.setLayoutParams(nodatatextParams);
	        noDataText.setText(R.string.no_data_msg);
	        
	     // 中间视图
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            contentParams.addRule(RelativeLayout.BELOW,tabBar.getId());
            contentParams.addRule(RelativeLayout.ABOVE, loadingView.getId());
            // The content area fills the space between the tab bar and the bottom bar, and its
            // single child is swapped between the grid, the loading dialog, the no-data text and
            // the prompt panel.
            contentLayout = new LinearLayout(this);
            contentLayout.setLayoutParams(contentParams);
            contentLayout.setId(12);
            contentLayout.setGravity(Gravity.CENTER);
            rootLayout6.addView(contentLayout);


            //default. set loading view.
	        LinearLayout.LayoutParams gvParams = new LinearLayout.LayoutParams(
	                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	        // The grid's pull-to-refresh and update callbacks are separate objects that hold this
	        // view; loading dialogs are shown over it until the first results arrive.
	        gridView = new GridScrollView(MeeCityView.this);
	        gridView.setLayoutParams(gvParams);
	        gridView.setRefreshCallback(new CityRefreshCallback(this));
	        gridView.setUpdateCallback(new CityUpdateCallback(this));
	        contentLayout.addView(gridView);
	         //loading
	        showLoading(R.string.loading,contentLayout);
	        
	        
	        //分隔线
	        RelativeLayout.LayoutParams splitParams = new RelativeLayout.LayoutParams(
	                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        splitParams.addRule(RelativeLayout.BELOW, 12);
	        ImageView splitView = new ImageView(MeeCityView.this);
	        splitView.setLayoutParams(splitParams);
	        splitView.setBackgroundResource(R.drawable.ic_multi_split);
	        rootLayout6.addView(splitView);
	
		}
		// The prebuilt tree replaces whatever rootLayout held, on every call.
		rootLayout.removeAllViews();
		rootLayout.addView(rootLayout6);
		
        // The receiver is created once and reused across loadData calls. It is unregistered in
        // onDestroy.
        if(receiver==null){
        	// The receiver listens for the addFriend broadcast action.
        	receiver = new CityAddFriendReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melleren.meefon.addFriend");
        registerReceiver(receiver, filter);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The top-bar back button finishes the activity without the layered checks that the back
		// key makes.
		case 13:
            getSession();
            UiController.finishActivity(MeeCityView.this);
            break;
		// searchType changes even when nearby is already the current tab, but only a real switch
		// reloads.
		case 11://附近
			selectTab(11);
			searchType = 5;
			if (currentTab != 11) {
				currentTab = 11;
				tabType = 5;
				displayList.clear();
				displayList.addAll(nearbyList);
				showLoadingState();
				// With no nearby cache a location lookup starts first with the locating text
				// shown, and CityDelayedReloadCallback continues from there; a filled cache is
				// drawn at once.
				if(nearbyList.size() == 0){
					showLoading(R.string.push_to_refresh_locating_label,contentLayout);
					getBusinessLayer().getNetworkManager().locate(
							new CityDelayedReloadCallback(this));
				}
				else
				{
					dismissLoading();
					// The page is recovered by integer division: 25 cached people with a page size
					// of 10 give page 2.
					pageIndex = (short) (nearbyList.size() / pageSize);
					showFriends(nearbyList);
				}
			}
			break;
			
		// The male tab shows its cache, or with none requests page 1 of search type 1.
		case 6://男
			selectTab(6);
			searchType = 1;
			if (currentTab != 6) {
				currentTab = 6;
				tabType = 1;
				displayList.clear();
				displayList.addAll(boyList);
				showLoadingState();
				if(boyList.size() == 0){
					//没有
					pageIndex=1;
					requestFriends();
				}else{
					dismissLoading();
					pageIndex = (short) (boyList.size() / pageSize);
					showFriends(boyList);
				}
			}
			break;
			
		// The female tab works the same way with search type 2.
		case 7://女
			selectTab(7);
			searchType = 2;
			if (currentTab != 7) {
				currentTab = 7;
				tabType = 2;
				displayList.clear();
				displayList.addAll(girlList);
				showLoadingState();
				if(girlList.size() == 0){
					//没有
					pageIndex=1;
					requestFriends();
				}else{
					dismissLoading();
					pageIndex = (short) (girlList.size() / pageSize);
					showFriends(girlList);
				}
			}
			break;
			
		// The fate tab works the same way with search type 3.
		case 9:// 缘分
			selectTab(9);
			searchType = 3;
			if (currentTab != 9) {
					currentTab = 9;
					tabType = 3;
					displayList.clear();
					displayList.addAll(fateList);
					showLoadingState();
					if(fateList.size() == 0){
						//没有
						pageIndex=1;
						requestFriends();
					}else{
						dismissLoading();
						pageIndex = (short) (fateList.size() / pageSize);
						showFriends(fateList);
					}
			}
			break;
			
		// The same-town tab works the same way with search type 4.
		case 8://同乡
			selectTab(8);
			searchType = 4;
			if (currentTab != 8) {
					currentTab = 8;
					tabType = 4;
					displayList.clear();
					displayList.addAll(townList);
					showLoadingState();
					if(townList.size() == 0){
						//没有
						pageIndex=1;
						requestFriends();
					}else{
						dismissLoading();
						pageIndex = (short) (townList.size() / pageSize);
						showFriends(townList);
					}
			}
			break;
			
		// The prompt panel's button opens view 25 with the server's names, skipping nulls; without
		// server info nothing opens.
		case 10:  
            ServerInfoMessage info = getBusinessLayer().getServerInfo();
            if (info != null) {
                List<String> ids = new ArrayList<String>();
                for (String id : info.getNames()) {
                    if (id != null) {
                        ids.add(id);
                    }
                }
                getSession().openView(25,
                        1, ids,this);
            }
            break;
		default:
			break;
		}
	}
	
	/**
	 * Only Button children are styled: the one whose id matches gets the highlighted background
	 * and colour, all others the normal ones.
	 */
	private void selectTab(int selectId){
        int cCount = tabBar.getChildCount(); 
        View childView ;
        for(int i=0;i<cCount;i++){
        	childView = tabBar.getChildAt(i);
        	if(childView instanceof  Button){
        		if (childView.getId() == selectId) {
        			((Button) childView)
					.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg_on);
        			((Button) childView).setTextColor(getResources().getColor(
        					R.color.nickname_color));
				} else {
					((Button) childView)
					.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
					((Button) childView).setTextColor(getResources().getColor(
							R.color.tab_title_text_color));
				}
        	}
        }
	}
    @Override
    public void onDestroy() {
        // This undoes the registration made in loadData; clearing the field lets a later loadData
        // register a new receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }
}
