/*
 * Shows a list of friends passed in as the view parameter and lets the user send all of their ids
 * to the server in one add-friends request. loadData builds the title bar and list once and swaps
 * in new data on later calls. refreshView queues downloads for avatars that are not cached
 * locally, and onResult redraws the list as they arrive. recommendSelected shows a progress dialog
 * and sends the ids. handleMessage, on a message with arg1 24 and value 1, stores each selected
 * friend through the business layer and counts down remainingCount. When that count reaches zero,
 * or the user taps the action button after such a message, the view broadcasts a refresh intent,
 * opens another view and closes itself.
 */
package com.melleren.meefon.gui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.FriendInfo2;
import com.melleren.meefon.model.StateResponse2;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconAdapter;
import com.melleren.meefon.widget.IconTextListView;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 推荐好友界面
 */
public class RecommedFriendView extends BaseView implements View.OnClickListener {

    // 需要推荐的好友列表
    private List selectedFriends = null;

    private LinearLayout mainLayout = null;

    private LinearLayout titleBar = null;

    public TextView titleView = null;

    private Button actionButton = null;

    private RelativeLayout listContainer = null;

    private IconTextListView friendList = null;

    private IconAdapter friendAdapter = null;

    /**
     * Friends shown in the list. Only loadData's parameter sets it, and the title bar's left
     * button sends this same list.
     */
    private List friends = null;

    /**
     * How many of the shown friends are still to be added. It starts at the list size in loadData
     * and drops by one per friend stored in handleMessage.
     */
    private int remainingCount = 0;

    /**
     * Created on the first recommendSelected call and reused after that. It is hidden when an arg1
     * 24 message arrives or the view is released, and dismissed by the back key while shown.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Becomes true on the first arg1 24 message with value 1. It switches the action button from
     * skip to finish styling and changes what tapping that button does.
     */
    public boolean finished = false;

    public RecommedFriendView() {
        super();
    }

    /**
     * Styles the action button from finished: skip text on a gray background before, finish text
     * on a yellow background after.
     */
    private void updateActionButton() {
        if (!finished) {
            actionButton.setBackgroundResource(R.drawable.ic_gray_cancel);
            actionButton.setText(R.string.autoupdate_skip);

        } else {
            actionButton.setBackgroundResource(R.drawable.ic_btn_yellow);
            actionButton.setText(R.string.str_finish);
        }
        // Setting a background resource can replace the view's padding with the drawable's own, so
        // the padding is applied again after each restyle.
        actionButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
    }

    @Override
    protected final void loadData(Object viewParam) {
        // 跳转传进来的好友列表
        if (viewParam != null) {
            // Elements are later cast to FriendInfo2 in refreshView, handleMessage and
            // recommendSelected.
            friends = (List) viewParam;
            remainingCount = friends.size();
            // On later calls the list already exists, so only its adapter is replaced. On the
            // first call friendList is still null and the adapter is made below instead.
            if (friendList != null) {
                friendAdapter = new IconAdapter(this, 22, friends);
                friendList.setAdapter(friendAdapter);
            }
        }
        // The views are built only on the first call. Later calls only update friends,
        // remainingCount and the list adapter, and put the same layout back.
        if (mainLayout == null) {
            mainLayout = new LinearLayout(this);
            final FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setLayoutParams(flp);

            // 设置标题
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            titleBar = new LinearLayout(this);
            // onClick switches on the ids given to the title bar's two buttons, 2 and 3.
            titleBar.setId(1);
            titleBar.setLayoutParams(params);
            titleBar.setBackgroundResource(R.drawable.ic_menu_topbg);
            titleBar.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
            mainLayout.addView(titleBar);

            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            Button button = new Button(this);
            button.setId(2);
            button.setBackgroundResource(R.drawable.ic_green);
            button.setLayoutParams(params);
            button.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
            button.setOnClickListener(this);
            button.setTextColor(getResources().getColor(R.color.white));
            button.setText(R.string.str_full_honey);
            button.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            titleBar.addView(button);

            // The title takes weight 1, so it fills the space between the two buttons, and a title
            // too long for its single line is cut with an ellipsis.
            params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.setMargins(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);
            params.weight = 1.0f;
            titleView = new TextView(this);
            titleView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            titleView.setTextColor(getResources().getColor(R.color.tab_title_text_color));
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setLayoutParams(params);
            titleView.setText(R.string.str_recommend);
            titleBar.addView(titleView);

            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            actionButton = new Button(this);
            actionButton.setLayoutParams(params);
            actionButton.setBackgroundResource(R.drawable.ic_gray_cancel);
            actionButton.setId(3);
            actionButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
            actionButton.setText(R.string.autoupdate_skip);
            actionButton.setTextColor(getResources().getColor(R.color.white));
            actionButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            actionButton.setOnClickListener(this);
            titleBar.addView(actionButton);
            updateActionButton();

            // 设置listview
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.black_bg);
            // The divider is the black background bitmap tiled along both axes.
            Drawable drawable = new BitmapDrawable(bitmap);
            ((BitmapDrawable) drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            ((BitmapDrawable) drawable).setDither(true);
            android.widget.LinearLayout.LayoutParams listParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            // Weight 1 lets the list container take all the height left below the title bar.
            listParams.weight = 1.0f;
            listContainer = new RelativeLayout(this);
            listContainer.setLayoutParams(listParams);
            mainLayout.addView(listContainer);
            android.widget.RelativeLayout.LayoutParams itemParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            friendList = new IconTextListView(this);
            friendList.setLayoutParams(itemParams);
            friendAdapter = new IconAdapter(this, 22, friends);
            friendList.setAdapter(friendAdapter);
            friendList.setDivider(drawable);
            listContainer.addView(friendList);

        }
        // Clearing rootLayout before adding keeps mainLayout from being added twice when loadData
        // runs again, since Android will not add a view that already has a parent.
        rootLayout.removeAllViews();
        rootLayout.addView(mainLayout);
    }

    @Override
    protected final void releaseView() {
        // releaseView drops the dialog and the tiled backgrounds, and refreshView sets the
        // backgrounds again.
        if ((progressDialog != null) && (progressDialog.isShown())) {
            progressDialog.hide();
        }
        AppUtils.clearBackground(mainLayout);
        AppUtils.clearBackground(listContainer);
    }

    @Override
    protected final void refreshView() {
        // Puts back the backgrounds that releaseView clears.
        AppUtils.setRepeatBackground(mainLayout, getResources(), R.drawable.black_bg);
        AppUtils.setRepeatBackground(listContainer, getResources(), R.drawable.black_bg);

        // One request collects every missing avatar, so a single load call fetches them all, and
        // the images come back through onResult.
        final Request request = UiController.getInstance().getPageManager().createResultRequest(3, this);
        Iterator iter = friends.iterator();
        while (iter.hasNext()) {
            // The friend's name is the avatar key. Empty names are skipped, and other names are
            // trimmed before the cache lookup and the request.
            String avatarId = ((FriendInfo2) iter.next()).getName();
            if (TextUtils.isEmpty(avatarId)) {
                continue;
            }
            avatarId = avatarId.trim();
            // 本地没有缓存的头像加入下载请求
            if (getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarBig, avatarId, this) == null) {
                request.addTypedItem(avatarId, ImageType.AvatarBig, null);
            }
        }
        request.load();
        // Redrawing now lets avatars that are already cached show without waiting for the
        // downloads.
        friendAdapter.notifyDataSetChanged();
    }

    @Override
    protected final void handleMessage(Message message) {
        // Only messages whose top byte of what is zero are handled. For example, 0x01000018 has a
        // top byte of 1 and is dropped, while 0x00000018 passes on to the arg1 switch.
        if ((message.what >> 24 & 0xFF) != 0) {
            return;
        }
        StateResponse2 resp2 = null;
        switch (message.arg1) {
            case 24:
                if ((progressDialog != null) && (progressDialog.isShown())) {
                    progressDialog.hide();
                }
                // A value of 1 stores the friends and counts down. Any other value only shows the
                // repeat toast and leaves finished and remainingCount unchanged.
                resp2 = (StateResponse2) message.obj;
                if (((StateResponse2) resp2).getValue() == 1) {
                    finished = true;
                    updateActionButton();
                    // selectedFriends is the list that recommendSelected stored just before
                    // sending its request.
                    Iterator it = selectedFriends.iterator();
                    while (it.hasNext()) {
                        FriendInfo2 friend = (FriendInfo2) it.next();
                        getBusinessLayer().addFriend(friend.getId(), friend.getText(), friend.getName(), friend
                                .getLevel(), friend.getSignature());
                        // Each successfully added friend lowers the count set from the list size
                        // in loadData. For example, 5 friends added as 2 and then 3 leave 3 and
                        // then 0; at 0 or below the view closes itself.
                        remainingCount--;
                    }
                    // Redraws the list after the friends are stored through the business layer.
                    friendAdapter.notifyDataSetChanged();
                    if (remainingCount <= 0) {
                        Toasts.showToastWithCallback(this, Html.fromHtml(getResources().getString(R.string.str_honey_success)), Toast.LENGTH_SHORT, null);

                        getSession();
                        UiController.openView(9, 1, null, this);
                        // 发送刷新列表消息
                        Intent intent = new Intent();
                        // Receivers of this action get refresh set to true. onClick sends the same
                        // broadcast when finish is tapped.
                        intent.setAction("com.melleren.meefon.recommed");
                        intent.putExtra("refresh", true);
                        sendBroadcast(intent);
                        // 关闭推荐界面
                        getSession();
                        UiController.finishActivity(RecommedFriendView.this);
                    } else {
						// Some shown friends are still not added, so the view stays open and the
						// user can send again.
						Toasts.showToastWithCallback(this, getResources().getString(
								R.string.str_add_meefriend_successes), Toast.LENGTH_SHORT, null);
					}
                } else {
                    Toasts.showToastWithCallback(this, getResources().getString(R.string.str_add_meefriend_repeat), Toast.LENGTH_SHORT, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void buildMenu(final GridMenuView gridView) {
    }

    @Override
    public final void handleItemSelected(final MenuItem2 menuItem) {
    }

    @Override
    public final void onResult(final ImageBinder imageHolder, final int type, final String key,
            final List list) {
        // A null image holder is ignored. Otherwise the whole list is redrawn so that a newly
        // arrived avatar appears.
        if (imageHolder == null) {
            return;
        }
        friendAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onTextChanged(final ErrorType errObj, final int code, final int subCode, final int softKeyId,
            final String errMsg) {
        // Code 0 resets a dialog that is showing. The message text is shown only while the view is
        // visible and the text is not null.
        if ((code == 0) && (progressDialog != null) && (progressDialog.isShown())) {
            progressDialog.reset();
        }
        if ((!isVisible()) || (errMsg == null)) {
            return;
        }
        Toasts.showToastWithCallback(this, errMsg, Toast.LENGTH_SHORT, null);
    }

    /**
     * 开始执行推荐好友操作
     * 
     * @param friendInfos
     *            用户信息列表
     */
    public final void recommendSelected(final List friendInfos) {
        // An empty list does nothing: no dialog, no request, and selectedFriends keeps its old
        // value.
        if (friendInfos.size() == 0) {
            return;
        }
        // Stored before the request goes out, so handleMessage has this list when it stores the
        // friends.
        selectedFriends = friendInfos;
        // The dialog is built once; later calls only set its message again before showing it over
        // rootLayout.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.createWithProgress(this, R.string.str_add_meeFriend, 0);
        } else {
            progressDialog.setMessageId(R.string.str_add_meeFriend);
        }
        progressDialog.setCancelable(true);
        progressDialog.setDismissCode(23);
        progressDialog.show(rootLayout);

        final List ids = new ArrayList();
        FriendInfo2 friendInfo;
        // The loop's update clause runs after the body reads each friend, so ids gets every
        // friend's id, boxed as an Integer and in list order.
        for (final Iterator iterator = friendInfos.iterator(); iterator.hasNext(); ids
                .add(Integer.valueOf(friendInfo.getId()))) {
            friendInfo = (FriendInfo2) iterator.next();
        }

        // 将推荐的用户列表传到服务器
        getSession().getRequestSender().addFriends(ids, "", composeId(1),
                this);
    }

    @Override
    public final boolean handleKeyUp(int keyCode) {
        // 不做任何反应
        return false;
    }

    @Override
    public final boolean handleKeyDown(int keyCode) {
        // Returns true for every key, so this view consumes all key-down events. Only back acts:
        // it dismisses the dialog if shown, and otherwise closes the view.
        switch (keyCode) {
            // 返回
            case KeyEvent.KEYCODE_BACK:
                if ((progressDialog != null) && (progressDialog.isShown())) {
                    progressDialog.dismissOnClose(getSession());
                } else {
                    getSession();
                    UiController.finishActivity(this);
                }
                break;
        }
        return true;
    }

    @Override
    public final boolean handleTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final void updateMenu() {

    }

    @Override
    public void onClick(View v) {
        // Button 2 sends the whole shown list. Button 3 closes the view before finished is set;
        // afterwards it does the same open, broadcast and close that handleMessage does when the
        // count reaches zero.
        switch (v.getId()) {
            case 2:
                recommendSelected(friends);
                break;
            case 3:
                if (!finished) {
                    getSession();
                    UiController.finishActivity(this);
                } else {
                    getSession();
                    UiController.openView(9, 1, null, this);
                    Intent intent = new Intent();
                    intent.setAction("com.melleren.meefon.recommed");
                    intent.putExtra("refresh", true);
                    sendBroadcast(intent);
                    getSession();
                    UiController.finishActivity(this);
                }
                break;
        }

    }
}
