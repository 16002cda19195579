/*
 * Runs a postcard picker screen: the user browses cards of one category in a gallery strip or a
 * grid, sees the selected card large in a sliding frame, and sends, collects or customizes it.
 * loadData builds the view tree once, and refreshView loads the backgrounds and, while no cards
 * are held, the first page of the current type. Cached and network pages are both appended to the
 * one cards list behind both adapters, and their thumbnails are requested. Each selection binds
 * the small image to the visible frame and then loads the original, whole or piece by piece,
 * counting the missing pieces in pendingPieces.
 */
package com.melleren.meefon.gui.postCard;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.ItemListMsg;
import com.melleren.meefon.model.KindTextPair;
import com.melleren.meefon.model.LevelReply;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.model.UserCard;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.BitmapNameListener;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.download.DownloadListener2;
import com.melleren.meefon.gui.download.DownloadState;
import com.melleren.meefon.gui.loader.LoadResult;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.gui.loader.ResultCallback;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.IconAdapter;
import com.melleren.meefon.widget.ImagePopup;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.widget.NavigationControl;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.SlideState;
import com.melleren.meefon.widget.SlideStateListener;
import com.melleren.meefon.widget.Toasts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the click listener for all five buttons built in loadData (ids 1, 2, 3, 6 and 7) and as
 * the gallery's selection listener. It also receives download, image-result, bitmap and slide
 * callbacks, so most state changes meet in the fields below.
 */
public class MeePostCardView extends BaseView implements
        View.OnClickListener, AdapterView.OnItemSelectedListener, DownloadListener2, BitmapNameListener, SlideStateListener {
    /**
     * Holds exactly three PostCardImageFrame children, added in initNavigation. onResultWithStatus
     * and onDownloadEvent name index 2 directly as the last frame, so the count must stay three.
     */
    private NavigationControl navigationControl;
    /**
     * Created only while the guide show count is zero or less, and laid over the content in the
     * root layout.
     */
    NavigationControl guideControl;
    ProgressDialog progressDialog;
    private LinearLayout bottomBar;
    /**
     * Full size of a PostcardOri image, read again on every loadData. Its first and second values
     * are passed as width and height with every piece lookup in onItemSelected.
     */
    IntPair oriSize;
    private RelativeLayout rootLayout;
    private LinearLayout buttonBar;
    private LinearLayout contentLayout;
    IconAdapter galleryAdapter;
    IconAdapter gridAdapter;
    private PostCardTypeAdapter typeAdapter;
    private LinearLayout gridLayout;
    GridView gridView;
    Gallery gallery;
    /**
     * Kind of the category on show. refreshView takes the first cardTypes entry, and list replies
     * whose flags differ from it are dropped in handleMessage.
     */
    byte cardType;
    /**
     * One position shared by the gallery, the grid toggle and the slide handler. It wraps from the
     * last item to 0 and back.
     */
    int selectedIndex;
    UserCard selectedCard;
    /**
     * Frame at the navigation control's current index when a card was last selected. Every image
     * bind, loading text and hideLoading call targets it.
     */
    PostCardImageFrame currentFrame;
    /**
     * Built on the first press of button 6 that finds card types, then kept and reused.
     */
    PopupWindow typePopup;
    /**
     * Both IconAdapters are built on this same list object, so every append or clear must be
     * followed by notifying both adapters.
     */
    List cards = new ArrayList();
    /**
     * Filled from the server info entries. It stays empty, and the type popup cannot open, until
     * those entries exist.
     */
    List cardTypes = new ArrayList();
    /**
     * Paging cursor sent with each card list request. The pair 0 and 0 asks for the first page,
     * and loadMoreCards switches to mode 2 with a cursor taken from the last card.
     */
    int lastCardId = 0;
    byte requestMode = 0;
    // pieces of the original image that are still being loaded
    private int pendingPieces = 0;
    /**
     * False shows the gallery and sliding frames; true shows the grid. It is flipped only by
     * button 7.
     */
    private boolean gridMode = false;
    private ImagePopup imagePopup = null;
    /**
     * Set only when loadData receives a ValuePair. Its count and label then replace the card text
     * in both the send path (button 2) and the bitmap path (onBitmapNamed).
     */
    private ValuePair diyValues = null;
    private ImageView guideImage = null;
    /**
     * loadingMore blocks a second page request while one is outstanding, and noMoreCards blocks
     * further paging once an empty reply arrives with no cards held.
     */
    boolean loadingMore = false;
    boolean noMoreCards = false;
    /**
     * Taken from the UiController page manager the first time loadData builds the layout. Every
     * thumbnail and piece request is created through it.
     */
    private RequestManager requestManager = null;

    /**
     * Called from loadData after rootLayout exists, because it adds contentLayout to it.
     */
    private void initNavigation() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Ids 4 and 5 are the bottom button bar and the right-hand column set in loadData. The
        // content area sits above the first and left of the second, so those ids must stay in
        // step.
        params.addRule(RelativeLayout.ABOVE, 4);
        params.addRule(RelativeLayout.LEFT_OF, 5);
        params.setMargins(ScreenConfig.largeSpace, ScreenConfig.smallSpace, ScreenConfig.largeSpace, ScreenConfig.largeSpace);
        this.contentLayout = new LinearLayout(this);
        // contentLayout is the slot that onClick case 7 later swaps between navigationControl and
        // gridLayout.
        this.contentLayout.setLayoutParams(params);
        this.rootLayout.addView(this.contentLayout);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        params2.gravity = Gravity.CENTER;
        this.navigationControl = new NavigationControl(this, null);
        // Each finished slide reaches onSlideStateChange, which moves selectedIndex by one.
        this.navigationControl.setSlideStateListener(this);
        this.navigationControl.setLayoutParams(params2);
        this.navigationControl.initPages();
        this.contentLayout.addView(this.navigationControl);
        PostCardImageFrame localPostCardImageFrame;
        new PostCardImageFrame(this, this);
        int i1 = 0;
        // Three frames let the current one and both of its wraparound neighbours exist at once:
        // from index 0 the neighbours are 2 and 1.
        while (i1 < 3) {
            localPostCardImageFrame = new PostCardImageFrame(this, this);
            this.navigationControl.addView(localPostCardImageFrame);
            i1++;
        }
        this.navigationControl.setFocusable(false);
        this.navigationControl.setFocusableInTouchMode(false);
    }

    /**
     * Creates the dialog once and afterwards only changes its message, so one dialog serves every
     * load. The second argument is stored as its dismiss code: 147 for network list loads, 93 for
     * collect, -1 for cached lists.
     */
    private void showLoadingDialog(int paramInt1, int paramInt2) {
        if (this.progressDialog == null)
            this.progressDialog = ProgressDialog.createWithProgress(this, paramInt1, 0);
        else
            this.progressDialog.setMessageId(paramInt1);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setDismissCode(paramInt2);
        this.progressDialog.show(getRootLayout());
    }

    /**
     * Static entry for helpers of this package, such as the runnable posted by loadCardList. It
     * appends a cached page, asks for its thumbnails, refreshes both adapters and restores the
     * gallery position from selectedIndex.
     */
    static void showCachedCards(MeePostCardView view, List list) {
        if (view.progressDialog != null) {
            // Resets the loading dialog opened with code -1 by loadCardList before the cached
            // cards appear.
            view.progressDialog.reset();
        }
        view.cards.addAll(list);
        view.downloadSmallImages(list);
        view.gridAdapter.notifyDataSetChanged();
        view.galleryAdapter.notifyDataSetChanged();
        view.gallery.clearFocus();
        view.gallery.requestFocus();
        view.gallery.requestFocusFromTouch();
        view.gallery.setSelection(view.selectedIndex);
    }

    /**
     * Builds one request of kind 0 with this view as callback, adds only the avatar urls that have
     * no stored image, and then loads it. Cards with an empty url are skipped, and load runs even
     * if nothing was added. onResult handles what comes back by matching the url against the
     * selected card.
     */
    private void downloadSmallImages(List paramList) {
        Request localObject = this.requestManager.createResultRequest(0, this);
        Iterator localIterator = paramList.iterator();
        while (localIterator.hasNext()) {
            UserCard tmp = (UserCard) localIterator.next();
            String str = tmp.getAvatarUrl();
            if (TextUtils.isEmpty(str))
                continue;
            if (getBusinessLayer().getSettings()
                    .getMediaDefaultView(ImageType.PostcardSmall, str, this) == null)
                localObject.addTypedItem(str, ImageType.PostcardSmall, null);
        }
        localObject.load();
    }

    /**
     * Hands code 147 and the index to the business layer's cancelRequest, with false as the third
     * argument. 147 is also the dismiss code used for network list loads.
     */
    static void sendListCommand(MeePostCardView view, int index) {
        view.getBusinessLayer().cancelRequest(147, index, false);
    }

    /**
     * The outcome is shown by handleMessage case 94, which resets any dialog still showing.
     */
    static void showCollectLoading(MeePostCardView view) {
        view.showLoadingDialog(R.string.collect_loading, 93);
    }

    /**
     * Sends the id composed from cardType, the paging cursor, the mode and the type itself.
     * handleMessage case 148 consumes replies whose flags match cardType, and onTextChanged with
     * code 0 or 147 clears loadingMore on failure.
     */
    private void requestCardList() {
        getSession()
                .getRequestSender()
                .sendCardListRequest(composeId(this.cardType), this.lastCardId, this.requestMode, this.cardType, this);
    }

    /**
     * Together with resetLastCardId, returns paging to the first-page pair 0 and 0 that
     * loadMoreCards uses for an empty list.
     */
    static void resetRequestMode(MeePostCardView view) {
        view.requestMode = 0;
    }

    /**
     * Looks up the cached page for cardType (boxed as an Integer key); a null and an empty cache
     * are treated alike.
     */
    final void loadCardList() {
        List localList = getBusinessLayer().getPostCardProcess()
                .getList(Integer.valueOf(this.cardType));
        // An empty cache triggers a network request, and its dialog is given dismiss code 147.
        // Cached cards are shown after 300 ms through ListUpdateRunnable, and their dialog gets dismiss
        // code -1.
        if (localList == null || localList.size() == 0) {
            showLoadingDialog(R.string.loading, 147);
            requestCardList();
        } else {
            showLoadingDialog(R.string.loading, -1);
            getSession().postRunnableDelayed(new ListUpdateRunnable(this, localList), 300L);
        }
    }

    static void resetLastCardId(MeePostCardView view) {
        view.lastCardId = 0;
    }

    /**
     * Synchronized so that the flag and both cursor fields change together. Example: with 20 cards
     * held, the getType value of card 19 becomes lastCardId and the mode becomes 2. With no cards
     * it falls back to the first-page request.
     */
    final synchronized void loadMoreCards() {
        // Set before sending so that onItemSelected cannot start a second page while this one is
        // pending.
        this.loadingMore = true;
        if (this.cards.size() > 0) {
            this.lastCardId = (((UserCard) this.cards.get(-1 + this.cards.size())).getType());
            this.requestMode = 2;
        } else {
            this.lastCardId = 0;
            this.requestMode = 0;
        }
        requestCardList();
    }

    /**
     * A null bitmap is reported as lack of storage space. Otherwise the bitmap and its name go,
     * with diyValues' count and label when present, into a DiyParam. The bitmap is also stored as
     * the session snapshot before view 63 opens.
     */
    @Override
    public final void onBitmapNamed(Bitmap paramBitmap, String paramString) {
        if (paramBitmap == null) {
            Toasts.showResourceToast(this, R.string.sdcard_space_not_enough, Toast.LENGTH_SHORT, null);
            return;
        } else {
            DiyParam localDiyParam = new DiyParam();
            if (this.diyValues != null) {
                localDiyParam.count = this.diyValues.count;
                localDiyParam.text = this.diyValues.label;
            }
            localDiyParam.bitmap = paramBitmap;
            localDiyParam.imageName = paramString;
            getSession().setSnapshot(localDiyParam.bitmap);
            getSession();
            UiController.openView(63, 1, localDiyParam, this);
            return;
        }
    }

    /**
     * Handles only messages whose top byte of what is 0. Example: what 0x05000010 gives (what >>
     * 24) & 0xFF = 5 and is ignored, while 0x00000010 gives 0 and is handled. The 0xFF mask also
     * keeps a negative what from passing the check through sign extension.
     */
    @Override
    protected final void handleMessage(Message paramMessage) {
        int i1 = (paramMessage.what >> 24) & 0xFF;
        if (i1 != 0)
            return;
        switch (paramMessage.arg1) {
            case 148:
                if ((this.progressDialog != null) && (this.progressDialog.isShown()))
                    this.progressDialog.reset();
                ItemListMsg localItemListMsg = (ItemListMsg) paramMessage.obj;
                List localList = localItemListMsg.getItems();
                // Cleared before the type check, so a reply for another type still lets paging
                // resume.
                this.loadingMore = false;
                if (localItemListMsg.getUnsignedFlags() == this.cardType) {
                    // A zero count clears the frame and stops paging only when no cards are held.
                    // A zero count after earlier pages leaves noMoreCards unchanged.
                    if (localItemListMsg.getCount() == 0) {
                        if (this.cards.size() == 0) {
                            this.noMoreCards = true;
                            if (this.currentFrame != null) {
                                this.currentFrame.resetBackground();
                                this.currentFrame.hideLoading();
                                this.currentFrame.clearPostCard();
                            }
                        }
                    } else {
                        // New items extend the shared list; their thumbnails are requested and
                        // both adapters redraw.
                        this.cards.addAll(localList);
                        downloadSmallImages(localList);
                        this.galleryAdapter.notifyDataSetChanged();
                        this.gridAdapter.notifyDataSetChanged();
                        this.gallery.requestFocusFromTouch();
                        this.gallery.requestFocus();
                    }
                }
                break;
            case 94:
                if ((this.progressDialog != null) && (this.progressDialog.isShown()))
                    this.progressDialog.reset();
                // Levels 1 and 2 both mark the selected card read and differ only in the toast.
                // Any other level shows the failure toast and leaves the card unmarked.
                switch (((LevelReply) paramMessage.obj).getLevel()) {
                    case 1:
                        if (this.selectedCard != null)
                            this.selectedCard.markRead();
                        Toasts.showResourceToast(this, R.string.collect_successed_tip, Toast.LENGTH_SHORT, null);
                        break;
                    case 2:
                        if (this.selectedCard != null)
                            this.selectedCard.markRead();
                        Toasts.showResourceToast(this, R.string.collect_already_tip, Toast.LENGTH_SHORT, null);
                        break;
                    default:
                        Toasts.showResourceToast(this, R.string.collect_failed_tip, Toast.LENGTH_SHORT, null);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any non-null image refreshes both adapters so new thumbnails appear. When the url is the
     * selected card's avatar, the stored small bitmap is also put into the current frame. The
     * lookup passes a null listener, so it reads only what is stored.
     */
    @Override
    public final void onResult(ImageBinder paramImageBinder,
                               int paramInt, String paramString, List paramList) {
        if (paramImageBinder != null) {
            this.galleryAdapter.notifyDataSetChanged();
            this.gridAdapter.notifyDataSetChanged();
            if ((this.selectedCard != null) && paramString.equals(this.selectedCard.getAvatarUrl())
                    && (this.currentFrame != null)) {
                ImageBinder localImageBinder = getBusinessLayer().getSettings()
                        .getMediaDefaultView(ImageType.PostcardSmall, paramString, null);
                if (localImageBinder != null) {
                    this.currentFrame.setBitmap(localImageBinder.getBitmap());
                }
            }
        }
    }

    /**
     * Called when a piece of the original image has been loaded.
     */
    @Override
    public final void onResultWithStatus(LoadResult loadResult,
            ImageBinder paramImageBinder, String paramString, List paramList) {
        if ((this.selectedCard != null) && (paramString.equals(this.selectedCard.getNickname()))) {
            if (this.currentFrame != null) {
                this.pendingPieces -= 1;
                if (this.pendingPieces < 0)
                    this.pendingPieces = 0;
                if (paramImageBinder != null) {
                    paramImageBinder.bindTo(this.currentFrame, this);
                    // Puts the two neighbours of the current frame into their loading state,
                    // wrapping at the ends: index 0 uses children 2 and 1, index 2 uses 1 and 0,
                    // and index 1 uses 0 and 2.
                    int i1 = this.navigationControl.getCurrentIndex();
                    if (i1 == 0) {
                        ((PostCardImageFrame) this.navigationControl.getChildAt(2)).showLoading();
                        ((PostCardImageFrame) this.navigationControl.getChildAt(i1 + 1)).showLoading();
                    } else if (i1 == 2) {
                        ((PostCardImageFrame) this.navigationControl.getChildAt(i1 - 1)).showLoading();
                        ((PostCardImageFrame) this.navigationControl.getChildAt(0)).showLoading();
                    } else {
                        ((PostCardImageFrame) this.navigationControl.getChildAt(i1 - 1)).showLoading();
                        ((PostCardImageFrame) this.navigationControl.getChildAt(i1 + 1)).showLoading();
                    }
                }
            }
        } else {
            // A result under any other name zeroes the counter, so the check below hides the
            // current frame's loading view at once.
            this.pendingPieces = 0;
        }

        if ((this.currentFrame != null) && (this.pendingPieces <= 0)) {
            this.currentFrame.hideLoading();
        }
    }

    @Override
    public final void onDownloadEvent(DownloadState paramDownloadState,
            int paramInt1, int paramInt2, String paramString) {
        // Both failure states only show a toast. Progress and completion are acted on only for the
        // selected card's nickname.
        switch (paramDownloadState) {
            case DownLoadFail:
            case DownLoadNetFail:
                Toasts.showResourceToast(this, R.string.breakpoint_download_tips, Toast.LENGTH_SHORT, null);
                break;
            case DownLoading:
                if ((this.selectedCard == null) || (!(paramString.equals(this.selectedCard.getNickname()))))
                    break;
                // Percentage is paramInt2 * 100 / paramInt1 in integer arithmetic; for example,
                // 300 of 1200 shows "25%". Multiplying first keeps values below 1 from truncating
                // to 0.
                this.currentFrame.setLoadingText(new StringBuilder(String.valueOf(paramInt2 * 100
                        / paramInt1)).append("%").toString());
                break;
            case DownLoadFinished:
                // On completion the whole original is read back by nickname. Only if it is stored
                // is it bound and the frame's loading view hidden, with the same neighbour wrap as
                // in onResultWithStatus.
                if ((this.selectedCard != null) && (this.selectedCard.getNickname().equals(paramString))) {
                    ImageBinder localImageBinder = getBusinessLayer().getSettings()
                            .getMediaDefaultView(ImageType.PostcardOri, paramString, this);
                    if (localImageBinder != null) {
                        // 设置到imgFrame
                        localImageBinder.bindTo(this.currentFrame, this);
                        this.currentFrame.hideLoading();
                        int i1 = this.navigationControl.getCurrentIndex();
                        if (i1 == 0) {
                            ((PostCardImageFrame) this.navigationControl.getChildAt(2)).showLoading();
                            ((PostCardImageFrame) this.navigationControl.getChildAt(i1 + 1)).showLoading();
                        } else if (i1 == 2) {
                            ((PostCardImageFrame) this.navigationControl.getChildAt(i1 - 1)).showLoading();
                            ((PostCardImageFrame) this.navigationControl.getChildAt(0)).showLoading();
                        } else {
                            ((PostCardImageFrame) this.navigationControl.getChildAt(i1 - 1)).showLoading();
                            ((PostCardImageFrame) this.navigationControl.getChildAt(i1 + 1)).showLoading();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Codes 0 and 147 (list requests) clear loadingMore so paging can retry, and reset the dialog.
     * Any non-null text is then shown as a toast, but only while the view is visible.
     */
    @Override
    public final void onTextChanged(ErrorType paramErrorType,
                                    int paramInt1, int paramInt2, int paramInt3, String paramString) {
        if ((paramInt1 == 0) || (paramInt1 == 147)) {
            this.loadingMore = false;
            if ((this.progressDialog != null) && (this.progressDialog.isShown()))
                this.progressDialog.reset();
        }
        if (isVisible() && (paramString != null)) {
            if ((this.progressDialog != null) && (this.progressDialog.isShown()))
                this.progressDialog.reset();
            Toasts.showToastWithCallback(this, paramString, Toast.LENGTH_SHORT, null);
        }
    }

    /**
     * Adds no menu entries; handleItemSelected and updateMenu below are empty to match.
     */
    @Override
    public final void buildMenu(GridMenuView paramGridMenuView) {
    }

    @Override
    public final void handleItemSelected(MenuItem2 paramMenuItem2) {
    }

    /**
     * With an empty gallery the frame now in front is cleared, since there is no card to show.
     * Otherwise selectedIndex moves one step with wraparound: with five cards, a left slide from 0
     * gives 4 and a right slide from 4 gives 0. setSelection on the gallery then raises
     * onItemSelected, which loads the new card.
     */
    @Override
    public final void onSlideStateChange(SlideState paramSlideState) {
        int i1 = this.gallery.getCount();
        if (i1 == 0) {
            this.currentFrame = ((PostCardImageFrame) this.navigationControl.getChildAt(this.navigationControl.getCurrentIndex()));
            this.currentFrame.resetBackground();
            this.currentFrame.hideLoading();
            this.currentFrame.clearPostCard();
        } else {
            switch (paramSlideState) {
                case LeftSliding:
                    if (this.selectedIndex == 0) {
                        this.selectedIndex = (i1 - 1);
                    } else {
                        this.selectedIndex -= 1;
                    }
                    break;
                case RightSlidging:
                    int i2 = i1 - 1;
                    if (this.selectedIndex == i2) {
                        this.selectedIndex = 0;
                    } else {
                        this.selectedIndex += 1;
                    }
                    break;
                default:
                    break;
            }

            this.gallery.setSelection(this.selectedIndex);
        }
    }

    /**
     * Takes diyValues only from a ValuePair argument. It builds the view tree only while
     * rootLayout is null, then attaches rootLayout again on every call. onClick routes by the ids
     * set here: 6 is the type button, 7 the list toggle, 1 back, 2 confirm and 3 DIY. Ids 4 and 5
     * anchor the other layouts.
     */
    @Override
    protected final void loadData(Object paramObject) {
        if ((paramObject != null) && (paramObject instanceof ValuePair))
            this.diyValues = ((ValuePair) paramObject);
        this.oriSize = ImageLoader.sizeFor(ImageType.PostcardOri);
        if (this.rootLayout == null) {
            if (this.requestManager == null)
                this.requestManager = UiController.getInstance().getPageManager();
            this.rootLayout = new RelativeLayout(this);
            this.rootLayout.setBackgroundColor(Color.WHITE);
            this.rootLayout.setFocusable(false);
            RelativeLayout.LayoutParams localLayoutParams10 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, the value that switches on a rule with no anchor view;
            // every ALIGN_PARENT and CENTER rule here uses it.
            localLayoutParams10.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            this.buttonBar = new LinearLayout(this);
            this.buttonBar.setId(4);
            this.buttonBar.setLayoutParams(localLayoutParams10);
            // 0 is LinearLayout.HORIZONTAL, so the two buttons sit side by side.
            this.buttonBar.setOrientation(0);
            this.rootLayout.addView(this.buttonBar);

            LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            localLayoutParams1.gravity = Gravity.CENTER_VERTICAL;
            localLayoutParams1.setMargins(ScreenConfig.largeSpace, ScreenConfig.smallSpace, ScreenConfig.smallSpace, ScreenConfig.smallSpace);
            ImageButton typeButton = new ImageButton(this);
            typeButton.setId(6);
            typeButton.setLayoutParams(localLayoutParams1);
            typeButton.setBackgroundResource(R.drawable.ic_type_bg);
            typeButton.setOnClickListener(this);
            this.buttonBar.addView(typeButton);
            LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            localLayoutParams2.gravity = Gravity.CENTER_VERTICAL;
            localLayoutParams2.setMargins(ScreenConfig.smallSpace, ScreenConfig.smallSpace, ScreenConfig.largeSpace, ScreenConfig.smallSpace);
            ImageButton btnList = new ImageButton(this);
            btnList.setId(7);
            btnList.setLayoutParams(localLayoutParams2);
            btnList.setBackgroundResource(R.drawable.ic_list_bg);
            btnList.setOnClickListener(this);
            this.buttonBar.addView(btnList);

            // bottomBar fills the bottom strip to the right of button bar 4 and matches its top,
            // so the strip has the same height. refreshView gives it its tiled background.
            RelativeLayout.LayoutParams localLayoutParams11 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            localLayoutParams11.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            localLayoutParams11.addRule(RelativeLayout.RIGHT_OF, 4);
            localLayoutParams11.addRule(RelativeLayout.ALIGN_TOP, 4);
            this.bottomBar = new LinearLayout(this);
            this.bottomBar.setLayoutParams(localLayoutParams11);
            this.bottomBar.setOrientation(0);
            this.rootLayout.addView(this.bottomBar);
            // Called here, after rootLayout and the button bar exist, because it adds the content
            // area to rootLayout.
            initNavigation();
            RelativeLayout.LayoutParams localLayoutParams12 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            localLayoutParams12.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            localLayoutParams12.addRule(RelativeLayout.RIGHT_OF, 4);
            // Occupies the same bottom slot as bottomBar, so the gallery appears on top of
            // bottomBar's background.
            LinearLayout scroller = new LinearLayout(this);
            scroller.setLayoutParams(localLayoutParams12);
            scroller.setOrientation(LinearLayout.HORIZONTAL);
            this.rootLayout.addView(scroller);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1.0F;
            params.setMargins(0, 0, ScreenConfig.largeSpace, 0);
            // Both adapters are built with 20 and the same cards list. 20 is also the page size
            // that onItemSelected tests before asking for more cards.
            this.galleryAdapter = new IconAdapter(this, 20, this.cards);
            this.gallery = new Gallery(this);
            this.gallery.setAdapter(this.galleryAdapter);
            // With callbacks off during a fling, onItemSelected fires once when the gallery
            // settles and not for every item it passes.
            this.gallery.setCallbackDuringFling(false);
            this.gallery.setSpacing(ScreenConfig.smallSpace);
            this.gallery.setOnItemSelectedListener(this);
            // Unselected items are drawn at half opacity so the selected card stands out.
            this.gallery.setUnselectedAlpha(0.5F);
            this.gallery.setBackgroundResource(R.drawable.ic_card_item_selector);
            this.gallery.setLayoutParams(params);
            scroller.addView(this.gallery);
            // 右边的竖直布局
            RelativeLayout.LayoutParams localLayoutParams13 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
            localLayoutParams13.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            RelativeLayout localRelativeLayout = new RelativeLayout(this);
            localRelativeLayout.setId(5);
            localRelativeLayout.setLayoutParams(localLayoutParams13);
            localRelativeLayout.setBackgroundResource(R.drawable.ic_card_right_bg);
            this.rootLayout.addView(localRelativeLayout);
            // 三个按钮
            RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            localLayoutParams4.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            localLayoutParams4.setMargins(0, ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace);
            ImageButton typeListButton = new ImageButton(this);
            typeListButton.setId(1);
            typeListButton.setLayoutParams(localLayoutParams4);
            typeListButton.setBackgroundResource(R.drawable.ic_back_bg);
            typeListButton.setOnClickListener(this);
            localRelativeLayout.addView(typeListButton);
            RelativeLayout.LayoutParams localLayoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            localLayoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            localLayoutParams5.setMargins(0, ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace);
            ImageButton cardSetButton = new ImageButton(this);
            cardSetButton.setId(2);
            cardSetButton.setLayoutParams(localLayoutParams5);
            cardSetButton.setBackgroundResource(R.drawable.ic_ok_bg);
            cardSetButton.setOnClickListener(this);
            localRelativeLayout.addView(cardSetButton);
            RelativeLayout.LayoutParams localLayoutParams6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            localLayoutParams6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            localLayoutParams6.setMargins(0, ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace);
            ImageButton diyButton = new ImageButton(this);
            diyButton.setId(3);
            diyButton.setLayoutParams(localLayoutParams6);
            diyButton.setBackgroundResource(R.drawable.ic_diy_bg);
            diyButton.setOnClickListener(this);
            localRelativeLayout.addView(diyButton);

            getSession().getBusinessLayer().getSettings();
            // Grid columns take the width of a small postcard image.
            IntPair smallSize = ImageLoader.sizeFor(ImageType.PostcardSmall);
            RelativeLayout.LayoutParams localLayoutParams14 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            // Built with the same ABOVE 4 and LEFT_OF 5 rules as contentLayout, but not attached
            // here. onClick case 7 swaps it into contentLayout.
            localLayoutParams14.addRule(RelativeLayout.ABOVE, 4);
            localLayoutParams14.addRule(RelativeLayout.LEFT_OF, 5);
            localLayoutParams14.setMargins(ScreenConfig.largeSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.largeSpace);

            this.gridLayout = new LinearLayout(this);
            this.gridLayout.setLayoutParams(localLayoutParams14);
            this.gridLayout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams localLayoutParams7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            localLayoutParams7.gravity = Gravity.CENTER;
            this.gridView = new GridView(this);
            this.gridView.setLayoutParams(localLayoutParams7);
            this.gridView.setHorizontalSpacing(3);
            this.gridView.setVerticalSpacing(3);
            this.gridView.setColumnWidth(smallSize.first);
            this.gridView.setGravity(Gravity.CENTER);
            // -1 is GridView.AUTO_FIT and stretch mode 1 is STRETCH_SPACING. As many columns as
            // fit are laid out, and spare width goes into the gaps.
            this.gridView.setNumColumns(-1);
            this.gridView.setStretchMode(1);
            this.gridView.setSelected(true);
            // The grid reports clicks, selections and scrolling to separate listener objects, each
            // given this view; they are not routed through onItemSelected directly.
            this.gridView.setOnItemClickListener(new SelectionClickListener(this));
            this.gridView.setOnItemSelectedListener(new PostCardItemSelectedListener(this));
            this.gridView.setOnScrollListener(new LoadMoreScrollListener(this));
            this.gridAdapter = new IconAdapter(this, 20, this.cards);
            this.gridView.setAdapter(this.gridAdapter);
            this.gridLayout.addView(this.gridView);
            this.resultEnabled = true;
        }
        // Emptying the root first keeps repeated loadData calls from stacking a second copy of the
        // layout or guide.
        getRootLayout().removeAllViews();
        getRootLayout().addView(this.rootLayout);
        // the guide page is shown over the content until it has been seen
        if (getBusinessLayer().getSettings().getSettings().getGuideShowCount() <= 0) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            // The guide is its own NavigationControl, laid over the content. Its slides go to
            // PostCardCloseListener and taps on its page go to PostCardCloseClickListener.
            this.guideControl = new NavigationControl(this, null);
            this.guideControl.setSlideStateListener(new PostCardCloseListener(this));
            this.guideControl.setLayoutParams(params);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            LinearLayout linearLayout = new LinearLayout(this);

            linearLayout.setLayoutParams(params2);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            this.guideControl.addView(linearLayout);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            params3.weight = 1.0F;
            this.guideImage = new ImageView(this);
            this.guideImage.setLayoutParams(params3);

            Resources res = getResources();
            // The guide bitmap is decoded here and recycled in releaseView.
            Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.ic_card_guide_page);
            BitmapDrawable bgDrawable = new BitmapDrawable(bmp);
            this.guideImage.setBackgroundDrawable(bgDrawable);
            linearLayout.setOnClickListener(new PostCardCloseClickListener(this));
            linearLayout.addView(this.guideImage);
            getRootLayout().addView(this.guideControl);
        }
    }

    /**
     * imagePopup is created and given this callback only in onClick case 3, so results arrive only
     * after the DIY button has been pressed.
     */
    @Override
    public final void onImageResult(String paramString, Bitmap paramBitmap) {
        this.imagePopup.loadImage(paramString, paramBitmap);
    }

    /**
     * Back closes the top layer first, in this order: loading dialog, type popup, image popup.
     * Only when none is open does it finish the activity. It returns false for every key, back
     * included.
     */
    @Override
    public final boolean handleKeyDown(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if ((this.progressDialog != null) && (this.progressDialog.isShown()))
                    this.progressDialog.dismissOnClose(getSession());
                else if ((this.typePopup != null) && (this.typePopup.isShowing()))
                    this.typePopup.dismiss();
                else if ((this.imagePopup != null) && (this.imagePopup.visible))
                    this.imagePopup.toggleVisibility();
                else {
                    getSession();
                    UiController.finishActivity(this);
                }
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public final boolean handleTouchEvent(MotionEvent paramMotionEvent) {
        return false;
    }

    @Override
    protected final void refreshView() {
        // Backgrounds are decoded on every show and recycled in releaseView, so the two
        // methods must stay paired.
        if (this.buttonBar != null) {
            Resources res = getResources();
            Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.ic_card_bottom_bg);
            BitmapDrawable bgDrawable = new BitmapDrawable(bmp);
            bgDrawable.setTileModeX(TileMode.REPEAT);
            bgDrawable.setDither(true);
            this.buttonBar.setBackgroundDrawable(bgDrawable);
        }
        if (this.bottomBar != null) {
            Resources res = getResources();
            Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.ic_card_bottom_bg);
            BitmapDrawable bgDrawable = new BitmapDrawable(bmp);
            bgDrawable.setTileModeX(TileMode.REPEAT);
            bgDrawable.setDither(true);
            this.bottomBar.setBackgroundDrawable(bgDrawable);
        }
        if (this.rootLayout != null) {
            Resources res = getResources();
            Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.ic_card_left_bg);
            BitmapDrawable bgDrawable = new BitmapDrawable(bmp);
            bgDrawable.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
            bgDrawable.setDither(true);
            this.rootLayout.setBackgroundDrawable(bgDrawable);
        }
        // The list loads only when no cards are held, so returning to the screen keeps the pages
        // already loaded. The first server type becomes cardType before the first load.
        if (this.cards.size() == 0) {
            if (this.cardTypes.size() == 0) {
                ServerInfoMessage localServerInfoMessage = getSession().getBusinessLayer().getServerInfo();
                if (localServerInfoMessage != null)
                    this.cardTypes.addAll(localServerInfoMessage.getEntries());
                if (this.cardTypes.size() > 0)
                    this.cardType = ((KindTextPair) this.cardTypes.get(0)).getKind();
            }
            loadCardList();
        }
        // BaseView.onStop cancels this view's requests, which drops the pieces still pending: ask again.
        if (this.pendingPieces > 0)
            onItemSelected(this.gallery, null, this.selectedIndex, 0);
    }

    @Override
    public final boolean handleKeyUp(int paramInt) {
        return false;
    }

    /**
     * Closes the dialog and type popup, then detaches and recycles every bitmap background made by
     * loadData and refreshView. Each background is set to null before recycling so the view never
     * draws a recycled bitmap.
     */
    @Override
    protected final void releaseView() {
        if ((this.progressDialog != null) && (this.progressDialog.isShown()))
            this.progressDialog.reset();
        if ((this.typePopup != null) && (this.typePopup.isShowing()))
            this.typePopup.dismiss();
        if (this.guideImage != null) {
            Drawable localDrawable = this.guideImage.getBackground();
            this.guideImage.setBackgroundDrawable(null);
            recycleBitmap(localDrawable);
        }
        if (this.buttonBar != null) {
            Drawable localDrawable = this.buttonBar.getBackground();
            this.buttonBar.setBackgroundDrawable(null);
            recycleBitmap(localDrawable);
        }
        if (this.bottomBar != null) {
            Drawable localDrawable = this.bottomBar.getBackground();
            this.bottomBar.setBackgroundDrawable(null);
            recycleBitmap(localDrawable);
        }
        if (this.rootLayout != null) {
            Drawable localDrawable = this.rootLayout.getBackground();
            this.rootLayout.setBackgroundDrawable(null);
            recycleBitmap(localDrawable);
        }
    }

    /**
     * Ignores drawables that are not BitmapDrawable, such as the plain color rootLayout gets in
     * loadData. It also skips bitmaps that are already recycled, so a second release does nothing.
     */
    private void recycleBitmap(Drawable drawable) {
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
        }
    }

    /**
     * Empties and drops the shared list before the adapters are told, then runs the base cleanup.
     */
    @Override
    public final void cleanup() {
        if (this.cards != null) {
            this.cards.clear();
            this.cards = null;
            this.galleryAdapter.notifyDataSetChanged();
            this.gridAdapter.notifyDataSetChanged();
        }
        super.cleanup();
    }

    @Override
    public final void updateMenu() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 6:
                // The bar's measured height is used as the y offset from the bottom, so the popup
                // opens just above the button bar at its left edge.
                int i2 = this.buttonBar.getMeasuredHeight();
                if (this.typePopup == null) {
                    if (this.cardTypes.size() == 0) {
                        ServerInfoMessage serverInfoMessage = getSession()
                                .getBusinessLayer().getServerInfo();
                        if (serverInfoMessage != null)
                            this.cardTypes.addAll(serverInfoMessage.getEntries());
                        // With no types the popup is not built, so a later press tries the server
                        // info again.
                        if (this.cardTypes.size() == 0)
                            break;
                    }
                    if (this.typePopup == null) {
                        FrameLayout.LayoutParams localLayoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        localLayoutParams1.gravity = Gravity.CENTER;
                        LinearLayout localLinearLayout = new LinearLayout(this);
                        localLinearLayout.setLayoutParams(localLayoutParams1);
                        localLinearLayout.setBackgroundResource(R.drawable.ic_card_type_bg);

                        LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        localLayoutParams2.gravity = Gravity.CENTER;

                        GridView localGridView = new GridView(this);
                        localGridView.setLayoutParams(localLayoutParams2);
                        localGridView.setWillNotDraw(false);
                        localGridView.setFocusableInTouchMode(false);
                        localGridView.setClickable(true);
                        localGridView.setFocusable(false);
                        localGridView.setHorizontalSpacing(1);
                        localGridView.setVerticalSpacing(1);
                        localGridView.setGravity(Gravity.CENTER);
                        localGridView.setNumColumns(1);
                        // One column in STRETCH_COLUMN_WIDTH mode (2), so each type entry spans
                        // the popup's width of 100 dp.
                        localGridView.setStretchMode(2);
                        this.typeAdapter = new PostCardTypeAdapter(this, this);
                        localGridView.setAdapter(this.typeAdapter);
                        localGridView.setOnItemClickListener(new PostCardTypeClickListener(this));
                        localLinearLayout.addView(localGridView);
                        this.typePopup = new PopupWindow(localLinearLayout, AppUtils.dpToPx(this, 100.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
                        this.typePopup.setBackgroundDrawable(new BitmapDrawable());
                        this.typePopup.setOutsideTouchable(false);
                        this.typePopup.setTouchable(true);
                        this.typePopup.setFocusable(true);
                        this.typePopup.update();
                    }
                    // The type list is refreshed before each show, since cardTypes may have grown.
                    this.typeAdapter.notifyDataSetChanged();
                    this.typePopup.showAtLocation(this.buttonBar, Gravity.BOTTOM | Gravity.LEFT, ScreenConfig.defaultSpace, i2);
                } else if (this.typePopup.isShowing())
                    this.typePopup.dismiss();
                else {
                    this.typeAdapter.notifyDataSetChanged();
                    this.typePopup.showAtLocation(this.buttonBar, Gravity.BOTTOM
                            | Gravity.LEFT, ScreenConfig.defaultSpace, i2);
                }

                break;
            case 7:
                if (this.gridMode)
                    this.gridMode = false;
                else
                    this.gridMode = true;
                // Grid mode hides the gallery (INVISIBLE keeps its space) and puts gridLayout in
                // the content slot. List mode restores the sliding frames. Both directions carry
                // the position over through selectedIndex.
                if (this.gridMode) {
                    v.setBackgroundResource(R.drawable.ic_grid_bg);
                    this.gallery.setVisibility(View.INVISIBLE);
                    this.contentLayout.removeView(this.navigationControl);
                    this.contentLayout.addView(this.gridLayout);
                    this.gridView.requestFocus();
                    this.gridView.requestFocusFromTouch();
                    this.gridView.setSelection(this.selectedIndex);
                } else {
                    v.setBackgroundResource(R.drawable.ic_list_bg);
                    this.gallery.setVisibility(View.VISIBLE);
                    this.contentLayout.addView(this.navigationControl);
                    this.contentLayout.removeView(this.gridLayout);
                    this.gallery.setSelection(this.selectedIndex);
                }
                break;
            case 1:
                getSession();
                UiController.finishActivity(this);
                break;
            case 2:
                // The send view 60 gets type 0, the card's getLevel value as postcardId and its
                // text. When diyValues is present, its count and label replace the text.
                if (this.selectedCard != null) {
                    PostCardParams localPostCardParams = new PostCardParams();
                    localPostCardParams.type = 0;
                    localPostCardParams.postcardId = this.selectedCard.getLevel();
                    localPostCardParams.text = this.selectedCard.getText();
                    if (this.diyValues != null) {
                        localPostCardParams.count = this.diyValues.count;
                        localPostCardParams.text = this.diyValues.label;
                    }
                    getSession();
                    UiController.openView(60, 1, localPostCardParams, this);
                } else {
                    Toasts.showResourceToast(this, R.string.select_card_please, Toast.LENGTH_SHORT, null);
                }
                break;
            case 3:
                // The popup is built on first use. Its image type and callback are set again on
                // every press, and the press toggles it between shown and hidden.
                if (this.imagePopup == null) {
                    this.imagePopup = new ImagePopup(this, this, true, false);
                }
                this.imagePopup.setImageType(com.melleren.meefon.widget.ImageType.PostCardImage_Type);
                this.imagePopup.setCallback(this);
                this.imagePopup.toggleVisibility();
                break;
            default:
                break;
        }
    }

    /**
     * Cancels this view's kind-2 requests, then takes the card from whichever AdapterView called.
     * It binds the stored small image as a placeholder and loads the original, whole when stored
     * or as missing pieces otherwise. Finally it asks for the next page when near the end.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.requestManager.cancelRequests(this, 2);
        this.selectedIndex = position;
        this.gallery.requestFocus();
        this.gallery.requestFocusFromTouch();
        this.selectedCard = ((UserCard) parent.getAdapter().getItem(position));
        String str = null;
        if (this.selectedCard != null)
            str = this.selectedCard.getNickname();
        int i1 = this.navigationControl.getCurrentIndex();
        // A card with an empty nickname gets no image work, but the paging check below still runs.
        if (!TextUtils.isEmpty(str)) {
            this.currentFrame = ((PostCardImageFrame) this.navigationControl.getChildAt(i1));
            this.currentFrame.showCard();
            ImageBinder localImageBinder = getBusinessLayer().getSettings()
                    .getMediaDefaultView(ImageType.PostcardSmall, this.selectedCard.getAvatarUrl(), null);
            if (localImageBinder != null)
                this.currentFrame.setBitmap(localImageBinder.getBitmap());
            if ((localImageBinder = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.PostcardOri, str, this)) == null) {
                // the original image is loaded piece by piece
                IntPair oriSizeInfor = ImageLoader.thumbSizeFor(ImageType.PostcardOri);
                byte ori_size_info_1 = (byte) oriSizeInfor.first;
                byte ori_size_info_2 = (byte) oriSizeInfor.second;
                this.currentFrame.setSize(ori_size_info_1, ori_size_info_2);
                // Reset before counting, so pieces of the previous card do not add to this card's
                // total.
                this.pendingPieces = 0;
                Request localObject = null;
                for (byte row = 0; row < ori_size_info_2; row++) {
                    for (byte col = 0; col < ori_size_info_1; col++) {
                        ImageBinder imageBinder = getBusinessLayer()
                                .getSettings()
                                .getMediaView(ImageType.PostcardOri,
                                        str,
                                        col,
                                        row,
                                        this.oriSize.first,
                                        this.oriSize.second,
                                        this);
                        // 如果有该分片图片
                        if (imageBinder != null) {
                            imageBinder.bindTo(this.currentFrame, this);
                        }
                        // 没有该分片图片
                        else {
                            // The batch request is created only when a piece is missing. If every
                            // piece is stored, nothing loads and the loading view is hidden right
                            // away.
                            if (localObject == null)
                                localObject = this.requestManager
                                        .createBatchRequest((ResultCallback) this);
                            localObject.addFlaggedItem(str,
                                    ImageType.PostcardOri, this.currentFrame,
                                    ori_size_info_1, ori_size_info_2, col, row);
                            this.pendingPieces += 1;
                        }
                    }
                }
                if (localObject != null)
                    localObject.load();
                else
                    this.currentFrame.hideLoading();
            } else {
                localImageBinder.bindTo(this.currentFrame, this);
                this.currentFrame.hideLoading();
            }

            // Neighbours use the live child count here: with three children, index 0 uses 2 and 1,
            // and index 2 uses 1 and 0.
            int i2 = this.navigationControl.getChildCount();
            if (i1 == 0) {
                i2 -= 1;
                ((PostCardImageFrame) this.navigationControl.getChildAt(i2)).showLoading();
                ((PostCardImageFrame) this.navigationControl.getChildAt(i1 + 1)).showLoading();
            } else if (i1 == i2 - 1) {
                ((PostCardImageFrame) this.navigationControl.getChildAt(i1 - 1)).showLoading();
                ((PostCardImageFrame) this.navigationControl.getChildAt(0)).showLoading();
            } else {
                ((PostCardImageFrame) this.navigationControl.getChildAt(i1 - 1)).showLoading();
                ((PostCardImageFrame) this.navigationControl.getChildAt(i1 + 1)).showLoading();
            }
        }
        // load the next page when one of the last four items of a full page is selected
        int size = this.cards.size();
        // Only a size that is a whole number of 20-card pages can start paging. Example: with 40
        // cards, positions 36 to 39 pass, since 36 % 40 = 36 and that is at least 36. A size of 30
        // is read as a final partial page and never triggers a request.
        if ((size % 20) == 0) {
            if ((position % size) >= (size - 4)) {
                // Stops paging after an empty reply, and also while a page request is still
                // pending.
                if (!this.noMoreCards && !this.loadingMore) {
                    loadMoreCards();
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> paramAdapterView) {
        // Only logs; the frame and selection keep their last state.
        Logger.log("Nothing Selected!");
    }
}
