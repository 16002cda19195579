/*
 * Shows a contact's profile screen: a title bar with a back button and an add-or-remove-friend
 * button sits above an ArchiveProfileView, which does the detailed display. loadData builds this
 * layout once, reads the relation and friend flag from the business layer, and reattaches the same
 * tree on later calls. refreshView then binds the account to the content view, so it depends on
 * loadData having run first. Clicking the friend button either shows a cancellable loading dialog
 * and sends an add or remove request, or opens another view with request code 102. Server replies
 * arrive in handleMessage and results from opened views arrive in onActivityResult; both update
 * isFriend, the button, the local friend list and the relation shown, while other messages,
 * download events and text callbacks go straight to the content view.
 */
package com.melleren.meefon.gui.home;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.data.RelationType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.FlagResponse2;
import com.melleren.meefon.model.StateResponse2;
import com.melleren.meefon.model.StatusMsg;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.download.DownloadListener2;
import com.melleren.meefon.gui.download.DownloadState;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

import java.util.ArrayList;
import java.util.List;

/**
 * 美饭档案页面
*/
public class MeeArchiveView extends BaseView implements OnClickListener,
        DownloadListener2 {
    /**
     * 与联系人的关系
     */
    public RelationType relation; // Judge whether is friend or contact
    /**
     * 联系人信息
     */
    private AccountInfo info;
    /** 成为我的美饭好友控件 */
    private Button addButton;
    /** 从服务器上取得的好友关系，查询到的好友关系结果 */
    private boolean isFriend = false;
    /** 根布局View */
    private LinearLayout rootLayout20;

    /** 顶部布局 */
    private LinearLayout titleBar;
    /** 顶部标题 */
    private TextView titleView;
    /** 主内容布局 */
    private LinearLayout bodyLayout;
    /** 加载中对话框 */
    private ProgressDialog loadingDialog;
    private boolean isActive = true;
    /** 主内容 */
    private ArchiveProfileView contentView = null;

    /** 显示加载中对话框 */
    private void showLoadingDialog(int textId, int dismissCode) {
        // The dialog is created on first use and then reused with only its message changed, so one
        // instance serves both the add and the remove flows.
        if (this.loadingDialog == null) {
            this.loadingDialog = ProgressDialog.createWithProgress(this, textId, 0);
        } else {
            this.loadingDialog.setMessageId(textId);
        }
        this.loadingDialog.setCancelable(true);
        // The dismiss code is 59 for removal and 23 for adding, which are among the targets for
        // which onTextChanged resets a visible dialog.
        this.loadingDialog.setDismissCode(dismissCode);
        this.loadingDialog.show(rootLayout);
    }

    @Override
    protected final void loadData(Object obj) {
        // An AccountInfo argument always replaces the current account. Any other argument,
        // including null, keeps the account from an earlier call. Only when there is none is a
        // placeholder created, with level -1 and empty text and name, so the lookups below have a
        // value to use.
        if (obj != null && obj instanceof AccountInfo) {
            this.info = (AccountInfo) obj;
        } else if (this.info == null) {
            this.info = new AccountInfo();
            this.info.setLevel(-1);
            this.info.setText("");
            this.info.setNameA("");
            this.info.doNothing();
            this.info.setStatus((byte) 0);

        }
        // The tree is built only on the first call. relation and isFriend are therefore read from
        // the business layer once here, and are later changed only by server replies, activity
        // results or setFriend.
        if (rootLayout20 == null) {
            relation = getSession().getBusinessLayer().getRelation(
                    this.info.getLevel());
            this.isFriend = getSession().getBusinessLayer().isFriend(
                    this.info.getLevel());
            LinearLayout.LayoutParams linearLayoutParams;
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout20 = new LinearLayout(this);
            rootLayout20.setOrientation(LinearLayout.VERTICAL);
            rootLayout20.setBackgroundResource(R.color.color_backgroud);
            rootLayout20.setLayoutParams(frameLayoutParams);

            // 顶部布局
            linearLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            titleBar = new LinearLayout(this);
            // The ids 1, 2 and 3 set on the bar and its two buttons are what onClick switches on:
            // 2 is the back button and 3 is the friend button.
            titleBar.setId(1);
            titleBar.setLayoutParams(linearLayoutParams);
            titleBar.setBackgroundResource(R.drawable.ic_menu_topbg);
            titleBar.setPadding(ScreenConfig.defaultSpace, 0,
                    ScreenConfig.defaultSpace, 0);
            rootLayout20.addView(titleBar);
            // 返回按钮
            linearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.gravity = Gravity.LEFT
                    | Gravity.CENTER_VERTICAL;
            ImageButton titleButton = new ImageButton(this);
            titleButton.setId(2);
            titleButton.setBackgroundResource(R.drawable.ic_btn_back);
            titleButton.setLayoutParams(linearLayoutParams);
            titleButton.setPadding(ScreenConfig.largeSpace,
                    ScreenConfig.smallerSpace, ScreenConfig.largeSpace,
                    ScreenConfig.smallerSpace);
            titleButton.setOnClickListener(this);
            titleBar.addView(titleButton);

            // 标题
            linearLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayoutParams.gravity = Gravity.CENTER;
            linearLayoutParams.setMargins(ScreenConfig.smallSpace, 0,
                    ScreenConfig.smallSpace, 0);
            // Weight 1 lets the title take the width left between the back and friend buttons, and
            // a long title is cut with an ellipsis at the end.
            linearLayoutParams.weight = 1.0f;
            titleView = new TextView(this);
            titleView.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            titleView.setTextColor(getResources().getColor(
                    R.color.tab_title_text_color));
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setLayoutParams(linearLayoutParams);
            titleBar.addView(titleView);
            // 加为好友
            linearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            addButton = new Button(this);
            addButton.setLayoutParams(linearLayoutParams);
            addButton.setBackgroundResource(R.drawable.ic_btn_yellow);
            addButton.setId(3);
            addButton.setPadding(ScreenConfig.largeSpace,
                    ScreenConfig.smallerSpace, ScreenConfig.largeSpace,
                    ScreenConfig.smallerSpace);
            addButton.setText(R.string.str_add_mee_friend);
            addButton.setTextColor(getResources().getColor(R.color.white));
            addButton.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            addButton.setOnClickListener(this);
            titleBar.addView(addButton);
            // Called once the button exists, so that its text and background match the isFriend
            // value just read.
            updateButtonState();
            // 主内容布局
            bodyLayout = new LinearLayout(this);
            bodyLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Weight 1 makes the body fill the height left below the title bar.
            linearLayoutParams.weight = 1.0f;
            bodyLayout.setLayoutParams(linearLayoutParams);
            rootLayout20.addView(bodyLayout);
            // 主内容
            contentView = new ArchiveProfileView(this, this);
            bodyLayout.addView(contentView);
        }
        // A view that already has a parent cannot be added again. Clearing the inherited
        // rootLayout first therefore lets repeated loadData calls attach exactly one copy of the
        // tree.
        rootLayout.removeAllViews();
        rootLayout.addView(rootLayout20);
    }
    /** 更新Button状态 */
    protected final void updateButtonState() {
        // The friend state uses the gray cancel style. Otherwise the yellow add style is used,
        // with its padding set again, because setting a background can replace the view's padding
        // with the drawable's own.
        if (this.isFriend) {
            addButton
                    .setBackgroundResource(R.drawable.ic_gray_cancel);
            addButton.setText(R.string.string_canel_mee_ta);
        } else {
            addButton.setBackgroundResource(R.drawable.ic_btn_yellow);
            addButton.setPadding(ScreenConfig.largeSpace,
                    ScreenConfig.smallerSpace, ScreenConfig.largeSpace,
                    ScreenConfig.smallerSpace);
            addButton.setText(R.string.str_add_mee_friend);
        }
        // 查看自己的档案时隐藏按钮
        if (getBusinessLayer().getServerInfo() != null && this.info != null) {
            // The button is hidden when the profile's level equals the server info level, or
            // equals the account info total. This method never sets it visible again, so once
            // hidden it stays hidden.
            if (this.info.getLevel() == getBusinessLayer().getServerInfo()
                    .getLevel()) {
                addButton.setVisibility(View.GONE);
            }
            if (getBusinessLayer().getAccountInfo() != null
                    && this.info.getLevel() == getBusinessLayer().getAccountInfo().getTotal()) {
                addButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected final void refreshView() {
        // The account is bound before refresh so that the content view draws the current contact.
        if (this.info != null) {
            this.contentView.bindUser(this.info);
            this.contentView.refresh();
        }
        this.isActive = false;
    }

    @Override
    public final void updateMenu() {
        // NOTHING
    }

    /**
     * Only stores the flag; the button does not change until updateButtonState is called.
     */
    public final void setFriend(boolean isfriend) {
        this.isFriend = isfriend;
    }

    @Override
    public final boolean handleKeyDown(int keyCode) {
        // Back first closes a visible loading dialog through the session, and otherwise lets the
        // content view handle it. True is returned for every key, so every key-down is reported as
        // consumed.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (this.loadingDialog != null && this.loadingDialog.isShown()) {
                this.loadingDialog.dismissOnClose(this.getSession());
            } else {
                this.contentView.onBackPressed(keyCode);
            }
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public final boolean handleKeyUp(int keyCode) {
        return false;
    }

    @Override
    public final boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    protected final void releaseView() {
        // A visible dialog is hidden before the content view releases its resources.
        if (loadingDialog != null && loadingDialog.isShown()) {
            loadingDialog.hide();
        }
        contentView.release();
    }

    @Override
    protected final void handleMessage(Message msg) {
        // The shift runs before the mask, so msgid is the top byte of what. For example, what =
        // 0x01000005 gives msgid 1 and is ignored. Only messages whose top byte is 0 are
        // dispatched, by arg1.
        int msgid = msg.what >> 24 & 0xFF;
        if (msgid == 0) {
            switch (msg.arg1) {
            case 172:
                FlagResponse2 flagRes = (FlagResponse2) msg.obj;
                // A 172 reply reaches the profile content only when its unsigned flags are 0; the
                // blog list screen passes the same reply on only when the flags are 1.
                int flag = flagRes.getUnsignedFlags();
                if (0 == flag) {
                    contentView.handleMessage(msg);
                }
                break;
            case 22:
            case 140:
            case 142:
                contentView.handleMessage(msg);
                break;
            // 加为好友结果
            case 24:
                // A visible dialog is reset, not hidden, when this reply arrives.
                if (loadingDialog != null && loadingDialog.isShown()) {
                    loadingDialog.reset();
                }
                final StateResponse2 value = (StateResponse2) msg.obj;
                // Value 1 sets isFriend to true, switches the button to the cancel style and sets
                // the account mark to 0.
                if (value.getValue() == 1) {
                    this.isFriend = true;
                    if (!this.isFriend) {
                        this.updateButtonState();
                        if (info != null) {
                            info.setMark((byte) 1);
                        }
                    } else {
                        this.updateButtonState();
                        if (info != null) {
                            info.setMark((byte) 0);
                        }
                    }
                    if (info != null) {
                        // The friend is added to the local list before the relation is read again,
                        // so that the relation reflects the addition. The toast then depends on
                        // whether that relation is FriendOfRelation.
                        getBusinessLayer().addFriend(info.getLevel(),
                                info.getNickname(), info.getNameA(),
                                info.getStatus(), "");
                        relation = this.getSession()
                                .getBusinessLayer().getRelation(
                                        info.getLevel());
                        contentView.updateRelationView(relation);
                        if (RelationType.FriendOfRelation == relation) {
                            Toasts.showToastWithCallback(
                                    MeeArchiveView.this,
                                    getResources()
                                            .getString(
                                                    R.string.str_add_meefriend_reply_success),
                                    Toast.LENGTH_SHORT, null);
                        } else {
                            Toasts.showToastWithCallback(
                                    MeeArchiveView.this,
                                    getResources().getString(
                                            R.string.str_add_meefriend_success),
                                    Toast.LENGTH_SHORT, null);
                        }

                    }
                } else {
                    // Any value other than 1 shows the repeat message and leaves isFriend, the
                    // button and the relation unchanged.
                    Toasts.showToastWithCallback(MeeArchiveView.this,
                            getResources().getString(
                                    R.string.str_add_meefriend_repeat),
                            Toast.LENGTH_SHORT, null);
                }
                break;
            // 移除联系人结果
            case 60:
                loadingDialog.hide();
                final StatusMsg optimus2 = (StatusMsg) msg.obj;
                // Status 1 clears isFriend and deletes the contact from the local list before the
                // relation is read again, so the view shows the new relation. The button then
                // returns to the add style, the mark becomes 1 and the remark name is cleared.
                if (optimus2.getStatus5() == 1) {
                    this.isFriend = false;
                    // 通知联系人对象已删除
                    getBusinessLayer().deleteFriend(info.getLevel());
                    if (!this.isFriend) {
                        this.updateButtonState();
                        info.setMark((byte) 1);
                    } else {
                        this.updateButtonState();
                        info.setMark((byte) 0);
                    }
                    relation = this.getSession().getBusinessLayer()
                            .getRelation(info.getLevel());
                    contentView.updateRelationView(relation);
                    contentView.setRemarkName("");
                    Toasts.showToastWithCallback(
                            MeeArchiveView.this,
                            getResources().getString(
                                    R.string.str_remove_meefriend_sucess),
                            Toast.LENGTH_SHORT, null);
                } else {
                    // Any other status only shows the error toast; no state changes.
                    Toasts.showToastWithCallback(MeeArchiveView.this,
                            getResources().getString(
                                    R.string.str_remove_meefriend_error),
                            Toast.LENGTH_SHORT, null);
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public final void onTextChanged(final ErrorType type, final int target,
            final int id, final int progress, final String text) {
        // Targets 0, 59 and 23 include the dismiss codes used by showLoadingDialog, so a visible
        // dialog is reset for those operations. The text for every target, these or others, is
        // then passed to the content view.
        if ((target == 0)
                || (target == 59)
                || (target == 23)) {
            if (loadingDialog != null && loadingDialog.isShown()) {
                loadingDialog.reset();
            }
        }
        contentView.showOperationMessage(target, text);
    }

    @Override
    public final void onResult(ImageBinder binder, int type, String downloadUri,
            List params) {
        // Results without a binder are dropped, and type is not used.
        if (binder != null) {
            contentView.loadPhotoSet(binder, downloadUri, params);
        }

    }

    @Override
    public final void buildMenu(GridMenuView view) {
        // donothing
    }

    @Override
    public final void handleItemSelected(MenuItem2 item) {
        // donothing
    }

    @Override
    public final void onDownloadEvent(final DownloadState type, final int target,
            final int percent, final String text) {
        // Only the state and the text reach the content view; target and percent are not passed
        // on.
        contentView.onDownloadStateChanged(type, text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is Activity.RESULT_CANCELED, so a cancelled result changes nothing.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
        // Request codes 100 and 101 both set relation state 1 on the content view, without
        // touching isFriend or the button.
        case 100:
            contentView.setRelationState((byte) 1);
            break;
        case 101:
            contentView.setRelationState((byte) 1);
            break;
        case 102:
            if (data != null) {
                // Code 102 is the request code passed to openView in onClick. The extra defaults
                // to 0 when absent, and only 1 marks the contact as a friend, but the relation is
                // read again and shown whenever data is present.
                byte returnByte = data.getByteExtra(
                        "Extra_AddFriend_State", (byte) 0);
                if (returnByte == 1) {
                    this.isFriend = true;
                    this.updateButtonState();
                    if (info != null) {
                        info.setMark((byte) 0);
                    }
                }
                relation = this.getSession().getBusinessLayer().getRelation(
                        info.getLevel());
                contentView.updateRelationView(relation);
            }
            break;

        case 105:
            if (data != null) {
                // The remark is shown as returned; getStringExtra yields null when the extra is
                // missing.
                String name = data.getStringExtra("Extra_ModifyRemark_Remark");
                contentView.setRemarkName(name);
            }
            break;
        default:
            break;
        }

    }

    // 获得顶部标题
    public final TextView getTitleView() {
        return titleView;
    }

    // 获得关注按钮
    public final Button getAddButton() {
        // Null until loadData has built the layout.
        return addButton;
    }

    // 获得联系人信息
    public final AccountInfo getInfo() {
        // After loadData this is never null, because loadData keeps the previous account or
        // creates a placeholder.
        return info;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // 返回按钮
        case 2:
            // Finishing goes through the session rather than calling finish on the activity.
            getSession().finishActivity(this);
            break;
        // 关注按钮
        case 3:
            // When already a friend, the dialog is shown with code 59 and a removal request is
            // sent for the account's level.
            if (this.isFriend) {
                // 已经是好友，删除
                showLoadingDialog(R.string.str_remove_meeFriend, 59);
                if (info != null) {
                    getSession().getRequestSender().removeFriend(
                            info.getLevel(), composeId(2), this);
                }
            } else {
                if (info != null) {
                    // The relation is read again at click time. For HoneyToMeRelation, a
                    // one-element id list is sent straight away with an empty string and dialog
                    // code 23. Any other relation opens view 69 with the account and request code
                    // 102, whose result onActivityResult handles.
                    relation = this.getSession().getBusinessLayer()
                            .getRelation(info.getLevel());
                    if (RelationType.HoneyToMeRelation == relation) {
                        // 直接发送添加好友请求
                        showLoadingDialog(R.string.str_add_meeFriend, 23);
                        final ArrayList<Integer> ids = new ArrayList<Integer>();
                        if (info != null) {
                            ids.add(info.getLevel());
                            getSession().getRequestSender().addFriends(
                                    ids, "",
                                    composeId(0), this);
                        }
                    } else {
                        getSession().openView(69,
                                1, info,
                                102, this);
                    }
                }
            }
            break;
        default:
            break;
        }

    }
}
