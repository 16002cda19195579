/*
 * Shows a contact's blog list screen: a title bar with a back button and the contact's nickname
 * sits above a BlowerListPanel that lists posts and sends replies. loadData builds the layout once
 * and reattaches it on later calls. refreshView hands the account to the panel and reloads the
 * list, so it depends on loadData having created the panel. Server messages with arg1 26, 32 and
 * 36, and 172 replies with flags 1, are passed to the panel, as are text callbacks and image
 * results. Results from screens opened with request codes 103 and 104 become panel calls that send
 * a text or a reply or forward.
 */
package com.melleren.meefon.gui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.data.RelationType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.FlagResponse2;
import com.melleren.meefon.model.ItemInfo;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;

import java.util.List;

/**
 * 美饭档案-美饭微博页面
 */
public class MeeBlowerListView extends BaseView implements OnClickListener  {
    /**
     * 与联系人的关系
     */
    public RelationType relation; // Judge whether is friend or contact
    /**
     * 联系人信息
     */
    private AccountInfo info;

    /** 从服务器上取得的好友关系，查询到的好友关系结果 */
    private boolean isFriend = false;
    /** 根布局View */
    private LinearLayout rootLayout21;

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
    private BlowerListPanel contentView = null;

    @Override
    protected final void loadData(Object obj) {
        // An AccountInfo argument replaces the account. Otherwise the earlier account is kept, or
        // a placeholder with level -1 and empty text and name is created when there is none.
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
        // The tree and the relation values are set up only on the first call; later calls just
        // reattach the existing tree.
        if (rootLayout21 == null) {
            relation = getSession().getBusinessLayer().getRelation(
                    this.info.getLevel());
            this.isFriend = getSession().getBusinessLayer().isFriend(
                    this.info.getLevel());
            LinearLayout.LayoutParams linearLayoutParams;
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout21 = new LinearLayout(this);
            rootLayout21.setOrientation(LinearLayout.VERTICAL);
            rootLayout21.setBackgroundResource(R.color.color_backgroud);
            rootLayout21.setLayoutParams(frameLayoutParams);

            // 顶部布局
            linearLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            titleBar = new LinearLayout(this);
            // onClick checks only id 2, the back button.
            titleBar.setId(1);
            titleBar.setLayoutParams(linearLayoutParams);
            titleBar.setBackgroundResource(R.drawable.ic_menu_topbg);
            titleBar.setPadding(ScreenConfig.defaultSpace, 0,
                    ScreenConfig.defaultSpace, 0);
            rootLayout21.addView(titleBar);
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
            // Weight 1 gives the title the width left after the back button, and a long nickname
            // is cut with an ellipsis.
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
            // info is always set by this point, so the title always shows the value from
            // getNickname.
            if (this.info != null) {
                titleView.setText(this.info.getNickname());
            }
            titleBar.addView(titleView);
            // 主内容布局
            bodyLayout = new LinearLayout(this);
            bodyLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayoutParams.weight = 1.0f;
            bodyLayout.setLayoutParams(linearLayoutParams);
            rootLayout21.addView(bodyLayout);
            // 主内容
            contentView = new BlowerListPanel(this, this);
            bodyLayout.addView(contentView);
        }
        // Clearing the inherited rootLayout before adding avoids adding a view that already has a
        // parent, and keeps one copy of the tree attached.
        rootLayout.removeAllViews();
        rootLayout.addView(rootLayout21);
    }

    @Override
    protected final void refreshView() {
        // The account is set before reloadList, so the list is fetched for the current contact.
        if (this.info != null) {
            this.contentView.setData(this.info);
            this.contentView.reloadList();
        }
        this.isActive = false;
    }

    // donothing
    @Override
    public final void updateMenu() {
    }

    @Override
    public final boolean handleKeyDown(final int keyCode) {
        // Back closes a visible dialog through the session, or else goes to the panel. True is
        // returned for every key, so every key-down is reported as consumed.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (this.loadingDialog != null && this.loadingDialog.isShown()) {
                this.loadingDialog.dismissOnClose(this.getSession());
            } else {
                this.contentView.handleBack(keyCode);
            }
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public final boolean handleKeyUp(final int keyCode) {
        return false;
    }

    @Override
    public final boolean handleTouchEvent(final MotionEvent event) {
        return false;
    }

    @Override
    protected final void releaseView() {
        if (loadingDialog != null && loadingDialog.isShown()) {
            loadingDialog.hide();
        }
        // A visible dialog is hidden before the panel is detached.
        contentView.onDetach();
    }

    @Override
    protected final void handleMessage(final Message msg) {
        // The shift runs before the mask, so msgid is the top byte of what. For example, what =
        // 0x02000000 gives msgid 2 and is ignored. Only messages whose top byte is 0 are
        // dispatched, by arg1.
        int msgid = msg.what >> 24 & 0xFF;
        if (msgid == 0) {
            switch (msg.arg1) {
            case 26:
                contentView.handleMessage(msg);
                break;
            case 32:
                contentView.handleMessage(msg);
                break;
            case 36:
                contentView.handleMessage(msg);
                break;
            case 172:
                FlagResponse2 flagRes = (FlagResponse2) msg.obj;
                int flag = flagRes.getUnsignedFlags();
                // Only flags 1 reach the panel; the profile screen takes the same reply when its
                // flags are 0.
                if (1 == flag) {
                    contentView.handleMessage(msg);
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
        // For targets 0, 59 and 23 a visible dialog is reset. The text for every target is then
        // passed to the panel's showResult.
        if ((target == 0)
                || (target == 59)
                || (target == 23)) {
            if (loadingDialog != null && loadingDialog.isShown()) {
                loadingDialog.reset();
            }
        }
        contentView.showResult(target, text);
    }

    @Override
    public final void onResult(ImageBinder binder, int type, String downloadUri,
            List params) {
        // 界面图片显示
        if (binder != null) {
            contentView.refreshAdapter();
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
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is Activity.RESULT_CANCELED, so a cancelled compose screen sends nothing.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
        case 103:
            if (data != null) {
                // The local info declared here shadows the field, so the account sent is the one
                // from the result bundle, not this.info. Bundle.getByte reads a missing isComment
                // as 0.
                Bundle bundle = data.getExtras();
                final String message = bundle.getString("content");
                byte isComment = bundle.getByte("isComment");
                final AccountInfo info = (AccountInfo) bundle.getSerializable("info");
                contentView.sendBlessingText(info, message, isComment);
            }
            break;
        case 104:
            if (data != null) {
                Bundle bundle = data.getExtras();
                // Code 104 also carries the post being answered as replyInfo, whether it is a
                // reply, and an isForward byte that reads 0 when missing. All of these pass to
                // sendBlessing along with the account from the bundle.
                final String message = bundle.getString("content");
                byte isSend = bundle.getByte("isForward");
                final AccountInfo info = (AccountInfo) bundle.getSerializable("info");
                final ItemInfo itemInfo = (ItemInfo) bundle.getSerializable("replyInfo");
                final boolean isReply = bundle.getBoolean("isReply");
                contentView.sendBlessing(info, itemInfo, message, isReply, isSend);
            }
            break;
        default:
            break;
        }

    }

    /** 获得顶部布局 */
    public final LinearLayout getTitleBar() {
        // Null until loadData has built the layout.
        return titleBar;
    }

    @Override
    public void onClick(View view) {
        // Only the back button has a click action; any other id is ignored.
        switch (view.getId()) {
        // 返回按钮
        case 2:
            getSession().finishActivity(this);
            break;
        default:
            break;
        }

    }
}
