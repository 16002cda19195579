/*
 * Runs the trace list screen: a paged list of AccountInfo entries under a gallery header, with a
 * top bar for publishing and refreshing. Pages come from the business layer's local store when it
 * has them and otherwise from requestList. handleMessage merges each answer through appendItems
 * into one of five source lists, then copies the current tab's list into displayItems, the list
 * the adapter shows. The fields loading, listType, cursorId, loadMode and hasMore are shared
 * between the paging methods and the answer handler. Comment, forward and publish flows start in
 * onActivityResult or onClick and end in handleMessage or onTextChanged.
 */
package com.melleren.meefon.gui.findfreind;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.Account;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.ShortPairResponse;
import com.melleren.meefon.model.ContactInfo;
import com.melleren.meefon.model.FeedListMsg;
import com.melleren.meefon.model.DimensionReply;
import com.melleren.meefon.model.ListResponse2;
import com.melleren.meefon.model.GoodsListPacket;
import com.melleren.meefon.model.ItemInfo;
import com.melleren.meefon.model.ListResponse;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.model.ResponseData;
import com.melleren.meefon.model.ServerInfoReply;
import com.melleren.meefon.model.StateResponse2;
import com.melleren.meefon.model.TripleShortReply;
import com.melleren.meefon.model.ItemListReply;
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
import com.melleren.meefon.gui.home.BlowPublisher;
import com.melleren.meefon.gui.home.PropInfo;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.gui.login.UpdateDialog;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.BothAlignGallery;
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
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.StatusesAPI;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Handles clicks for its own top-bar buttons and the empty-view button. Receives slide state
 * changes from the guide overlay that is added after login.
 */
public class MeeTraceView extends BaseView implements View.OnClickListener, SlideStateListener {

    private int pageSize = 8;

    /**
     * Sort order passed unchanged to every requestItems call.
     */
    private byte sortOrder = 1;
    /**
     * Selected tab, 0 to 4. For tabs 0, 1, 2, 3 and 4, appendItems shows allItems, recentItems,
     * repliesItems, forwardedItems and hotItems, and the paging methods pick list codes from the
     * matching group.
     */
    private byte tabIndex = 0;
    /**
     * Record id the next request pages from: 0 for a first page, the first shown entry for
     * loadNextPage, and the last shown entry for loadMore.
     */
    private int cursorId = 0;
    /**
     * Guards against overlapping first-page loads and refreshes. It is set before a first page is
     * fetched and cleared when appendItems takes a first-page code (6, 9, 12, 15, 18), when list
     * phase 17 fails, or in releaseView.
     */
    private boolean loading = false;
    /**
     * Paging mode sent to the server: 0 for a first page, 1 for entries before the first shown
     * one, 2 for entries after the last.
     */
    private byte loadMode = 0;
    /**
     * Page size sent with each list request; reloadFirstPage also compares the local page size
     * against it to set hasMore.
     */
    private byte pageLimit = 20;
    /**
     * Blower count tip. showBlowerCount creates it on first use, and releaseView drops it so the
     * next call creates a new one.
     */
    TipPopup toast = null;
    // 滑动引导图
    private ImageView guideImage = null;
    /**
     * Current publish job. The blower button replaces it with a new one for each publish and
     * attaches the shared upload and photo listeners.
     */
    BlowPublisher blowPublisher = null;
    /**
     * Dialog shown on login error 101 and by the seven-day prompt in onSlideStateChange.
     */
    private UpdateDialog loginDialog;

    /**
     * Image loader source, fetched from UiController the first time loadData builds the layout.
     */
    private RequestManager requestManager = null;

    /**
     * Entries the adapter renders; appendItems rebuilds it from the source list of the current
     * tab.
     */
    private List displayItems = new ArrayList();
    /**
     * Source lists by list code: allItems takes codes 6 to 8, recentItems 9 to 11, repliesItems 12
     * to 14, hotItems 15 to 17 and forwardedItems 18 to 20.
     */
    private List allItems = new ArrayList();
    private List repliesItems = new ArrayList();
    private List recentItems = new ArrayList();
    private List hotItems = new ArrayList();
    private List forwardedItems = new ArrayList();
    /**
     * Long-press menu, rebuilt on every showContextMenu call and hidden by the back key.
     */
    private ListMenuView contextMenu;
    /**
     * Prompt with a picture, a tip text and the input-data button (id 13), shown by
     * setEmptyState(false).
     */
    private LinearLayout emptyView;
    /**
     * Entry the user last acted on. The add-friend, comment and forward answers read it and copy
     * its counts back into matching shown entries.
     */
    AccountInfo selectedItem;
    private IconAdapter adapter;

    private IconTextListView listView;
    private RelativeLayout contentLayout, topBar;

    /**
     * loadingDialog shows inside emptyContainer while a page loads; blockingDialog covers
     * rootLayout during login and add-friend.
     */
    private ProgressDialog loadingDialog, blockingDialog;
    /**
     * Bar in progressContainer for sending, refreshing and publishing; callers change its message
     * for each step.
     */
    ProgressDialog sendingDialog;
    LinearLayout progressContainer;

    private LinearLayout emptyContainer;
    NavigationControl navigation;
    private TextView emptyText;
    /**
     * Shared params that place either empty view between progressContainer and the bottom counter.
     */
    private RelativeLayout.LayoutParams emptyLayoutParams;
    /**
     * Listener for the add-friend broadcast, registered in loadData and released in onDestroy.
     */
    private AddFriendReceiver addFriendReceiver;

    ShowMeeAdapter galleryAdapter;
    List avatarItems = new ArrayList();

    private BottomBar blowerCounter;

    /**
     * Both listeners are handed to each new BlowPublisher in onClick.
     */
    private CommandHandler photoListener = new TraceSyncListener(this);
    private TransferCallback syncListener = new UploadStateListener(this);

    /**
     * Set from the comment (request 12) and forward (request 13) screen results, and read when
     * answers 32 and 26 arrive to decide which counts go up.
     */
    private byte commentFlag, forwardFlag;
    /**
     * Code of the list request in flight. handleMessage applies a list answer only when its phase
     * equals this value, and releaseView cancels the request by it.
     */
    private int listType;
    /**
     * Whether the local store may hold more entries; loadMore reads the store only while this is
     * true and otherwise asks the server.
     */
    private boolean hasMore;
    /**
     * Popup closed by the back key, updateMenu and releaseView.
     */
    PopupWindow popupWindow;

    /**
     * Handles the four context menu items added in showContextMenu.
     */
    private ItemSelectListener contextMenuListener = new MenuActionListener(this);
    private View.OnClickListener clickListener = new DismissClickListener(this);

    /**
     * 在指定容器中显示发送进度.
     */
    private void showProgress(int stringId, ViewGroup container) {
        // Created lazily with style 2, though loadData normally creates it first with style 1;
        // later calls only swap the message, so one bar is reused.
        if (sendingDialog == null) {
            sendingDialog = ProgressDialog.createWithProgress(this, stringId, 2);
        } else {
            sendingDialog.setMessageId(stringId);
        }
        sendingDialog.show(container);
    }

    /**
     * Merges a page into the source list named by the code, then rebuilds displayItems from the
     * current tab's list. Each group of three codes means first page (replace and end loading),
     * next page (append at the end) and previous page (insert at the front). Example: with
     * allItems [A, B] and page [C], code 7 gives [A, B, C], code 8 gives [C, A, B] and code 6
     * gives [C]. Unknown codes change no source list but still rebuild the shown list.
     */
    private void appendItems(int mode, List list) {
        switch (mode) {
            // 第一页
            case 6:
                loading = false;
                allItems.clear();
                allItems.addAll(list);
                break;
            // 下一页
            case 7:
                allItems.addAll(allItems.size(), list);
                break;
            // 上一页
            case 8:
                allItems.addAll(0, list);
                break;
            // 第一页
            case 9:
                loading = false;
                recentItems.clear();
                recentItems.addAll(list);
                break;
            // 下一页
            case 10:
                recentItems.addAll(recentItems.size(), list);
                break;
            // 上一页
            case 11:
                recentItems.addAll(0, list);
                break;
            // 第一页
            case 12:
                loading = false;
                repliesItems.clear();
                repliesItems.addAll(list);
                break;
            // 下一页
            case 13:
                repliesItems.addAll(repliesItems.size(), list);
                break;
            // 上一页
            case 14:
                repliesItems.addAll(0, list);
                break;
            // 第一页
            case 15:
                loading = false;
                hotItems.clear();
                hotItems.addAll(list);
                break;
            // 下一页
            case 16:
                hotItems.addAll(hotItems.size(), list);
                break;
            // 上一页
            case 17:
                hotItems.addAll(0, list);
                break;
            // Codes 18 to 20 follow the same first, next and previous page pattern for
            // forwardedItems.
            case 18:
                loading = false;
                forwardedItems.clear();
                forwardedItems.addAll(list);
                break;
            case 19:

                forwardedItems.addAll(forwardedItems.size(), list);
                break;
            case 20:
                forwardedItems.addAll(0, list);
                break;
            default:
                break;
        }
        // Rebuilt from scratch, so the shown list holds exactly the entries of one source list; a
        // page merged into another tab's list changes nothing on screen.
        displayItems.clear();
        switch (tabIndex) {
            case 0:
                displayItems.addAll(allItems);
                break;
            case 1:
                displayItems.addAll(recentItems);
                break;
            case 2:
                displayItems.addAll(repliesItems);
                break;
            case 3:
                displayItems.addAll(forwardedItems);
                break;
            case 4:
                displayItems.addAll(hotItems);
                break;
            default:
                break;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示阻塞对话框.
     */
    private void showBlockingDialog(int stringId, boolean cancelable, int code) {
        // Created once with style 0. Cancelable and dismiss code are set on every call because
        // callers pass different values, 9 for login and 23 for add-friend.
        if (blockingDialog == null) {
            blockingDialog = ProgressDialog.createWithProgress(this, stringId, 0);
        } else {
            blockingDialog.setMessageId(stringId);
        }
        blockingDialog.setCancelable(cancelable);
        blockingDialog.setDismissCode(code);
        blockingDialog.show(rootLayout);
    }

    /**
     * 显示等待对话框.
     */
    private void showLoadingView(ViewGroup container) {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.createWithProgress(this, R.string.loading, 2);
        } else {
            loadingDialog.setMessageId(R.string.loading);
        }
        loadingDialog.show(container);
    }

    /**
     * 显示吹风数量提示.
     */
    static void showBlowerCount(MeeTraceView view, int count) {
        // Static, so callers outside the view pass the view in. A count of 0 uses the no-blower
        // text; any other count fills the format placeholder, so 3 gives the count text with 3.
        String text;
        if (count == 0) {
            text = view.getResources().getString(R.string.no_blower_msg);
        } else {
            text = String.format(view.getResources().getString(R.string.blower_num_msg),
                    Integer.valueOf(count));
        }
        if (view.toast == null) {
            view.toast = TipPopup.create(view, text, 1000);
        } else {
            view.toast.setMessage(text);
        }
        // Shown only while the view is visible, inside progressContainer below the top bar.
        if (view.isVisible() && view.toast != null) {
            view.toast.show(view.progressContainer);
        }
    }

    /**
     * 提示同步错误并继续分享.
     */
    static void showToast(MeeTraceView view, String message) {
        // The error message appears first, and the third-party share still goes on afterwards.
        Toasts.showToastWithCallback(view, message, Toast.LENGTH_LONG, null);
        if (view.blowPublisher != null) {
            view.blowPublisher.shareToThirdParty();
        }
    }

    /**
     * Queues avatar and hair images of a page that have no cached media, under result type 0 so
     * onResult refreshes the list adapter. Empty URLs are skipped, and load runs even when nothing
     * was queued.
     */
    private void prefetchAvatars(List list) {
        Request request = requestManager.createResultRequest(0, this);
        for (AccountInfo item : (List<AccountInfo>) list) {
            String url = item.getNameA();
            if (!TextUtils.isEmpty(url)) {
                if (getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal,
                        url, this) == null) {
                    request.addTypedItem(url, ImageType.AvatarNormal, null);
                }
            }

            url = item.getTagC();
            if (!TextUtils.isEmpty(url)) {
                if (getBusinessLayer().getSettings().getMediaDefaultView(ImageType.HairSmall, url, this) == null) {
                    request.addTypedItem(url, ImageType.HairSmall, null);
                }
            }
        }
        request.load();
    }

    /**
     * true shows emptyContainer with the no-data text; false shows emptyView, the prompt with the
     * input-data button. Both are removed before one is added, because Android refuses to add a
     * view that already has a parent.
     */
    private void setEmptyState(boolean flag) {
        if (flag) {
            contentLayout.removeView(emptyView);
            contentLayout.removeView(emptyContainer);
            emptyText.setText(R.string.query_no_data);
            contentLayout.addView(emptyContainer, emptyLayoutParams);
            listView.setEmptyView(emptyContainer);
        } else {
            contentLayout.removeView(emptyContainer);
            contentLayout.removeView(emptyView);
            contentLayout.addView(emptyView, emptyLayoutParams);
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * Sets the bottom badge to the search store's unread count.
     */
    private void updateBlowerCount() {
        DataManager dataManager = getBusinessLayer().getSettings();
        int count = dataManager.getSearchStore().getUnreadCount();
        blowerCounter.setMessageBadge(count);
    }

    /**
     * 收起并清空发送中状态菜单.
     */
    final void hideSending() {
        // Only a shown bar is reset, and its text is cleared so the next show starts blank; the
        // publisher is reset even when the bar is hidden.
        if (sendingDialog != null && sendingDialog.isShown()) {
            sendingDialog.reset();
            sendingDialog.setMessage("");
        }
        if (blowPublisher != null) {
            blowPublisher.reset();
        }
    }

    /**
     * 收起并清空加载中状态菜单.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShown()) {
            loadingDialog.reset();
        }
    }

    /**
     * 取消并清空等待对话框.
     */
    final void hideBlockingDialog() {
        if (blockingDialog != null && blockingDialog.isShown()) {
            blockingDialog.reset();
        }
    }

    /**
     * 显示同步提示.
     */
    final void showWeiboSync() {
        // Last step of publishing. With sync targets the bar switches to the sync message and the
        // share goes on; without targets the sending state ends here.
        if (blowPublisher != null && blowPublisher.hasTargets()) {
            sendingDialog.setMessageId(R.string.weibo_sync);
            blowPublisher.shareToThirdParty();
        } else {
            hideSending();
        }
    }

    /**
     * 请求列表.
     */
    private void requestList() {
        // Sends the shared paging state, so callers must set listType, cursorId and loadMode
        // first. The answer comes back to handleMessage under arg1 18, and a failure to
        // onTextChanged under phase 17.
        getSession().getRequestSender().requestItems(sortOrder, tabIndex,
                composeId(listType), cursorId, loadMode, pageLimit, "", this);
    }

    /**
     * 加载缓存的微秀数据.
     */
    private void loadCachedItems() {
        // Fills the gallery entries from the business layer's friend list; when that is null, the
        // old gallery entries stay.
        List feeds = getBusinessLayer().getFriendList();
        if (feeds != null) {
            avatarItems.clear();
            avatarItems.addAll(feeds);
        }
        // With nothing cached the server is asked, and its answer fills the gallery under arg1
        // 192.
        if (avatarItems.size() == 0) {
            getSession().getRequestSender().requestMeeShowList(composeId(1), this);
        } else {
            prefetchMeeShowAvatars();
            galleryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 重新加载第一页.
     */
    private void reloadFirstPage() {
        // Loads the first page from the local store and falls back to the server when the store is
        // empty. While loading is set it returns at once, so repeated calls do not stack requests.
        if (!loading) {
            loading = true;
            emptyText.setText("");
            showLoadingView(emptyContainer);
            loadMode = 0;
            cursorId = 0;
            // Every tab picks code 6, so a first page always goes into allItems.
            switch (tabIndex) {
                case 0:
                    listType = 6;
                    break;
                case 1:
                    listType = 6;
                    break;
                case 2:
                    listType = 6;
                    break;
                case 3:
                    listType = 6;
                    break;
                case 4:
                    listType = 6;
                    break;
                default:
                    break;
            }
            // hasMore follows the local page size against pageLimit: 20 entries give true and 12
            // give false. appendItems with code 6 clears the loading flag.
            List list = getBusinessLayer().getHomeProcess().getFriendsByGroup(tabIndex, cursorId, pageLimit);
            int size = list.size();
            if (size > 0) {
                if (size < pageLimit) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                appendItems(listType, list);
                hideLoading();
            } else {
                // Empty store: the server is asked, and loading stays set until its answer or
                // failure arrives.
                hasMore = false;
                requestList();
            }
        }
    }

    /**
     * Fetches entries before the first shown one and inserts them at the front. While loading is
     * set it only stops the list's loading indicator. Example: shown record ids [50, 42, 37] give
     * cursor 50 and, on tab 0, code 8.
     */
    final void loadNextPage() {
        if (loading) {
            listView.finishLoading();
        } else {
            loadMode = 1;
            if (displayItems.size() > 0) {
                cursorId = ((AccountInfo) displayItems.get(0)).getRecordId();
            } else {
                cursorId = 0;
            }
            switch (tabIndex) {
                case 0:
                    listType = 8;
                    break;
                case 1:
                    listType = 11;
                    break;
                case 2:
                    listType = 14;
                    break;
                case 3:
                    listType = 20;
                    break;
                case 4:
                    listType = 17;
                    break;
                default:
                    break;
            }
            requestList();
        }
    }

    /**
     * Works like prefetchAvatars but for gallery entries, under result type 1 so onResult
     * refreshes the gallery adapter.
     */
    private void prefetchMeeShowAvatars() {
        Request request = requestManager.createResultRequest(1, this);
        for (ContactInfo info : (List<ContactInfo>) avatarItems) {
            String url = info.getName();
            if (!TextUtils.isEmpty(url)) {
                if (getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarMeeShow,
                        url, this) == null) {
                    request.addTypedItem(url, ImageType.AvatarMeeShow, null);
                }
            }
        }
        request.load();
    }

    /**
     * Needs selectedItem to be set. Sends a one-element id list, and the answer arrives as arg1
     * 24.
     */
    public final void addFriend() {
        showBlockingDialog(R.string.str_add_meeFriend, true, 23);
        blockingDialog.setCancelable(true);
        List list = new ArrayList();
        list.add(Integer.valueOf(selectedItem.getLevel()));
        getSession().getRequestSender().addFriends(list, "", composeId(1), this);
    }

    /**
     * 处理消息.
     */
    @Override
    protected final void handleMessage(Message msg) {
        // Messages with any bit set in the top byte of what are ignored; arg1 selects the answer
        // kind.
        if (((msg.what >> 24) & 0xFF) != 0) {
            return;
        }
        Object data = msg.obj;
        switch (msg.arg1) {
            // Login answer: ends the login dialog, may post a one-time Weibo status, adds the
            // slide guide overlay, and loads data if the list is empty.
            case 10: {
                hideBlockingDialog();
                DataManager dataManager = getBusinessLayer().getSettings();
                int accountType = dataManager.getSettings().getLoginType();
                byte hasPostedToWeibo = dataManager.getSettings().getWeiboSyncState();
                // Runs only for login types other than 0 and 3 while the sync state is 0. The
                // state is marked before posting, so the post is tried once.
                if (accountType != 0 && 3 != accountType && hasPostedToWeibo == 0) {
                    dataManager.getSettings().setWeiboSynced();
                    Account account = dataManager.getCacheStore().getAccount(accountType);
                    if (account != null) {
                        Oauth2AccessToken authToken = new Oauth2AccessToken(account.accessToken,
                                account.expireInText);
                        StatusesAPI api = new StatusesAPI(authToken);
                        String[] array = getResources().getStringArray(
                                R.array.weibi_sync_default_arr);
                        Random random = new Random();
                        // Picks one line of the string array at random; nextInt(length) returns 0
                        // to length - 1.
                        String text = array[random.nextInt(array.length)];
                        api.update(text, "0.0", "0.0", new EmptyRequestListener(this));
                    }
                }
                // The guide overlay fills the screen. Its touch and click listeners drive the
                // slide, and onSlideStateChange removes it at RightOver.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
                navigation = new NavigationControl(this, null);
                navigation.setSlideStateListener(this);
                navigation.setLayoutParams(params);
                AppUtils.measureWrapHeight(topBar);
                LinearLayout.LayoutParams overlayParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
                LinearLayout overlay = new LinearLayout(this);
                overlay.setLayoutParams(overlayParams);
                overlay.setBackgroundColor(getResources().getColor(R.color.translucence));
                // Alpha 20 of 255 keeps the overlay tint faint behind the guide image.
                overlay.getBackground().setAlpha(20);
                overlay.setOrientation(LinearLayout.VERTICAL);
                navigation.addView(overlay);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                imageParams.setMargins(0, 0, 0, 0);
                imageParams.gravity = Gravity.CENTER_HORIZONTAL;
                guideImage = new ImageView(this);
                guideImage.setLayoutParams(imageParams);
                guideImage.setBackgroundDrawable(new BitmapDrawable(getResources(),
                        BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_page_second_1)));
                overlay.addView(guideImage);
                overlay.setOnTouchListener(new RightOverTouchListener(this));
                overlay.setOnClickListener(new SlidingClickListener(this));
                rootLayout.addView(navigation);

                updateBlowerCount();
                // showLoadingView runs before reloadFirstPage, so the spinner appears even when a
                // load is running and reloadFirstPage returns early.
                if (displayItems.size() == 0) {
                    emptyText.setText("");
                    showLoadingView(emptyContainer);
                    reloadFirstPage();
                    loadCachedItems();
                }
                break;
            }
            // With a refresh pending, a user update is requested and the flag is cleared so it is
            // sent once.
            case 12:
                if (getBusinessLayer().isRefreshPending()) {
                    getSession().getRequestSender().requestUserUpdate(composeId(0), this);
                    getBusinessLayer().setRefreshPending(false);
                }
                break;
            case 18: {
                // List answer; the phase in its flags tells which kind of page it carries.
                GoodsListPacket response = (GoodsListPacket) data;
                int size = displayItems.size();
                int phase = response.getUnsignedFlags();
                // First-page phases end the spinner, or the refresh bar when entries are already
                // shown, and scroll to the top. Next and previous page phases only stop the list's
                // loading footer.
                switch (phase) {
                    case 6:
                    case 9:
                    case 12:
                    case 15:
                    case 18:
                        if (size == 0) {
                            hideLoading();
                        } else {
                            hideSending();
                        }
                        listView.requestFocusFromTouch();
                        listView.setSelection(0);
                        break;
                    case 7:
                    case 8:
                    case 10:
                    case 11:
                    case 13:
                    case 14:
                    case 16:
                    case 17:
                    case 19:
                    case 20:
                        listView.finishLoading();
                        break;
                    default:
                        break;
                }
                // An answer whose phase differs from listType gets only the cleanup above and its
                // items are dropped. An example is a late first page arriving after loadMore set
                // listType to 7.
                if (phase == listType) {
                    List items = response.getItems();
                    byte count = response.getCount();
                    hasMore = response.isFlag();
                    appendItems(phase, items);
                    // Empty after merging: show the no-data text.
                    if (displayItems.size() == 0) {
                        setEmptyState(true);
                    }
                    hideLoading();
                    prefetchAvatars(items);
                    // After 500 ms UpdateRunnable receives the count from the answer.
                    getSession().postRunnableDelayed(new UpdateRunnable(this, count), 500L);
                }


                break;
            }
            case 24: {
                hideBlockingDialog();
                // Add-friend answer. The friend is stored locally whatever the state; state 0
                // shows the repeat message, 1 shows the success text parsed as HTML, and other
                // states show nothing.
                byte state = ((StateResponse2) data).getValue();
                if (selectedItem != null) {
                    getBusinessLayer().addFriend(selectedItem.getLevel(), selectedItem.getNickname(),
                            selectedItem.getNameA(),
                            selectedItem.getStatus(), "");
                    switch (state) {
                        case 0:
                            Toasts.showResourceToast(this,
                                    R.string.str_add_meefriend_repeat,
                                    Toast.LENGTH_SHORT, null);
                            break;
                        case 1:
                            CharSequence text = Html.fromHtml(getResources().getString(
                                    R.string.str_add_friend_success));
                            Toasts.showToastWithCallback(this, text, Toast.LENGTH_SHORT, null);
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            // Answer read with forwardFlag: getWidth is added as credit and getHeight is stored as
            // blows left.
            case 26: {
                hideSending();
                DimensionReply forwardReply = (DimensionReply) data;
                short credit = forwardReply.getWidth();
                getBusinessLayer().addCredit(credit);
                short fresh = forwardReply.getHeight();
                getBusinessLayer().setBlowsLeft(fresh);
                if (selectedItem != null) {
                    // Sets scoreA to rankA plus one and marks the entry hidden before the store is
                    // updated.
                    selectedItem.setScoreA(selectedItem.getRankA() + 1);
                    selectedItem.setHidden(true);
                    // Forward flag 0 also counts as a forward of the item and as one more trace on
                    // the user's own profile, if the profile is loaded.
                    if (forwardFlag == 0) {
                        ListResponse profile = getSession().getBusinessLayer().getArchive();
                        ResponseData info;
                        if (profile != null) {
                            info = profile.getInfo();
                        } else {
                            info = null;
                        }
                        if (info != null) {
                            info.setScoreB(info.getScoreB() + 1);
                        }
                        selectedItem.setRankB(selectedItem.getRankB() + 1);
                    }
                    getSession().getBusinessLayer().getHomeProcess().updateFriendInfo(selectedItem);

                    // Replying to one's own item does not add oneself to the recent contacts.
                    if (selectedItem.getLevel() != getBusinessLayer().getMemberId()) {
                        DataManager cache = getBusinessLayer().getSettings();
                        cache.getServiceItemStore().addRecord(selectedItem.getLevel(), selectedItem.getNickname(),
                                selectedItem.getNameA(),
                                AppUtils.getCurrentDateTime());
                    }
                    // Copies the counts into each shown entry with the same record id, then
                    // redraws.
                    int itemId = selectedItem.getRecordId();
                    int commentCount = selectedItem.getRankA();
                    int forwardCount = selectedItem.getRankB();
                    List list = displayItems;
                    int count = list.size();
                    for (int index = 0; index < count; index++) {
                        AccountInfo item = (AccountInfo) list.get(index);
                        if (item.getRecordId() == itemId) {
                            item.setScoreA(commentCount);
                            item.setRankB(forwardCount);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // Tells the user the blows left and the credit gained.
                AppUtils.showSendBlowerTip(this, fresh, credit);
                break;
            }
            // Answer read with commentFlag. adjustHomeCounter(0) runs first, then the first value
            // is added as credit and the second is stored as blows left.
            case 32: {
                hideSending();
                ShortPairResponse commentReply = (ShortPairResponse) data;
                getBusinessLayer().adjustHomeCounter((byte) 0);
                short credit = commentReply.getFirst();
                getBusinessLayer().addCredit(credit);
                short fresh = commentReply.getSecond();
                getBusinessLayer().setBlowsLeft(fresh);
                if (selectedItem != null) {
                    selectedItem.setRankB(selectedItem.getRankB() + 1);
                    // Comment flag 1 also comments on the item, so the comment count goes up as well.
                    // Only the forward count is copied back into the displayed items below.
                    if (commentFlag == 1) {
                        selectedItem.setScoreA(selectedItem.getRankA() + 1);
                    }
                    getSession().getBusinessLayer().getHomeProcess().updateFriendInfo(selectedItem);
                    int itemId = selectedItem.getRecordId();
                    int forwardCount = selectedItem.getRankB();
                    List list = displayItems;
                    int count = list.size();
                    for (int index = 0; index < count; index++) {
                        AccountInfo item = (AccountInfo) list.get(index);
                        if (item.getRecordId() == itemId) {
                            item.setRankB(forwardCount);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                AppUtils.showSendBlowerTip(this, fresh, credit);
                break;
            }
            // Redraws only when entries are shown.
            case 34:
                if (displayItems.size() > 0) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 50:
                updateBlowerCount();
                break;
            // Server info answer for the publisher; an empty host moves publishing straight on to
            // the sync step.
            case 62: {
                ServerInfoReply serverReply = (ServerInfoReply) data;
                String makerId = serverReply.getHost();
                if (blowPublisher != null) {
                    blowPublisher.applyResponse(serverReply);
                }
                if (TextUtils.isEmpty(makerId)) {
                    showWeiboSync();
                }
                break;
            }
            // Opens view 66 with the items only while this view is visible and the items are not
            // empty.
            case 160:
                if (isVisible()) {
                    List items = ((ListResponse2) data).getItems();
                    if (items.size() > 0) {
                        getSession();
                        UiController.openView(66, 1, items, this);
                    }
                }
                break;
            // Header answer for the publisher; the sending bar ends after it is applied.
            case 170: {
                TripleShortReply blowerResponse = (TripleShortReply) data;
                if (blowPublisher != null) {
                    blowPublisher.applyHeader(blowerResponse);
                }
                hideSending();
                break;
            }
            // Gallery list answer: replaces the entries, queues missing avatars and redraws.
            case 192: {
                FeedListMsg feedMsg = (FeedListMsg) data;
                avatarItems.clear();
                avatarItems.addAll(feedMsg.getFeeds());
                prefetchMeeShowAvatars();
                galleryAdapter.notifyDataSetChanged();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 设置选中项.
     */
    public final void setSelectedItem(AccountInfo accountInfo) {
        this.selectedItem = accountInfo;
    }

    /**
     * 响应图片下载结果.
     */
    @Override
    public final void onResult(ImageBinder data, int type, String url, List list) {
        // Type 0 results come from prefetchAvatars and refresh the list, while other types, such
        // as 1 from prefetchMeeShowAvatars, refresh the gallery. A null image changes nothing.
        if (data != null) {
            if (type == 0) {
                adapter.notifyDataSetChanged();
            } else {
                galleryAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 状态转换时的处理.
     */
    @Override
    public final void onLayoutChanged(DataPhase action, int code, int message, int flag, int max) {
        // Only steps with code 61 drive the sending bar, and only while the publisher holds a
        // picture and its sizeState is 0. A Data_Send step moves the bar to flag out of max, for
        // example 3 of 10.
        if (code == 61 && blowPublisher.getPicture() != null
                && (blowPublisher == null || blowPublisher.sizeState == 0)) {
            switch (action) {
                case Data_Send:
                    sendingDialog.advanceProgress(R.string.blower_sending, flag, max);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 状态转移失败時的处理.
     */
    @Override
    public final void onTextChanged(ErrorType state, int phaseCode,
                                    int attempts, int errorCode, String errMsg) {
        // Failures are handled by the phase of the request that failed; error 103 is checked
        // afterwards for every phase.
        switch (phaseCode) {
            case 9:
                // Phase 9 is the login started in refreshView. Error 101 opens the login dialog
                // at once, error 100 shows a confirm dialog after 1 s, and any other error shows
                // its message after 1 s.
                if (errorCode == 101) {
                    hideBlockingDialog();
                    loginDialog = new UpdateDialog(this, true);
                    loginDialog.show();
                    break;
                }
                if (errorCode == 100) {
                    getSession().postRunnableDelayed(new ConfirmDialogRunnable(
                            this, errMsg), 1000L);
                    break;
                }
                getSession().postRunnableDelayed(new PromptDialogRunnable(this, errMsg), 1000L);
                break;
            // Same pending-refresh handling as answer 12.
            case 11:
                if (getBusinessLayer().isRefreshPending()) {
                    getSession().getRequestSender().requestUserUpdate(composeId(0), this);
                    getBusinessLayer().setRefreshPending(false);
                }
                break;
            // List request failed: release the loading guard, show the no-data text if nothing is
            // shown, and stop every spinner.
            case 17:
                if (loading) {
                    loading = false;
                }
                if (displayItems.size() > 0) {
                    emptyText.setText("");
                } else {
                    emptyText.setText("");
                    setEmptyState(true);
                }
                listView.finishLoading();
                hideLoading();
                hideSending();
                break;
            case 23:
                hideLoading();
                break;
            // These phases only end the sending bar, with no message.
            case 25:
            case 31:
            case 61:
            case 133:
            case 169:
                hideSending();
                break;
            // Failures of phase 191 are silent.
            case 191:
                break;
            default:
                // Any other failure shows its message while the view is visible.
                if (isVisible() && !TextUtils.isEmpty(errMsg)) {
                    Toasts.showToastWithCallback(this, errMsg, Toast.LENGTH_SHORT, null);
                }
                break;
        }
        // Error 103 empties the shown list and switches to the input-data prompt, whatever the
        // phase.
        if (errorCode == 103) {
            displayItems.clear();
            setEmptyState(false);
        }
    }

    /**
     * 创建菜单.
     */
    @Override
    public final void buildMenu(GridMenuView menuView) {
        // Ids 1 to 5 are the cases handled in handleItemSelected.
        menuView.addItem(1, R.string.send_post_card_btn, R.drawable.menu_icon_postcard);
        menuView.addItem(2, R.string.menu_feedback, R.drawable.menu_icon_feedback);
        menuView.addItem(3, R.string.menu_recommend, R.drawable.menu_icon_recommend);
        menuView.addItem(4, R.string.menu_change_account, R.drawable.menu_icon_change_account);
        menuView.addItem(5, R.string.menu_exit, R.drawable.menu_icon_exit);
    }

    /**
     * 处理菜单项点击.
     */
    @Override
    public final void handleItemSelected(MenuItem2 menuItem) {
        if (menuHelper.isShowing()) {
            menuHelper.dismiss();
        }

        // 1 opens the postcard view, 2 the feedback view with the account's details, 3 an SMS
        // invite, 4 clears the session, and 5 exits.
        switch (menuItem.getId()) {
            case 1:
                getSession();
                UiController.openView(58, 1, Boolean.valueOf(true), this);
                break;
            case 2:
                ItemListReply info = getBusinessLayer().getAccountInfo();
                if (info != null) {
                    PropInfo updateInfo = new PropInfo(info.getTotal(), info.getMotto(),
                            info.getNickname(), info.getLevel(), (byte) 0, (short) 0, null);
                    getSession();
                    UiController.openView(35, 1, updateInfo, this);
                }
                break;
            case 3:
                PhoneUtils.composeSms(this, getResources().getString(
                        R.string.invitting_friend_sms_body));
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
     * 状态改变时的响应.
     */
    @Override
    public final void onSlideStateChange(SlideState state) {
        // At RightOver the guide overlay is taken off the screen and its bitmap is freed.
        if (state == SlideState.RightOver) {
            rootLayout.removeView(navigation);
            // 释放引导图
            if (guideImage != null) {
                Drawable drawable = guideImage.getBackground();
                // The background is detached before recycle, so the view never draws a recycled
                // bitmap.
                guideImage.setBackgroundDrawable(null);
                if (drawable != null) {
                    if (drawable instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
            }
            ServerInfoMessage profile = getBusinessLayer().getServerInfo();
            if (profile != null) {
                int signState = profile.getSignState();
                // With sign state 0 the update dialog is shown when daysSince returns -1 or 7 or
                // more, and today's date is stored. For example, 8 days since the stored date
                // shows it, while 3 days do nothing.
                if (signState == 0) {
                    DataManager cache = getBusinessLayer().getSettings();
                    String lastTime = cache.getSettings().getLastDate();
                    int days = AppUtils.daysSince(lastTime);
                    if (days == -1 || days >= 7) {
                        String newDate = AppUtils.formatDateTime(new Date());
                        DataManager cache1 = getBusinessLayer().getSettings();
                        cache1.getSettings().setLastDate(newDate);
                        loginDialog = new UpdateDialog(this, false);
                        loginDialog.show();
                    }
                }
            }
        }
    }

    /**
     * 初始化布局.
     */
    @Override
    protected final void loadData(final Object obj) {
        // The layout is built only on the first call; later calls reuse contentLayout and only
        // attach it to rootLayout again.
        if (contentLayout == null) {
            if (requestManager == null) {
                requestManager = UiController.getInstance().getPageManager();
            }
            contentLayout = new RelativeLayout(this);
            contentLayout.setBackgroundColor(getResources().getColor(R.color.color_backgroud));
            RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            topBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            topBar = new RelativeLayout(this);
            // Ids 1, 2, 4, 6, 7 and 13 anchor the RelativeLayout rules, and 2, 4 and 13 are also
            // cases in onClick.
            topBar.setId(1);
            topBar.setLayoutParams(topBarParams);
            topBar.setBackgroundResource(R.drawable.ic_menu_topbg);
            contentLayout.addView(topBar);
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            leftParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            leftParams.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
            ImageButton whiteButton = new ImageButton(this);
            whiteButton.setId(2);
            whiteButton.setLayoutParams(leftParams);
            whiteButton.setBackgroundResource(R.drawable.ic_blower);
            whiteButton.setPadding(ScreenConfig.largeSpace,
                    ScreenConfig.smallerSpace, ScreenConfig.largeSpace,
                    ScreenConfig.smallerSpace);
            whiteButton.setOnClickListener(this);
            topBar.addView(whiteButton);
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            iconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            ImageView iconView = new ImageView(this);
            iconView.setLayoutParams(iconParams);
            iconView.setImageResource(R.drawable.meefon_icon);
            topBar.addView(iconView);
            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rightParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rightParams.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
            ImageButton detailButton = new ImageButton(this);
            detailButton.setId(4);
            detailButton.setLayoutParams(rightParams);
            detailButton.setBackgroundResource(R.drawable.ic_refresh_bg);
            detailButton.setPadding(ScreenConfig.largeSpace,
                    ScreenConfig.smallerSpace, ScreenConfig.largeSpace,
                    ScreenConfig.smallerSpace);
            detailButton.setOnClickListener(this);
            topBar.addView(detailButton);
            // 不可见的占位控件，用于抢占焦点
            RelativeLayout.LayoutParams blankParams = new RelativeLayout.LayoutParams(0, 0);
            LinearLayout blank = new LinearLayout(this);
            blank.setLayoutParams(blankParams);
            blank.setFocusable(true);
            blank.setFocusableInTouchMode(true);
            contentLayout.addView(blank);
            RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            progressParams.addRule(RelativeLayout.BELOW, topBar.getId());

            LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            progressContainer = new LinearLayout(this);
            progressContainer.setId(6);
            progressContainer.setLayoutParams(progressParams);
            progressContainer.setBackgroundColor(getResources().getColor(
                    R.color.progress_bg_color));
            progressContainer.setGravity(Gravity.CENTER);

            contentLayout.addView(progressContainer);

            // The sending bar is created here with style 1, so showProgress later only changes its
            // message.
            sendingDialog = ProgressDialog.createWithProgress(this,
                    R.string.blower_sending, 1);
            LinearLayout.LayoutParams sendingParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            sendingDialog.setLayoutParams(sendingParams);


            // Bottom counter whose badge updateBlowerCount sets.
            blowerCounter = new BottomBar(this, 3);
            blowerCounter.setId(7);
            contentLayout.addView(blowerCounter);
            RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            // The list fills the space between progressContainer and the bottom counter.
            listParams.addRule(RelativeLayout.BELOW, progressContainer.getId());
            listParams.addRule(RelativeLayout.ABOVE, blowerCounter.getId());
            listView = new IconTextListView(this);
            listView.setLayoutParams(listParams);
            listView.setDivider(null);

            listView.setRefreshListener(new ReloadListener(this));
            listView.setCallback(new UpdateListener(this));
            listView.setOnItemClickListener(new ListItemClickListener(this));
            listView.setOnItemLongClickListener(new ListItemLongClickListener(this));
            // The adapter renders displayItems.
            adapter = new IconAdapter(this, 1, displayItems);
            listView.setAdapter(adapter);

            emptyView = new LinearLayout(this);
            emptyView.setOrientation(LinearLayout.VERTICAL);
            emptyView.setPadding(ScreenConfig.defaultSpace, ScreenConfig.smallSpace,
                    ScreenConfig.defaultSpace, ScreenConfig.smallSpace);

            {
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setMargins(ScreenConfig.defaultSpace, ScreenConfig.smallSpace,
                        ScreenConfig.defaultSpace, ScreenConfig.smallSpace);
                layout.gravity = Gravity.CENTER_HORIZONTAL;
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(layout);
                imageView.setBackgroundResource(R.drawable.people);
                emptyView.addView(imageView);
            }
            {
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setMargins(ScreenConfig.defaultSpace, ScreenConfig.smallSpace,
                        ScreenConfig.defaultSpace, ScreenConfig.smallSpace);
                layout.gravity = Gravity.CENTER_HORIZONTAL;
                TextView badgeView = new TextView(this);
                badgeView.setLayoutParams(layout);
                badgeView.setText(R.string.no_person_data_tips);
                emptyView.addView(badgeView);
            }
            {
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setMargins(ScreenConfig.defaultSpace, ScreenConfig.smallSpace,
                        ScreenConfig.defaultSpace, ScreenConfig.smallSpace);
                layout.gravity = Gravity.CENTER_HORIZONTAL;
                Button button = new Button(this);
                button.setId(13);

                button.setTextColor(Color.WHITE);
                button.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
                button.setLayoutParams(layout);
                button.setBackgroundResource(R.drawable.ic_green);
                button.setText(R.string.promptly_input_data);
                button.setOnClickListener(this);
                emptyView.addView(button);
            }

            emptyLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            emptyLayoutParams.addRule(RelativeLayout.BELOW, progressContainer.getId());
            emptyLayoutParams.addRule(RelativeLayout.ABOVE, blowerCounter.getId());

            emptyContainer = new LinearLayout(this);
            emptyContainer.setLayoutParams(emptyLayoutParams);
            emptyContainer.setGravity(Gravity.CENTER);
            emptyContainer.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams emptyTextLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            emptyText = new TextView(this);
            emptyText.setGravity(Gravity.CENTER);
            emptyText.setTextColor(getResources().getColor(R.color.black));
            emptyText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
            emptyText.setLayoutParams(emptyTextLayoutParams);
            emptyContainer.addView(emptyText);


            // emptyContainer starts as the empty view; setEmptyState later swaps it with
            // emptyView.
            contentLayout.addView(emptyContainer, emptyLayoutParams);
            listView.setEmptyView(emptyContainer);

            contentLayout.addView(listView);
            ViewGroup layoutGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.show_mee, null);
            View hereView = layoutGroup.findViewById(R.id.here);

            galleryAdapter = new ShowMeeAdapter(this, this);

            BothAlignGallery gallery = (BothAlignGallery) layoutGroup.findViewById(R.id.gallery);
            gallery.setAnimatedView(hereView);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
            // Left margin is minus half the screen width plus 30 dp. Example: at 720 px wide and
            // density 2, 30 dp is 60 px, so the margin is -(360 - 60) = -300 px.
            lp.setMargins(-(displayMetrics.widthPixels / 2 - (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 30.0F, displayMetrics)), lp.topMargin, -2,
                    lp.bottomMargin);


            gallery.setAdapter(galleryAdapter);
            gallery.setTapListener(new GridItemClickListener(this));
            listView.setHeader(layoutGroup);
        }
        // Clearing rootLayout first keeps contentLayout from being added twice on later calls.
        rootLayout.removeAllViews();
        rootLayout.addView(contentLayout);
        if (addFriendReceiver == null) {
            addFriendReceiver = new AddFriendReceiver(this, (byte) 0);
            // The receiver is registered once and unregistered only in onDestroy.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.melleren.meefon.addFriend");
            registerReceiver(addFriendReceiver, filter);
        }
    }

    /**
     * 键盘按下.
     * 阻塞对话框显示时，菜单键和搜索键被吞掉.
     *
     * @return 被吞掉时true, 其它false
     */
    @Override
    public final boolean handleKeyDown(int key) {
        boolean flag = true;
        if (blockingDialog == null || !blockingDialog.isShown()
                || key != KeyEvent.KEYCODE_SEARCH && KeyEvent.KEYCODE_MENU != key) {
            switch (key) {
                // Back closes the topmost layer in this order: blocking dialog, context menu,
                // option menu, popup. With none open it asks the session to exit.
                case KeyEvent.KEYCODE_BACK:
                    if (blockingDialog != null && blockingDialog.isShown()) {
                        blockingDialog.dismissOnClose(getSession());
                    } else if (contextMenu != null && contextMenu.isShowing()) {
                        contextMenu.hideWithAnimation();
                    } else if (menuHelper != null && menuHelper.isShowing()) {
                        menuHelper.animateOut();
                    } else if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        // 退出确认.
                        getSession().exit(this, 1, false);
                    }
                    break;
                default:
                    break;
            }
            // Every key that gets past the check, back included, is reported as unhandled.
            flag = false;
        }
        return flag;
    }

    /**
     * 键盘弹起.
     *
     * @return 已处理true, 其它false
     */
    @Override
    public final boolean handleKeyUp(int key) {
        return false;
    }

    @Override
    public final boolean handleTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    protected final void refreshView() {
        blowerCounter.refreshGardenBadge();
        updateBlowerCount();
        BottomBar.setFlag(Boolean.valueOf(false));
        ServerInfoMessage profile = getBusinessLayer().getServerInfo();
        // With no server info yet, the login dialog (code 9) blocks the screen and login is
        // requested. The answer arrives as arg1 10, and failures come back under phase 9.
        if (profile == null) {
            showBlockingDialog(R.string.logining, false, 9);
            getSession().getRequestSender().requestLogin(composeId(0), this);
        } else {
            // When logged in, account info is fetched if missing, then the list and gallery are
            // loaded.
            if (getBusinessLayer().getAccountInfo() == null) {
                getSession().getRequestSender().sendPageLoad(this);
            }
            getSession().requestInitialData(this);
            if (displayItems.size() == 0) {
                reloadFirstPage();
            } else {
                adapter.notifyDataSetChanged();
            }
            loadCachedItems();
        }
    }

    /**
     * 弹出上下文菜单.
     */
    public final void showContextMenu(Object obj) {
        // A new menu is made each time. Only AccountInfo entries get the four items and become
        // selectedItem; any other object shows an empty menu.
        contextMenu = new ListMenuView(this);

        if (obj instanceof AccountInfo) {
            final AccountInfo info = (AccountInfo) obj;
            selectedItem = info;
            contextMenu.addItem(0,
                    R.string.see_original_text);
            contextMenu.addItem(1,
                    R.string.see_archive);
            contextMenu.addItem(2,
                    R.string.str_add_mee_friend);
            contextMenu.addItem(3,
                    R.string.str_send_talk);
            contextMenu.setListener(contextMenuListener);
        }
        contextMenu.show(rootLayout);
    }

    @Override
    protected final void releaseView() {
        // Closes every bar and dialog, cancels the list request in flight and clears the loading
        // guard, so the next visit can load again.
        hideBlockingDialog();
        hideLoading();
        hideSending();
        if (loading) {
            getBusinessLayer().cancelRequest(17, composeId(listType), false);
            loading = false;
        }
        listView.finishLoading();
        if (AppUtils.isKeyboardActive(this)) {
            AppUtils.hideKeyboard(this);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (toast != null && toast.isShowing()) {
            toast.dismiss();
            toast = null;
        }
        getBusinessLayer().cancelRequest(17, composeId(listType), false);
    }

    /**
     * 依据ID删除条目.
     */
    public final void removeItemsById(int id) {
        // Removes every entry whose level equals id from displayItems and from the current tab's
        // source list, so a later rebuild does not bring them back. When nothing is left it
        // reloads the first page.
        List list = displayItems;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            AccountInfo task = (AccountInfo) iterator.next();
            if (task.getLevel() == id) {
                iterator.remove();
            }
        }
        switch (tabIndex) {
            case 0:
                list = allItems;
                iterator = list.iterator();
                while (iterator.hasNext()) {
                    AccountInfo task = (AccountInfo) iterator.next();
                    if (task.getLevel() == id) {
                        iterator.remove();
                    }
                }
                break;
            case 1:
                list = recentItems;
                iterator = list.iterator();
                while (iterator.hasNext()) {
                    AccountInfo task = (AccountInfo) iterator.next();
                    if (task.getLevel() == id) {
                        iterator.remove();
                    }
                }
                break;
            case 2:
                list = repliesItems;
                iterator = list.iterator();
                while (iterator.hasNext()) {
                    AccountInfo task = (AccountInfo) iterator.next();
                    if (task.getLevel() == id) {
                        iterator.remove();
                    }
                }
                break;
            case 3:
                list = forwardedItems;
                iterator = list.iterator();
                while (iterator.hasNext()) {
                    AccountInfo task = (AccountInfo) iterator.next();
                    if (task.getLevel() == id) {
                        iterator.remove();
                    }
                }
                break;
            case 4:
                list = hotItems;
                iterator = list.iterator();
                while (iterator.hasNext()) {
                    AccountInfo task = (AccountInfo) iterator.next();
                    if (task.getLevel() == id) {
                        iterator.remove();
                    }
                }
                break;
            default:
                break;
        }
        if (displayItems.size() == 0) {
            reloadFirstPage();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 重置界面.
     */
    @Override
    public final void onReset() {
        // Clears all lists and paging state, returns to tab 0, and attaches this view to the data
        // manager again.
        super.onReset();
        displayItems.clear();
        allItems.clear();
        repliesItems.clear();
        recentItems.clear();
        hotItems.clear();
        forwardedItems.clear();
        cursorId = 0;
        tabIndex = 0;
        adapter.notifyDataSetChanged();
        DataManager dataManager = getBusinessLayer().getSettings();
        dataManager.attachView(this);
    }

    /**
     * 收起弹出窗口，并切换菜单的显示.
     */
    @Override
    public final void updateMenu() {
        // Toggles the option menu, and an empty menu is not shown.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (menuHelper.isShowing()) {
            menuHelper.dismiss();
        } else {
            if (menuHelper.getItemCount() > 0) {
                menuHelper.show(rootLayout);
            }
        }
    }

    /**
     * 加载更多.
     */
    public final void loadMore() {
        // Fetches entries after the last shown one and appends them, reading the local store while
        // hasMore is true. If the store returns 0 entries, a server request is sent and hasMore
        // ends. Fewer than 10 entries are appended and hasMore ends; 10 or more are appended and
        // hasMore stays true. Example: shown ids [50, 42, 37] give cursor 37 and, on tab 0, code
        // 7.
        if (loading) {
            listView.finishLoading();
        } else {
            int size;
            switch (tabIndex) {
                case 0:
                    listType = 7;
                    break;
                case 1:
                    listType = 10;
                    break;
                case 2:
                    listType = 13;
                    break;
                case 3:
                    listType = 19;
                    break;
                case 4:
                    listType = 16;
                    break;
                default:
                    break;
            }
            size = displayItems.size();
            if (size > 0) {
                cursorId = ((AccountInfo) displayItems.get(size
                        - 1)).getRecordId();
            } else {
                cursorId = 0;
            }
            loadMode = 2;
            if (hasMore) {
                List list = getBusinessLayer().getHomeProcess().getFriendsByGroup(tabIndex, cursorId, pageLimit);
                int size1 = list.size();
                if (size1 == 0) {
                    requestList();
                    hasMore = false;
                } else if (size1 < 10) {
                    hasMore = false;
                    appendItems(listType, list);
                } else {
                    hasMore = true;
                    appendItems(listType, list);
                }
                // Only the local path stops the footer here; a server answer stops it in
                // handleMessage.
                if (size1 > 0) {
                    // 停止刷新.
                    listView.finishLoading();
                }
            } else {
                requestList();
            }
        }
    }

    public final void refreshListFooter() {
        listView.startLoading();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are matched by request code, and a cancelled screen changes nothing.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // Result of the publish screen the blower button opened with code 11. Its fields
                // are copied into the current publisher, and sending starts with the progress bar
                // if the publisher is enabled.
                case 11:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (blowPublisher != null) {
                            blowPublisher.setEnabled(bundle.getBoolean("isSending"));
                            blowPublisher.setMode(bundle.getByte("isPic"));
                            blowPublisher.setText(bundle.getString("picPath"));
                            blowPublisher.setSummary(bundle.getString("content"));
                            blowPublisher.setSource(bundle.getByte("obj"));
                            blowPublisher.setCategory(bundle.getByte("isPublicity"));
                            blowPublisher.setTag(bundle.getString("location"));
                            // The picture comes from the session's snapshot, not from the result
                            // extras.
                            blowPublisher.setPicture(getSession().takeSnapshot());
                            blowPublisher.setTargets(data.getIntegerArrayListExtra("syncList"));
                            if (blowPublisher != null && blowPublisher.isEnabled()) {
                                showProgress(R.string.blower_sending, progressContainer);
                                blowPublisher.send();
                            }
                        }
                    }
                    break;
                // Comment screen result: remember the entry and commentFlag, show the bar and
                // send; answer 32 reads the flag.
                case 12:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        String comment = bundle.getString("content");
                        commentFlag = bundle.getByte("isComment");
                        AccountInfo info = (AccountInfo) bundle.getSerializable("info");
                        if (info != null) {
                            selectedItem = info;
                            int traceId = info.getGroup();
                            byte flag = commentFlag;
                            showProgress(R.string.sending, progressContainer);
                            getSession().getRequestSender().sendComment(traceId, comment, flag,
                                    composeId(0), this);
                        }
                    }
                    break;
                // Forward screen result: isReply chooses a reply to replyInfo or a plain forward.
                // The forwardFlag set here is read when answer 26 arrives.
                case 13:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        String comment = bundle.getString("content");
                        forwardFlag = bundle.getByte("isForward");
                        AccountInfo info = (AccountInfo) bundle.getSerializable("info");
                        if (info != null) {
                            selectedItem = info;
                        }
                        ItemInfo reply = (ItemInfo) bundle.getSerializable("replyInfo");
                        boolean isResponse = bundle.getBoolean("isReply");
                        if (isResponse) {
                            int traceId = info.getGroup();
                            int topicId = reply.getScore();
                            int replyId = reply.getId();
                            byte flag = forwardFlag;
                            showProgress(R.string.sending, progressContainer);
                            getSession().getRequestSender().sendReply(traceId, topicId,
                                    replyId, flag, comment, composeId(1), this);
                        } else {
                            int traceId = info.getGroup();
                            byte flag = forwardFlag;
                            showProgress(R.string.sending, progressContainer);
                            getSession().getRequestSender().sendForward(traceId, comment, flag,
                                    composeId(1), this);
                        }
                    }
                    break;
                // Detail screen result. A done entry is deleted from the store and from the lists;
                // otherwise its counts are copied back into the first shown entry with the same
                // record id.
                case 14:
                    if (data != null) {
                        AccountInfo info = (AccountInfo) data
                                .getSerializableExtra("info");
                        if (info != null) {
                            if (info.isDone()) {
                                getBusinessLayer().getHomeProcess().removeBlower(info.getGroup());

                                // Only the first entry with this trace id is removed from each
                                // list.
                                int traceId = info.getGroup();
                                List list = displayItems;
                                Iterator iterator = list.iterator();
                                while (iterator.hasNext()) {
                                    AccountInfo task = (AccountInfo) iterator.next();
                                    if (task.getGroup() == traceId) {
                                        iterator.remove();
                                        break;
                                    }
                                }
                                switch (tabIndex) {
                                    case 0:
                                        list = allItems;
                                        iterator = list.iterator();
                                        while (iterator.hasNext()) {
                                            AccountInfo task = (AccountInfo) iterator.next();
                                            if (task.getGroup() == traceId) {
                                                iterator.remove();
                                                break;
                                            }
                                        }
                                        break;
                                    case 1:
                                        list = recentItems;
                                        iterator = list.iterator();
                                        while (iterator.hasNext()) {
                                            AccountInfo task = (AccountInfo) iterator.next();
                                            if (task.getGroup() == traceId) {
                                                iterator.remove();
                                                break;
                                            }
                                        }
                                        break;
                                    case 2:
                                        list = repliesItems;
                                        iterator = list.iterator();
                                        while (iterator.hasNext()) {
                                            AccountInfo task = (AccountInfo) iterator.next();
                                            if (task.getGroup() == traceId) {
                                                iterator.remove();
                                                break;
                                            }
                                        }
                                        break;
                                    case 3:
                                        list = forwardedItems;
                                        iterator = list.iterator();
                                        while (iterator.hasNext()) {
                                            AccountInfo task = (AccountInfo) iterator.next();
                                            if (task.getGroup() == traceId) {
                                                iterator.remove();
                                                break;
                                            }
                                        }
                                        break;
                                    case 4:
                                        list = hotItems;
                                        iterator = list.iterator();
                                        while (iterator.hasNext()) {
                                            AccountInfo task = (AccountInfo) iterator.next();
                                            if (task.getGroup() == traceId) {
                                                iterator.remove();
                                                break;
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                // With nothing left the spinner shows and loading starts from the
                                // top. loadNextPage uses cursor 0 for an empty list and sets
                                // loadMode to 1 itself.
                                if (displayItems.size() == 0) {
                                    displayItems.clear();
                                    emptyText.setText("");
                                    showLoadingView(emptyContainer);
                                    cursorId = 0;
                                    loadMode = 0;
                                    loadNextPage();
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                if (info.isHidden()) {
                                    listView.startLoading();
                                }
                                int itemId = info.getRecordId();
                                int commentCount = info.getRankA();
                                int forwardCount = info.getRankB();
                                List list = displayItems;
                                int count = list.size();
                                for (int i = 0; i < count; i++) {
                                    AccountInfo task = (AccountInfo) list.get(i);
                                    if (task.getRecordId() == itemId) {
                                        task.setScoreA(commentCount);
                                        task.setRankB(forwardCount);
                                        break;
                                    }
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // R.id.here is the view inside the gallery header layout.
        switch (v.getId()) {
            case R.id.here:
                getSession();
                UiController.openView(81, 1, null, this);
                break;
            // Blower button. While a publish is sending it asks before stopping; otherwise it
            // starts a new publisher and opens the publish screen, whose result returns as request
            // 11.
            case 2:
                if (blowPublisher != null && blowPublisher.isEnabled()) {
                    DialogHelper.showStopConfirmDialog(this, new SendRequestCallback(this));
                } else {
                    blowPublisher = new BlowPublisher(this);
                    blowPublisher.setCallback(syncListener);
                    blowPublisher.setListener(photoListener);
                    getSession();
                    UiController.openView(21, 1, null, 11, this);
                }
                break;
            // Refresh button: always asks the server for a first page, skipping the local store
            // that reloadFirstPage reads, and shows the refresh bar instead of the spinner.
            case 4:
                if (!loading) {
                    loading = true;
                    listView.finishLoading();
                    showProgress(R.string.refresh_data_please_wait, progressContainer);
                    loadMode = 0;
                    cursorId = 0;
                    switch (tabIndex) {
                        case 0:
                            listType = 6;
                            break;
                        case 1:
                            listType = 6;
                            break;
                        case 2:
                            listType = 6;
                            break;
                        case 3:
                            listType = 6;
                            break;
                        case 4:
                            listType = 6;
                            break;
                        default:
                            break;
                    }
                    hasMore = false;
                    requestList();
                }
                break;
            // Input-data button: opens view 25 with the non-null names from server info.
            case 13:
                ServerInfoMessage profile = getBusinessLayer().getServerInfo();
                if (profile != null) {
                    List list = new ArrayList();
                    String[] phones = profile.getNames();
                    for (String phone : phones) {
                        if (phone != null) {
                            list.add(phone);
                        }
                    }
                    getSession();
                    UiController.openView(25, 1, list, this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered and nulled, so a second call does nothing.
        if (addFriendReceiver != null) {
            unregisterReceiver(addFriendReceiver);
            addFriendReceiver = null;
        }
        super.onDestroy();
    }
}
