/*
 * Shows one user's blow list in a pull-to-refresh IconTextListView over the blowers list, with an
 * empty view that holds the loading dialog and the no-data text. setData picks the user, and
 * reloadList, onComplete and onFinished set pageMode and lastId before loadBlowers sends the
 * query. The parent view routes replies here through handleMessage, keyed by arg1, and failures
 * through showResult, keyed by request code. A send on a blow stores the blow in currentBlower and
 * its flag in commentFlag or forwardFlag. The reply reads both back, updates the business layer's
 * credit and blows left, bumps the counters and copies them to listed entries of the same group.
 * List queries use composeId(0) and sends use composeId(1), which lets onDetach cancel just the
 * list query.
 */
package com.melleren.meefon.gui.home;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.DimensionReply;
import com.melleren.meefon.model.FarmPlotListResponse;
import com.melleren.meefon.model.FlagResponse2;
import com.melleren.meefon.model.ItemInfo;
import com.melleren.meefon.model.ShortPairResponse;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.widget.Action;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.Callback;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconAdapter;
import com.melleren.meefon.widget.IconTextListView;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TipPopup;
import com.melleren.meefon.widget.Toasts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Panel of MeeBlowerListView: lists another user's blows (packet 35, reply 36), paged by group id
 * as MyBlowerListView pages the user's own, and sends comments (31/32), replies and forwards
 * (133 or 25/26) on them.
 */
public final class BlowerListPanel extends LinearLayout implements Callback, Action,
        AdapterView.OnItemClickListener {

    /**
     * The owning view supplies the session, business layer and title bar, and it is passed as the
     * receiver of every request.
     */
    private final MeeBlowerListView parent;

    private final Context context;

    private IconTextListView listView;

    private IconAdapter adapter;

    private TextView emptyText;

    private ProgressDialog loadingDialog;

    private ProgressDialog sendingDialog;

    private TipPopup toast;

    /**
     * Handed to the adapter at construction; each change here is followed by notifyDataSetChanged.
     */
    private final List blowers = new ArrayList();

    /**
     * The blow last tapped or sent on. Replies 26 and 32 update it, so it must still be the one
     * the pending send was for.
     */
    private AccountInfo currentBlower;

    /**
     * The isComment value of the last sendBlessingText; a 32 reply with value 1 also sets ScoreA.
     */
    private byte commentFlag;

    /**
     * The isSend value of the last sendBlessing; a 26 reply with value 0 also raises RankB.
     */
    private byte forwardFlag;

    /** 0 reloads everything, 1 asks for entries newer than lastId and 2 for older ones. */
    private byte pageMode;

    /**
     * Group id of the first or last listed entry that a paged query starts from; it is 0 when
     * reloading from scratch.
     */
    private int lastId;

    /**
     * Level of the AccountInfo given to setData. The list query asks for this user, and each
     * received entry is stamped with it.
     */
    private int userId;

    public BlowerListPanel(Context context, MeeBlowerListView view) {
        super(context);
        this.context = context;
        this.parent = view;
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        RelativeLayout body = new RelativeLayout(context);
        body.setBackgroundResource(R.color.color_backgroud);
        addView(body, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        // Ids 9 and 3 chain the BELOW rules: empty view, list, splitter.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        LinearLayout emptyView = new LinearLayout(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setPadding(0, ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace);
        emptyView.setId(9);
        body.addView(emptyView, layoutParams);
        // The loading dialog shows from construction, so the first query shows it. A 36 reply or
        // showResult with code 0 or 35 resets it.
        loadingDialog = ProgressDialog.createWithProgress(context, R.string.loading, 2);
        loadingDialog.show(emptyView);
        emptyText = new TextView(context);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
        emptyText.setTextColor(context.getResources().getColor(R.color.repeat_content_color));
        emptyText.setPadding(0, ScreenConfig.largeSpace * 2, 0, ScreenConfig.largeSpace * 2);
        emptyView.addView(emptyText);

        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, 9);
        listView = new IconTextListView(context);
        listView.setId(3);
        listView.setLayoutParams(layoutParams);
        listView.setDivider(null);
        listView.setRefreshListener(this);
        listView.setCallback(this);
        listView.setOnItemClickListener(this);
        adapter = new IconAdapter(context, 3, blowers);
        listView.setAdapter(adapter);
        // While blowers is empty, the list is hidden and the empty view shows instead, with either
        // the dialog or the no-data text.
        listView.setEmptyView(emptyView);
        body.addView(listView);

        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, 3);
        ImageView splitter = new ImageView(context);
        splitter.setBackgroundResource(R.drawable.ic_multi_split);
        splitter.setLayoutParams(layoutParams);
        body.addView(splitter);
    }

    /** A new user empties the list, so reloadList starts again from the top. */
    public final void setData(AccountInfo info) {
        // The same level keeps the list, so a following reloadList only redraws it instead of
        // querying.
        if (info.getLevel() != userId) {
            blowers.clear();
            adapter.notifyDataSetChanged();
        }
        userId = info.getLevel();
    }

    /** With nothing listed this asks for the first page; otherwise the list is only redrawn. */
    public final void reloadList() {
        if (blowers.size() == 0) {
            lastId = 0;
            pageMode = 0;
            loadBlowers();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadBlowers() {
        // Asks for 20 entries; composeId(0) marks this as the list query so that onDetach can
        // cancel it.
        parent.getSession().getRequestSender().requestBlowerList(userId, lastId, pageMode,
                (byte) 20, parent.composeId(0), parent);
    }

    /** Pull-refresh: entries newer than the first one. */
    @Override
    public final void onComplete() {
        if (blowers.size() > 0) {
            pageMode = 1;
            // The first entry is taken as the newest. For groups [90, 85, 80], pull-refresh asks
            // mode 1 from 90; an empty list falls back to a full reload.
            lastId = ((AccountInfo) blowers.get(0)).getGroup();
        } else {
            pageMode = 0;
            lastId = 0;
        }
        loadBlowers();
    }

    /** Load-more: entries older than the last one. */
    @Override
    public final void onFinished() {
        if (blowers.size() > 0) {
            pageMode = 2;
            // For groups [90, 85, 80], load-more asks mode 2 from 80.
            lastId = ((AccountInfo) blowers.get(blowers.size() - 1)).getGroup();
        } else {
            pageMode = 0;
            lastId = 0;
        }
        loadBlowers();
    }

    /** A blow (kind 0) opens its original. */
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        currentBlower = (AccountInfo) ((Adapter) adapterView.getAdapter()).getItem(position);
        // Only kind 0 entries open. The mark is cleared first, and the entry is passed to view
        // type 11.
        if (currentBlower != null && currentBlower.getKind() == 0) {
            currentBlower.setMark((byte) 0);
            UiController.openView(11, 1, currentBlower, parent);
        }
    }

    /** Back finishes the screen. */
    public final void handleBack(int keyCode) {
        UiController.finishActivity(parent);
    }

    /** Request 103: a comment on the blow (packet 31). */
    public final void sendBlessingText(AccountInfo info, String message, byte isComment) {
        // The flag is stored before the null check, and a null info sends nothing and shows no
        // dialog.
        commentFlag = isComment;
        if (info != null) {
            currentBlower = info;
            showSending();
            // composeId(1) tags sends apart from list queries; a 32 reply or showResult with code
            // 31 hides the sending dialog.
            parent.getSession().getRequestSender().sendComment(info.getGroup(), message,
                    isComment, parent.composeId(1), parent);
        }
    }

    /** Request 104: a reply to a comment (packet 133) or a forward (packet 25). */
    public final void sendBlessing(AccountInfo info, ItemInfo itemInfo, String message,
            boolean isReply, byte isSend) {
        forwardFlag = isSend;
        if (info == null) {
            // As in sendBlessingText, forwardFlag is already stored when a null info returns.
            return;
        }
        currentBlower = info;
        showSending();
        if (isReply) {
            // A reply passes itemInfo's score and id, so itemInfo must be non-null here, while a
            // forward ignores it.
            parent.getSession().getRequestSender().sendReply(info.getGroup(), itemInfo.getScore(),
                    itemInfo.getId(), isSend, message, parent.composeId(1), parent);
        } else {
            parent.getSession().getRequestSender().sendForward(info.getGroup(), message, isSend,
                    parent.composeId(1), parent);
        }
    }

    private void showSending() {
        // One sending dialog is made lazily and reused, shown over the parent's title bar.
        if (sendingDialog == null) {
            sendingDialog = ProgressDialog.createWithProgress(context, R.string.sending, 1);
        }
        sendingDialog.show(parent.getTitleBar());
    }

    private void hideSending() {
        // Because it resets only when shown, every reply and failure path can call this without
        // checking first.
        if (sendingDialog != null && sendingDialog.isShown()) {
            sendingDialog.reset();
        }
    }

    /** Copies the current blow's counts to every listed entry of the same group. */
    private void updateCounts() {
        for (Iterator iter = blowers.iterator(); iter.hasNext();) {
            AccountInfo item = (AccountInfo) iter.next();
            // Entries are matched by group, so every listed copy of the blow, itself included,
            // gets the counts.
            if (item.getGroup() == currentBlower.getGroup()) {
                item.setRankB(currentBlower.getRankB());
                item.setScoreA(currentBlower.getRankA());
            }
        }
        adapter.notifyDataSetChanged();
    }

    public final void handleMessage(Message msg) {
        switch (msg.arg1) {
        case 26: {
            hideSending();
            DimensionReply reply = (DimensionReply) msg.obj;
            // Width is added to credit and height becomes the blows left; the same two values feed
            // the tip below.
            parent.getBusinessLayer().addCredit(reply.getWidth());
            parent.getBusinessLayer().setBlowsLeft(reply.getHeight());
            if (currentBlower != null) {
                // ScoreA becomes RankA plus one and the blow is marked hidden; RankB rises only
                // when the forward flag was 0. For example, RankA 4 and RankB 2 with flag 0 give
                // ScoreA 5 and RankB 3.
                currentBlower.setScoreA(currentBlower.getRankA() + 1);
                currentBlower.setHidden(true);
                if (forwardFlag == 0) {
                    currentBlower.setRankB(currentBlower.getRankB() + 1);
                }
                updateCounts();
            }
            AppUtils.showSendBlowerTip(context, reply.getHeight(), reply.getWidth());
            break;
        }
        case 32: {
            hideSending();
            ShortPairResponse pair = (ShortPairResponse) msg.obj;
            // First is added to credit and second becomes the blows left.
            parent.getBusinessLayer().addCredit(pair.getFirst());
            parent.getBusinessLayer().setBlowsLeft(pair.getSecond());
            if (currentBlower != null) {
                // RankB always rises by one, and ScoreA becomes RankA plus one only when the
                // comment flag was 1.
                currentBlower.setRankB(currentBlower.getRankB() + 1);
                if (commentFlag == 1) {
                    currentBlower.setScoreA(currentBlower.getRankA() + 1);
                }
                updateCounts();
            }
            AppUtils.showSendBlowerTip(context, pair.getSecond(), pair.getFirst());
            break;
        }
        case 36: {
            if (loadingDialog.isShown()) {
                loadingDialog.reset();
            }
            listView.finishLoading();
            FarmPlotListResponse response = (FarmPlotListResponse) msg.obj;
            // The tip reads the reply's count, or the no-data text when the count is zero or less.
            String text = response.getCount() > 0
                    ? String.format(getResources().getString(R.string.data_num_msg),
                            Integer.valueOf(response.getCount()))
                    : getResources().getString(R.string.no_data_msg);
            // The tip popup is made once and reused; onDetach drops it, so a later reply makes a
            // fresh one.
            if (toast == null) {
                toast = TipPopup.create(parent, text, 1000);
            } else {
                toast.setMessage(text);
            }
            // The tip shows only while the parent is visible, but the list below is updated either
            // way.
            if (parent.isVisible()) {
                toast.show(parent.getTitleBar());
            }
            List page = response.getPlots();
            // An empty page leaves the list as it was; only a full reload also puts the no-data
            // text in the empty view.
            if (page.size() == 0) {
                if (pageMode == 0) {
                    emptyText.setText(R.string.query_no_data);
                }
                break;
            }
            Request request = UiController.getInstance().getPageManager().createResultRequest(2,
                    parent);
            // Each entry is stamped with userId. Its avatar and hair images are queued only when
            // named and when the settings have no default view for them, and request.load sends
            // the queue once.
            for (Iterator iter = page.iterator(); iter.hasNext();) {
                AccountInfo info = (AccountInfo) iter.next();
                info.setLevel(userId);
                String avatar = info.getNameA();
                if (!TextUtils.isEmpty(avatar) && parent.getBusinessLayer().getSettings()
                        .getMediaDefaultView(ImageType.AvatarNormal, avatar, parent) == null) {
                    request.addTypedItem(avatar, ImageType.AvatarNormal, null);
                }
                String hair = info.getTagC();
                if (!TextUtils.isEmpty(hair) && parent.getBusinessLayer().getSettings()
                        .getMediaDefaultView(ImageType.HairSmall, hair, parent) == null) {
                    request.addTypedItem(hair, ImageType.HairSmall, null);
                }
            }
            request.load();
            // A full reload scrolls to the top and replaces the list with the page.
            if (pageMode == 0) {
                listView.setSelection(0);
                blowers.clear();
                blowers.addAll(page);
            } else {
                // Newer entries go on top in server order, older ones at the end.
                int index = 0;
                for (Iterator iter = page.iterator(); iter.hasNext();) {
                    AccountInfo info = (AccountInfo) iter.next();
                    // Entries already listed, by equals, are skipped and do not advance index. For
                    // example, list [90, 85] and a mode 1 page [95, 92, 90] give [95, 92, 90, 85]
                    // when the new 90 equals the listed one, while a mode 2 page [80] is appended.
                    if (!blowers.contains(info)) {
                        blowers.add(pageMode == 1 ? index++ : blowers.size(), info);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            break;
        }
        case 172:
            hideSending();
            // State 1 shows the success text; any other state shows the failure text.
            Toasts.showResourceToast(context, ((FlagResponse2) msg.obj).getState() == 1
                    ? R.string.scrathc_success : R.string.str_suggestion_failure,
                    Toast.LENGTH_SHORT, null);
            break;
        default:
            break;
        }
    }

    /** Codes 0 and 35 end list loading, 31/133/25 end sending; any text is toasted while shown. */
    public final void showResult(int target, String text) {
        if (target == 0 || target == 35) {
            listView.finishLoading();
            if (loadingDialog.isShown()) {
                loadingDialog.reset();
            }
        }
        if (target == 31 || target == 133 || target == 25) {
            hideSending();
        }
        // Dialogs are reset even when no text is given or the parent is hidden; only the toast
        // needs both.
        if (parent.isVisible() && text != null) {
            Toasts.showToastWithCallback(context, text, Toast.LENGTH_SHORT, null);
        }
    }

    public final void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /** Drops the tip and cancels the pending list query so no reply arrives after release. */
    public final void onDetach() {
        if (toast != null && toast.isShowing()) {
            toast.dismiss();
            // Cleared so that the next 36 reply builds a new tip.
            toast = null;
        }
        hideSending();
        // Code 35 with composeId(0) names the query that loadBlowers sends.
        parent.getBusinessLayer().cancelRequest(35, parent.composeId(0), false);
    }
}
