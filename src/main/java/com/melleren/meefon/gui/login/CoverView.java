/*
 * Builds a cover-style login screen entirely in code: a full-screen cover picture with nickname
 * and signature, a password strip, and a bottom ViewFlipper whose two pages hold either
 * switch-account/edit buttons or change-cover/edit-signature buttons. loadData constructs the view
 * tree once and reattaches it on later calls, while refreshView only reloads the cover picture.
 * Clicks, the arrow button and the back key all drive one integer state machine in viewState (1
 * normal, 2 edit bar, 3 cover chooser open, 4 signature editor open), and handleBack walks it one
 * step backward. submitLogin branches on the stored login type to either validate the typed
 * password or start a third-party authorization, and onActivityResult forwards results to the QQ
 * client once one exists. Cover and signature changes are written to the player store and saved
 * immediately.
 */
package com.melleren.meefon.gui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.Account;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.BitmapNameListener;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.ImageTextButton;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.ImageType;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;

/**
 * Views are identified by the small integer constants below, which serve both as RelativeLayout
 * anchor ids and as the switch keys in onClick; ids 3 and 4 are each given to two buttons, one on
 * each flipper page, and onClick tells them apart by viewState.
 */
public class CoverView extends BaseView implements View.OnClickListener, BitmapNameListener {

    // ViewFlipper ID
    private final int flipperId = 1;
    // 更换按钮
    private final int changeButtonId = 3;
    // 编辑按钮
    private final int editButtonId = 4;
    // 封面展开按钮
    private final int arrowId = 5;
    // 密码登录layout ID
    private final int passwordLayoutId = 6;
    // 忘记密码按钮
    private final int forgetPasswordId = 7;
    // 输入密码完成按钮ID
    private final int nextButtonId = 8;
    // 昵称 ID
    private final int titleId = 9;
    // 确定按钮ID
    private final int confirmSignatureId = 10;
    // 记住密码ID
    private final int rememberCheckId = 11;

    // 封面签名
    private TextView signatureView;
    // 封面显示底部Layout
    private RelativeLayout bottomLayout;
    // 编辑签名Layout
    private RelativeLayout signatureLayout;
    // 编辑签名EditText
    private EditText signatureInput;
    // 根布局
    private RelativeLayout rootLayout;
    // 封面背景
    private ImageView coverImage;
    // 主体界面
    private RelativeLayout coverLayout;
    // 更换封面按钮
    private ImageTextButton changeImageButton;
    // 修改签名按钮
    private ImageTextButton modifySignatureButton;
    // 箭头按钮
    private ImageView arrowButton;
    // 密码输入EditText
    private EditText passwordInput;
    // 更换封面面板
    private AvatarChoiceLayout coverPanel;
    // 两个主体的子layout按顺序切换
    private ViewFlipper flipper;

    // 箭头图片的高度
    private int arrowHeight = 0;
    // 用户密码登录为0
    private int accountType = 0;
    // 腾讯登录接口
    private Tencent tencentApi;

    /**
     * Account cached for the current login type; when null the nickname stays blank, and in
     * submitLogin types 1 and 4 fall through to a fresh authorization.
     */
    private Account userInfo;
    //1:表示封面正常状态，2:表示正在编辑中，3，4；为编辑过程中分状态
    private int viewState = 1;

    // 记住密码checkBox
    private CheckBox rememberCheckBox;

    @Override
    protected final void releaseView() {
        // Only the cover ImageView's bitmap is released here, through recycleImage, which detaches
        // it from the view before recycling it.
        recycleImage(coverImage);
    }

    /**
     * A saved cover is applied only when the ImageView is still empty, so refreshView never replaces
     * a cover already on screen. The default resource is applied every time no saved bitmap loads.
     */
    private void loadCoverImage() {
        // The saved cover path comes from the player store; onBitmapNamed writes it there when the
        // user picks a new cover, so a later load finds that file.
        String coverPath = getBusinessLayer().getSettings().getPlayerStore().getCoverPicUrl();

        Bitmap bitmap = getBusinessLayer().getSettings().loadBitmap(coverPath);
        if (bitmap != null) {
            if (coverImage.getDrawable() == null) {
                coverImage.setImageBitmap(bitmap);
            }
        } else {
            // Fallback when no saved bitmap loads: the bundled default cover is decoded and set
            // unconditionally, replacing whatever the view was showing.
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cover_default_bg);
            if (bitmap != null) {
                coverImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Detaches the drawable first so the view never draws a recycled bitmap, then recycles only a
     * BitmapDrawable whose bitmap is still alive; a null view does nothing, and an empty view or a
     * non-bitmap drawable just leaves the view cleared.
     */
    private static void recycleImage(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            imageView.setImageDrawable(null);
            if (drawable != null) {
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                    if (bmp != null && (!bmp.isRecycled())) {
                        bmp.recycle();
                    }
                }
            }
        }
    }

    /**
     * Steps the state machine one level back. The flag is true for the back key and false for the
     * arrow click: in state 1 the arrow submits the login while back exits the session; states 3
     * and 4 return to 2 by closing their panel with a counterclockwise turn that undoes the
     * clockwise turn made on entry; state 2 returns to 1.
     */
    private void handleBack(Boolean b) {
        if (1 == viewState) {
            if (!b) {
                submitLogin();
            } else {
                getSession().exit(this, 0, false);
            }
        } else if (2 == viewState) {

            viewState = 1;

            // Reverse of the right_in/left_out pair used when entering edit mode, so the first
            // flipper page slides back in from the left.
            flipper.setInAnimation(this, R.anim.left_in);
            flipper.setOutAnimation(this, R.anim.right_out);
            flipper.showPrevious();

            // Clearing the animation drops the leftover rotation, and the right-pointing icon
            // replaces the left-pointing one set on entering edit mode.
            arrowButton.clearAnimation();
            arrowButton.setBackgroundResource(R.drawable.ic_btn_cover_arrow_right);

            //如果是native用户  显示完整的封面界面，否则显示用户登录界面
            if (accountType == 0 || accountType == 3) {
                arrowButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
            }

        } else if (3 == viewState) {

            viewState = 2;

            if (coverPanel != null) {
                coverPanel.hide();
            }
            arrowButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotation_counterclockwise_90));
            // Deselects the change-cover tab so no edit tab appears active once back in state 2.
            changeImageButton.setSelected(false);

            coverPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.translateandalpha_out));

        } else if (4 == viewState) {
            // Same exit as state 3 but for the signature editor; typed text is not written
            // anywhere here, so only confirmSignatureId saves a signature.
            viewState = 2;

            if (signatureLayout != null) {
                signatureLayout.setVisibility(View.GONE);
            }

            arrowButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotation_counterclockwise_90));
            modifySignatureButton.setSelected(false);

            signatureLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.translateandalpha_out));
        }
    }

    /**
     * Created lazily on first use and afterwards only made visible again; it sits above the arrow
     * with the same margins as the signature editor, so both panels occupy the same spot. The
     * chooser is marked with the cover image type and this view is registered as its listener.
     */
    final void showCoverPanel() {
        if (coverPanel == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, arrowId);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace, ScreenConfig.largeSpace);
            coverPanel = new AvatarChoiceLayout(this, this);
            coverPanel.setChooserCallback(ImageType.CoverImage_Type);
            coverPanel.setChooserListener(this);
            coverPanel.setLayoutParams(params);
            rootLayout.addView(coverPanel);
        } else {
            coverPanel.setVisibility(View.VISIBLE);
        }
        // The slide-in runs both on creation and on every reshow.
        coverPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.translateandalpha_in));
    }

    /**
     * Builds the signature editor once: a two-line borderless EditText capped at 100 characters,
     * laid out to the left of a confirm button whose id is confirmSignatureId. On every open the
     * text is reloaded from the stored signature.
     */
    final void showSignatureInput() {
        if (signatureLayout == null) {

            signatureLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, arrowId);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace, ScreenConfig.largeSpace);
            signatureLayout.setLayoutParams(params);

            signatureLayout.setBackgroundResource(R.drawable.cover_signature_input_bg);

            rootLayout.addView(signatureLayout);

            signatureInput = new EditText(this);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.LEFT_OF, confirmSignatureId);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.setMargins(ScreenConfig.largeSpace, 0, 0, 0);
            signatureInput.setLines(2);
            signatureInput.setBackgroundDrawable(null);
            signatureInput.setText(getBusinessLayer().getSettings().getPlayerStore().getCoverSignature());
            signatureInput.setTextColor(getResources().getColor(R.color.white));
            signatureInput.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
            signatureInput.setLayoutParams(layoutParams);

            signatureInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

            signatureLayout.addView(signatureInput);

            RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            confirmParams.addRule(RelativeLayout.CENTER_VERTICAL);

            ImageView button = new ImageView(this);
            button.setOnClickListener(this);
            button.setId(confirmSignatureId);
            button.setLayoutParams(confirmParams);
            button.setBackgroundResource(R.drawable.ic_login_right_button);

            signatureLayout.addView(button);

            // Focus plus a selection at the text length puts the caret after the existing
            // signature, ready for appending.
            signatureInput.requestFocus();
            signatureInput.setSelection(signatureInput.length());

        } else {

            // Reloading here discards any text typed before the panel was last closed without
            // confirming.
            signatureInput.setText(getBusinessLayer().getSettings().getPlayerStore().getCoverSignature());
            signatureLayout.setVisibility(View.VISIBLE);
            signatureInput.requestFocus();
            signatureInput.setSelection(signatureInput.length());

        }

        signatureLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.translateandalpha_in));
    }

    @Override
    public final void handleItemSelected(MenuItem2 menuItem) {
    }

    @Override
    public final void buildMenu(GridMenuView menuList) {
    }

    @Override
    protected final void handleMessage(Message msg) {
    }

    @Override
    protected final void loadData(Object state) {

        // The tree is built only on the first call; later calls skip to reattaching the existing
        // rootLayout, so viewState and any open panels survive a reload.
        if (rootLayout == null)  //As there is nothing to revover or restore.
        {
            resultEnabled = true;

            // 获取箭头图片的高度
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cover_arrow_right_normal);
            if (bitmap != null) {
                arrowHeight = bitmap.getHeight();
                bitmap.recycle();
            }


            // 获取账户登录类型，是Native用户还是其他类型的用户， 目前0表示Native用户
            accountType = getBusinessLayer().getSettings().getSettings().getLoginType();
            // The login type read here shapes the whole layout: types 0 and 3 get the password
            // strip, every other type gets only the arrow, and submitLogin branches on the same
            // value.
            userInfo = getBusinessLayer().getSettings().getCacheStore().getAccount(accountType);


            // 添加跟布局
            rootLayout = new RelativeLayout(this);
            rootLayout.setBackgroundColor(Color.WHITE);

            //封面主体island
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Anchored above the flipper, so the cover fills whatever height the flipper leaves at
            // the bottom.
            layoutParams.addRule(RelativeLayout.ABOVE, flipperId);
            coverLayout = new RelativeLayout(this);
            coverLayout.setLayoutParams(layoutParams);
            rootLayout.addView(coverLayout);

            //consturct content
            //封面背景image
            coverImage = new ImageView(this);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            coverImage.setLayoutParams(layoutParams);
            // CENTER_CROP fills the whole area and trims the overflow, so covers of any aspect
            // ratio leave no blank bands.
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            coverLayout.addView(coverImage);

            // 顶部昵称文字
            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.setMargins(ScreenConfig.largeSpace, ScreenConfig.largeSpace, 0, 0);

            // 添加封面标题
            TextView textView = new TextView(this);
            textView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGEST));
            textView.setLayoutParams(layoutParams);
            textView.setId(titleId);
            if (userInfo != null) {
                textView.setText(userInfo.nickName);
            }
            textView.setTextColor(getResources().getColor(R.color.white));
            // A black shadow with radius 2 and a 2-pixel offset keeps the white text readable on
            // light covers.
            textView.setShadowLayer(2, 2, 2, getResources().getColor(R.color.black));

            coverLayout.addView(textView);

            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, titleId);
            layoutParams.setMargins(ScreenConfig.largeSpace, 0, 0, 0);

            //添加个性签名
            signatureView = new TextView(this);
            signatureView.setLayoutParams(layoutParams);
            signatureView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));

            String signature = getBusinessLayer().getSettings().getPlayerStore().getCoverSignature();
            signatureView.setText(signature);

            signatureView.setTextColor(getResources().getColor(R.color.white));
            signatureView.setShadowLayer(2, 2, 2, getResources().getColor(R.color.black));

            coverLayout.addView(signatureView);

            // ///////////////////////////////////////////底部按钮 ////////////////////////////////////////////////////////
            // 底下布局
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The password strip, the remember box and the forgot link all live in this layout,
            // pinned to the bottom of the cover area just above the flipper.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            bottomLayout = new RelativeLayout(this);
            bottomLayout.setBackgroundResource(R.drawable.cover_bt_bg);
            bottomLayout.setLayoutParams(layoutParams);
            bottomLayout.setPadding(0, ScreenConfig.defaultSpace, 0, ScreenConfig.smallSpace);
            coverLayout.addView(bottomLayout);

            // ///////////////////////////////////////////密码登录////////////////////////////////////////////////////////
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(ScreenConfig.largeSpace * 2, 0, ScreenConfig.largeSpace * 2, 0);

            RelativeLayout passwordLayout = new RelativeLayout(this);
            passwordLayout.setLayoutParams(params);
            passwordLayout.setId(passwordLayoutId);

            passwordLayout.setBackgroundResource(R.drawable.cover_input_psw_bg);
            bottomLayout.addView(passwordLayout);

            RelativeLayout.LayoutParams layouParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layouParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layouParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The input stretches from the parent's left edge to the next button, so long text
            // never runs under the button.
            layouParams.addRule(RelativeLayout.LEFT_OF, nextButtonId);
            layouParams.setMargins(ScreenConfig.defaultSpace, 0, 0, 0);

            passwordInput = new EditText(this);
            passwordInput.setBackgroundDrawable(null);
            passwordInput.setHint(R.string.str_pwd);
            passwordInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // The password variation masks typed characters; the filter below caps input at 16
            // characters.
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInput.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

            // The cached password is pre-filled only when remember-password is on, the flag the
            // checkbox writes in onClick.
            if (getBusinessLayer().getSettings().getPlayerStore().isRemember()) {
                passwordInput.setText(getBusinessLayer().getSettings().getCacheStore().getPassword(this.accountType));
            }

            passwordInput.setTextColor(getResources().getColor(R.color.white));
            passwordInput.setLayoutParams(layouParams);
            passwordLayout.addView(passwordInput);

            RelativeLayout.LayoutParams nextParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            nextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            nextParams.addRule(RelativeLayout.CENTER_VERTICAL);
            nextParams.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);

            ImageView mButton = new ImageView(this);
            mButton.setId(nextButtonId);
            mButton.setOnClickListener(this);
            mButton.setLayoutParams(nextParams);
            mButton.setBackgroundResource(R.drawable.ic_btn_cover_next);
            passwordLayout.addView(mButton);

            // 记住密码
            RelativeLayout.LayoutParams rememberParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Both the checkbox and the forgot link hang below the password strip; the link sits
            // right of the box and is bottom-aligned with it.
            rememberParams.addRule(RelativeLayout.BELOW, passwordLayoutId);
            rememberParams.addRule(RelativeLayout.ALIGN_LEFT, passwordLayoutId);
            rememberParams.setMargins(ScreenConfig.smallSpace, 0, 0, 0);

            rememberCheckBox = new CheckBox(this);

            rememberCheckBox.setButtonDrawable(R.drawable.ic_checkbox_image);
            rememberCheckBox.setId(rememberCheckId);
            rememberCheckBox.setText(R.string.str_remember_psw);
            rememberCheckBox.setTextColor(getResources().getColor(R.color.white));
            rememberCheckBox.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
            rememberCheckBox.setOnClickListener(this);
            rememberCheckBox.setLayoutParams(rememberParams);
            rememberCheckBox.setSingleLine();

            rememberCheckBox.setChecked(getBusinessLayer().getSettings().getPlayerStore().isRemember());

            bottomLayout.addView(rememberCheckBox);

            // 忘记密码
            RelativeLayout.LayoutParams forgetParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            forgetParams.addRule(RelativeLayout.BELOW, passwordLayoutId);
            forgetParams.addRule(RelativeLayout.RIGHT_OF, rememberCheckId);
            forgetParams.addRule(RelativeLayout.ALIGN_BOTTOM, rememberCheckId);
            forgetParams.setMargins(ScreenConfig.defaultSpace * 2, 0, 0, 0);

            TextView forgetPasswordView = new TextView(this);
            forgetPasswordView.setLayoutParams(forgetParams);
            forgetPasswordView.setText(R.string.forget_password1);
            forgetPasswordView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
            forgetPasswordView.setId(forgetPasswordId);
            forgetPasswordView.setOnClickListener(this);
            forgetPasswordView.setSingleLine();
            forgetPasswordView.setTextColor(getResources().getColor(R.color.white));
            forgetPasswordView.setPadding(ScreenConfig.smallSpace, ScreenConfig.smallSpace, ScreenConfig.smallSpace, ScreenConfig.smallSpace);

            bottomLayout.addView(forgetPasswordView);

            // 加载封面背景
            loadCoverImage();

            // ///////////////////////////////////////////底部切换logo////////////////////////////////////////////////////////
            // 切换用户 和 编辑 用viewFlipper显示
            RelativeLayout.LayoutParams flipperParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The flipper is pinned to the bottom of the root; its first child is the normal-state
            // page and its second the edit page, and showNext and showPrevious in the state
            // machine rely on that order.
            flipperParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            flipper = new ViewFlipper(this);
            flipper.setLayoutParams(flipperParams);
            flipper.setId(flipperId);
            flipper.setBackgroundColor(getResources().getColor(R.color.blog_backgroud_color));
            flipper.setPadding(ScreenConfig.largeSpace, ScreenConfig.defaultSpace, ScreenConfig.largeSpace, ScreenConfig.defaultSpace);
            rootLayout.addView(flipper);

            // 切换帐号button

            RelativeLayout.LayoutParams changeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout mainLayout = new RelativeLayout(this);
            mainLayout.setLayoutParams(changeParams);
            flipper.addView(mainLayout);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            getSession();
            ImageTextButton btn2 = new ImageTextButton(this);
            btn2.setLabel(R.string.str_account_change);
            // Shares id 3 with changeImageButton on the edit page; onClick treats id 3 as switch
            // account in state 1 and as change cover in states 2 and 4.
            btn2.setId(changeButtonId);
            btn2.setLayoutParams(params2);
            btn2.setOnClickListener(this);
            btn2.setIcons(R.drawable.cover_change_account_normal, R.drawable.cover_change_account_pressed);
            mainLayout.addView(btn2);

            // 编辑button
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            getSession();
            ImageTextButton btn3 = new ImageTextButton(this);
            btn3.setLabel(R.string.str_cover_edit);
            btn3.setOnClickListener(this);
            btn3.setIcons(R.drawable.cover_edit_normal, R.drawable.cover_edit_pressed);
            // Shares id 4 with modifySignatureButton; in state 1 id 4 enters edit mode, and in
            // states 2 and 3 it opens the signature editor.
            btn3.setId(editButtonId);
            btn3.setLayoutParams(params3);
            mainLayout.addView(btn3);

            RelativeLayout editLayout = new RelativeLayout(this);
            editLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            flipper.addView(editLayout);

            // 更换封面 or 背景按钮
            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            getSession();
            changeImageButton = new ImageTextButton(this);
            changeImageButton.setLabel(R.string.str_change_image);
            changeImageButton.setId(changeButtonId);
            changeImageButton.setLayoutParams(params4);
            changeImageButton.setOnClickListener(this);
            // The selected background marks the active tab while its panel is open; setSelected is
            // toggled in onClick, handleBack and onBitmapNamed.
            changeImageButton.setSelectedBackground(R.drawable.cover_btn_select_left);
            changeImageButton.setIcons(R.drawable.cover_change_img_normal, R.drawable.cover_change_img_pressed);
            editLayout.addView(changeImageButton);

            // 编辑个性签名
            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            getSession();
            modifySignatureButton = new ImageTextButton(this);
            modifySignatureButton.setLabel(R.string.str_modify_signature);
            modifySignatureButton.setOnClickListener(this);
            modifySignatureButton.setSelectedBackground(R.drawable.cover_btn_select_right);
            modifySignatureButton.setIcons(R.drawable.cover_modify_signature_normal, R.drawable.cover_modify_signature_pressed);
            modifySignatureButton.setId(editButtonId);
            modifySignatureButton.setLayoutParams(params5);

            editLayout.addView(modifySignatureButton);

            // ///////////////////////////////////////////切换logo////////////////////////////////////////////////////////
            RelativeLayout.LayoutParams paramsButton = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsButton.addRule(RelativeLayout.ABOVE, flipperId);
            paramsButton.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // A negative bottom margin of half the arrow height pulls the arrow down over the
            // flipper's top edge: a 40-pixel arrow gets -20, so half of it overlaps the flipper,
            // and an odd 41 also gives -20 through integer division. If the decode failed,
            // arrowHeight stays 0 and the arrow sits flush above the flipper.
            paramsButton.setMargins(0, 0, 0, -arrowHeight / 2);
            arrowButton = new ImageView(this);
            arrowButton.setId(arrowId);
            arrowButton.setOnClickListener(this);
            arrowButton.setLayoutParams(paramsButton);
            arrowButton.setBackgroundResource(R.drawable.ic_btn_cover_arrow_right);
            rootLayout.addView(arrowButton);

            //如果是native用户  显示完整的封面界面，否则显示用户登录界面
            if (accountType == 0 || accountType == 3) {
                arrowButton.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        }
        // Runs on every call, so a repeated loadData swaps the same tree back into the base root
        // layout.
        getRootLayout().removeAllViews();
        getRootLayout().addView(rootLayout);
    }

    @Override
    protected final void refreshView() {
        // Only the cover is reloaded; because loadCoverImage keeps a saved cover already on
        // screen, this mostly refills an ImageView that was emptied, for example by releaseView.
        loadCoverImage();
    }

    @Override
    public final void updateMenu() {
    }

    @Override
    public final void onInit() {
    }

    @Override
    public final boolean handleKeyUp(int keyCode) {
        // Returns false so key-up events are left unhandled here.
        return false;
    }

    @Override
    public final boolean handleTouchEvent(MotionEvent event) {
        // Returns false so touch events are left unhandled here.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the QQ client created in submitLogin's type-4 branch; until that
        // branch runs tencentApi is null and nothing is forwarded.
        super.onActivityResult(requestCode, resultCode, data);

        if (tencentApi != null) {
            tencentApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id and then by viewState; the cases hold the forward transitions (1
        // to 2 via edit, 2 or 4 to 3 via change, 2 or 3 to 4 via edit), while the arrow delegates
        // to handleBack.
        switch (v.getId()) {
            case changeButtonId:    //切换用户
            {
                if (1 == viewState) {
                    // In the normal state id 3 is the switch-account button: the session is
                    // cleared before UiController opens the next view.
                    getSession().clearSessionAndExit(false, true, this);

                    getSession();
                    UiController.openView(3, 1, null, this);
                } else if (2 == viewState || 4 == viewState) {

                    viewState = 3;

                    changeImageButton.setSelected(true);
                    modifySignatureButton.setSelected(false);

                    // 签名框可见时先隐藏，动画结束后再显示封面面板
                    if (signatureLayout != null && signatureLayout.getVisibility() == View.VISIBLE) {
                        signatureLayout.setVisibility(View.GONE);
                        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translateandalpha_out);
                        animation.setAnimationListener(new CoverShowListener(this));
                        signatureLayout.startAnimation(animation);
                    } else {
                        // Coming from state 2 the arrow turns clockwise once on entering a panel;
                        // coming from state 4 it is already turned, which is why the branch above
                        // does not rotate it.
                        arrowButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotation_clockwise_90));
                        showCoverPanel();
                    }
                }
                break;
            }
            case editButtonId:   //编辑
            {
                if (1 == viewState) {
                    viewState = 2;

                    // Entering edit mode hides the password strip and shows the arrow, now
                    // pointing left, as the way back to state 1.
                    bottomLayout.setVisibility(View.GONE);

                    arrowButton.setVisibility(View.VISIBLE);
                    arrowButton.setBackgroundResource(R.drawable.ic_btn_cover_arrow_left);

                    flipper.setInAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.right_in));
                    flipper.setOutAnimation(this, R.anim.left_out);
                    flipper.showNext();
                } else if (2 == viewState || 3 == viewState) {
                    viewState = 4;
                    modifySignatureButton.setSelected(true);
                    changeImageButton.setSelected(false);

                    // 封面面板可见时先隐藏，动画结束后再显示签名框
                    if (coverPanel != null && coverPanel.getVisibility() == View.VISIBLE) {
                        coverPanel.hide();
                        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translateandalpha_out);
                        animation.setAnimationListener(new CoverHideListener(this));
                        coverPanel.startAnimation(animation);
                    } else {
                        // Same pattern as the cover case: the arrow turns only when no panel was
                        // open, so it is never rotated twice.
                        arrowButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotation_clockwise_90));
                        showSignatureInput();
                    }
                }
                break;
            }

            case forgetPasswordId:   //忘记密码
            {
                getSession();
                UiController.openView(15, 1, null, this);
                break;
            }
            case arrowId:   //弹开仪器栏和选择更换头像图片
            {
                handleBack(false);
                break;
            }
            case nextButtonId:   //登录提交
            {
                submitLogin();
                break;
            }
            case confirmSignatureId:   //确认修改个性签名
            {
                // Confirming returns to state 2 without checking the text, so an empty entry is
                // stored as an empty signature; the new text shows on the cover at once and is
                // saved to the player store.
                viewState = 2;
                modifySignatureButton.setSelected(false);
                signatureLayout.setVisibility(View.GONE);

                arrowButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotation_counterclockwise_90));

                String newName = signatureInput.getText().toString();
                signatureView.setText(newName);

                signatureLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.translateandalpha_out));

                // save.
                getBusinessLayer().getSettings().getPlayerStore().setCoverSignature(newName);
                getBusinessLayer().getSettings().saveSettings();

                // The keyboard is hidden only when AppUtils reports it as active.
                if (AppUtils.isKeyboardActive(this)) {
                    AppUtils.hideKeyboard(this);
                }
                break;
            }
            case rememberCheckId: {
                // Persists the checkbox state at once; loadData reads the same flag to decide
                // whether to pre-fill the password next time.
                getBusinessLayer().getSettings().getPlayerStore().setRememberPassword(rememberCheckBox.isChecked());
                getBusinessLayer().getSettings().saveSettings();
                break;
            }
        }
    }

    /**
     * Password types 0 and 3 validate locally, then open view 9 and flag loading; other types with
     * a valid cached account go straight to view 9; otherwise type 1 starts Weibo authorization
     * and type 4 starts QQ login, and any remaining type does nothing.
     */
    private void submitLogin() {
        if (0 == accountType || 3 == accountType) {
            String userName = getBusinessLayer().getSettings().getCacheStore().getUserId(this.accountType);
            String password = getBusinessLayer().getSettings().getCacheStore().getPassword(this.accountType);
            password = passwordInput.getText().toString().trim();

            // check it.
            if (TextUtils.isEmpty(userName)) {
                // Without a cached user id there is nothing to log in with, so another view is
                // opened through UiController and the password is never checked.
                getSession();
                UiController.openView(4, 1, null, this);
                return;
            } else {
                // Checks run in order: empty password, then AppUtils.isValidUsername; each failure
                // focuses the field, shows an error and returns, so nothing is stored and loading
                // is not set.
                if (TextUtils.isEmpty(password)) {
                    passwordInput.requestFocus();
                    passwordInput.setError(getResources().getString(R.string.str_pwd_prompt));
                    return;
                } else {
                    if (!AppUtils.isValidUsername(password)) {
                        passwordInput.requestFocus();
                        passwordInput.setError(getResources().getString(R.string.str_pwd_length));
                        return;
                    }
                }
            }

            getSession();
            UiController.openView(9, 1, null, this);

            // The trimmed, typed password is stored for this login type only after every check
            // passes.
            getBusinessLayer().getSettings().getCacheStore().setPassword(this.accountType, password);
            getBusinessLayer().setLoading(true);
        } else if (userInfo != null && userInfo.isValid()) {    //已授权的第三方帐号直接连接
            getSession();
            UiController.openView(9, 1, null, this);
        } else if (1 == accountType) {    //新浪微博登录
            Weibo weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://login.example/otherlogin/sinaLogin.action");
            weibo.authorize(this, new CoverWeiboListener(this, this.accountType));
        } else if (4 == accountType) {    //QQ登录
            // Kept in a field so onActivityResult can forward the login result to this client.
            tencentApi = Tencent.createInstance("YOUR_TENCENT_APP_ID", getApplicationContext());
            tencentApi.login(this, "all", new CoverQqListener(this));
        }
    }

    @Override
    public final void onBitmapNamed(Bitmap bitmap, String filename) {

        // Whatever the bitmap, picking ends the chooser: the panel hides, state drops to 2 and the
        // arrow and tab are reset, matching handleBack from state 3.
        coverPanel.hide();

        viewState = 2;
        arrowButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotation_counterclockwise_90));
        changeImageButton.setSelected(false);

        if (bitmap != null) {
            // The old cover bitmap is recycled before the new one is set, and the filename is
            // saved so loadCoverImage can load it on a later reload.
            recycleImage(coverImage);
            coverImage.setImageBitmap(bitmap);

            // 更换封面
            getBusinessLayer().getSettings().getPlayerStore().setCoverPicUrl(filename);
            getBusinessLayer().getSettings().saveSettings();
        }
    }

    // 更新封面背景
    @Override
    public final void onImageResult(String filename, Bitmap bitmap) {
        // Results are ignored until showCoverPanel has created the panel.
        if (coverPanel != null) {
            coverPanel.setChooserImage(filename, bitmap);
        }
    }

    @Override
    public final boolean handleKeyDown(int keyCode) {
        // Back first closes the chooser if it is showing, otherwise steps back through
        // handleBack(true), which exits the session from state 1. True is returned for every key
        // code, so other keys are consumed as well.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (coverPanel != null && coverPanel.isChooserShowing()) {
                    coverPanel.dismissChooser();
                } else {
                    handleBack(true);
                }
                break;
            }
        }
        return true;
    }

}
