/*
 * Builds and runs a paged friend list. bind lays out a loading and empty area above an
 * IconTextListView that is backed by the items vector. sendQuery asks the session's request sender
 * for a page keyed by type, lastItemId, queryMode and pageSize. Replies arrive in handleMessage as
 * FriendListResponse messages, which replace or merge items, queue missing avatars, show a count
 * tip and re-sort by rank. The panel is registered with the list view as its refresh listener and
 * callback: onFinished pages on from the last item and onComplete re-queries from the first. bind
 * must run before any call that touches listView.
 */
package com.melleren.meefon.gui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.FriendInfo;
import com.melleren.meefon.model.FriendListResponse;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.widget.Action;
import com.melleren.meefon.widget.Callback;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconAdapter;
import com.melleren.meefon.widget.IconTextListView;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TipPopup;
import com.melleren.meefon.widget.Toasts;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public final class FriendListPanel extends LinearLayout implements Callback, Action {

    private IconTextListView listView;

    private IconAdapter listAdapter;

    /**
     * The list that listAdapter reads directly. It holds FriendInfo objects and is re-sorted by
     * timeComparator after each non-empty reply.
     */
    private Vector items;

    private Context context;

    private RelativeLayout headerLayout;

    private RecentTimeComparator timeComparator;

    private LinearLayout loadingContainer;

    private RequestManager dataSource;

    private ProgressDialog loadingDialog;

    /**
     * Set when a mode 2 query returns a short page. While it is set, onFinished only stops the
     * loading indicator instead of querying again. onComplete clears it.
     */
    private boolean noMoreData = false;

    private TextView emptyText;

    /**
     * Mode 0 makes handleMessage replace the list with the reply. Modes 1 and 2 make it merge the
     * reply into the list.
     */
    private byte queryMode;

    private byte pageSize;

    private TipPopup toast;

    /**
     * Rank of the anchor item sent with each query: 0 for a fresh load, otherwise the rank of the
     * last item (mode 2) or the first item (mode 1).
     */
    private int lastItemId;

    MeeFriendListView parent;

    /**
     * Set from an Integer passed to bind and forwarded unchanged in every query.
     */
    private int type;

    public FriendListPanel(Context context, MeeFriendListView recentCallListView) {
        super(context);
        noMoreData = false;
        items = new Vector();
        lastItemId = 0;
        queryMode = 0;
        pageSize = 10;
        dataSource = null;
        timeComparator = new RecentTimeComparator(this);
        parent = recentCallListView;
        this.context = context;
    }

    /**
     * Cancels request 33 under the same composed id before sending the new query built from the
     * current paging fields.
     */
    private void sendQuery() {
        parent.getBusinessLayer().cancelRequest(33, parent.composeId(0), false);
        parent.getSession().getRequestSender().sendAvatarReply(type, (byte) 0, "", lastItemId, queryMode,
                pageSize, parent.composeId(0), parent);
    }

    /**
     * Resets the progress indicator only when it exists and is shown, so it can be called before
     * bind or more than once.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShown()) {
            loadingDialog.reset();
        }
    }

    /**
     * Example: with three items whose last item has rank 40, this sends mode 2 with lastItemId 40.
     * With no items it restarts at mode 0 and id 0.
     */
    @Override
    public final void onFinished() {
        if (!noMoreData) {
            if (items.size() > 0) {
                lastItemId = ((FriendInfo) items.get(items.size() - 1)).getRank();
                queryMode = 2;
            } else {
                lastItemId = 0;
                queryMode = 0;
            }
            sendQuery();
        } else {
            listView.finishLoading();
        }
    }

    /**
     * Codes 0 and 33 stop both loading indicators. Any non-null message is toasted whenever the
     * parent is visible, whatever the code.
     */
    public final void onQueryFinished(int i, String s) {
        if (i == 0 || i == 33) {
            listView.finishLoading();
            dismissLoading();
        }
        if (parent.isVisible() && s != null)
            Toasts.showToastWithCallback(context, s, Toast.LENGTH_SHORT, null);
    }

    protected final void handleMessage(Message message) {
        int i;
        Vector vector3;

        // Only messages whose top byte of what is zero are handled. The reply kind is in arg1, and
        // only 34 is acted on.
        if (((message.what >> 24) & 0xff) == 0) {
            switch (message.arg1) {

            case 34:
                dismissLoading();
                listView.finishLoading();
                FriendListResponse friendResponse = (FriendListResponse) message.obj;
                // The tip text uses the reply's count, not the size of its friends vector, so the
                // two may differ.
                i = ((int) friendResponse.getCount());
                vector3 = friendResponse.getFriends();
                String d = null;
                if (i > 0) {
                    d = String.format(context.getResources().getString(
                            R.string.data_num_msg), Integer.valueOf(i));
                } else {
                    d = context.getResources().getString(R.string.no_data_msg);
                }
                // The tip popup is created once and then reused by replacing its message.
                if (toast == null)
                    toast = TipPopup.create(parent, d, 1000);
                else
                    toast.setMessage(d);
                if (parent.isVisible() && toast != null)
                    toast.show(parent.getHeaderLayout());
                // One batch request collects every trimmed, non-empty nickname for which
                // getMediaDefaultView returns null, and all of them are loaded together.
                Request request = dataSource.createResultRequest(3, parent);
                Iterator iterator = vector3.iterator();
                while (iterator.hasNext()) {
                    FriendInfo friend = (FriendInfo) iterator.next();
                    String nickname = friend.getNickname();
                    // trim runs without a null check, so every friend in a reply must carry a
                    // nickname.
                    nickname = nickname.trim();
                    if (!TextUtils.isEmpty(nickname)) {
                        ImageBinder imageBinder = parent.getBusinessLayer().getSettings()
                                .getMediaDefaultView(ImageType.AvatarNormal, nickname, parent);
                        if (imageBinder == null) {
                            request.addTypedItem(nickname, ImageType.AvatarNormal, null);
                        }
                    }
                }
                request.load();

                // Mode 0 jumps the list back to the top and replaces its contents with the new
                // page.
                if (queryMode == 0) {
                    listView.requestFocusFromTouch();
                    listView.setSelection(0);
                    listView.clearFocus();
                    items.clear();
                    items.addAll(vector3);
                } else {
                    // The page size is 10, so a page of 7 means the server has no more. Refresh
                    // pages (mode 1) are usually short and leave the end flag as it is.
                    if (queryMode == 2 && vector3.size() < 10) {
                        noMoreData = true;
                    }
                    // Other modes merge the reply: a friend already present by FriendInfo.equals
                    // is skipped, so a refresh that overlaps the list only adds new entries.
                    FriendInfo objInfo = null;
                    Iterator<FriendInfo> it = vector3.iterator();
                    while (it.hasNext()) {
                        objInfo = it.next();
                        if (!items.contains(objInfo)) {
                            items.add(objInfo);
                        }
                    }
                }
                // emptyText changes only when the list ends up empty. Otherwise sorting by rank,
                // highest first, restores the order after a merge.
                if (items.size() == 0) {
                    emptyText.setText(R.string.query_no_data);
                } else {
                    Collections.sort(items, timeComparator);
                }
                listAdapter.notifyDataSetChanged();
                break;

            default:
                break;
            }
        }
    }

    /**
     * Every call updates type when given an Integer and reattaches headerLayout. The view tree is
     * built only on the first call.
     */
    protected final void bind(Object obj) {
        if (obj != null && obj instanceof Integer) {
            type = (Integer)obj;
        }
        if (headerLayout == null) {
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            setOrientation(VERTICAL);
            setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

            headerLayout = new RelativeLayout(context);
            headerLayout.setLayoutParams(layoutParams1);
            headerLayout.setBackgroundResource(R.color.color_backgroud);
            addView(headerLayout);
            // The page manager is used in handleMessage to create avatar batch requests.
            if (dataSource == null) {
                dataSource = UiController.getInstance().getPageManager();
            }
            RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            loadingContainer = new LinearLayout(context);
            loadingContainer.setLayoutParams(layoutParams4);
            loadingContainer.setGravity(Gravity.CENTER);
            loadingContainer.setPadding(0, ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace);
            // Id 9 lets the list view be placed below this container with RelativeLayout.BELOW,
            // and the list's own id 2 anchors the divider image.
            loadingContainer.setId(9);
            loadingContainer.setOrientation(HORIZONTAL);
            headerLayout.addView(loadingContainer, layoutParams4);

            LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // The indicator sits in loadingContainer, which is also the list's empty view, so it
            // and emptyText show until items exist.
            loadingDialog = ProgressDialog.createWithProgress(context,
                    R.string.loading, 2);
            loadingDialog.show(loadingContainer);

            emptyText = new TextView(context);
            emptyText.setGravity(Gravity.CENTER);
            emptyText.setTextColor(getResources().getColor(R.color.black));
            emptyText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
            emptyText.setTextColor(context.getResources().getColor(R.color.repeat_content_color));

            emptyText.setPadding(0, ScreenConfig.largeSpace * 2, 0,
                    ScreenConfig.largeSpace * 2);
            emptyText.setLayoutParams(layoutParams5);

            loadingContainer.addView(emptyText);

            RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

            layoutParams6.addRule(RelativeLayout.BELOW, 9);

            listView = new IconTextListView(context);

            listView.setId(2);
            listView.setLayoutParams(layoutParams6);
            // The adapter reads the same items vector, so handleMessage only needs
            // notifyDataSetChanged after changing it.
            listAdapter = new IconAdapter(context, 2, items);
            listView.setEmptyView(loadingContainer);
            // Registering this panel as both refresh listener and callback is what routes list
            // events to onComplete and onFinished.
            listView.setRefreshListener(this);
            listView.setCallback(this);
            listView.setAdapter(listAdapter);
            listView.setDivider(null);
            headerLayout.addView(listView);

            listView.setOnItemClickListener(new RecentItemClickListener(this));
            RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams7.addRule(RelativeLayout.BELOW, 2);

            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.ic_multi_split);
            imageView.setLayoutParams(layoutParams7);
            headerLayout.addView(imageView);
        }
        // Removing all children and adding headerLayout back means repeated bind calls leave
        // exactly one child.
        this.removeAllViews();
        addView(headerLayout);
    }

    /**
     * Key code 4, Android's back key, finishes the parent, which must be an Activity for the cast.
     * Every code returns true, so the key always counts as consumed.
     */
    public final boolean onKeyBack(int i) {
        switch (i) {
        case 0:
        default:
            break;

        case 4:
            parent.getSession();
            UiController.finishActivity((Activity)parent);
            break;
        }
        return true;
    }

    /**
     * With an empty list this sends a fresh mode 0 query. Otherwise it only sets the anchor to the
     * last item's rank and switches to mode 2, without sending anything.
     */
    protected final void loadMore() {
        if (items.size() == 0) {
            queryMode = 0;
            lastItemId = 0;
            sendQuery();
        } else {
            lastItemId = ((FriendInfo) items.get(items.size() - 1)).getRank();
            queryMode = 2;
        }
    }

    /**
     * Clears noMoreData so paging can resume, then re-queries in mode 1 from the first item's
     * rank. items must hold at least one entry, because index 0 is read.
     */
    @Override
    public final void onComplete() {
        noMoreData = false;
        queryMode = 1;
        lastItemId = ((FriendInfo) items.get(0)).getRank();
        sendQuery();
    }

    /**
     * Dismisses a showing tip, resets the loading indicator and cancels request 33, undoing
     * whatever sendQuery and handleMessage left open.
     */
    protected final void release() {
        if (toast != null && toast.isShowing()) {
            toast.dismiss();
            toast = null;
        }
        dismissLoading();
        parent.getBusinessLayer().cancelRequest(33, parent.composeId(0), false);
    }

    /**
     * Redraws the rows from the current items without sending a query.
     */
    public final void refresh() {
        listAdapter.notifyDataSetChanged();
    }
}
