/*
 * Shows one blow in detail together with its paged reply list, and lets the member reply, forward,
 * delete, report or share it. loadData builds the whole view tree once and fills the header from
 * the AccountInfo it receives. refreshView binds the picture from cache and, on a first load, asks
 * for the first page of replies. Server answers arrive in handleMessage, failures in onTextChanged
 * and image progress in onDownloadEvent. These share the blow object, the comments list behind the
 * adapter, the pagination fields and pendingDownloads, which releaseView uses to detach listeners
 * still registered.
 */
package com.melleren.meefon.gui.findfreind;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.PagingResponse;
import com.melleren.meefon.model.DimensionReply;
import com.melleren.meefon.model.ItemInfo;
import com.melleren.meefon.model.QueryPacket;
import com.melleren.meefon.model.ResponseData;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.model.ShortPairResponse;
import com.melleren.meefon.model.StatusResponse;
import com.melleren.meefon.model.ListResponse;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.ListMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.download.DownloadListener2;
import com.melleren.meefon.gui.download.DownloadState;
import com.melleren.meefon.gui.download.TransferManager;
import com.melleren.meefon.gui.home.RecommendEntry;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.share.WeChatShare;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconAdapter;
import com.melleren.meefon.widget.IconTextListView;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.SelectListener;
import com.melleren.meefon.widget.SmileyParser;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;
import com.melleren.meefon.pl.gif.GifView;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MeeBlowerView
    extends BaseView
    implements android.view.View.OnClickListener,
               DownloadListener2
{

    /**
     * Animated picture view, created instead of pictureView or secondPictureView when the
     * picture's format code is 3, and replaced whenever the picture area is rebuilt.
     */
    private GifView gifView;
    private TextView locationText;
    private TextView replyCountText;
    private TextView forwardCountText;
    private IconTextListView commentList;
    /**
     * Download manager, taken from the popup manager the first time a download starts; it stays
     * null until then, so every startDownload is preceded by a null check.
     */
    private TransferManager imageLoader;
    /**
     * Adapter over the comments list; each change to that list here is followed by
     * notifyDataSetChanged.
     */
    private IconAdapter adapter;
    private TextView emptyView;
    /**
     * Flag returned by the request-code-5 compose result; it is sent with the comment, and the
     * arg1 32 handler raises scoreA only when it is 1.
     */
    private byte isComment;
    /**
     * Flag returned by the request-code-6 compose result; it is sent with the reply or forward,
     * and when it is 0 the arg1 26 and 134 handlers also raise the archive's scoreB and the blow's
     * rankB.
     */
    private byte isForward;
    /**
     * Picture view inside the forward bubble, used for mode 2 when the format is not 3.
     */
    private ImageView secondPictureView;
    private TextView nicknameText;
    private TextView contentText;
    private TextView replyAmountText;
    private TextView forwardAmountText;
    /**
     * Created on demand by showDeletingDialog and then reused; the arg1 130 handler, the 23 and
     * 129 failure cases, handleKeyDown and releaseView all act on it.
     */
    private ProgressDialog deletingDialog;
    private ProgressDialog sendingDialog;
    /**
     * Comment the long-press menu and deleteComment work on; showMenu(0) compares its getScore()
     * with the member id, and a successful comment delete removes it from comments.
     */
    ItemInfo selectedComment;
    /**
     * Progress text laid over the avatar, shown when an avatar download starts and hidden when it
     * finishes or the view is released.
     */
    private TextView percentText;
    /**
     * Progress text laid over the picture; it is created together with a picture container, so it
     * stays null until initPictureView or initForwardLayout builds one.
     */
    private TextView picturePercentText;
    /**
     * Frame drawn around the avatar, hidden until a reply page reports the author as active.
     */
    LinearLayout vipIcon;
    /**
     * The blow on show. onActivityResult replaces it with the AccountInfo a compose screen
     * returns, and it is handed back under "info" when the screen closes.
     */
    AccountInfo blow;
    /**
     * Root of the built view tree; once non-null, loadData skips building and only re-attaches it.
     */
    private RelativeLayout rootLayout5;
    private LinearLayout contentLayout;
    private LinearLayout detailLayout;
    private FrameLayout pictureContainer;
    private ScrollView scrollView;
    private LinearLayout titleBar;
    private LinearLayout progressBar;
    private ImageView divider;
    private ImageButton backButton;
    private ImageView avatarView;
    private TextView nameText;
    private TextView lockedText;
    private ImageButton forwardButton;
    private ImageButton replyButton;
    private LinearLayout bodyLayout;
    private TextView timeText;
    private TextView blowText;
    private ImageView pictureView;
    /**
     * Set once a page arrives shorter than pageSize; loadMore then only closes the list footer
     * instead of sending a request.
     */
    private boolean noMoreData = false;
    /**
     * Paging cursor sent with each reply query: 0 for the first page, otherwise the id of the last
     * comment held.
     */
    private int lastCommentId = 0;
    /**
     * Sent with each reply query: 0 for a first page, 2 for a following page.
     */
    private byte requestType = 0;
    /**
     * Number of comments asked for per page; a page shorter than this ends paging.
     */
    private byte pageSize = 10;
    /**
     * Mode of the page being waited for, 0 or 2. A reply page is applied only when its flags equal
     * this value, so a load-more answer arriving after a refresh reset it to 0 is dropped.
     */
    private int loadMode = 0;
    /**
     * Comment items shown by the adapter, which holds this same list; a first page replaces its
     * contents, a following page appends.
     */
    private List comments = new ArrayList<>();
    private boolean isOwnBlow = false;
    /**
     * True until the first reply page arrives, and set again when the blow comes back marked
     * hidden; while true, loadData resizes the list and refreshView requests the first page.
     */
    private boolean firstLoad = true;
    /**
     * True when loadData found no cached avatar; reply queries then pass flag 1, and a name in the
     * answer starts an avatar download.
     */
    private boolean avatarNotCached = true;
    /**
     * Set in refreshView when no cached picture was found; the query response then downloads the
     * picture.
     */
    private boolean hairNotCached = false;
    /**
     * URLs whose download listener is still registered under composeId(0).
     */
    private List pendingDownloads = new ArrayList<>();
    private ListMenuView popupMenu = null;
    /**
     * Binder for the picture; shareToWeixin takes its bitmap and treats null as the picture not
     * being ready.
     */
    ImageBinder pictureRequest = null;
    /**
     * Picture state read by shareToWeixin: 0 at start, 1 while downloading, 2 once a binder exists
     * or the download finished, 3 after a failure, network failure or timeout.
     */
    int pictureStatus = 0;
    /**
     * Page manager used after each reply page to fetch, in one batch, the avatars that are not yet
     * cached.
     */
    private RequestManager batchLoader = null;
    /**
     * Width (first) and height (second) of a normal avatar, read in loadData to size the avatar
     * frame.
     */
    private IntPair avatarSize = null;
    /**
     * Click handler put on every picture view these builders create.
     */
    private View.OnClickListener picClickListener = new BlowerClickListener(this);
    private ItemSelectListener menuListener = new BlowerMenuListener(this);
    SelectListener commentLoadListener = new BlowerConfirmListener(this);
    SelectListener blowLoadListener = new BlowerDeleteConfirmListener(this);

    private void showSendingDialog(int i, ViewGroup viewgroup)
    {
        // The dialog is reused with a new message id and created only when absent; it is shown
        // inside the given container, which is progressBar at every call here.
        if(sendingDialog == null)
            sendingDialog = ProgressDialog.createWithProgress(this, i, 1);
        else
            sendingDialog.setMessageId(i);
        sendingDialog.show(viewgroup);
    }

    static void showBigPicture(MeeBlowerView view)
    {
        // Asks the picture screen for the large image with the small one as second target, titled
        // with getTagD, which the reply handler sets to the picture URL as well.
        ShareInfo pictureparam = new ShareInfo();
        pictureparam.type = 1;
        pictureparam.primaryTarget = ImageType.HairBig;
        pictureparam.secondaryTarget = ImageType.HairSmall;
        pictureparam.title = view.blow.getTagD();
        view.getSession();
        UiController.openView(48, 1, pictureparam, view);
    }

    static void shareToWeixin(MeeBlowerView view, boolean toTimeline)
    {
        // Checks run in order: WeChat must be installed, then a mode-1 blow is refused with the
        // original-deleted toast before any text or picture is looked at.
        if(!WeChatShare.isWeChatInstalled(view))
        {
            Toasts.showResourceToast(view, R.string.str_no_weixin, Toast.LENGTH_LONG, null);
        } else
        if(1 == view.blow.getMode())
        {
            Toasts.showResourceToast(view, R.string.str_original_deleted, Toast.LENGTH_LONG, null);
        } else
        {
            String text;
            // Mode 0 shares the blow's own text from getTagB; every other mode, which uses the
            // forward bubble, shares getTextD.
            if(view.blow.getMode() == 0)
                text = view.blow.getTagB();
            else
                text = view.blow.getTextD();
            String picture = view.blow.getTagC();
            if(!TextUtils.isEmpty(picture))
            {
                // A picture URL exists but no binder: status 3 reports the failed download and
                // status 1 the running one; status 0 or 2 without a binder shares nothing and
                // shows nothing.
                if(view.pictureRequest == null)
                {
                    if(3 == view.pictureStatus)
                        Toasts.showResourceToast(view, R.string.str_blowpic_download_fail, Toast.LENGTH_LONG, null);
                    else
                    if(1 == view.pictureStatus)
                        Toasts.showResourceToast(view, R.string.str_blowpic_downloading, Toast.LENGTH_LONG, null);
                } else
                {
                    String title = view.getResources().getString(R.string.str_weixin_title);
                    // Format 3, the one played in a GifView, goes to the timeline as a web page
                    // when server info exists; otherwise it is sent as an emoji read from its
                    // local download path.
                    if(AppUtils.getImageFormat(picture) == 3)
                    {
                        if(toTimeline && view.getBusinessLayer().getServerInfo() != null)
                        {
                            String path = view.getBusinessLayer().getSettings().resolveMedia(ImageType.HairOri, view.blow.getTagC());
                            // The page link is the server's getInfoD text followed directly by the
                            // resolved original-size media path, with no separator added between
                            // them.
                            String url = new StringBuilder(String.valueOf(view.getBusinessLayer().getServerInfo().getInfoD())).append(path).toString();
                            WeChatShare.shareWebpage(view, title, text, view.pictureRequest.getBitmap(), url, toTimeline);
                        } else
                        {
                            CachePathManager.getInstance();
                            String path = CachePathManager.getPictureDownloadPath(ImageType.HairNormal, view.blow.getTagC());
                            WeChatShare.shareEmoji(view, title, text, view.pictureRequest.getBitmap(), path, toTimeline);
                        }
                    } else
                    if(view.getBusinessLayer().getServerInfo() != null)
                    {
                        String path = view.getBusinessLayer().getSettings().resolveMedia(ImageType.HairOri, view.blow.getTagC());
                        String url = new StringBuilder(String.valueOf(view.getBusinessLayer().getServerInfo().getInfoD())).append(path).toString();
                        WeChatShare.shareWebpage(view, title, text, view.pictureRequest.getBitmap(), url, toTimeline);
                    }
                }
            } else
            {
                // No picture URL: the chosen text is shared on its own.
                WeChatShare.shareText(view, text, toTimeline);
            }
        }
    }

    private void updatePictureLayout(String s)
    {
        // Picks the picture area by mode and format: mode 0 uses the plain picture view, any other
        // mode the forward bubble with mode 1 passed as the deleted flag, and format 3 selects a
        // GifView. E.g. mode 2 with format 3 calls initForwardLayout(false, true).
        byte byte0 = blow.getMode();
        switch(AppUtils.getImageFormat(s))
        {
        case 3:
            if(byte0 == 0)
                initPictureView(true);
            else
                initForwardLayout(byte0 == 1, true);
            break;

        default:
            if(byte0 == 0)
                initPictureView(false);
            else
                initForwardLayout(byte0 == 1, false);
            break;
        }
    }

    private void loadImage(String s, int i)
    {
        // Called when a download finishes: i 0 binds the avatar, i 1 the picture. Only a binder
        // the settings now return is bound; a null binder leaves the view unchanged.
        switch(i)
        {
        case 0:
        {
            ImageBinder imagebinder = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, s, this);
            if(imagebinder != null)
                imagebinder.bindTo(avatarView, this);
            break;
        }

        case 1:
        {
            ImageBinder imagebinder = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.HairNormal, s, this);
            // The picture binder is kept for sharing even when it is null.
            pictureRequest = imagebinder;
            // Format 3 streams the downloaded file into the visible gifView before binding; a
            // missing file is only logged.
            if(AppUtils.getImageFormat(s) == 3)
            {
                CachePathManager.getInstance();
                String s1 = CachePathManager.getPictureDownloadPath(ImageType.HairNormal, s);
                gifView.setVisibility(View.VISIBLE);
                try
                {
                    CachePathManager.getInstance();
                    InputStream inputstream = CachePathManager.openInputStream(s1);
                    if(inputstream != null)
                        gifView.setGifStream(inputstream);
                }
                catch(FileNotFoundException filenotfoundexception)
                {
                    Logger.log(filenotfoundexception.getMessage());
                }
                if(imagebinder != null)
                    imagebinder.bindTo(gifView, this);
                break;
            }
            // Mode 0 binds the plain picture view and mode 2 the bubble's view; mode 1 has no
            // picture view, so nothing is bound.
            if(blow.getMode() == 0 && imagebinder != null)
                imagebinder.bindTo(pictureView, this);
            if(2 == blow.getMode() && imagebinder != null)
                imagebinder.bindTo(secondPictureView, this);
            break;
        }

        default:
            break;
        }
    }

    private void initPictureView(boolean flag)
    {
        // The first call appends a centred container to bodyLayout with the picture view and a
        // hidden progress text; later calls empty the existing container and add a fresh picture
        // view. flag true builds a GifView, false an ImageView with the default image; both start
        // hidden until a binder or download shows them.
        if(pictureContainer == null)
        {
            android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-2, -2);
            layoutparams.gravity = Gravity.CENTER_HORIZONTAL;
            pictureContainer = new FrameLayout(this);
            pictureContainer.setLayoutParams(layoutparams);
            bodyLayout.addView(pictureContainer);
            android.widget.FrameLayout.LayoutParams layoutparams1 = new android.widget.FrameLayout.LayoutParams(-2, -2);
            layoutparams1.gravity = Gravity.CENTER_HORIZONTAL;
            if(flag)
            {
                gifView = new GifView(this);
                gifView.setLayoutParams(layoutparams1);
                gifView.setBackgroundResource(R.drawable.picture_bg_style_out);
                gifView.setOnClickListener(picClickListener);
                pictureContainer.addView(gifView);
                gifView.setVisibility(View.GONE);
            } else
            {
                pictureView = new ImageView(this);
                pictureView.setLayoutParams(layoutparams1);
                pictureView.setBackgroundResource(R.drawable.picture_bg_style_out);
                pictureView.setOnClickListener(picClickListener);
                pictureContainer.addView(pictureView);
                pictureView.setImageResource(R.drawable.pic_default);
                pictureView.setVisibility(View.GONE);
            }
            // The progress text sits centred over the picture and starts at 0%.
            layoutparams1 = new android.widget.FrameLayout.LayoutParams(-2, -2);
            layoutparams1.gravity = Gravity.CENTER;
            picturePercentText = new TextView(this);
            picturePercentText.setLayoutParams(layoutparams1);
            picturePercentText.setTextColor(0xff444444);
            picturePercentText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
            picturePercentText.setText("0%");
            picturePercentText.setVisibility(View.GONE);
            pictureContainer.addView(picturePercentText);
        } else
        {
            // The container is emptied so the old picture view is replaced rather than stacked
            // under the new one.
            pictureContainer.removeAllViews();
            android.widget.FrameLayout.LayoutParams layoutparams2 = new android.widget.FrameLayout.LayoutParams(-2, -2);
            layoutparams2.gravity = Gravity.CENTER_HORIZONTAL;
            if(flag)
            {
                gifView = new GifView(this);
                gifView.setLayoutParams(layoutparams2);
                gifView.setBackgroundResource(R.drawable.picture_bg_style_out);
                gifView.setOnClickListener(picClickListener);
                pictureContainer.addView(gifView);
                gifView.setVisibility(View.GONE);
            } else
            {
                pictureView = new ImageView(this);
                pictureView.setLayoutParams(layoutparams2);
                pictureView.setBackgroundResource(R.drawable.picture_bg_style_out);
                pictureView.setOnClickListener(picClickListener);
                pictureContainer.addView(pictureView);
                pictureView.setImageResource(R.drawable.pic_default);
                pictureView.setVisibility(View.GONE);
            }
        }
    }

    private void initForwardLayout(boolean flag, boolean flag1)
    {
        // On the first call, builds the forward bubble in bodyLayout: the author nickname, then
        // either the deleted-original notice (flag true) or the text, a picture container and
        // reply and forward counts. With flag true no picture container is made, so
        // pictureContainer stays null. Later calls only replace the picture view inside the
        // existing container; flag1 selects GifView over ImageView.
        if(pictureContainer == null)
        {
            android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, -2);
            layoutparams.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
            LinearLayout linearlayout = new LinearLayout(this);
            linearlayout.setBackgroundResource(R.drawable.ic_forward_bubble_bg);
            linearlayout.setLayoutParams(layoutparams);
            linearlayout.setOrientation(1);
            bodyLayout.addView(linearlayout);
            android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(-2, -2);
            layoutparams1.setMargins(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);
            nicknameText = new TextView(this);
            nicknameText.setLayoutParams(layoutparams1);
            nicknameText.getPaint().setFakeBoldText(true);
            // Verified authors get the paying-member nickname colour.
            if(blow.isVerified())
                nicknameText.setTextColor(getResources().getColor(R.color.paying_club_members_nickname_color));
            else
                nicknameText.setTextColor(getResources().getColor(R.color.nickname_color));
            nicknameText.setText(blow.getTextB());
            linearlayout.addView(nicknameText);
            if(flag)
            {
                android.widget.LinearLayout.LayoutParams layoutparams5 = new android.widget.LinearLayout.LayoutParams(-1, -2);
                layoutparams5.setMargins(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);
                contentText = new TextView(this);
                contentText.setLayoutParams(layoutparams5);
                contentText.setLineSpacing(5.4F, 1.0F);
                contentText.setTextColor(getResources().getColor(R.color.hint_text_color));
                contentText.setText(R.string.original_deleted);
                linearlayout.addView(contentText);
            } else
            {
                android.widget.LinearLayout.LayoutParams layoutparams2 = new android.widget.LinearLayout.LayoutParams(-1, -2);
                layoutparams2.setMargins(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);
                contentText = new TextView(this);
                contentText.setLayoutParams(layoutparams2);
                contentText.setLineSpacing(5.4F, 1.0F);
                // Web addresses in the text become links; mask 1 is Linkify.WEB_URLS.
                contentText.setAutoLinkMask(1);
                contentText.setTextColor(getResources().getColor(R.color.hint_text_color));
                contentText.setText(SmileyParser.getInstance(this).addSmileySpans(this, blow.getTextD()));
                contentText.setAutoLinkMask(1);
                linearlayout.addView(contentText);
                android.widget.LinearLayout.LayoutParams layoutparams3 = new android.widget.LinearLayout.LayoutParams(-1, -2);
                pictureContainer = new FrameLayout(this);
                pictureContainer.setLayoutParams(layoutparams3);
                linearlayout.addView(pictureContainer);
                android.widget.FrameLayout.LayoutParams layoutparams6 = new android.widget.FrameLayout.LayoutParams(-2, -2);
                layoutparams6.gravity = Gravity.CENTER;
                if(flag1)
                {
                    gifView = new GifView(this);
                    gifView.setLayoutParams(layoutparams6);
                    gifView.setBackgroundResource(R.drawable.picture_bg_style_out);
                    gifView.setOnClickListener(picClickListener);
                    // The GifView is stopped and hidden until content is loaded into it.
                    gifView.stop();
                    gifView.setVisibility(View.GONE);
                    pictureContainer.addView(gifView);
                } else
                {
                    secondPictureView = new ImageView(this);
                    secondPictureView.setLayoutParams(layoutparams6);
                    secondPictureView.setBackgroundResource(R.drawable.picture_bg_style_out);
                    secondPictureView.setOnClickListener(picClickListener);
                    secondPictureView.setImageResource(R.drawable.pic_default);
                    secondPictureView.setVisibility(View.GONE);
                    pictureContainer.addView(secondPictureView);
                }
                layoutparams6 = new android.widget.FrameLayout.LayoutParams(-2, -2);
                layoutparams6.gravity = Gravity.CENTER;
                picturePercentText = new TextView(this);
                picturePercentText.setLayoutParams(layoutparams6);
                picturePercentText.setTextColor(0xff444444);
                picturePercentText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
                picturePercentText.setText("0%");
                picturePercentText.setVisibility(View.GONE);
                pictureContainer.addView(picturePercentText);
                LinearLayout linearlayout1 = new LinearLayout(this);
                linearlayout1.setLayoutParams(layoutparams3);
                linearlayout1.setOrientation(0);
                linearlayout.addView(linearlayout1);
                android.widget.LinearLayout.LayoutParams layoutparams10 = new android.widget.LinearLayout.LayoutParams(-2, -2);
                layoutparams10.setMargins(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);
                replyAmountText = new TextView(this);
                replyAmountText.setLayoutParams(layoutparams10);
                replyAmountText.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
                replyAmountText.setTextColor(getResources().getColor(R.color.time_color));
                // The bubble's counts come from getScoreB and getUnitCount, not from the rankA and
                // rankB the header counters use.
                replyAmountText.setText(String.format(getResources().getString(R.string.reply_amount), new Object[] {
                    Integer.valueOf(blow.getScoreB())
                }));
                linearlayout1.addView(replyAmountText);
                forwardAmountText = new TextView(this);
                forwardAmountText.setLayoutParams(layoutparams10);
                forwardAmountText.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
                forwardAmountText.setTextColor(getResources().getColor(R.color.time_color));
                forwardAmountText.setText(String.format(getResources().getString(R.string.forward_amount), new Object[] {
                    Integer.valueOf(blow.getUnitCount())
                }));
                linearlayout1.addView(forwardAmountText);
            }
        } else
        {
            // Only the picture view is rebuilt; nickname, text and counts built earlier stay as
            // they are.
            pictureContainer.removeAllViews();
            android.widget.FrameLayout.LayoutParams layoutparams4 = new android.widget.FrameLayout.LayoutParams(-2, -2);
            layoutparams4.gravity = Gravity.CENTER;
            if(flag1)
            {
                gifView = new GifView(this);
                gifView.setLayoutParams(layoutparams4);
                gifView.setBackgroundResource(R.drawable.picture_bg_style_out);
                gifView.setOnClickListener(picClickListener);
                gifView.stop();
                gifView.setVisibility(View.GONE);
                pictureContainer.addView(gifView);
            } else
            {
                secondPictureView = new ImageView(this);
                secondPictureView.setLayoutParams(layoutparams4);
                secondPictureView.setBackgroundResource(R.drawable.picture_bg_style_out);
                secondPictureView.setOnClickListener(picClickListener);
                secondPictureView.setImageResource(R.drawable.pic_default);
                secondPictureView.setVisibility(View.GONE);
                pictureContainer.addView(secondPictureView);
            }
        }
    }

    static void deleteBlow(MeeBlowerView view)
    {
        // Shows the cancellable deleting dialog, then sends a kind-0 delete tagged with
        // composeId(0); the arg1 130 handler treats flags 0 as the blow's own deletion.
        view.showDeletingDialog();
        view.getSession().getRequestSender().delete((byte)0, view.blow.getGroup(), 0, view.blow.getLevel(), view.composeId(0), view);
    }

    static void deleteComment(MeeBlowerView view)
    {
        // A kind-1 delete tagged with composeId(1) passes the comment's id and getScore(); on
        // success the arg1 130 handler removes selectedComment from the list.
        view.showDeletingDialog();
        if(view.selectedComment != null)
            view.getSession().getRequestSender().delete((byte)1, view.blow.getGroup(), view.selectedComment.getId(), view.selectedComment.getScore(), view.composeId(1), view);
    }

    /**
     * Sends one reply query built from lastCommentId, requestType and pageSize, tagged with
     * composeId(loadMode); handleMessage applies reply pages under arg1 20 and onTextChanged
     * handles failures of type 20.
     */
    private void loadComments()
    {
        // Ask the server for the avatar as well while it is not cached yet
        if(avatarNotCached)
            getSession().getRequestSender().requestReplies(blow, lastCommentId, requestType, pageSize, (byte)1, composeId(loadMode), this);
        else
            getSession().getRequestSender().requestReplies(blow, lastCommentId, requestType, pageSize, (byte)0, composeId(loadMode), this);
    }

    private void hideSendingDialog()
    {
        // Acts only on a visible dialog: the message is cleared, then the dialog reset; with no
        // dialog or a hidden one nothing happens, so each response path can call it.
        if(sendingDialog != null && sendingDialog.isShown())
        {
            sendingDialog.setMessage("");
            sendingDialog.reset();
        }
    }

    private void refreshComments()
    {
        // Resets paging to the first page so the answer replaces comments instead of appending;
        // used by the refresh button and after each successful send.
        showSendingDialog(R.string.refresh_data_please_wait, progressBar);
        noMoreData = false;
        requestType = 0;
        lastCommentId = 0;
        loadMode = 0;
        loadComments();
    }

    /**
     * Cancellable, so Back can cancel the delete through handleKeyDown.
     */
    final void showDeletingDialog()
    {
        // Created once and reused; each call resets the message, makes it cancellable and sets
        // dismiss code 129, the same type onTextChanged resets this dialog for.
        if(deletingDialog == null)
            deletingDialog = ProgressDialog.createWithProgress(this, R.string.deleting, 0);
        else
            deletingDialog.setMessageId(R.string.deleting);
        deletingDialog.setCancelable(true);
        deletingDialog.setDismissCode(129);
        deletingDialog.show(getRootLayout());
    }

    public final AccountInfo getBlow()
    {
        // Both branches yield the field's value, so the result is null until loadData has received
        // a blow.
        if(blow == null)
            return null;
        else
            return blow;
    }

    @Override
    protected final void handleMessage(Message message)
    {
        ResponseData responsedata = null;
        // Only messages whose top byte of what is 0 are handled; e.g. what 0x01000014 has top byte
        // 1 and is ignored. The rest are dispatched on arg1.
        if((message.what >> 24 & 0xff) != 0)
            return;
        switch(message.arg1)
        {
        case 20:
        {
            // A page of replies. Its flags i mirror the paging mode: 0 for a first page, which
            // hides the sending dialog, anything else for a following page, which closes the list
            // footer. Both happen before the visibility and mode check, so the spinners stop even
            // for dropped pages.
            QueryPacket querypacket = (QueryPacket)message.obj;
            int i = querypacket.getUnsignedFlags();
            String s = getBusinessLayer().getNameById(blow.getLevel());
            // The packet title falls back to the name the business layer holds for the author's
            // level when the title is empty.
            querypacket.setTitle(AppUtils.chooseNonEmpty(querypacket.getTitle(), s));
            if(i == 0)
                hideSendingDialog();
            else
                commentList.finishLoading();
            if(firstLoad)
                firstLoad = false;
            // Applied only while visible and when i equals loadMode; e.g. a mode-2 page arriving
            // after a refresh set loadMode to 0 is discarded.
            if(isVisible() && i == loadMode)
            {
                if(querypacket.isActive())
                {
                    vipIcon.setVisibility(View.VISIBLE);
                    nameText.setTextColor(getResources().getColor(R.color.paying_club_members_nickname_color));
                }
                // Result code 0 is success; any other code only marks the blow done.
                if(querypacket.getResultCode() == 0)
                {
                    List list = querypacket.getEntries();
                    String s1 = querypacket.getTitle();
                    // Copies the packet's state into blow, then pushes the updated blow to the
                    // home process.
                    blow.setMode(querypacket.getRank());
                    blow.setRankB(querypacket.getGrade());
                    blow.setRankB(querypacket.getEndTime());
                    blow.setScoreA(querypacket.getStartTime());
                    getSession().getBusinessLayer().getHomeProcess().updateFriendInfo(blow);
                    // A non-empty title replaces the shown name; the stored nickname is filled in
                    // only when it is still empty.
                    if(!TextUtils.isEmpty(s1))
                    {
                        if(TextUtils.isEmpty(blow.getNickname()))
                            blow.setNickname(s1);
                        nameText.setText(s1);
                    }
                    forwardCountText.setText(String.format(getResources().getString(R.string.forward_amount), new Object[] {
                        Integer.valueOf(blow.getRankB())
                    }));
                    replyCountText.setText(String.format(getResources().getString(R.string.reply_amount), new Object[] {
                        Integer.valueOf(blow.getRankA())
                    }));
                    String s2 = querypacket.getName();
                    // The avatar URL is stored in nameA before downloading because onDownloadEvent
                    // routes progress by comparing each URL with blow.getNameA().
                    if(avatarNotCached && !TextUtils.isEmpty(s2))
                    {
                        blow.setNameA(s2);
                        pendingDownloads.add(s2);
                        percentText.setVisibility(View.VISIBLE);
                        percentText.setText("0%");
                        if(imageLoader == null)
                            imageLoader = UiController.getInstance().getPopupManager();
                        imageLoader.startDownload(s2, composeId(0), this, ImageType.AvatarNormal);
                    }
                    String s3 = querypacket.getRegion();
                    // Only reached when refreshView found no cached picture; the server's picture URL
                    // then replaces the stored one and the picture area is rebuilt for its format.
                    if(hairNotCached && !TextUtils.isEmpty(s3))
                    {
                        // tagC is updated for the same reason, since picture events are matched
                        // against getTagC(); tagD gets the same URL and is read by showBigPicture
                        // and releaseView.
                        blow.setTagC(s3);
                        blow.setTagD(s3);
                        updatePictureLayout(s3);
                        ImageBinder imagebinder = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.HairNormal, s3, this);
                        if(imagebinder != null)
                        {
                            pictureRequest = imagebinder;
                            // A cached binder marks the picture available at once.
                            pictureStatus = 2;
                        }
                        boolean needDownload;
                        if(AppUtils.getImageFormat(s3) == 3)
                        {
                            CachePathManager.getInstance();
                            String s4 = CachePathManager.getPictureDownloadPath(ImageType.HairNormal, s3);
                            // updatePictureLayout creates gifView when the format is 3, except for a
                            // mode-1 layout, where it is created below.
                            try
                            {
                                CachePathManager.getInstance();
                                InputStream inputstream = CachePathManager.openInputStream(s4);
                                if(gifView == null)
                                {
                                    // Clearing the container makes initPictureView take its
                                    // building branch, which appends a new container with its
                                    // progress text to bodyLayout.
                                    pictureContainer = null;
                                    initPictureView(true);
                                }
                                gifView.setVisibility(View.VISIBLE);
                                if(inputstream != null)
                                {
                                    gifView.setGifStream(inputstream);
                                    // A cached file is played at once and needs no download; a
                                    // null stream starts one below.
                                    needDownload = false;
                                } else
                                {
                                    needDownload = true;
                                }
                            }
                            catch(FileNotFoundException filenotfoundexception)
                            {
                                Logger.log(filenotfoundexception.getMessage());
                                // An unreadable cached file is only logged and starts no download.
                                needDownload = false;
                            }
                            if(imagebinder != null)
                                imagebinder.bindTo(gifView, this);
                        } else
                        if(imagebinder != null)
                        {
                            // Non-GIF with a cached binder: the view for the blow's mode is shown
                            // and bound; mode 1 has none.
                            if(2 == blow.getMode())
                            {
                                secondPictureView.setVisibility(View.VISIBLE);
                                imagebinder.bindTo(secondPictureView, this);
                            } else
                            if(blow.getMode() == 0)
                            {
                                pictureView.setVisibility(View.VISIBLE);
                                imagebinder.bindTo(pictureView, this);
                            }
                            needDownload = false;
                        } else
                        if(2 == blow.getMode())
                        {
                            secondPictureView.setVisibility(View.VISIBLE);
                            needDownload = true;
                        } else
                        {
                            if(blow.getMode() == 0)
                                pictureView.setVisibility(View.VISIBLE);
                            needDownload = true;
                        }
                        if(needDownload)
                        {
                            // The URL is recorded before startDownload so releaseView can detach the
                            // listener even if no event has arrived yet.
                            pendingDownloads.add(s3);
                            if(picturePercentText != null)
                            {
                                picturePercentText.setText("0%");
                                picturePercentText.setVisibility(View.VISIBLE);
                            }
                            if(imageLoader == null)
                                imageLoader = UiController.getInstance().getPopupManager();
                            imageLoader.startDownload(s3, composeId(0), this, ImageType.HairNormal);
                            // Status 1 makes shareToWeixin report the running download until an
                            // event changes it.
                            pictureStatus = 1;
                        }
                    }
                    // Stores the packet's code3 in tagE.
                    blow.setTagE(querypacket.getCode3());
                    // Location is shown only when the packet's mode is 1, with a generic place
                    // text when the summary is empty; a non-empty summary is also stored in tagA.
                    if(1 == querypacket.getMode())
                    {
                        String s5 = querypacket.getSummary();
                        if(!TextUtils.isEmpty(s5))
                        {
                            locationText.setText(s5);
                            blow.setTagA(s5);
                        } else
                        {
                            locationText.setText(R.string.str_somewhere);
                        }
                        locationText.setVisibility(View.VISIBLE);
                    }
                    // Grade 1 shows the friends-only lock notice.
                    if(querypacket.getGrade() == 1)
                        lockedText.setVisibility(View.VISIBLE);
                    switch(i)
                    {
                    // A first page replaces the list; fewer than pageSize entries end paging. E.g.
                    // 7 entries with pageSize 10 set noMoreData, while exactly 10 leave it false
                    // and the next loadMore may return an empty page.
                    case 0:
                        comments.clear();
                        comments.addAll(list);
                        if(comments.size() < pageSize)
                            noMoreData = true;
                        break;

                    // A following page is appended at the end, and its own size decides whether
                    // paging ends.
                    case 2:
                        if(list.size() < pageSize)
                            noMoreData = true;
                        comments.addAll(comments.size(), list);
                        break;

                    default:
                        break;
                    }
                    // The empty view gets its text only when a page leaves the list empty.
                    if(comments.size() == 0)
                        emptyView.setText(R.string.trace_no_reply);
                    adapter.notifyDataSetChanged();
                    // Collects, from the new page only, each trimmed avatar URL not yet cached
                    // into one batch request; onResult refreshes the list as images arrive.
                    Request request = batchLoader.createResultRequest(0, this);
                    for(ItemInfo iteminfo : (List<ItemInfo>)list)
                    {
                        String s6 = iteminfo.getNameA().trim();
                        if(!TextUtils.isEmpty(s6) && getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, s6, this) == null)
                            request.addTypedItem(s6, ImageType.AvatarNormal, null);
                    }
                    request.load();
                } else
                {
                    // Any non-zero result code marks the blow done without touching the list.
                    blow.markDone();
                }
            }
            break;
        }

        case 26:
        {
            // Successful send: credit and remaining blows come from the reply's width and height
            // fields. The blow's counters go up and it is marked hidden, so a later loadData
            // redraws counters and reloads; the first page is reloaded now as well.
            hideSendingDialog();
            DimensionReply dimensionreply = (DimensionReply)message.obj;
            short width = dimensionreply.getWidth();
            getBusinessLayer().addCredit(width);
            short height = dimensionreply.getHeight();
            getBusinessLayer().setBlowsLeft(height);
            if(blow != null)
            {
                blow.setScoreA(blow.getRankA() + 1);
                blow.setHidden(true);
                // When isForward is 0, the archive entry's scoreB and the blow's rankB each go up
                // by one, e.g. rankB 4 becomes 5.
                if(isForward == 0)
                {
                    ListResponse userprofile = getSession().getBusinessLayer().getArchive();
                    if(userprofile != null)
                        responsedata = userprofile.getInfo();
                    if(responsedata != null)
                        responsedata.setScoreB(responsedata.getScoreB() + 1);
                    blow.setRankB(blow.getRankB() + 1);
                }
                getSession().getBusinessLayer().getHomeProcess().updateFriendInfo(blow);
                // Activity on another member's blow is recorded in the service item store with the
                // author's level, nickname, avatar URL and the current time; the member's own
                // blows are not recorded.
                if(blow.getLevel() != getBusinessLayer().getMemberId())
                    getBusinessLayer().getSettings().getServiceItemStore().addRecord(blow.getLevel(), blow.getNickname(), blow.getNameA(), AppUtils.getCurrentDateTime());
            }
            AppUtils.showSendBlowerTip(this, height, width);
            refreshComments();
            break;
        }

        case 32:
        {
            // Successful send returning a short pair: the home counter is adjusted with 0, credit
            // and remaining blows are taken from the pair, rankB goes up by one, and scoreA only
            // when isComment is 1. Unlike 26 and 134, it neither marks the blow hidden nor adds a
            // store record.
            hideSendingDialog();
            ShortPairResponse statusresponse = (ShortPairResponse)message.obj;
            getBusinessLayer().adjustHomeCounter((byte)0);
            short width = statusresponse.getFirst();
            getBusinessLayer().addCredit(width);
            short height = statusresponse.getSecond();
            getBusinessLayer().setBlowsLeft(height);
            if(blow != null)
            {
                blow.setRankB(blow.getRankB() + 1);
                if(isComment == 1)
                    blow.setScoreA(blow.getRankA() + 1);
                getSession().getBusinessLayer().getHomeProcess().updateFriendInfo(blow);
            }
            AppUtils.showSendBlowerTip(this, height, width);
            refreshComments();
            break;
        }

        case 130:
        {
            // Delete result; deleteBlow and deleteComment both show deletingDialog before sending,
            // so it exists here. Status2 1 means success, and the flags tell the blow (0) from a
            // comment (1).
            deletingDialog.reset();
            StatusResponse deleteresponse = (StatusResponse)message.obj;
            int j = deleteresponse.getUnsignedFlags();
            if(deleteresponse.getStatus2() == 1)
            {
                if(j == 0)
                {
                    // The home counter is adjusted with 1 and the blow marked done before the
                    // toast, whose callback is BlowerSelectCallback.
                    getBusinessLayer().adjustHomeCounter((byte)1);
                    blow.markDone();
                    Toasts.showToastWithCallback(this, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT, new BlowerSelectCallback(this));
                } else
                if(j == 1)
                {
                    Toasts.showToastWithCallback(this, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT, null);
                    // The comment is removed from the shared list by equality, scoreA is set one
                    // below rankA and the reply count redrawn.
                    comments.remove(selectedComment);
                    blow.setScoreA(blow.getRankA() - 1);
                    replyCountText.setText(String.format(getResources().getString(R.string.reply_amount), new Object[] {
                        Integer.valueOf(blow.getRankA())
                    }));
                    adapter.notifyDataSetChanged();
                }
            } else
            {
                // Any status other than 1 only shows the failure toast; list and counters stay
                // unchanged.
                Toasts.showToastWithCallback(this, getResources().getString(R.string.delete_with_blowering_error), Toast.LENGTH_SHORT, null);
            }
            break;
        }

        case 134:
        {
            // Same handling as arg1 26, with credit and remaining blows read from the page number
            // and page size fields.
            hideSendingDialog();
            PagingResponse commentreplyresponse = (PagingResponse)message.obj;
            short width = commentreplyresponse.getPageNo();
            getBusinessLayer().addCredit(width);
            short height = commentreplyresponse.getPageSize();
            getBusinessLayer().setBlowsLeft(height);
            if(blow != null)
            {
                blow.setScoreA(blow.getRankA() + 1);
                blow.setHidden(true);
                if(isForward == 0)
                {
                    ListResponse userprofile = getSession().getBusinessLayer().getArchive();
                    ResponseData responsedata1;
                    if(userprofile != null)
                        responsedata1 = userprofile.getInfo();
                    else
                        responsedata1 = null;
                    if(responsedata1 != null)
                        responsedata1.setScoreB(responsedata1.getScoreB() + 1);
                    blow.setRankB(blow.getRankB() + 1);
                }
                getSession().getBusinessLayer().getHomeProcess().updateFriendInfo(blow);
                if(blow.getLevel() != getBusinessLayer().getMemberId())
                    getBusinessLayer().getSettings().getServiceItemStore().addRecord(blow.getLevel(), blow.getNickname(), blow.getNameA(), AppUtils.getCurrentDateTime());
            }
            AppUtils.showSendBlowerTip(this, height, width);
            refreshComments();
            break;
        }

        default:
            break;
        }
    }

    @Override
    public final void onResult(ImageBinder imagebinder, int i, String s, List list)
    {
        // Any non-null binder from the batch avatar load refreshes the whole list so its rows show
        // the newly cached avatar.
        if(imagebinder != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public final void onDownloadEvent(DownloadState downloadstate, int i, int j, String s)
    {
        // Events are routed by URL: a match with blow.getNameA() drives the avatar overlay, a
        // match with getTagC() the picture overlay and pictureStatus. A plain failure removes the
        // URL from pendingDownloads and shows the failure text.
        if(downloadstate == DownloadState.DownLoadFail)
        {
            pendingDownloads.remove(s);
            if(s.equals(blow.getNameA()))
                percentText.setText(R.string.img_download_failure);
            else
            if(s.equals(blow.getTagC()))
            {
                picturePercentText.setText(R.string.img_download_failure);
                pictureStatus = 3;
            }
        } else
        if(downloadstate == DownloadState.DownLoading)
        {
            // Progress percent is j*100/i in integer arithmetic with i as the total; e.g. j 300 of
            // i 1200 shows 25%.
            if(s.equals(blow.getNameA()))
                percentText.setText((new StringBuilder()).append(j * 100 / i).append("%").toString());
            else
            if(s.equals(blow.getTagC()))
                picturePercentText.setText((new StringBuilder()).append(j * 100 / i).append("%").toString());
            else
            if(s.equals(blow.getTagC()))
                picturePercentText.setText((new StringBuilder()).append(j * 100 / i).append("%").toString());
        } else
        if(downloadstate == DownloadState.DownLoadNetFail)
        {
            // A network failure shows the same failure text, removes the URL from pendingDownloads
            // and marks the picture failed.
            if(s.equals(blow.getNameA()))
                percentText.setText(R.string.img_download_failure);
            else
            if(s.equals(blow.getTagC()))
                picturePercentText.setText(R.string.img_download_failure);
            pendingDownloads.remove(s);
            if(s.equals(blow.getTagC()))
                pictureStatus = 3;
        } else
        if(downloadstate == DownloadState.DownLoadTimeOut)
        {
            // A timeout only marks the picture failed; the URL stays in pendingDownloads and the
            // overlay text is left as it was.
            if(s.equals(blow.getTagC()))
                pictureStatus = 3;
        } else
        if(downloadstate == DownloadState.DownLoadFinished)
        {
            // Finished: the URL leaves pendingDownloads, the overlay hides, and loadImage binds
            // the now cached avatar (0) or picture (1).
            pendingDownloads.remove(s);
            if(s.equals(blow.getNameA()))
            {
                percentText.setVisibility(View.GONE);
                loadImage(s, 0);
            } else
            if(s.equals(blow.getTagC()))
            {
                picturePercentText.setVisibility(View.GONE);
                pictureStatus = 2;
                loadImage(s, 1);
            }
        }
    }

    @Override
    public final void onTextChanged(ErrorType errortype, int i, int j, int k, String s)
    {
        // Failure callback keyed by request type i: it ends the waiting state for that request,
        // then shows the message s when this view is visible and s is not null.
        switch(i)
        {
        case 20:
            // A failed following page (j not 0) only closes the list footer.
            if(j != 0)
            {
                commentList.finishLoading();
                break;
            }
            // falls through: the first page hides the sending dialog

        case 26:
        case 31:
        case 134:
            hideSendingDialog();
            break;

        // Failures of type 23 or 129 close a deleting dialog that is still visible.
        case 23:
        case 129:
            if(deletingDialog != null && deletingDialog.isShown())
                deletingDialog.reset();
            break;

        default:
            break;
        }
        if(isVisible() && s != null)
            Toasts.showToastWithCallback(this, s, Toast.LENGTH_SHORT, null);
    }

    @Override
    public final void buildMenu(GridMenuView gridmenuview)
    {
    }

    @Override
    public final void handleItemSelected(MenuItem2 menuitem2)
    {
    }

    @Override
    protected final void loadData(Object data)
    {
        // The view tree is built only on the first call; later calls only re-attach rootLayout5
        // and refresh from blow.
        if(rootLayout5 == null)
        {
            getBusinessLayer().getSettings();
            avatarSize = ImageLoader.sizeFor(ImageType.AvatarNormal);
            if(batchLoader == null)
                batchLoader = UiController.getInstance().getPageManager();
            rootLayout5 = new RelativeLayout(this);
            rootLayout5.setBackgroundColor(getResources().getColor(R.color.color_backgroud));
            // Rule 10 is RelativeLayout.ALIGN_PARENT_TOP; the rule 3 (BELOW) used next chains the
            // title bar (id 1), progressBar (id 11) and scrollView top to bottom.
            android.widget.RelativeLayout.LayoutParams layoutparams2 = new android.widget.RelativeLayout.LayoutParams(-1, -2);
            layoutparams2.addRule(10, -1);
            titleBar = new LinearLayout(this);
            titleBar.setId(1);
            titleBar.setBackgroundResource(R.drawable.ic_menu_topbg);
            titleBar.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
            titleBar.setLayoutParams(layoutparams2);
            titleBar.setOrientation(0);
            titleBar.setGravity(Gravity.CENTER_VERTICAL);
            rootLayout5.addView(titleBar);
            android.widget.LinearLayout.LayoutParams layoutparams3 = new android.widget.LinearLayout.LayoutParams(-2, -2);
            backButton = new ImageButton(this);
            backButton.setId(2);
            backButton.setBackgroundResource(R.drawable.ic_btn_back);
            backButton.setLayoutParams(layoutparams3);
            backButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
            backButton.setOnClickListener(this);
            titleBar.addView(backButton);
            android.widget.LinearLayout.LayoutParams layoutparams4 = new android.widget.LinearLayout.LayoutParams(-2, -2);
            layoutparams4.setMargins(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);
            layoutparams4.weight = 1.0F;
            TextView textview = new TextView(this);
            textview.setLayoutParams(layoutparams4);
            textview.setGravity(Gravity.CENTER);
            textview.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
            textview.setTextColor(getResources().getColor(R.color.tab_title_text_color));
            textview.setText(R.string.str_briefing_detail);
            titleBar.addView(textview);
            android.widget.LinearLayout.LayoutParams layoutparams5 = new android.widget.LinearLayout.LayoutParams(-2, -2);
            // Refresh button, id 3, which onClick turns into refreshComments.
            ImageButton imagebutton2 = new ImageButton(this);
            imagebutton2.setId(3);
            imagebutton2.setLayoutParams(layoutparams5);
            imagebutton2.setBackgroundResource(R.drawable.ic_refresh_bg);
            imagebutton2.setOnClickListener(this);
            titleBar.addView(imagebutton2);
            android.widget.RelativeLayout.LayoutParams layoutparams6 = new android.widget.RelativeLayout.LayoutParams(-1, -2);
            layoutparams6.addRule(3, 1);
            // Strip under the title bar that hosts the sending dialog while loading or sending.
            progressBar = new LinearLayout(this);
            progressBar.setId(11);
            progressBar.setBackgroundColor(getResources().getColor(R.color.progress_bg_color));
            progressBar.setLayoutParams(layoutparams6);
            progressBar.setOrientation(0);
            progressBar.setGravity(Gravity.CENTER);
            rootLayout5.addView(progressBar);
            // The sending dialog is created here, so showSendingDialog normally only swaps its
            // message.
            sendingDialog = ProgressDialog.createWithProgress(this, R.string.sending, 1);
            android.widget.LinearLayout.LayoutParams layoutparams7 = new android.widget.LinearLayout.LayoutParams(-2, -2);
            sendingDialog.setLayoutParams(layoutparams7);
            android.widget.RelativeLayout.LayoutParams layoutparams8 = new android.widget.RelativeLayout.LayoutParams(-1, -2);
            layoutparams8.addRule(3, 11);
            scrollView = new ScrollView(this);
            scrollView.setLayoutParams(layoutparams8);
            scrollView.setScrollBarStyle(8);
            scrollView.setVerticalScrollBarEnabled(false);
            rootLayout5.addView(scrollView);
            android.widget.FrameLayout.LayoutParams layoutparams9 = new android.widget.FrameLayout.LayoutParams(-1, -2);
            contentLayout = new LinearLayout(this);
            contentLayout.setLayoutParams(layoutparams9);
            contentLayout.setOrientation(1);
            scrollView.addView(contentLayout);
            android.widget.LinearLayout.LayoutParams layoutparams10 = new android.widget.LinearLayout.LayoutParams(-1, -2);
            detailLayout = new LinearLayout(this);
            detailLayout.setId(4);
            detailLayout.setLayoutParams(layoutparams10);
            detailLayout.setOrientation(1);
            detailLayout.setBackgroundColor(getResources().getColor(R.color.color_backgroud));
            contentLayout.addView(detailLayout);
            android.widget.LinearLayout.LayoutParams layoutparams11 = new android.widget.LinearLayout.LayoutParams(-1, -2);
            LinearLayout linearlayout1 = new LinearLayout(this);
            linearlayout1.setOrientation(0);
            linearlayout1.setLayoutParams(layoutparams11);
            linearlayout1.setBackgroundResource(R.drawable.ic_item_top_bg);
            linearlayout1.setGravity(Gravity.CENTER_VERTICAL);
            detailLayout.addView(linearlayout1);
            // Avatar frame: the view is the avatar size plus vip_bg_space on each side, e.g. an
            // 80x80 avatar with i 4 gives an 88x88 view padded by 4, and the VIP frame is one i
            // larger, 92x92. Rule 13 is CENTER_IN_PARENT.
            int i = getResources().getDimensionPixelSize(R.dimen.vip_bg_space);
            int j = avatarSize.first + i * 2;
            int k = avatarSize.second + i * 2;
            android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(-2, -2);
            RelativeLayout relativelayout1 = new RelativeLayout(this);
            relativelayout1.setLayoutParams(layoutparams1);
            linearlayout1.addView(relativelayout1);
            android.widget.RelativeLayout.LayoutParams layoutparams12 = new android.widget.RelativeLayout.LayoutParams(j, k);
            layoutparams12.setMargins(i, i, 1, 1);
            layoutparams12.addRule(13);
            avatarView = new ImageView(this);
            avatarView.setId(6);
            avatarView.setScaleType(android.widget.ImageView.ScaleType.CENTER);
            avatarView.setLayoutParams(layoutparams12);
            avatarView.setPadding(i, i, i, i);
            avatarView.setImageResource(R.drawable.icon_default_large);
            avatarView.setOnClickListener(this);
            relativelayout1.addView(avatarView);
            android.widget.RelativeLayout.LayoutParams layoutparams13 = new android.widget.RelativeLayout.LayoutParams(j + i, i + k);
            layoutparams13.addRule(13);
            layoutparams13.setMargins(0, 0, 0, 0);
            vipIcon = new LinearLayout(this);
            vipIcon.setLayoutParams(layoutparams13);
            vipIcon.setBackgroundResource(R.drawable.vip_user_min_ico);
            vipIcon.setVisibility(View.GONE);
            relativelayout1.addView(vipIcon);
            android.widget.FrameLayout.LayoutParams layoutparams14 = new android.widget.FrameLayout.LayoutParams(avatarSize.first, avatarSize.second);
            layoutparams14.gravity = Gravity.CENTER;
            // Progress text sized to the avatar so it lies over it.
            percentText = new TextView(this);
            percentText.setLayoutParams(layoutparams14);
            percentText.setVisibility(View.GONE);
            percentText.setTextColor(0xff444444);
            relativelayout1.addView(percentText);
            layoutparams1 = new android.widget.LinearLayout.LayoutParams(-1, -2);
            layoutparams1.weight = 1.0F;
            LinearLayout linearlayout2 = new LinearLayout(this);
            linearlayout2.setLayoutParams(layoutparams1);
            linearlayout2.setOrientation(1);
            linearlayout1.addView(linearlayout2);
            android.widget.LinearLayout.LayoutParams layoutparams18 = new android.widget.LinearLayout.LayoutParams(-2, -2);
            nameText = new TextView(this);
            nameText.setLayoutParams(layoutparams18);
            nameText.setTextColor(getResources().getColor(R.color.nickname_color));
            nameText.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
            nameText.getPaint().setFakeBoldText(true);
            nameText.setEllipsize(android.text.TextUtils.TruncateAt.END);
            linearlayout2.addView(nameText);
            timeText = new TextView(this);
            timeText.setLayoutParams(layoutparams18);
            timeText.setTextColor(getResources().getColor(R.color.time_color));
            timeText.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
            timeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock, 0, 0, 0);
            linearlayout2.addView(timeText);
            android.widget.LinearLayout.LayoutParams layoutparams19 = new android.widget.LinearLayout.LayoutParams(-2, -2);
            layoutparams19.setMargins(0, 0, ScreenConfig.defaultSpace, 0);
            // Reply button (id 7) and forward button (id 8); onClick opens compose screens whose
            // results come back with request codes 6 and 5.
            replyButton = new ImageButton(this);
            replyButton.setId(7);
            replyButton.setLayoutParams(layoutparams19);
            replyButton.setBackgroundResource(R.drawable.ic_reply);
            replyButton.setOnClickListener(this);
            linearlayout1.addView(replyButton);
            android.widget.LinearLayout.LayoutParams layoutparams20 = new android.widget.LinearLayout.LayoutParams(-2, -2);
            layoutparams20.setMargins(0, 0, ScreenConfig.smallSpace, 0);
            forwardButton = new ImageButton(this);
            forwardButton.setId(8);
            forwardButton.setLayoutParams(layoutparams20);
            forwardButton.setBackgroundResource(R.drawable.ic_forward);
            forwardButton.setOnClickListener(this);
            linearlayout1.addView(forwardButton);
            layoutparams1 = new android.widget.LinearLayout.LayoutParams(-1, -2);
            layoutparams1.setMargins(0, ScreenConfig.defaultSpace, 0, 0);
            bodyLayout = new LinearLayout(this);
            bodyLayout.setLayoutParams(layoutparams1);
            bodyLayout.setOrientation(1);
            bodyLayout.setGravity(Gravity.CENTER_VERTICAL);
            bodyLayout.setPadding(ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace, 0);
            detailLayout.addView(bodyLayout);
            android.widget.LinearLayout.LayoutParams layoutparams21 = new android.widget.LinearLayout.LayoutParams(-1, -2);
            // Blow text, id 10, with smiley spans filled in later and web addresses turned into
            // links.
            blowText = new TextView(this);
            blowText.setLayoutParams(layoutparams21);
            blowText.setId(10);
            blowText.setLineSpacing(5.4F, 1.0F);
            blowText.setOnClickListener(this);
            blowText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            blowText.setTextColor(getResources().getColor(R.color.blower_content_color));
            blowText.setAutoLinkMask(1);
            bodyLayout.addView(blowText);
            android.widget.LinearLayout.LayoutParams layoutparams22 = new android.widget.LinearLayout.LayoutParams(-1, -2);
            layoutparams22.setMargins(ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace, 0);
            // Location line, hidden in the data step below when the blow has no location text.
            locationText = new TextView(this);
            locationText.setTextColor(getResources().getColor(R.color.time_color));
            locationText.setGravity(Gravity.CENTER_VERTICAL);
            locationText.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
            locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location_set, 0, 0, 0);
            locationText.setLayoutParams(layoutparams10);
            detailLayout.addView(locationText);
            android.widget.LinearLayout.LayoutParams layoutparams23 = new android.widget.LinearLayout.LayoutParams(-1, -2);
            layoutparams23.setMargins(ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace, ScreenConfig.defaultSpace);
            LinearLayout linearlayout3 = new LinearLayout(this);
            linearlayout3.setLayoutParams(layoutparams23);
            linearlayout3.setOrientation(0);
            detailLayout.addView(linearlayout3);
            android.widget.LinearLayout.LayoutParams layoutparams24 = new android.widget.LinearLayout.LayoutParams(-2, -2);
            replyCountText = new TextView(this);
            replyCountText.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
            replyCountText.setTextColor(getResources().getColor(R.color.time_color));
            replyCountText.setLayoutParams(layoutparams24);
            replyCountText.setGravity(Gravity.CENTER);
            linearlayout3.addView(replyCountText);
            layoutparams24 = new android.widget.LinearLayout.LayoutParams(-2, -2);
            layoutparams24.setMargins(ScreenConfig.largeSpace, 0, ScreenConfig.smallSpace, 0);
            forwardCountText = new TextView(this);
            forwardCountText.setLayoutParams(layoutparams24);
            forwardCountText.setGravity(Gravity.CENTER);
            forwardCountText.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
            forwardCountText.setTextColor(getResources().getColor(R.color.time_color));
            linearlayout3.addView(forwardCountText);
            layoutparams24 = new android.widget.LinearLayout.LayoutParams(-1, 1);
            layoutparams24.weight = 1.0F;
            View view = new View(this);
            view.setLayoutParams(layoutparams24);
            linearlayout3.addView(view);
            android.widget.LinearLayout.LayoutParams layoutparams25 = new android.widget.LinearLayout.LayoutParams(-2, -2);
            // Lock notice, shown when the blow is done or a reply page reports grade 1.
            lockedText = new TextView(this);
            lockedText.setLayoutParams(layoutparams25);
            lockedText.setCompoundDrawablePadding(ScreenConfig.smallSpace);
            lockedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock, 0, 0, 0);
            lockedText.setTextColor(getResources().getColor(R.color.only_friend_visible_color));
            lockedText.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
            lockedText.setText(R.string.iv_share_friend);
            lockedText.setVisibility(View.GONE);
            linearlayout3.addView(lockedText);
            android.widget.LinearLayout.LayoutParams layoutparams26 = new android.widget.LinearLayout.LayoutParams(-2, -2);
            layoutparams26.setMargins(ScreenConfig.smallSpace, 0, ScreenConfig.largeSpace, ScreenConfig.largeSpace);
            layoutparams26.gravity = Gravity.RIGHT;
            // Underlined "more" text, paint flag 8 being UNDERLINE_TEXT_FLAG, with id 9 to open
            // the blow menu.
            TextView textview1 = new TextView(this);
            textview1.setLayoutParams(layoutparams26);
            textview1.getPaint().setFlags(8);
            textview1.getPaint().setAntiAlias(true);
            textview1.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            textview1.setTextColor(getResources().getColor(R.color.time_color));
            textview1.setText(R.string.str_more_operate);
            textview1.setId(9);
            textview1.setOnClickListener(this);
            detailLayout.addView(textview1);
            android.widget.LinearLayout.LayoutParams layoutparams27 = new android.widget.LinearLayout.LayoutParams(-1, -2);
            // Divider, id 5; the empty view is placed below it, and its height enters the list
            // height below.
            divider = new ImageView(this);
            divider.setId(5);
            divider.setLayoutParams(layoutparams27);
            divider.setBackgroundResource(R.drawable.ic_multi_split);
            contentLayout.addView(divider);
            android.widget.LinearLayout.LayoutParams layoutparams28 = new android.widget.LinearLayout.LayoutParams(-1, -1);
            layoutparams28.weight = 1.0F;
            // Comment list with the BlowerUpdateListener callback, click and long-click handlers,
            // an adapter over comments, and emptyView shown while it has no rows.
            commentList = new IconTextListView(this);
            commentList.setLayoutParams(layoutparams28);
            commentList.setCallback(new BlowerUpdateListener(this));
            adapter = new IconAdapter(this, 5, comments);
            commentList.setDivider(null);
            commentList.setAdapter(adapter);
            commentList.setOnItemClickListener(new BlowerItemClickListener(this));
            commentList.setOnItemLongClickListener(new BlowerItemLongClickListener(this));
            emptyView = new TextView(this);
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGEST));
            android.widget.RelativeLayout.LayoutParams layoutparams29 = new android.widget.RelativeLayout.LayoutParams(-1, -2);
            layoutparams29.addRule(3, 5);
            contentLayout.addView(emptyView, layoutparams29);
            commentList.setEmptyView(emptyView);
            contentLayout.addView(commentList);
        }
        // Root content is replaced on every call, so the tree is attached once per load.
        getRootLayout().removeAllViews();
        getRootLayout().addView(rootLayout5);
        // The blow is taken from data only once; data that is not an AccountInfo leaves blow null.
        if(blow == null)
        {
            if(data != null && data instanceof AccountInfo)
            {
                blow = (AccountInfo)data;
                // Ownership is the member id equalling the blow's level, the same test showMenu
                // and onClick use.
                if(getBusinessLayer().getMemberId() == blow.getLevel())
                    isOwnBlow = true;
                else
                    isOwnBlow = false;
                String s = blow.getNameA();
                if(!TextUtils.isEmpty(s))
                {
                    // A cached avatar is bound at once; otherwise avatarNotCached makes the reply
                    // query ask for it.
                    ImageBinder imagebinder = getSession().getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, s, this);
                    if(imagebinder != null)
                    {
                        avatarNotCached = false;
                        imagebinder.bindTo(avatarView, this);
                    } else
                    {
                        avatarNotCached = true;
                    }
                } else
                {
                    avatarNotCached = true;
                }
                String s1 = blow.getNickname();
                // When server info exists and its level equals the blow's, the server info host is
                // shown instead of the nickname.
                String s2 = getBusinessLayer().getServerInfo() != null && blow.getLevel() == getBusinessLayer().getServerInfo().getLevel() ? getSession().getBusinessLayer().getServerInfo().getHost() : s1;
                nameText.setText(s2);
                // A done blow shows the lock notice and hides the forward button.
                if(blow.getDone() == 1)
                {
                    lockedText.setVisibility(View.VISIBLE);
                    forwardButton.setVisibility(View.GONE);
                }
                String s3 = blow.getNameB();
                if(!TextUtils.isEmpty(s3))
                    timeText.setText(AppUtils.getRelativeTimeText(this, s3));
                blowText.setText(SmileyParser.getInstance(this).addSmileySpans(this, blow.getTagB()));
                if(!TextUtils.isEmpty(blow.getTagA()))
                    locationText.setText(blow.getTagA());
                else
                    locationText.setVisibility(View.GONE);
                replyCountText.setText(String.format(getResources().getString(R.string.reply_amount), new Object[] {
                    Integer.valueOf(blow.getRankA())
                }));
                forwardCountText.setText(String.format(getResources().getString(R.string.forward_amount), new Object[] {
                    Integer.valueOf(blow.getRankB())
                }));
                // Builds the picture area now, so refreshView finds the views it makes visible.
                updatePictureLayout(blow.getTagC());
            }
        } else
        if(blow.isHidden())
        {
            replyCountText.setText(String.format(getResources().getString(R.string.reply_amount), new Object[] {
                Integer.valueOf(blow.getRankA())
            }));
            forwardCountText.setText(String.format(getResources().getString(R.string.forward_amount), new Object[] {
                Integer.valueOf(blow.getRankB())
            }));
            blow.setHidden(false);
            firstLoad = true;
        }
        if(firstLoad)
        {
            // Views are measured first because they may not be laid out yet. E.g. screen 1280,
            // title bar 96, visible frame top 50 and divider 2 give 1280-96-50-6 = 1128 px.
            AppUtils.measureWrapHeight(titleBar);
            AppUtils.measureWrapHeight(divider);
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // The list fills the screen below the title bar and the status bar
            int l = ScreenConfig.screenHeight - titleBar.getMeasuredHeight() - rect.top - divider.getMeasuredHeight() * 3;
            android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, l);
            commentList.setLayoutParams(layoutparams);
            // PullScrollTouchListener receives both scrollView and the list for touch handling.
            commentList.setOnTouchListener(new PullScrollTouchListener(scrollView, commentList));
        }
    }

    @Override
    public final boolean handleKeyDown(int i)
    {
        switch(i)
        {
        // Key 4 is KEYCODE_BACK. A visible deleting dialog is dismissed first, then an open popup
        // hidden; only otherwise does the screen close, returning blow under "info" with RESULT_OK
        // (-1). The method returns false in every case.
        case 4:
            if(deletingDialog != null && deletingDialog.isShown())
            {
                deletingDialog.dismissOnClose(getSession());
            } else
            if(popupMenu != null && popupMenu.isShowing())
            {
                popupMenu.hideWithAnimation();
            } else
            {
                Intent intent = getIntent();
                intent.putExtra("info", blow);
                setResult(-1, intent);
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
    public final boolean handleTouchEvent(MotionEvent motionevent)
    {
        return false;
    }

    @Override
    protected final void refreshView()
    {
        String s = null;
        if(blow != null)
            s = blow.getTagC();
        // A picture URL with a cached binder is bound at once with pictureStatus 2. Without one,
        // or with an empty URL, hairNotCached is set so the next reply page supplies the URL and
        // starts the download.
        if(!TextUtils.isEmpty(s))
        {
            hairNotCached = false;
            ImageBinder imagebinder = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.HairNormal, s, this);
            if(imagebinder != null)
            {
                pictureRequest = imagebinder;
                pictureStatus = 2;
            }
            if(AppUtils.getImageFormat(s) == 3)
            {
                CachePathManager.getInstance();
                String s1 = CachePathManager.getPictureDownloadPath(ImageType.HairNormal, s);
                // Depends on gifView having been built by updatePictureLayout in loadData for
                // format 3.
                gifView.setVisibility(View.VISIBLE);
                try
                {
                    CachePathManager.getInstance();
                    InputStream inputstream = CachePathManager.openInputStream(s1);
                    // A GIF missing from the download cache also counts as not cached.
                    if(inputstream != null)
                        gifView.setGifStream(inputstream);
                    else
                        hairNotCached = true;
                }
                catch(FileNotFoundException filenotfoundexception)
                {
                    Logger.log(filenotfoundexception.getMessage());
                }
                if(imagebinder != null)
                    imagebinder.bindTo(gifView, this);
            } else
            if(imagebinder != null)
            {
                if(blow.getMode() == 0)
                {
                    pictureView.setVisibility(View.VISIBLE);
                    imagebinder.bindTo(pictureView, this);
                } else
                if(2 == blow.getMode())
                {
                    secondPictureView.setVisibility(View.VISIBLE);
                    imagebinder.bindTo(secondPictureView, this);
                }
            } else
            {
                hairNotCached = true;
                // No binder: the placeholder view for mode 0 or 2 is made visible while the reply
                // page brings the URL.
                if(blow.getMode() == 0)
                    pictureView.setVisibility(View.VISIBLE);
                else
                if(2 == blow.getMode())
                    secondPictureView.setVisibility(View.VISIBLE);
            }
        } else
        {
            hairNotCached = true;
        }
        // Only a first load requests replies, showing the loading message in progressBar.
        if(firstLoad)
        {
            lastCommentId = 0;
            requestType = 0;
            showSendingDialog(R.string.loading, progressBar);
            noMoreData = false;
            requestType = 0;
            lastCommentId = 0;
            loadMode = 0;
            loadComments();
        }
    }

    @Override
    public final boolean handleKeyUp(int i)
    {
        return false;
    }

    @Override
    protected final void releaseView()
    {
        // Stops GIF playback and closes both dialogs before detaching downloads.
        if(gifView != null)
            gifView.stop();
        if(deletingDialog != null && deletingDialog.isShown())
            deletingDialog.reset();
        hideSendingDialog();
        if(pendingDownloads.size() > 0)
        {
            // pendingDownloads holds URLs whose listener was registered under composeId(0);
            // each is unregistered with that same id. A URL is added only after imageLoader has
            // been set, so imageLoader is non-null whenever this list is non-empty.
            String s = blow.getNameA();
            if(pendingDownloads.contains(s) && s != null)
                imageLoader.removeDownloadListener(s, composeId(0));
            s = blow.getTagC();
            if(pendingDownloads.contains(s) && s != null)
                imageLoader.removeDownloadListener(s, composeId(0));
            s = blow.getTagD();
            if(pendingDownloads.contains(s) && s != null)
                imageLoader.removeDownloadListener(s, composeId(0));
        }
        // Both progress overlays are hidden; they are shown again only when a download starts.
        if(percentText != null)
            percentText.setVisibility(View.GONE);
        if(picturePercentText != null)
            picturePercentText.setVisibility(View.GONE);
    }

    public final void showMenu(int i)
    {
        // The popup is created once and cleared of its items before each rebuild.
        if(popupMenu == null)
        {
            popupMenu = new ListMenuView(this);
            popupMenu.setListener(menuListener);
        } else
        {
            popupMenu.clearItems();
        }
        // j is the author's level and k the member id; their equality marks the member as the
        // blow's owner.
        int j = blow.getLevel();
        int k = getBusinessLayer().getMemberId();
        // Menu 0 is for a comment: copy and reply always, delete when the comment's getScore()
        // equals k or the member owns the blow.
        if(i == 0)
        {
            popupMenu.addItem(0, R.string.copy_comment_content);
            popupMenu.addItem(1, R.string.reply_note);
            if(selectedComment != null && k == selectedComment.getScore() || k == j)
                popupMenu.addItem(2, R.string.delele_this);
        } else
        if(1 == i)
        {
            popupMenu.addItem(3, R.string.copy_blower_text);
            if(j == k)
                popupMenu.addItem(4, R.string.delele_this);
            else
                popupMenu.addItem(5, R.string.report);
            if(blow.getDone() == 0 || blow.getLevel() == getBusinessLayer().getMemberId())
            {
                popupMenu.addItem(6, R.string.share_weixin_friend);
                popupMenu.addItem(7, R.string.share_to_weixin_timeline);
            }
        }
        popupMenu.show(getRootLayout());
    }

    @Override
    public final void updateMenu()
    {
    }

    public final void loadMore()
    {
        // With paging ended, the footer is closed and no request is sent.
        if(noMoreData)
        {
            commentList.finishLoading();
        } else
        {
            // The last held comment's id is the cursor, e.g. a list ending with id 57 asks for the
            // page after 57; an empty list starts from 0.
            if(comments.size() > 0)
            {
                ItemInfo iteminfo = (ItemInfo)comments.get(comments.size() - 1);
                lastCommentId = iteminfo.getId();
            } else
            {
                lastCommentId = 0;
            }
            // Mode 2 makes the answer append to comments.
            requestType = 2;
            loadMode = 2;
            loadComments();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK (-1) results are handled.
        if(resultCode != -1)
            return;
        switch(requestCode)
        {
        // Request code 5: the returned blow replaces the current one, then a comment is sent with
        // the returned content and isComment flag, tagged with composeId(0); a null info sends
        // nothing.
        case 5:
            if(intent != null)
            {
                Bundle bundle = intent.getExtras();
                String content = bundle.getString("content");
                isComment = bundle.getByte("isComment");
                AccountInfo info = (AccountInfo)bundle.getSerializable("info");
                if(info != null)
                {
                    blow = info;
                    showSendingDialog(R.string.sending, progressBar);
                    getSession().getRequestSender().sendComment(info.getGroup(), content, isComment, composeId(0), this);
                }
            }
            break;

        // Request code 6: a reply is sent when info, replyInfo and isReply are all present,
        // addressed by the reply's getScore() and id; otherwise the content is sent as a forward
        // of info. Both are tagged with composeId(1).
        case 6:
            if(intent != null)
            {
                Bundle bundle = intent.getExtras();
                String content = bundle.getString("content");
                isForward = bundle.getByte("isForward");
                AccountInfo info = (AccountInfo)bundle.getSerializable("info");
                if(info != null)
                    blow = info;
                ItemInfo replyInfo = (ItemInfo)bundle.getSerializable("replyInfo");
                boolean isReply = bundle.getBoolean("isReply");
                if(info != null && replyInfo != null && isReply)
                {
                    showSendingDialog(R.string.sending, progressBar);
                    getSession().getRequestSender().sendReply(info.getGroup(), replyInfo.getScore(), replyInfo.getId(), isForward, content, composeId(1), this);
                    break;
                }
                showSendingDialog(R.string.sending, progressBar);
                getSession().getRequestSender().sendForward(info.getGroup(), content, isForward, composeId(1), this);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        // Back button, id 2: returns blow under "info" with RESULT_OK and closes, like the Back
        // key's last branch.
        case 2:
        {
            Intent intent = getIntent();
            intent.putExtra("info", blow);
            setResult(-1, intent);
            getSession();
            UiController.finishActivity(this);
            break;
        }

        case 3:
            refreshComments();
            break;

        // Avatar, id 6: opens view 33 for the member's own blow and view 10 for anyone else's.
        case 6:
            if(blow != null)
            {
                if(getBusinessLayer().getMemberId() == blow.getLevel())
                {
                    getSession();
                    UiController.openView(33, 1, blow, this);
                    break;
                }
                getSession();
                UiController.openView(10, 1, blow, this);
            }
            break;

        // Reply button, id 7: opens view 6 with a RecommendEntry for this blow and request code 6,
        // only when server info exists.
        case 7:
        {
            ServerInfoMessage serverinfomessage = getSession().getBusinessLayer().getServerInfo();
            RecommendEntry recommendentry = new RecommendEntry();
            recommendentry.checked = false;
            recommendentry.user = blow;
            recommendentry.extra = null;
            if(serverinfomessage != null)
            {
                getSession();
                UiController.openView(6, 1, recommendentry, 6, this);
            }
            break;
        }

        // Forward button, id 8: opens view 7 with the blow and request code 5, only when server
        // info exists.
        case 8:
            if(getSession().getBusinessLayer().getServerInfo() != null)
            {
                getSession();
                UiController.openView(7, 1, blow, 5, this);
            }
            break;

        // "More" text, id 9: opens the blow menu.
        case 9:
            showMenu(1);
            break;

        default:
            break;
        }
    }
}
