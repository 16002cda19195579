/*
 * Shows the user's friend relations in four tabs: three server-backed relation lists (indices 0 to
 * 2) and a recent-contacts tab read from the local service item store. It also offers keyword
 * search, a per-friend popup menu and an add-friend flow. loadData builds the views once and pairs
 * each paged list with its own IconAdapter. currentList, friendAdapter, tabIndex and listMode then
 * select which pair the list view shows. Relation data is cached in the home process: tabs read it
 * first and, only when it is null, request it from the server, with the reply arriving in
 * handleMessage. loadFriends appends items ten at a time and asks for avatars of each newly added
 * page.
 */
package com.melleren.meefon.gui.home;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.data.RelationType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.FriendInfo;
import com.melleren.meefon.model.FriendListResponse;
import com.melleren.meefon.model.StateResponse2;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.ListMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.DialogHelper;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconAdapter;
import com.melleren.meefon.widget.IconTextListView;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registered as the click listener for the four tabs, the search button and the back button, so
 * onClick dispatches purely on view id.
 */
public class MyFriendListView extends BaseView implements View.OnClickListener {
    /**
     * The four tab ids serve as view ids, as indices into friendLists and friendAdapters, and,
     * cast to byte, as the relation list type passed to getRelationList and sendAvatarReply, so
     * they must stay 0 to 3.
     */
    private final int tabMeeFriendId = 0; // MeeFriend 标签ID
    private final int tabIHoneyId = 1; // 我关注的（我的蜜）
    private final int tabHoneyIId = 2; // 关注我的人（蜜我）
    private final int tabRecentId = 3; // 最近联系
    private final int tabBarId = 4; // 标签条的id
    /**
     * Ids 4 and 6 to 12 are view ids that the RelativeLayout BELOW rules in loadData refer to, and
     * they must differ from each other and from the tab ids.
     */
    private final int searchBarId = 6;
    private final int searchButtonId = 7;
    /**
     * Number of items loadFriends appends per call, and so the size of one page of avatar
     * requests.
     */
    private static int pageSize = 10;
    private final int listId = 8;
    private final int dividerId = 9;
    private final int emptyContainerId = 10;
    private final int totalTextId = 11;
    /**
     * The paged list currently shown, always one of the entries of friendLists, kept in step with
     * friendAdapter.
     */
    private List currentList;
    /**
     * Adapter the list view uses on the recent tab; it is notified whenever friendItems changes.
     */
    RecentAdapter searchAdapter;
    private TextView emptyView;
    IconTextListView listView;
    private IconAdapter friendAdapter;

    private ProgressDialog loadingDialog;
    private ProgressDialog requestDialog;
    private ListMenuView popupMenu;

    /**
     * loadData builds five paged lists here. Indices 0–2 back the friend tabs and index 4 holds
     * paged search results. Each list has its own IconAdapter at the same index in friendAdapters.
     */
    private List friendLists = new ArrayList();
    private List friendAdapters = new ArrayList();
    FriendInfo currentFriend;
    /**
     * Friend chosen for onAddFriend, read again by handleAddFriendState when the add result
     * arrives, so it must still be set when that reply comes back.
     */
    private FriendInfo selectedFriend;
    /**
     * Every relation entry that matched the last keyword; loadFriends pages through it into
     * friendLists index 4.
     */
    List searchResults = new ArrayList();
    EditText searchEdit;
    private TextView totalText;

    /**
     * Recent-contact items loaded from the service item store. A search on the recent tab removes
     * non-matching items from this list in place.
     */
    List friendItems = new ArrayList();
    
    // 0-3: tab index, 4: search results
    int listMode = 0;
    
    /**
     * Tab the user last chose (0 to 3). It is not changed by a search, so after a search it still
     * names the relation list being searched.
     */
    int tabIndex = 0;

    /**
     * Container inside the empty area where requestFriendList shows the loading dialog.
     */
    private RelativeLayout loadingContainer;
    
    private RelativeLayout contentLayout;

    private TextView tabMeeFriend;
    private TextView tabIHoney;
    private TextView tabHoneyI;
    private TextView tabRecent;

    /**
     * Created once in loadData and unregistered in onDestroy.
     */
    private FriendListReceiver receiver = null;

    public MyFriendListView() {
    }
        
    /**
     * The back key finishes the activity; the method always returns false.
     */
    @Override
    public final boolean handleKeyDown(int type) {
        switch (type) {
            case KeyEvent.KEYCODE_BACK:
                getSession();
                UiController.finishActivity(this);
                break;
        }
        return false;
    }

    /**
     * Tab clicks 0 to 2 reload only when the id differs from listMode. For example, leaving a
     * search (listMode 4) by tapping the same tab still reloads it. The recent tab always reloads
     * from the store.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        	// Switching between tabs 0 to 2 reuses each tab's own cached page list, so already
        	// loaded pages are not fetched again.
        	case tabMeeFriendId:
        		if (id != listMode) {
        			tabIndex = 0;
        			listMode = 0;
        			refreshList();
        		}
        		break;
        	case tabIHoneyId:
        		if (id != listMode) {
        			tabIndex = 1;
        			listMode = 1;
        			refreshList();
        		}
        		break;
        	case tabHoneyIId:
        		if (id != listMode) {
        			tabIndex = 2;
        			listMode = 2;
        			refreshList();
        		}
        		break;
            // The recent tab uses searchAdapter instead of an IconAdapter and refills friendItems
            // from the store each time. If the store returns null, the previous items are kept.
            case tabRecentId: // 最近联系人
                {
                	tabIndex = 3;
                    listMode = 3;
                    List friends = getBusinessLayer().getSettings().getServiceItemStore().queryAll();
                    if (friends != null) {
                        friendItems.clear();
                        friendItems.addAll(friends);
                    }
                    listView.setAdapter(searchAdapter);
                    updateTotalText(friendItems.size());
                    updateTabs();
                }
                break;
            // searchButtonId (7) never equals a listMode value (0 to 4), so the search runs on
            // every click.
            case searchButtonId:
                if (id != listMode) {
                    String keyword = searchEdit.getText().toString().trim();
                    // The keyword is trimmed first, so a keyword of only spaces also gets the
                    // no-keyword error dialog.
                    if (keyword == null || "".equals(keyword)) {
                        DialogHelper.showErrorDialog(this, R.string.no_keyword, R.string.button_ok);
                    } else {
                        listMode = 4;
                    	// Tabs 0 to 2 show results in the list at index 4, leaving each tab's own
                    	// pages untouched; the recent tab filters its items directly.
                    	if (tabIndex<tabRecentId) {
                    		currentList = (List) friendLists.get(listMode);
                    		friendAdapter = (IconAdapter) friendAdapters.get(listMode);
                    		listView.setAdapter(friendAdapter);
                    		
                    	    searchResults.clear();
                            currentList.clear();
                            
                            // Filters the full cached relation list, not only the pages already
                            // shown, so matches beyond the loaded pages are found too.
                            List friends = getSession().getBusinessLayer().getHomeProcess().getRelationList((byte)tabIndex);
                            if (friends == null) {
                            	friendAdapter.notifyDataSetChanged();
                    			return;
                    		}
                            
                            Iterator iterator = friends.iterator();
                            FriendInfo current;
                            String name;
                            while(iterator.hasNext()) {
                                current = (FriendInfo) iterator.next();
                                name = current.getText().trim();
                                // Plain case-sensitive substring match on the trimmed text. For
                                // example, keyword "an" matches "Dan" but not "Anna".
                                if (name.indexOf(keyword) >= 0) {
                                    searchResults.add(current);
                                }
                            }
                            
                            // The empty label is made visible when nothing matched, and
                            // loadFriends then shows its no-data toast for the empty results.
                            if (searchResults.size()<=0) {
                            	emptyView.setVisibility(View.VISIBLE);
                            }
                            
                            // Loads only the first ten matches; later pages come through loadMore
                            // while listMode stays 4.
                            this.loadFriends(searchResults);
                            updateTotalText(searchResults.size());
                            return;
                    	}
                        
                        // 最近联系人：直接在列表中过滤
                        Iterator iterator = friendItems.iterator();
                        PropInfo item;
                        String name;
                        // Items are removed through the iterator, so repeated searches keep
                        // narrowing friendItems until a reload from the store (tab click,
                        // refreshCurrentTab or refreshView) restores them.
                        while (iterator.hasNext()) {
                            item = (PropInfo) iterator.next();
                            name = item.getDescription();
                            // Recent items are matched on getDescription, not on a name field.
                            if (name.indexOf(keyword) < 0) {
                                iterator.remove();
                            }
                        }
                        searchAdapter.notifyDataSetChanged();
                        updateTotalText(friendItems.size());
                    }
                }
                break;
            // 13 is the id given to the close button in loadData.
            case 13: // 返回键
                getSession();
                UiController.finishActivity(this);
                break;
        }
    }
    
    @Override
    public final boolean handleTouchEvent(MotionEvent event) {
        return false;
    }
    
    @Override
    public final boolean handleKeyUp(int type) {
        return false;
    }
    
    /**
     * Highlights exactly one of the four tabs according to tabIndex, with yellow text and the "on"
     * background; any index above 2 highlights the recent tab.
     */
    private void updateTabs() {
    	if (tabIndex==tabMeeFriendId) {
    		tabMeeFriend.setTextColor(getResources().getColor(R.color.yellow));
    		tabIHoney.setTextColor(getResources().getColor(R.color.black));
    		tabHoneyI.setTextColor(getResources().getColor(R.color.black));
    		tabRecent.setTextColor(getResources().getColor(R.color.black));
    		tabMeeFriend.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg_on);
    		tabIHoney.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
    		tabHoneyI.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
    		tabRecent.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
    	} else if (tabIHoneyId==tabIndex) {
    		tabMeeFriend.setTextColor(getResources().getColor(R.color.black));
    		tabIHoney.setTextColor(getResources().getColor(R.color.yellow));
    		tabHoneyI.setTextColor(getResources().getColor(R.color.black));
    		tabRecent.setTextColor(getResources().getColor(R.color.black));
    		tabMeeFriend.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
    		tabIHoney.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg_on);
    		tabHoneyI.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
    		tabRecent.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
    	} else if (tabHoneyIId==tabIndex) {
    		tabMeeFriend.setTextColor(getResources().getColor(R.color.black));
    		tabIHoney.setTextColor(getResources().getColor(R.color.black));
    		tabHoneyI.setTextColor(getResources().getColor(R.color.yellow));
    		tabRecent.setTextColor(getResources().getColor(R.color.black));
    		tabMeeFriend.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
    		tabIHoney.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
    		tabHoneyI.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg_on);
    		tabRecent.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
    	} else {
    		tabMeeFriend.setTextColor(getResources().getColor(R.color.black));
    		tabIHoney.setTextColor(getResources().getColor(R.color.black));
    		tabHoneyI.setTextColor(getResources().getColor(R.color.black));
    		tabRecent.setTextColor(getResources().getColor(R.color.yellow));
    		tabMeeFriend.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
    		tabIHoney.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
    		tabHoneyI.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
    		tabRecent.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg_on);
    	}
    }
        
    /**
     * Called both from handleMessage and from onActivityResult with a state byte. State 0 shows
     * the repeat-add toast. State 1 records the friend in the business layer from selectedFriend
     * and refreshes the list. Other values only reset the request dialog.
     */
    private void handleAddFriendState(byte state) {
        if (requestDialog != null && requestDialog.isShown()) {
            requestDialog.reset();
        }
        switch (state) {
            case 0:
                Toasts.showToastWithCallback(this, getResources().getString(R.string.str_add_meefriend_repeat), Toast.LENGTH_SHORT, null);
                break;
            case 1:
            	getBusinessLayer().addFriend(selectedFriend.getId(), selectedFriend.getText(), selectedFriend.getNickname(), selectedFriend.getGender(), "");
                friendAdapter.notifyDataSetChanged();
                Toasts.showToastWithCallback(this, getResources().getString(R.string.str_add_meefriend_reply_success), Toast.LENGTH_SHORT, null);
                break;
        }
    }
    
    /**
     * Leaves search mode by setting listMode back to tabIndex. Tabs 0 to 2 go through refreshList,
     * and the recent tab reloads friendItems from the store.
     */
    static void refreshCurrentTab(MyFriendListView view) {
        view.listMode = view.tabIndex;
        if (view.tabIndex < 3) {
            view.refreshList();
        } else {
            List friends = view.getBusinessLayer().getSettings().getServiceItemStore().queryAll();
            if (friends != null) {
                view.friendItems.clear();
                view.friendItems.addAll(friends);
            }
            view.searchAdapter.notifyDataSetChanged();
        }
    }
    
    // 加载下一页
    static void loadMore(MyFriendListView view) {
        // In search mode the next page comes from searchResults; on tabs 0 to 2 it comes from the
        // cached relation list. The recent tab (listMode 3) loads nothing. finishLoading is called
        // in every case so the list view's loading state ends.
        if (4 == view.listMode) {
            view.loadFriends(view.searchResults);
        } else if (view.listMode < 3) {
            view.loadFriends(view.getBusinessLayer().getHomeProcess().getRelationList((byte) view.tabIndex));
        }
        view.listView.finishLoading();
    }
    
    /**
     * Makes the tab at tabIndex current by swapping in its list and adapter. It then fills the
     * first page from the cached relation list, or asks the server when there is no cache.
     */
    final void refreshList() {
    	updateTabs();
    	
    	currentList = (List) friendLists.get(tabIndex);
		friendAdapter = (IconAdapter) friendAdapters.get(tabIndex);
		listView.setAdapter(friendAdapter);
		
		// A null relation list means nothing is cached for this tab yet; the total is hidden and
		// requestFriendList fetches it, with the reply handled in handleMessage.
		List friends = this.getSession().getBusinessLayer().getHomeProcess().getRelationList((byte)tabIndex);
		if (friends==null) {
			this.updateTotalText(0);
			requestFriendList();
		} else {
			int size = friends.size();
			this.updateTotalText(size);
			// Pages are loaded only when this tab's list is still empty, so returning to a tab
			// keeps the pages already loaded instead of appending duplicates.
			if (currentList.size()==0&&size>0) {
				loadFriends(friends);
			}
		}
		
    	friendAdapter.notifyDataSetChanged();
    }
    
    /**
     * Shows the loading dialog inside loadingContainer and requests relation list tabIndex with a
     * count of 500, tagged with composeId(listMode). handleMessage later compares the reply's
     * flags with listMode before showing it.
     */
    private void requestFriendList() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.createWithProgress(this, R.string.loading, 2);
        } else {
            loadingDialog.setMessageId(R.string.loading);
        }
        // Hides the no-data label while loading, so it does not show at the same time as the
        // dialog; handleMessage and onTextChanged make it visible again.
        emptyView.setVisibility(View.INVISIBLE);
        loadingDialog.show(loadingContainer);
        getSession().getRequestSender().sendAvatarReply(getBusinessLayer().getMemberId(), (byte)tabIndex,
        		"", 0, (byte) 0,(short) 500, composeId(listMode), this);
    }
    
    /**
     * Removes the first entry whose id matches from tab list 0 to 2; other indices are ignored.
     * The shown total comes from the cached relation list, not from the paged list.
     */
    public final void removeFriend(int listIndex,int friendId) {
        if (listIndex<0||listIndex>=3) {
        	return;
        }
        
        int count = 0;
        count = ((List)friendLists.get(listIndex)).size();
        
        // The loop stops right after removing, so the stale count is never used after the list
        // shrinks.
        for (int i=0; i<count; i++) {
        	if (((FriendInfo)((List)friendLists.get(listIndex)).get(i)).getId()==friendId) {
        		((List)friendLists.get(listIndex)).remove(i);
        		break;
        	}
        }
        
        // Only the visible tab's total and adapter are refreshed; other tabs show the change when
        // next selected.
        if (listIndex==tabIndex) {
            List friends = this.getSession().getBusinessLayer().getHomeProcess().getRelationList((byte)listIndex);
            if (friends!=null) {
            	this.updateTotalText(friends.size());
            } else {
            	this.updateTotalText(0);
            }
        	friendAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Puts friendInfo at the head of tab list 0 to 2, so it appears first without changing the
     * page position of the rest.
     */
    public final void addFriend(int listIndex,FriendInfo friendInfo) {
        if (listIndex<0||listIndex>=3) {
        	return;
        }
        
        ((List)friendLists.get(listIndex)).size();
        
        // The total is read from the cached relation list before the insert, and the paged list is
        // not consulted.
        List friends = this.getSession().getBusinessLayer().getHomeProcess().getRelationList((byte)listIndex);
        int total = 0;
        if (friends!=null) {
        	total = friends.size();
        }
        
        ((List)friendLists.get(listIndex)).add(0,friendInfo);
        
        // As in removeFriend, only the visible tab is redrawn.
        if (listIndex==tabIndex) {
            this.updateTotalText(total);
        	friendAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Two paths, chosen by the current relation to the friend. A HoneyToMeRelation sends an
     * add-friends request for this one id, and the answer comes to handleMessage. Any other
     * relation opens another view with an AccountInfo filled from the friend under request code
     * 10, whose result onActivityResult handles.
     */
    public final void onAddFriend(FriendInfo item) {
    	RelationType relation = getSession().getBusinessLayer().getRelation(item.getId());
    	selectedFriend = item;
        if (RelationType.HoneyToMeRelation==relation) {
            if (loadingDialog == null) {
                loadingDialog = ProgressDialog.createWithProgress(this, R.string.str_add_meeFriend, 2);
            } else {
                loadingDialog.setMessageId(R.string.str_add_meeFriend);
            }
            loadingDialog.show((ViewGroup)null);
            
            List idList = new ArrayList();
            idList.add(selectedFriend.getId());
            getSession().getRequestSender().addFriends(idList, "", composeId(0), this);
        } else {
            // The friend's id, text, nickname and gender are carried in the AccountInfo level,
            // nickname, nameA and status fields respectively.
            AccountInfo account = new AccountInfo();
            account.setLevel(selectedFriend.getId());
            account.setNickname(selectedFriend.getText());
            account.setNameA(selectedFriend.getNickname());
            account.setStatus(selectedFriend.getGender());
            getSession();
			UiController.openView(69, 1, account, 10, this);
        }
    }
    
    /**
     * Only messages whose top byte of what is zero are handled, and arg1 picks the response kind;
     * any other message is ignored.
     */
    @Override
    protected final void handleMessage(Message msg) {
    	if ((msg.what>>24&0xFF) == 0) {
    		switch(msg.arg1) {
	    		// The add-friend reply; its state byte goes through handleAddFriendState just as
	    		// the activity result does.
	    		case 24:
	    			handleAddFriendState(((StateResponse2) msg.obj).getValue());
	    			emptyView.setVisibility(View.VISIBLE);
	    			break;
	    		case 34: // 好友列表返回
	    			if (loadingDialog != null) {
	                    loadingDialog.reset();
	                }
	    			
		    		// The reply is cached in the home process only while the view is visible. It
		    		// is shown only if its flags equal listMode, so a reply for a tab the user has
		    		// left is stored but not drawn.
		    		if (isVisible()) {
		    			FriendListResponse friendList = (FriendListResponse)(msg.obj);
		    			this.getSession().getBusinessLayer().getHomeProcess().setRelationList(friendList.getFriends(),(byte)friendList.getFlags()); 
		    			if (friendList.getUnsignedFlags()==listMode) {
		    				this.updateTotalText(friendList.getFriends().size());
		    				loadFriends(friendList.getFriends());
		    			}
		    			emptyView.setVisibility(View.VISIBLE);
		    		}
		            break;
    		}
    	}
    }
    
    /**
     * Commands 0, 33 and 23 close any open loading or request dialog and reveal the no-data label.
     * Any error message is toasted while the view is visible, whatever the command.
     */
    @Override
    public final void onTextChanged(ErrorType error, int command, int code, int subCode, String errorMsg) {
        if (command == 0 || command == 33 || command == 23) {
            if (loadingDialog != null && loadingDialog.isShown()) {
                loadingDialog.hide();
                emptyView.setVisibility(View.VISIBLE);
            }
            if (requestDialog != null && requestDialog.isShown()) {
                requestDialog.reset();
            }
        }
        if (isVisible() && errorMsg != null) {
            Toasts.showToastWithCallback(this, errorMsg, Toast.LENGTH_SHORT, null);
        }
    }
    
    /**
     * Every menu has items 0 and 1. Type 0 adds item 2 and type 2 adds item 3. The menu is built
     * once and cleared on each call, and selections go to responseCallback.
     */
    public final void showPopupMenu(int type) {
        if (popupMenu == null) {
            popupMenu = new ListMenuView(this);
            popupMenu.setListener(responseCallback);
        }
        popupMenu.clearItems();
        popupMenu.addItem(0, R.string.see_archive);
        popupMenu.addItem(1, R.string.str_mee_send_whisper);
        if (type == 0) {
            popupMenu.addItem(2, R.string.string_send_honey_card);
        } else if (2==type) {
            popupMenu.addItem(3, R.string.str_add_mee_friend);
        }
        popupMenu.show(rootLayout);
    }
    
    /**
     * A total of zero or less hides the line. Otherwise the count is formatted with the search or
     * plain template and followed by the name of the tab at tabIndex, so a search on tab 1 reads
     * as a search count plus that tab's title.
     */
    private void updateTotalText(int total) {
    	if (total<=0) {
    		totalText.setVisibility(View.GONE);
            return;
    	}
    	totalText.setVisibility(View.VISIBLE);
		String text;
		if (4==listMode) {
			text = String.format(getString(R.string.str_friend_total_search), total);
		} else {
			text = String.format(getString(R.string.str_friend_total), total);
		}
			
		String title;
		if (tabIndex==tabMeeFriendId) {
			title = text + getString(R.string.str_meeFriend);
		} else if (tabIHoneyId==tabIndex) {
			title = text + getString(R.string.str_i_honey_people);
		} else if (tabHoneyIId==tabIndex) {
			title = text + getString(R.string.str_honey_i_people);
		} else {
			title = text + getString(R.string.str_recent);
		}
		totalText.setText(title);
    }

    /**
     * Appends the next page from friends into currentList, counting from currentList's current
     * size. For example, with 23 friends and 10 shown, items 10 to 19 are added; the next call
     * adds 20 to 22; a third call finds start equal to end and shows the no-data toast. A null
     * friends only redraws.
     */
    private void loadFriends(List friends) {
    	
    	if (friends==null) {
    		friendAdapter.notifyDataSetChanged();
    		return;
    	}
    	// Assumes friends is the same source that currentList was filled from, since the current
    	// size is used as the index into it.
    	int start = currentList.size();
        int end = friends.size();
        if (start < end) {
            int next = start;
            start = start + pageSize;
            for (; next < start && next < end; ++next) {
                currentList.add(friends.get(next));
            }
            friendAdapter.notifyDataSetChanged();
            
            // 为新加入的一页请求头像
            List items = currentList.subList(start - pageSize, next);
            // start - pageSize is the old list size and next is the new one. In the example above,
            // subList(10, 20) covers exactly the page just added.
            Request request = UiController.getInstance().getPageManager().createResultRequest(3, this);
            Iterator iterator = items.iterator();
            String name;
            while (iterator.hasNext()) {
                FriendInfo info = (FriendInfo) iterator.next();
                name = info.getNickname();
                // Only nicknames that are not empty and have no cached normal avatar are queued;
                // the rest are skipped.
                if (!TextUtils.isEmpty(name)) {
                    name.trim();
                    if (getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal,
                    		name, this) == null) {
                        request.addTypedItem(name, ImageType.AvatarNormal, null);
                    }
                }
            }
            request.load();
        } else {
        	Toasts.showResourceToast(this,
                    R.string.no_data_msg, Toast.LENGTH_SHORT, null);
        	friendAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Any delivered image redraws the current list so the new avatar appears; a null binder is
     * ignored.
     */
    @Override
    public final void onResult(ImageBinder binder,
    					 int requestId,
                         String requestName,
                         List params) {
    	if (binder != null) {
    		friendAdapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * Builds the five paged lists and adapters, and the view tree only once, since contentLayout
     * survives later calls. Then it attaches the content to rootLayout and registers the broadcast
     * receiver.
     */
    @Override
    protected final void loadData(Object o) {
    	// The loop runs for i = 0 to 4 and so creates five entries, which the index-4 search list
    	// needs. Every call appends five more, while all code reads only indices 0 to 4.
    	for (int i=0; i<=4; i++) {
    		List items = new ArrayList();
    		friendLists.add(items);
    		IconAdapter adapter = new IconAdapter(this, 17, items);
    		friendAdapters.add(adapter);
    	}
    	
    	// Starts on tab 0 so friendAdapter is set before listView.setAdapter below.
    	currentList = (List) friendLists.get(0);
		friendAdapter = (IconAdapter) friendAdapters.get(0);
		
        if (contentLayout == null) {
            contentLayout = new RelativeLayout(this);
            
            int border = ScreenConfig.defaultSpace;
            contentLayout.setBackgroundColor(getResources().getColor(R.color.color_backgroud));
            
            // topbar
            LayoutParams topbarParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            topbarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            RelativeLayout topbar = new RelativeLayout(this);
            // Id 12 anchors the tab bar's BELOW rule.
            topbar.setId(12);
            topbar.setLayoutParams(topbarParams);
            topbar.setBackgroundResource(R.drawable.ic_menu_topbg);
            topbar.setPadding(border, 0, border, 0);
            contentLayout.addView(topbar);
            
            // close button
            LayoutParams closeParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
            ImageButton closeButton = new ImageButton(this);
            closeButton.setId(13);
            closeButton.setBackgroundResource(R.drawable.ic_btn_back);
            int padding = ScreenConfig.largeSpace;
            closeButton.setPadding(padding, ScreenConfig.smallerSpace, padding, ScreenConfig.smallerSpace);
            closeButton.setLayoutParams(closeParams);
            closeButton.setOnClickListener(this);
            topbar.addView(closeButton);
            
            // title
            LayoutParams titleParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            TextView title = new TextView(this);
            title.setLayoutParams(titleParams);
            title.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            title.setTextColor(getResources().getColor(R.color.tab_title_text_color));
            title.setText(R.string.garden_item_friends);
            topbar.addView(title);
            /**** tab menu *****/
            LayoutParams tabBarParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            tabBarParams.addRule(RelativeLayout.BELOW, 12);
            LinearLayout tabBar = new LinearLayout(this);            
            tabBar.setLayoutParams(tabBarParams);
            tabBar.setBackgroundResource(R.drawable.ic_tab_smenu_bg);
            tabBar.setId(tabBarId);
            contentLayout.addView(tabBar);
                       
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tabParams.weight = 1;
            tabMeeFriend = new TextView(this);
            tabMeeFriend.setLayoutParams(tabParams);
            tabMeeFriend.setText(R.string.str_meeFriend);
            tabMeeFriend.setPadding(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);
            tabMeeFriend.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            tabMeeFriend.setTextColor(getResources().getColor(R.color.tab_title_text_color));
            tabMeeFriend.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            // The tab view id is also what onClick switches on, so it must match the tab
            // constants.
            tabMeeFriend.setId(tabMeeFriendId);
            tabMeeFriend.setOnClickListener(this);
            tabBar.addView(tabMeeFriend);
            
            tabParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tabParams.weight = 1;
            tabIHoney = new TextView(this);
            tabIHoney.setLayoutParams(tabParams);
            tabIHoney.setText(R.string.str_i_honey_people);
            tabIHoney.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            tabIHoney.setPadding(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);
            tabIHoney.setTextColor(getResources().getColor(R.color.tab_title_text_color));
            tabIHoney.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            tabIHoney.setId(tabIHoneyId);
            tabIHoney.setOnClickListener(this);
            tabBar.addView(tabIHoney);
            
            tabHoneyI = new TextView(this);
            tabHoneyI.setLayoutParams(tabParams);
            tabHoneyI.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            tabHoneyI.setPadding(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);
            tabHoneyI.setText(R.string.str_honey_i_people);
            tabHoneyI.setTextColor(getResources().getColor(R.color.tab_title_text_color));
            tabHoneyI.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            tabHoneyI.setOnClickListener(this);
            tabHoneyI.setId(tabHoneyIId);
            tabBar.addView(tabHoneyI);
            
            tabRecent = new TextView(this);
            tabRecent.setLayoutParams(tabParams);
            tabRecent.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            tabRecent.setPadding(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);
            tabRecent.setText(R.string.str_recent);
            tabRecent.setTextColor(getResources().getColor(R.color.tab_title_text_color));
            tabRecent.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            tabRecent.setOnClickListener(this);
            tabRecent.setId(tabRecentId);
            tabBar.addView(tabRecent); 
            // Applies the highlight for the initial tabIndex now that all four tab views exist.
            updateTabs();            
            
            LayoutParams searchParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            searchParams.addRule(RelativeLayout.BELOW, tabBarId);
            
            LinearLayout searchBar = new LinearLayout(this);
            searchBar.setOrientation(LinearLayout.HORIZONTAL);
            searchBar.setLayoutParams(searchParams);
            searchBar.setId(searchBarId);
            searchBar.setBackgroundResource(R.drawable.ic_search_bg);
            contentLayout.addView(searchBar);
            
            LinearLayout.LayoutParams searchEtParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            searchEtParams.setMargins(border, 0, border,0);
            searchEtParams.weight = 1;
            searchEtParams.gravity = Gravity.CENTER;
            searchEdit = new EditText(this);
            searchEdit.setLayoutParams(searchEtParams);
            searchEdit.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            searchEdit.setHintTextColor(getResources().getColor(R.color.hint_text_color));
            searchEdit.setPadding(ScreenConfig.smallSpace, 0, 0, 0);
            searchEdit.setBackgroundResource(R.drawable.et_search);
            searchEdit.setCompoundDrawablePadding(ScreenConfig.smallSpace);
            searchEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon, 0, 0, 0);
            searchEdit.setHint(R.string.choose_friend_hits);
            // Touch handling and text changes for the search box are delegated to helper listener
            // objects that take this view.
            searchEdit.setOnTouchListener(searchTouchListener);
            searchEdit.addTextChangedListener(searchTextWatcher);
            searchBar.addView(searchEdit);
            
            LinearLayout.LayoutParams searchBtnParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            searchBtnParams.gravity = Gravity.CENTER_VERTICAL;
            searchBtnParams.setMargins(0, 0, ScreenConfig.defaultSpace, 0);            
            Button searchBtn = new Button(this);
            searchBtn.setLayoutParams(searchBtnParams);
            searchBtn.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            searchBtn.setBackgroundResource(R.drawable.ic_green_corner_bg);
            searchBtn.setTextColor(getResources().getColor(R.color.white));
            searchBtn.setText(R.string.str_search);
            searchBtn.setOnClickListener(this);
            searchBtn.setId(searchButtonId);
            searchBar.addView(searchBtn);
            
            
            LayoutParams totalParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            totalParams.addRule(RelativeLayout.BELOW, searchBarId);
            totalParams.setMargins(padding, 0, 0,0);
            totalText = new TextView(this);
            totalText.setLayoutParams(totalParams);
            totalText.setId(totalTextId);
            totalText.setGravity(Gravity.CLIP_VERTICAL);
            totalText.setTextColor(getResources().getColor(R.color.hint_text_color));
            totalText.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
            contentLayout.addView(totalText);
            
            LayoutParams listParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            listParams.addRule(RelativeLayout.BELOW, totalTextId);
           
            RelativeLayout listLayout = new RelativeLayout(this);
            listLayout.setLayoutParams(listParams);
            contentLayout.addView(listLayout);
           
            
            LayoutParams fullParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            FrameLayout empty = new FrameLayout(this);
            fullParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            empty.setPadding(0, ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace);
            empty.setId(emptyContainerId);
            // The empty frame holds both the no-data label and the loading container, and it is
            // the list view's empty view, so both appear only when the list has no items.
            listLayout.addView(empty, fullParams); 
            
            FrameLayout.LayoutParams emptyParams = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            emptyParams.gravity = Gravity.CENTER;
            emptyView = new TextView(this);
            emptyView.setLayoutParams(emptyParams);
            emptyView.setPadding(0, padding*2, 0, padding*2);
            emptyView.setTextColor(getResources().getColor(R.color.repeat_content_color));
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            emptyView.setText(R.string.query_no_data);
            emptyView.setVisibility(View.INVISIBLE);
            empty.addView(emptyView);
            
            loadingContainer = new RelativeLayout(this);
            loadingContainer.setLayoutParams(emptyParams);
            loadingContainer.setGravity(Gravity.CENTER);
            empty.addView(loadingContainer);
            
            LayoutParams facesParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            facesParams.addRule(RelativeLayout.BELOW, emptyContainerId);
            
            listView = new IconTextListView(this);
            listView.setLayoutParams(facesParams);
            listView.setId(listId);
            listLayout.addView(listView);
            listView.setDivider(null);
            listView.setAdapter(friendAdapter);   
            // Created after the list view but only attached when the recent tab is shown.
            searchAdapter = new RecentAdapter(this,this);
            
            LayoutParams dividerParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            dividerParams.setMargins(0, 0, 0, ScreenConfig.smallSpace);
            dividerParams.addRule(RelativeLayout.BELOW, listId);
            ImageView splitImgView = new ImageView(this);
            splitImgView.setLayoutParams(dividerParams);
            splitImgView.setBackgroundResource(R.drawable.ic_multi_split);
            splitImgView.setId(dividerId);
            listLayout.addView(splitImgView);
            
            // Paging, long-click and click handling are delegated to helper listeners that take
            // this view.
            listView.setCallback(new FriendListLoadMoreListener(this));
            listView.setOnItemLongClickListener(new FriendItemLongClickListener(this));
            listView.setOnItemClickListener(new FriendItemClickListener(this));
            listView.setEmptyView(empty);
        }
        
        // Clears rootLayout first so repeated loadData calls do not add contentLayout twice.
        rootLayout.removeAllViews();
        rootLayout.addView(contentLayout);
        if (receiver == null) {
        	receiver = new FriendListReceiver(this);
        }
        if (receiver != null) {
        	IntentFilter intentFilter = new IntentFilter();
        	intentFilter.addAction("com.melleren.meefon.gui.home.myfriendlist");
            // Listens for the my-friend-list action string; the registration result is only
            // logged.
            if (registerReceiver(receiver, intentFilter)==null)  {
            	Logger.log("unable to register myfriendlist broadcast!"); 
            } else {
                Logger.log("success to register myfriendlist broadcast!");
            }
        }
    }
    
    private View.OnTouchListener searchTouchListener = new SearchClearTouchListener2(this);
    
    private TextWatcher searchTextWatcher = new SearchTextWatcher2(this);
    
    @Override
    public final void buildMenu(GridMenuView menu) {
    }
    
    @Override
    public final void handleItemSelected(MenuItem2 item) {}
    
    /**
     * Receives popup menu selections for showPopupMenu.
     */
    private ItemSelectListener responseCallback = new MenuActionListener(this);
    
    /**
     * Cancels the outstanding request of kind 33 tagged with composeId(0), hides dialogs and the
     * keyboard, and then clears the dirty mark on every cached friend in relation lists 0 to 2.
     */
    @Override
    protected final void releaseView() {
    	getBusinessLayer().cancelRequest(33, composeId(0), false);
    	
        if (loadingDialog != null && loadingDialog.isShown()) {
            loadingDialog.hide();
        }
        if (requestDialog != null && requestDialog.isShown()) {
            requestDialog.hide();
        }
        if (AppUtils.isKeyboardActive(this)) {
            AppUtils.hideKeyboard(this);
        }
        // Lists that are still null are skipped, so releasing before any data arrived is harmless.
        int count = 0;
        for (int i = 0; i < 3; i++) {
            List list = getSession().getBusinessLayer().getHomeProcess().getRelationList((byte)i);
            if (list != null) {
                count = list.size();
                for (int j = 0; j < count; ++j) {
                    ((FriendInfo)list.get(j)).clearDirty();
                }
            }
        }            
    }

    /**
     * On tabs 0 to 2 it requests data when nothing is cached, loads the first page when the tab
     * list is empty, and otherwise only redraws. The recent tab reloads from the store. The search
     * box is emptied in every case.
     */
    @Override
    protected final void refreshView() {
    	if (tabIndex<3) {
    		List friends = this.getSession().getBusinessLayer().getHomeProcess().getRelationList((byte)tabIndex);
    		if (friends==null) {
    			this.requestFriendList();
    		} else {
    			// The total is updated only together with the first page; an already filled list
    			// keeps its earlier total.
    			if (currentList.size()==0) {
    				updateTotalText(friends.size());
    				loadFriends(friends);
    			} else {
    				friendAdapter.notifyDataSetChanged();
    			}
    		}
    	} else {
    		// Same reload as a recent-tab click; a null result keeps the old items.
    		List friends = getBusinessLayer().getSettings().getServiceItemStore().queryAll();
            if (friends != null) {
                friendItems.clear();
                friendItems.addAll(friends);
            }
            listView.setAdapter(searchAdapter);
            updateTotalText(friendItems.size());
    	}
    	searchEdit.setText("");
    }

    @Override
    public final void updateMenu() {
    }

    /**
     * Returns to tab 0, clears searchResults and all five paged lists, and hides the total. The
     * relation lists cached in the home process are not touched, so the next refresh fills tab 0
     * again from them.
     */
    @Override
    public final void onReset() {
        super.onReset();
        tabIndex = 0;
        listMode = 0;
        currentList = (List) friendLists.get(0);
        friendAdapter = (IconAdapter) friendAdapters.get(0);
        listView.setAdapter(friendAdapter);
        
        updateTabs();
       
        searchResults.clear();
        
        currentList.clear();
        
        int count = 0;
        count = friendLists.size();
        for (int i=0; i<count; i++) {
        	((List)friendLists.get(i)).clear();
        }
        
        friendAdapter.notifyDataSetChanged();
        updateTotalText(0);
    }
    
	/**
	 * Only results that are not cancelled are processed, and only then is the superclass called.
	 * Code 10 is the add-friend view opened by onAddFriend, whose state byte defaults to 0 (the
	 * repeat toast) when the extra is missing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case 10:
				if (data!=null) {
					this.handleAddFriendState(data.getByteExtra("Extra_AddFriend_State", (byte)0));
					emptyView.setVisibility(View.VISIBLE);
				}
				
				break;
			default:
	            break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
    
	@Override
	public void onDestroy() {
        // Unregisters the broadcast receiver that loadData registered.
        if (receiver!=null) {
        	unregisterReceiver(receiver);
        }
        
        // The superclass is called last, after the receiver is removed.
        super.onDestroy();
    }
	
}
