package com.melleren.meefon.gui.home;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.BaseMessage2;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.BundleData;
import com.melleren.meefon.model.HoneyWordMessage;
import com.melleren.meefon.model.ItemListReply;
import com.melleren.meefon.model.MessageType;
import com.melleren.meefon.model.PostcardInfo;
import com.melleren.meefon.model.SyncMsg;
import com.melleren.meefon.model.SystemNotifyPacket;
import com.melleren.meefon.model.UserInfo;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.ImageCache;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.ListMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.gui.postCard.PostcardData;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.BottomBar;
import com.melleren.meefon.widget.DialogHelper;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconAdapter;
import com.melleren.meefon.widget.IconTextListView;
import com.melleren.meefon.widget.PhoneUtils;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.model2.ImageBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class HoneyLetterListView extends BaseView implements View.OnClickListener {

    private static final int SEARCH_MODE = 0;

    private int pageSize = 10;
    private int itemCount = 0;

    private ProgressDialog progressDialog;

    private BottomBar bottomBar;
    private RelativeLayout container = null;
    private LinearLayout tabBar;
    private Button voiceTab, noticeTab, replyTab;
    private LinearLayout searchBar;
    private IconTextListView honeyWordList;
    private IconTextListView followList;
    private IconTextListView systemList;
    private LinearLayout emptyLayout;
    TextView emptyText;

    EditText searchInput;

    IconAdapter honeyWordAdapter;
    IconAdapter followAdapter;
    IconAdapter systemAdapter;

    List honeyWordItems = new ArrayList();
    List replyItems = new ArrayList();
    List systemItems = new ArrayList();

    List honeyWordBackup = new ArrayList();

    BundleData selectedBundle = null;
    BaseMessage2 selectedMessage = null;
    ListMenuView popupMenu = null;

    MessageType currentType = MessageType.HoneyWordMsg;

    private int buttonWidth = 0;
    private int buttonHeight = 0;

    private RequestManager requestManager = null;
    private TextWatcher searchWatcher = new SearchTextWatcher(this);
    ItemSelectListener menuListener = new HoneyLetterActionHandler(this);

    final void refreshTabs() {
        itemCount = getBusinessLayer().getSettings().getSearchStore().getUnreadCount();
        this.bottomBar.setMessageBadge(itemCount);
        updateTabButtons();
    }

    private final void deleteItems(MessageType messageType) {
        BundleData bundle = null;
        PostcardInfo postcard = null;
        SystemNotifyPacket notice = null;
        switch (messageType) {
            case SystemNotifyMsg:
                getBusinessLayer().getSettings().getStore().beginTransaction();
                for (int i = 0; i < systemItems.size(); i++) {
                    bundle = (BundleData) systemItems.get(i);
                    postcard = bundle.getGroup();
                    if (postcard != null) {
                        getBusinessLayer().getSettings().getSearchStore().markRead(postcard);
                    }

                    notice = bundle.getPlace();
                    if (notice != null && !notice.isRead()) {
                        getBusinessLayer().getSettings().getSearchStore().markRead(notice);
                    }
                }
                getBusinessLayer().getSettings().getStore().commitTransaction();
                break;
            case FollowBlowWindMsg:
                getBusinessLayer().getSettings().getStore().beginTransaction();
                for (int j = 0; j < replyItems.size(); j++) {
                    bundle = (BundleData) replyItems.get(j);
                    UserInfo follow = bundle.getHoney();
                    if (follow != null && !follow.isRead()) {
                        getBusinessLayer().getSettings().getSearchStore().markRead(follow);
                    }
                }
                getBusinessLayer().getSettings().getStore().commitTransaction();
                break;
            default:
                break;
        }
        refreshTabs();
    }

    static void openItem(HoneyLetterListView view, BundleData bundle) {
        boolean defaultFollowed = false;
        if (bundle != null) {
            switch (view.currentType) {
                case SystemNotifyMsg: {
                    SystemNotifyPacket notice = bundle.getPlace();
                    PostcardInfo postcard = bundle.getGroup();
                    if (notice != null && notice.getKind3() == 1) {
                        view.getSession();
                        UiController.openView(62, 1, notice, view);
                        view.getBusinessLayer().getSettings().getSearchStore().markRead(notice);
                    }
                    if (postcard != null) {
                        switch (postcard.getType2()) {
                            case 0:
                            case 1:
                            case 2: {
                                view.getSession();
                                UiController.openView(62, 1, postcard, view);
                                view.getBusinessLayer().getSettings().getSearchStore().markRead(postcard);
                                break;
                            }
                            case 3:
                            case 6: {
                                // PostcardDetailView (57) takes PostcardData, filled as
                                // PostCardView fills it from a PostcardInfo.
                                PostcardData cardParams = new PostcardData();
                                cardParams.postcardType = postcard.getIndex();
                                cardParams.avatarUrl = postcard.getSenderName();
                                cardParams.nickname = postcard.getContent();
                                cardParams.vipLevel = postcard.getKind();
                                cardParams.gender = postcard.getExtra();
                                cardParams.remark = postcard.getTitle();
                                cardParams.sendTime = postcard.getDetail();
                                cardParams.isVip = false;
                                cardParams.senderName = postcard.getName();
                                cardParams.postcardId = postcard.getAmount();
                                cardParams.stampId = postcard.getState();
                                cardParams.sendType = 0;
                                if (postcard.getType2() != 4 && postcard.getType2() != 5 && postcard.getType2() != 6) {
                                    cardParams.receiverLevel = 1;
                                } else {
                                    cardParams.receiverLevel = 0;
                                }
                                view.getSession();
                                UiController.openView(57, 1, cardParams, view);
                                view.getBusinessLayer().getSettings().getSearchStore().markRead(postcard);
                                break;
                            }
                            case 8: {
                                view.getSession();
                                UiController.openView(62, 1, postcard, view);
                                view.getBusinessLayer().getSettings().getSearchStore().markRead(postcard);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    break;
                }
                case FollowBlowWindMsg: {
                    UserInfo follow = bundle.getHoney();
                    if (follow != null) {
                        // MeeBlowerView (11) takes the blow as an AccountInfo: the reply record
                        // carries the blow (HoneyTraceID), its author (PublisherID), text, time and
                        // counts, and with IsRepeat 2 the forwarded original (Master*).
                        AccountInfo detail = new AccountInfo();
                        detail.setGroup(follow.getLevel());
                        detail.setLevel(follow.getCoins());
                        if (follow.getStatus() == 2) {
                            // the text is the part before '@'
                            StringTokenizer tokenizer = new StringTokenizer(follow.getTitle2(), "@");
                            detail.setTagB(tokenizer.nextToken());
                        } else {
                            detail.setTagB(follow.getTitle2());
                        }
                        detail.setNameB(follow.getContent2());
                        detail.setScoreA(follow.getEnergy());
                        detail.setRankB(follow.getScore());
                        detail.setMode(follow.getFlag());
                        detail.setTextA(follow.getTimestamp());
                        detail.setTextB(follow.getAvatarUrl());
                        detail.setTextC(follow.getNickname());
                        detail.setTextD(follow.getSignature());
                        detail.setScoreB(follow.getPageIndex());
                        detail.setUnitCount(follow.getPageSize());
                        detail.setVerified(1 == follow.getVipLevel());
                        view.getSession();
                        UiController.openView(11, 1, detail, view);
                        List replies = view.getSession().getBusinessLayer().getSettings().getSearchStore().getBlowWinds();
                        view.getBusinessLayer().getSettings().getStore().beginTransaction();
                        // remove every reply from the same sender
                        for (UserInfo reply : (List<UserInfo>) replies) {
                            if (reply.getExp() == follow.getExp()) {
                                view.getBusinessLayer().getSettings().getSearchStore().markRead(reply);
                            }
                        }
                        view.getBusinessLayer().getSettings().getStore().commitTransaction();
                    }
                    break;
                }
                case HoneyWordMsg: {
                    HoneyWordMessage honey = bundle.getPicInfo();
                    if (honey != null) {
                        PropInfo info = new PropInfo(honey.getTotal(), honey.getSenderName(), honey.getContent(), honey.getLevel(), honey.getKind(), honey.getExtra(), honey.getTitle());
                        view.getSession();
                        UiController.openView(35, 1, info, view);
                        view.getBusinessLayer().getSettings().getHelpStore().markAsRead(honey);
                        honey.setHits(0);
                    }
                    break;
                }
                default:
                    break;
            }
            view.refreshTabs();
        }
    }

    static void showItemMenu(HoneyLetterListView view, Object item) {
        view.popupMenu = new ListMenuView(view);
        view.selectedBundle = (BundleData) item;
        if (view.selectedBundle != null) {
            if (view.selectedBundle.getPlace() != null) {
                view.selectedMessage = view.selectedBundle.getPlace();
            } else if (view.selectedBundle.getHoney() != null) {
                view.selectedMessage = view.selectedBundle.getHoney();
            } else if (view.selectedBundle.getPicInfo() != null) {
                view.selectedMessage = view.selectedBundle.getPicInfo();
            } else if (view.selectedBundle.getGroup() != null) {
                view.selectedMessage = view.selectedBundle.getGroup();
            }
            view.popupMenu.addItem(0, R.string.str_open);
            view.popupMenu.addItem(1, R.string.delele_this);
            view.popupMenu.addItem(2, R.string.delete_all);
            view.popupMenu.setListener(view.menuListener);
            view.popupMenu.show(view.rootLayout);
        }
    }

    static void requestItems(HoneyLetterListView view, boolean refresh) {
        view.loadItems(refresh);
    }

    private void loadItems(boolean refresh) {
        int cc = 0;
        BundleData bundle = null;
        Request request = null;
        HoneyWordMessage pb = null;
        UserInfo follow = null;
        PostcardInfo postcard = null;
        String nickname = null;

        switch (currentType) {
            case SystemNotifyMsg:
                if (refresh) {
                    systemItems.clear();
                }
                request = requestManager.createResultRequest(2, this);
                List systemMessages = getSession().getBusinessLayer().getSettings().getSearchStore().getNotices();
                itemCount = systemMessages.size();
                progressDialog.reset();
                if (systemMessages.size() == 0) {
                    emptyText.setText(R.string.no_notice);
                    this.systemAdapter.notifyDataSetChanged();
                    return;
                }
                // only items older than the last loaded one are appended
                int seq = 0;
                if (systemItems.size() == 0) {
                    seq = ((BaseMessage2) systemMessages.get(0)).getSequence() + 1;
                } else {
                    SystemNotifyPacket tmp = ((BundleData) systemItems.get(systemItems.size() - 1)).getPlace();
                    postcard = ((BundleData) systemItems.get(systemItems.size() - 1)).getGroup();
                    int placeSeq = 0;
                    if (tmp != null) {
                        placeSeq = tmp.getSequence();
                    }
                    seq = placeSeq;
                    if (postcard != null) {
                        seq = postcard.getSequence();
                    }
                }
                SystemNotifyPacket notice;
                for (int i = 0; i < systemMessages.size(); i++) {
                    BaseMessage2 pContent = (BaseMessage2) systemMessages.get(i);
                    if (pContent.getSequence() < seq) {
                        String showDt = AppUtils.formatMonthYear(pContent.getDetail());
                        bundle = new BundleData();
                        bundle.setNickname(showDt);
                        if (pContent.getType() == MessageType.FriendOrPostcardMsg) {
                            bundle.setGroup((PostcardInfo) pContent);
                        } else {
                            if (pContent.getType() == MessageType.SystemNotifyMsg) {
                                notice = (SystemNotifyPacket) pContent;
                                bundle.setPlace(notice);
                            }
                        }
                        systemItems.add(bundle);

                        nickname = pContent.getSenderName();
                        if (!TextUtils.isEmpty(nickname) && getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, nickname, this) == null) {
                            request.addTypedItem(nickname, ImageType.AvatarNormal, null);
                        }

                        cc++;
                    }
                    if (cc == pageSize) {
                        break;
                    }
                }

                systemList.finishLoading();
                systemAdapter.notifyDataSetChanged();
                break;
            case FollowBlowWindMsg:
                if (refresh) {
                    this.followAdapter.setNotifyOnChange(false);
                    replyItems.clear();
                }
                request = requestManager.createResultRequest(1, this);
                List replies = getSession().getBusinessLayer().getSettings().getSearchStore().getBlowWinds();
                itemCount = replies.size();
                progressDialog.reset();
                if (replies.size() == 0) {
                    emptyText.setText(R.string.no_reply);
                    this.followAdapter.notifyDataSetChanged();
                    return;
                }
                if (replyItems.size() == 0) {
                    seq = ((UserInfo) replies.get(0)).getSequence() + 1;
                } else {
                    seq = ((BundleData) replyItems.get(replyItems.size() - 1)).getHoney().getSequence();
                }
                for (int j = 0; j < replies.size(); j++) {
                    this.followAdapter.setNotifyOnChange(false);
                    follow = (UserInfo) replies.get(j);
                    if (follow.getSequence() < seq) {
                        bundle = new BundleData();
                        bundle.setHoney(follow);
                        replyItems.add(bundle);

                        nickname = follow.getSenderName();
                        if (!TextUtils.isEmpty(nickname) && getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, nickname, this) == null) {
                            request.addTypedItem(nickname, ImageType.AvatarNormal, null);
                        }
                        cc++;
                    }
                    if (cc == pageSize) {
                        break;
                    }
                }

                followList.finishLoading();
                this.followAdapter.setNotifyOnChange(true);
                this.followAdapter.notifyDataSetChanged();
                break;
            case HoneyWordMsg:
                if (refresh) {
                    honeyWordItems.clear();
                }
                request = requestManager.createResultRequest(0, this);
                List honeyWords = getSession().getBusinessLayer().getSettings().getHelpStore().getMessages();
                itemCount = honeyWords.size();
                progressDialog.reset();
                if (honeyWords.size() == 0) {
                    emptyText.setText(R.string.no_honeyword);
                    this.honeyWordAdapter.notifyDataSetChanged();
                    return;
                }
                if (honeyWordItems.size() == 0) {
                    seq = ((HoneyWordMessage) honeyWords.get(0)).getSequence() + 1;
                } else {
                    seq = ((BundleData) honeyWordItems.get(honeyWordItems.size() - 1)).getPicInfo().getSequence();
                }
                for (int j = 0; j < honeyWords.size(); j++) {
                    pb = (HoneyWordMessage) honeyWords.get(j);
                    if (pb.getSequence() < seq) {
                        bundle = new BundleData();
                        bundle.setPicInfo(pb);
                        honeyWordItems.add(bundle);

                        nickname = pb.getSenderName();
                        if (!TextUtils.isEmpty(nickname) && getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, nickname, this) == null) {
                            request.addTypedItem(nickname, ImageType.AvatarNormal, null);
                        }

                        cc++;
                    }
                    if (cc == pageSize) {
                        break;
                    }
                }

                honeyWordList.finishLoading();
                this.honeyWordAdapter.notifyDataSetChanged();
                break;
            default:
                request = null;
                break;
        }

        request.load();
    }

    static void restoreSearchResults(HoneyLetterListView view) {
        switch (view.currentType) {
            case HoneyWordMsg:
                view.honeyWordItems.clear();
                view.honeyWordItems.addAll(view.honeyWordBackup);
                view.honeyWordAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    static void clearSelectedMessage(HoneyLetterListView view) {
        view.selectedMessage = null;
    }

    private void updateTabButtons() {
        int countChat = getBusinessLayer().getSettings().getSearchStore().getOtherUnreadCount();
        int countFollowBlow = getBusinessLayer().getSettings().getSearchStore().getUnreadBlowWinds();
        int countSystemNotice = getBusinessLayer().getSettings().getSearchStore().getUnreadNotices();

        AppUtils.measureWrapHeight(this.voiceTab);
        AppUtils.measureWrapHeight(this.tabBar);
        if (this.buttonWidth == 0) {
            this.buttonWidth = this.voiceTab.getMeasuredWidth();
        }
        if (this.buttonHeight == 0) {
            this.buttonHeight = this.tabBar.getMeasuredHeight();
        }

        Bitmap bitmap = null;
        Bitmap newbitmap = null;
        switch (currentType) {
            case SystemNotifyMsg:
                bitmap = ImageCache.decodeResource(this, R.drawable.ic_btn_tab_smenu_bg);
                if (countChat > 0) {
                    newbitmap = AppUtils.drawBadgeOnBackground(bitmap, this.buttonWidth, this.buttonHeight, countChat, this);
                    this.voiceTab.setBackgroundDrawable(new BitmapDrawable(this.getResources(), newbitmap));
                }
                else {
                    this.voiceTab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
                }

                if (countFollowBlow > 0) {
                    newbitmap = AppUtils.drawBadgeOnBackground(bitmap, this.buttonWidth, this.buttonHeight, countFollowBlow, this);
                    this.replyTab.setBackgroundDrawable(new BitmapDrawable(this.getResources(), newbitmap));
                }
                else {
                    this.replyTab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
                }

                if (countSystemNotice > 0) {
                    bitmap = ImageCache.decodeResource(this, R.drawable.ic_btn_tab_smenu_bg_on);
                    newbitmap = AppUtils.drawBadgeOnBackground(bitmap, this.buttonWidth, this.buttonHeight, countSystemNotice, this);
                    this.noticeTab.setBackgroundDrawable(new BitmapDrawable(this.getResources(), newbitmap));
                }
                else {
                    this.noticeTab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg_on);
                }
                break;
            case FollowBlowWindMsg:
                if (countFollowBlow > 0) {
                    bitmap = ImageCache.decodeResource(this, R.drawable.ic_btn_tab_smenu_bg_on);
                    newbitmap = AppUtils.drawBadgeOnBackground(bitmap, this.buttonWidth, this.buttonHeight, countFollowBlow, this);
                    this.replyTab.setBackgroundDrawable(new BitmapDrawable(this.getResources(), newbitmap));
                }
                else {
                    this.replyTab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg_on);
                }

                bitmap = ImageCache.decodeResource(this, R.drawable.ic_btn_tab_smenu_bg);
                if (countChat > 0) {
                    newbitmap = AppUtils.drawBadgeOnBackground(bitmap, this.buttonWidth, this.buttonHeight, countChat, this);
                    this.voiceTab.setBackgroundDrawable(new BitmapDrawable(this.getResources(), newbitmap));
                }
                else {
                    this.voiceTab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
                }

                if (countSystemNotice > 0) {
                    newbitmap = AppUtils.drawBadgeOnBackground(bitmap, this.buttonWidth, this.buttonHeight, countSystemNotice, this);
                    this.noticeTab.setBackgroundDrawable(new BitmapDrawable(this.getResources(), newbitmap));
                }
                else {
                    this.noticeTab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
                }
                break;
            case HoneyWordMsg:
                bitmap = ImageCache.decodeResource(this, R.drawable.ic_btn_tab_smenu_bg_on);
                if (countChat > 0) {
                    newbitmap = AppUtils.drawBadgeOnBackground(bitmap, this.buttonWidth, this.buttonHeight, countChat, this);
                    this.voiceTab.setBackgroundDrawable(new BitmapDrawable(this.getResources(), newbitmap));
                }
                else {
                    this.voiceTab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg_on);
                }

                bitmap = ImageCache.decodeResource(this, R.drawable.ic_btn_tab_smenu_bg);
                if (countFollowBlow > 0) {
                    newbitmap = AppUtils.drawBadgeOnBackground(bitmap, this.buttonWidth, this.buttonHeight, countFollowBlow, this);
                    this.replyTab.setBackgroundDrawable(new BitmapDrawable(this.getResources(), newbitmap));
                }
                else {
                    this.replyTab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
                }

                if (countSystemNotice > 0) {
                    newbitmap = AppUtils.drawBadgeOnBackground(bitmap, this.buttonWidth, this.buttonHeight, countSystemNotice, this);
                    this.noticeTab.setBackgroundDrawable(new BitmapDrawable(this.getResources(), newbitmap));
                }
                else {
                    this.noticeTab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
        int objType = (msg.what >> 24) & 0xFF;

        if (objType == 0) {
            switch (msg.arg1) {
                case 50:
                    SyncMsg syncMsg = (SyncMsg) msg.obj;
                    if (isVisible() && syncMsg != null && syncMsg.totalCount() > 0) {
                        refreshTabs();
                        loadItems(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onResult(ImageBinder binder, int status, String error, List failedIds) {
        if (binder != null) {
            switch (currentType) {
                case SystemNotifyMsg:
                    systemAdapter.notifyDataSetChanged();
                    break;
                case FollowBlowWindMsg:
                    followAdapter.notifyDataSetChanged();
                    break;
                case HoneyWordMsg:
                    honeyWordAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void buildMenu(GridMenuView menu) {
        menu.addItem(1, R.string.send_post_card_btn, R.drawable.menu_icon_postcard);
        menu.addItem(2, R.string.menu_feedback, R.drawable.menu_icon_feedback);
        menu.addItem(3, R.string.menu_recommend, R.drawable.menu_icon_recommend);
        menu.addItem(4, R.string.menu_change_account, R.drawable.menu_icon_change_account);
        menu.addItem(5, R.string.menu_exit, R.drawable.menu_icon_exit);
    }

    @Override
    public final void handleItemSelected(MenuItem2 item) {
        if (menuHelper.isShowing()) {
            menuHelper.dismiss();
        }
        switch (item.getId()) {
            case 0:
                getSession();
                UiController.openView(21, 1, null, this);
                break;
            case 1:
                // post card
                getSession();
                UiController.openView(58, 1, Boolean.valueOf(true), this);
                break;
            case 2:
                // feedback
                ItemListReply reply = this.getBusinessLayer().getAccountInfo();
                if (reply != null) {
                    PropInfo info = new PropInfo(reply.getTotal(), reply.getMotto(), reply.getNickname(), reply.getLevel(), (byte) 0, (short) 0, null);
                    getSession();
                    UiController.openView(35, 1, info, this);
                }
                break;
            case 3:
                // recommend
                PhoneUtils.composeSms(this, getResources().getString(R.string.invitting_friend_sms_body));
                break;
            case 4:
                // change account
                getSession().clearSessionAndExit(true, true, this);
                break;
            case 5:
                // exit
                getSession().exit(this, 1, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected final void loadData(Object params) {
        if (container == null) {
            if (requestManager == null) {
                requestManager = UiController.getInstance().getPageManager();
            }
            LinearLayout.LayoutParams tabParams = null;
            LinearLayout tabContainer = null;
            RelativeLayout.LayoutParams contentParams = null;
            LinearLayout contentLayout = null;
            LinearLayout.LayoutParams itemParams = null;

            container = new RelativeLayout(this);
            container.setBackgroundResource(R.color.color_backgroud);

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            tabBar = new LinearLayout(this);
            tabBar.setId(1);
            tabBar.setLayoutParams(params1);
            tabBar.setBackgroundResource(R.drawable.ic_tab_smenu_bg);
            container.addView(tabBar);

            tabParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            tabParams.weight = 1;
            tabContainer = new LinearLayout(this);
            tabContainer.setLayoutParams(tabParams);
            tabContainer.setGravity(Gravity.CENTER);
            tabBar.addView(tabContainer);
            tabContainer = new LinearLayout(this);
            tabContainer.setLayoutParams(tabParams);
            tabContainer.setGravity(Gravity.CENTER);
            tabBar.addView(tabContainer);
            tabContainer = new LinearLayout(this);
            tabContainer.setLayoutParams(tabParams);
            tabContainer.setGravity(Gravity.CENTER);
            tabBar.addView(tabContainer);

            itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itemParams.gravity = Gravity.CENTER;
            voiceTab = new Button(this);
            voiceTab.setId(2);
            voiceTab.setLayoutParams(itemParams);
            voiceTab.setGravity(Gravity.CENTER);
            voiceTab.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            voiceTab.setTextColor(getResources().getColor(R.color.nickname_color));
            voiceTab.setText(R.string.tab_voice);
            voiceTab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg_on);
            voiceTab.setOnClickListener(this);
            ((LinearLayout) tabBar.getChildAt(0)).addView(voiceTab);

            replyTab = new Button(this);
            replyTab.setId(3);
            replyTab.setLayoutParams(itemParams);
            replyTab.setGravity(Gravity.CENTER);
            replyTab.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            replyTab.setTextColor(getResources().getColor(R.color.tab_title_text_color));
            replyTab.setText(R.string.reply_comment);
            replyTab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
            replyTab.setOnClickListener(this);
            ((LinearLayout) tabBar.getChildAt(1)).addView(replyTab);

            noticeTab = new Button(this);
            noticeTab.setId(4);
            noticeTab.setLayoutParams(itemParams);
            noticeTab.setGravity(Gravity.CENTER);
            noticeTab.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            noticeTab.setTextColor(getResources().getColor(R.color.tab_title_text_color));
            noticeTab.setText(R.string.tab_notice);
            noticeTab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
            noticeTab.setOnClickListener(this);
            ((LinearLayout) tabBar.getChildAt(2)).addView(noticeTab);

            params1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.BELOW, 1);
            searchBar = new LinearLayout(this);
            searchBar.setOrientation(LinearLayout.HORIZONTAL);
            searchBar.setLayoutParams(params1);
            searchBar.setId(5);
            searchBar.setLayoutParams(params1);
            searchBar.setBackgroundResource(R.drawable.ic_search_bg);
            searchBar.setOrientation(0);
            searchBar.setGravity(Gravity.CENTER_VERTICAL);
            searchBar.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
            container.addView(searchBar);

            itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itemParams.weight = 1;
            itemParams.gravity = Gravity.CENTER;
            searchInput = new EditText(this);
            searchInput.setLayoutParams(itemParams);
            searchInput.setBackgroundResource(R.drawable.et_search);
            searchInput.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            searchInput.setHint(R.string.get_more_friend_search);
            searchInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon, 0, 0, 0);
            searchInput.setOnTouchListener(new SearchClearTouchListener(this));
            searchInput.addTextChangedListener(searchWatcher);
            searchBar.addView(searchInput);
            itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itemParams.setMargins(ScreenConfig.smallSpace, 0, 0, 0);
            Button confirmBtn = new Button(this);
            confirmBtn.setId(SEARCH_MODE + 6);
            confirmBtn.setLayoutParams(itemParams);
            confirmBtn.setBackgroundResource(R.drawable.ic_green_corner_bg);
            confirmBtn.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            confirmBtn.setTextColor(Color.WHITE);
            confirmBtn.setText(R.string.str_search);
            confirmBtn.setOnClickListener(this);
            searchBar.addView(confirmBtn);

            bottomBar = new BottomBar(this, 2);
            bottomBar.setId(7);
            container.addView(bottomBar);

            contentParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            contentParams.addRule(RelativeLayout.BELOW, 5);
            contentParams.addRule(RelativeLayout.ABOVE, 7);
            contentLayout = new LinearLayout(this);
            contentLayout.setLayoutParams(contentParams);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            container.addView(contentLayout);

            tabParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

            emptyLayout = new LinearLayout(this);
            emptyLayout.setId(10);
            emptyLayout.setLayoutParams(tabParams);
            emptyLayout.setGravity(Gravity.CENTER);
            emptyLayout.setOrientation(LinearLayout.HORIZONTAL);
            emptyLayout.setPadding(0, ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace);

            progressDialog = ProgressDialog.createWithProgress(this, R.string.loading, 2);
            progressDialog.show(emptyLayout);

            itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            emptyText = new TextView(this);
            emptyText.setGravity(Gravity.CENTER);
            emptyText.setPadding(0, ScreenConfig.largeSpace * 2, 0, ScreenConfig.largeSpace * 2);
            emptyText.setTextColor(getResources().getColor(R.color.repeat_content_color));
            emptyText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
            emptyText.setLayoutParams(itemParams);
            emptyLayout.addView(emptyText);

            tabParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

            honeyWordList = new IconTextListView(this);
            honeyWordList.setId(8);
            honeyWordList.setLayoutParams(tabParams);
            honeyWordList.setCallback(new HoneyLetterFalseRefreshListener(this));
            honeyWordList.setRefreshListener(new HoneyLetterShowListener(this));
            honeyWordList.setOnItemClickListener(new HoneyLetterItemTapHandler(this));
            honeyWordList.setOnItemLongClickListener(new HoneyLetterItemHoldHandler(this));
            honeyWordAdapter = new IconAdapter(this, 14, honeyWordItems);
            honeyWordList.setAdapter(this.honeyWordAdapter);
            contentLayout.addView(honeyWordList);
            honeyWordList.setEmptyView(emptyLayout);

            contentLayout.addView(emptyLayout, tabParams);

            followList = new IconTextListView(this);
            followList.setId(8);
            followList.setLayoutParams(tabParams);
            followList.setCallback(new HoneyLetterHideListener(this));
            followList.setRefreshListener(new HoneyLetterRevealListener(this));
            followList.setOnItemClickListener(new HoneyLetterItemSelectHandler(this));
            followList.setOnItemLongClickListener(new HoneyLetterItemLongClickHandler(this));
            followAdapter = new IconAdapter(this, 15, replyItems);
            followList.setAdapter(this.followAdapter);
            contentLayout.addView(followList);
            followList.setEmptyView(emptyLayout);

            systemList = new IconTextListView(this);
            systemList.setId(8);
            systemList.setLayoutParams(tabParams);
            systemList.setRefreshListener(new HoneyLetterTrueRefreshListener(this));
            systemList.setCallback(new HoneyLetterDismissListener(this));
            systemList.setOnItemClickListener(new HoneyLetterItemClickHandler(this));
            systemList.setOnItemLongClickListener(new HoneyLetterItemLongPressHandler(this));
            systemAdapter = new IconAdapter(this, 16, systemItems);
            systemList.setAdapter(this.systemAdapter);
            contentLayout.addView(systemList);
            systemList.setEmptyView(emptyLayout);

            tabParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            ImageView sepLine = new ImageView(this);
            sepLine.setId(9);
            sepLine.setLayoutParams(tabParams);
            sepLine.setBackgroundResource(R.drawable.ic_multi_split);
            contentLayout.addView(sepLine);
        }
        rootLayout.removeAllViews();
        rootLayout.addView(container);
    }

    @Override
    public final boolean handleKeyDown(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.hideWithAnimation();
                    break;
                }
                if ((menuHelper != null) && menuHelper.isShowing()) {
                    menuHelper.animateOut();
                    break;
                }
                getSession().exit(this, 1, false);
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
    protected final void refreshView() {
        boolean isReset = false;
        int seq = 0;

        bottomBar.refreshGardenBadge();
        refreshTabs();
        UserInfo follow = null;
        HoneyWordMessage honey = null;
        List replies = null;
        List systemMessages = null;
        List honeyWords = null;
        SystemNotifyPacket notice = null;
        PostcardInfo postcard = null;

        switch (currentType) {
            case SystemNotifyMsg:
                if (this.systemItems.size() > 0) {
                    isReset = false;
                }
                else {
                    isReset = true;
                }
                break;
            case FollowBlowWindMsg:
                if (this.replyItems.size() > 0) {
                    isReset = false;
                }
                else {
                    isReset = true;
                }
                break;
            case HoneyWordMsg:
                if (this.honeyWordItems.size() > 0) {
                    isReset = false;
                }
                else {
                    isReset = true;
                }
                if (this.honeyWordBackup.size() > 0) {
                    isReset = false;
                }
                break;
            default:
                isReset = true;
                break;
        }
        if (isReset) {
            loadItems(true);
        }
        else {
            // show the newer marker when the store holds items newer than the first shown one
            switch (currentType) {
                case SystemNotifyMsg:
                    systemMessages = getSession().getBusinessLayer().getSettings().getSearchStore().getNotices();
                    notice = ((BundleData) systemItems.get(0)).getPlace();
                    postcard = ((BundleData) systemItems.get(0)).getGroup();
                    seq = 0;
                    if (notice != null) {
                        seq = notice.getSequence();
                    }
                    else if (postcard != null) {
                        seq = postcard.getSequence();
                    }

                    int curSeq = 0;
                    if (systemMessages != null && systemMessages.size() > 0) {
                        curSeq = ((BaseMessage2) systemMessages.get(0)).getSequence();
                    }
                    if (curSeq > seq) {
                        systemList.startLoading();
                    }
                    else {
                        this.systemAdapter.notifyDataSetChanged();
                    }
                    break;
                case FollowBlowWindMsg:
                    replies = getSession().getBusinessLayer().getSettings().getSearchStore().getBlowWinds();
                    follow = ((BundleData) replyItems.get(0)).getHoney();
                    seq = 0;
                    if (follow != null) {
                        seq = follow.getSequence();
                    }

                    curSeq = 0;
                    if (replies != null && replies.size() > 0) {
                        curSeq = ((UserInfo) replies.get(0)).getSequence();
                    }
                    if (curSeq > seq) {
                        followList.startLoading();
                    }
                    else {
                        this.followAdapter.notifyDataSetChanged();
                    }
                    break;
                case HoneyWordMsg:
                    if (this.honeyWordItems.size() != 0) {
                        honeyWords = getSession().getBusinessLayer().getSettings().getHelpStore().getMessages();
                        honey = ((BundleData) this.honeyWordItems.get(0)).getPicInfo();
                        seq = 0;
                        if (honey != null) {
                            seq = honey.getSequence();
                        }
                        curSeq = 0;
                        if (honeyWords != null && honeyWords.size() > 0) {
                            curSeq = ((HoneyWordMessage) honeyWords.get(0)).getSequence();
                        }
                        if (curSeq > seq) {
                            honeyWordList.startLoading();
                        }
                        else {
                            this.honeyWordAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final boolean handleKeyUp(int keyCode) {

        return false;
    }

    @Override
    protected final void releaseView() {
        if (progressDialog != null && progressDialog.isShown()) {
            progressDialog.reset();
            progressDialog = null;
        }
        if (AppUtils.isKeyboardActive(this))
            AppUtils.hideKeyboard(this);

        deleteItems(currentType);

        AppUtils.clearBackground(voiceTab);
        AppUtils.clearBackground(noticeTab);
        AppUtils.clearBackground(replyTab);
    }

    @Override
    public final void onReset() {
        super.onReset();
        honeyWordItems.clear();
        systemItems.clear();
        honeyWordBackup.clear();
        replyItems.clear();
        this.followAdapter.notifyDataSetChanged();
        this.honeyWordAdapter.notifyDataSetChanged();
        this.systemAdapter.notifyDataSetChanged();
    }

    @Override
    public final void updateMenu() {
        if (menuHelper.isShowing()) {
            menuHelper.dismiss();
        }
        else {
            if (menuHelper.getItemCount() > 0) {
                menuHelper.show(rootLayout);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2:
                if (currentType != MessageType.HoneyWordMsg) {
                    this.deleteItems(currentType);
                    this.followList.setVisibility(View.GONE);
                    this.systemList.setVisibility(View.GONE);
                    this.honeyWordList.setVisibility(View.VISIBLE);
                    this.searchBar.setVisibility(View.VISIBLE);
                    voiceTab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg_on);
                    voiceTab.setTextColor(getResources().getColor(R.color.nickname_color));
                    replyTab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
                    replyTab.setTextColor(getResources().getColor(R.color.tab_title_text_color));
                    noticeTab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
                    noticeTab.setTextColor(getResources().getColor(R.color.tab_title_text_color));
                    currentType = MessageType.HoneyWordMsg;
                    emptyText.setText("");

                    if (progressDialog != null && honeyWordItems.size() == 0) {
                        progressDialog.show(emptyLayout);
                        loadItems(true);
                    }
                    else {
                        List honeyWords = getSession().getBusinessLayer().getSettings().getHelpStore().getMessages();
                        HoneyWordMessage honey = ((BundleData) this.honeyWordItems.get(0)).getPicInfo();
                        int seq = 0;
                        if (honey != null) {
                            seq = honey.getSequence();
                        }
                        int curSeq = 0;
                        if (honeyWords != null && honeyWords.size() > 0) {
                            curSeq = ((HoneyWordMessage) honeyWords.get(0)).getSequence();
                        }
                        if (curSeq > seq) {
                            honeyWordList.startLoading();
                        }
                        else {
                            this.honeyWordAdapter.notifyDataSetChanged();
                        }
                    }
                    updateTabButtons();
                }
                break;
            case 3:
                if (currentType != MessageType.FollowBlowWindMsg) {
                    this.deleteItems(currentType);
                    this.systemList.setVisibility(View.GONE);
                    this.honeyWordList.setVisibility(View.GONE);
                    this.searchBar.setVisibility(View.GONE);
                    this.followList.setVisibility(View.VISIBLE);
                    voiceTab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
                    voiceTab.setTextColor(getResources().getColor(R.color.tab_title_text_color));
                    replyTab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg_on);
                    replyTab.setTextColor(getResources().getColor(R.color.nickname_color));
                    noticeTab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
                    noticeTab.setTextColor(getResources().getColor(R.color.tab_title_text_color));
                    currentType = MessageType.FollowBlowWindMsg;
                    emptyText.setText("");

                    if (progressDialog != null && replyItems.size() == 0) {
                        progressDialog.show(emptyLayout);
                        loadItems(true);
                    }
                    else {

                        List replies = getSession().getBusinessLayer().getSettings().getSearchStore().getBlowWinds();
                        UserInfo follow = ((BundleData) replyItems.get(0)).getHoney();
                        int seq = 0;
                        if (follow != null) {
                            seq = follow.getSequence();
                        }
                        int curSeq = 0;
                        if (replies != null && replies.size() > 0) {
                            curSeq = ((UserInfo) replies.get(0)).getSequence();
                        }
                        if (curSeq > seq) {
                            followList.startLoading();
                        }
                        else {
                            this.followAdapter.notifyDataSetChanged();
                        }
                    }
                    updateTabButtons();
                }
                break;
            case 4:
                if (currentType != MessageType.SystemNotifyMsg) {
                    this.deleteItems(currentType);
                    this.honeyWordList.setVisibility(View.GONE);
                    this.followList.setVisibility(View.GONE);
                    this.systemList.setVisibility(View.VISIBLE);
                    this.searchBar.setVisibility(View.GONE);
                    voiceTab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
                    voiceTab.setTextColor(getResources().getColor(R.color.tab_title_text_color));
                    replyTab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg);
                    replyTab.setTextColor(getResources().getColor(R.color.tab_title_text_color));
                    noticeTab.setBackgroundResource(R.drawable.ic_btn_tab_smenu_bg_on);
                    noticeTab.setTextColor(getResources().getColor(R.color.nickname_color));
                    currentType = MessageType.SystemNotifyMsg;
                    emptyText.setText("");
                    if (progressDialog != null && systemItems.size() == 0) {
                        progressDialog.show(emptyLayout);
                        loadItems(true);
                    }
                    else {

                        List systemMessages = getSession().getBusinessLayer().getSettings().getSearchStore().getNotices();
                        SystemNotifyPacket notice = ((BundleData) systemItems.get(0)).getPlace();
                        PostcardInfo postcard = ((BundleData) systemItems.get(0)).getGroup();
                        int seq = 0;
                        if (notice != null) {
                            seq = notice.getSequence();
                        }
                        else if (postcard != null) {
                            seq = postcard.getSequence();
                        }
                        int curSeq = 0;
                        if (systemMessages != null && systemMessages.size() > 0) {
                            curSeq = ((BaseMessage2) systemMessages.get(0)).getSequence();
                        }
                        if (curSeq > seq) {
                            systemList.startLoading();
                        }
                        else {
                            this.systemAdapter.notifyDataSetChanged();
                        }
                    }
                    updateTabButtons();
                }
                break;
            case SEARCH_MODE + 6:
                if (AppUtils.isKeyboardActive(this)) {
                    AppUtils.hideKeyboard(this);
                }
                String keyword = this.searchInput.getText().toString().trim();
                if (keyword != null && !"".equals(keyword)) {
                    switch (this.currentType) {
                        case HoneyWordMsg:
                            // keep the current list so it can be restored when the search is cleared
                            honeyWordBackup.clear();
                            honeyWordBackup.addAll(honeyWordItems);
                            honeyWordItems.clear();
                            List honeyWords = getSession().getBusinessLayer().getSettings().getHelpStore().getMessages();
                            progressDialog.reset();
                            if (honeyWords.size() == 0) {
                                emptyText.setText(R.string.no_honeyword);
                                return;
                            }
                            int seq = 0;
                            if (honeyWordItems.size() == 0) {
                                seq = ((HoneyWordMessage) honeyWords.get(0)).getSequence() + 1;
                            }
                            else {
                                seq = ((BundleData) honeyWordItems.get(honeyWordItems.size() - 1)).getPicInfo().getSequence();
                            }
                            int cc = 0;
                            HoneyWordMessage honeyWord = null;
                            String temp = null;
                            BundleData bundle = null;
                            for (int i = 0; i < honeyWords.size(); i++) {
                                honeyWord = (HoneyWordMessage) honeyWords.get(i);
                                temp = honeyWord.getNameB();
                                if (honeyWord.getSequence() < seq && temp.indexOf(keyword) >= 0) {
                                    bundle = new BundleData();
                                    bundle.setPicInfo(honeyWord);
                                    honeyWordItems.add(bundle);
                                    cc++;
                                }
                                if (cc == pageSize) {
                                    break;
                                }
                            }
                            if (honeyWordItems.size() == 0) {
                                emptyText.setText(R.string.no_data_msg);
                            }
                            honeyWordList.finishLoading();
                            this.honeyWordAdapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }
                else {
                    DialogHelper.showInfoDialog(this, R.string.no_keyword);
                }
                break;
            default:
                break;
        }
    }
}
