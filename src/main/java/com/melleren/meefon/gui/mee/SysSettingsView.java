/*
 * Builds a settings screen of switch rows and arrow rows, grouped into bordered sections inside a
 * scroll view, with a log-off button at the bottom. loadData creates the layout once and seeds
 * each switch from the business layer. onClick then writes most switch changes straight back or
 * opens other views by number. The only-friend switch goes a longer way: its click shows a
 * confirmation dialog, and sendOnlyFriendSetting sends the shown state behind a non-cancelable
 * loading dialog. handleMessage or onTextChanged later either stores that state or flips the
 * switch back, so loadingDialog and onlyFriendSwitch are the state shared along that path.
 */
package com.melleren.meefon.gui.mee;

import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.model.ModeMessage;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.DialogHelper;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.SelectListener;
import com.melleren.meefon.widget.SwitchButton;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

/**
 * The view is its own click listener for every row and switch. Each clickable view gets one of the
 * ID_ constants below as its view id, and onClick dispatches on that id.
 */
public class SysSettingsView extends BaseView implements View.OnClickListener
{
    /**
     * Stays null until the first loadData, which uses it as the build-once flag; later calls only
     * reattach it.
     */
    private LinearLayout rootLayout40;
    /** 设置项面板 */
    private LinearLayout settingsLayout;
    /**
     * View ids given to the clickable views and matched in onClick, so each one must stay distinct
     * among the views of this screen.
     */
    private final int ID_BACK = 0;
    private final int ID_NEW_MSG_TIP = 1;
    private final int ID_VOICE = 2;
    private final int ID_SYNC = 3;
    private final int ID_PASSWORD = 4;
    private final int ID_ACCOUNT = 5;
    private final int ID_ABOUT = 7;
    private final int ID_HELP = 8;
    private final int ID_UPDATE = 9;
    private final int ID_LOGIN_ON = 10;
    private final int ID_ONLY_FRIEND = 11;
    private final int ID_LOGIN_MSG = 12;
    private final int ID_SHOW_COVER = 13;
    /** 只接受好友聊天开关 */
    SwitchButton onlyFriendSwitch;
    /** 显示封面开关 */
    private SwitchButton showCoverSwitch;
    /** 忙啦过渡层 */
    ProgressDialog loadingDialog = null;
    
    //处理新消息提示与语音放音的Switch
    private SwitchButton newMsgTipSwitch;
    private SwitchButton voiceSwitch;
    //处理上线消息接收Switch
    private SwitchButton loginMsgSwitch;
    
    /**
     * Handles server replies. The top byte of message.what selects a family and only family 0 is
     * processed. For example, what 0x00123456 gives family 0, while 0x01000000 gives family 1 and
     * is ignored. Within family 0, arg1 picks the reply type.
     */
    @Override
    protected final void handleMessage(Message message)
    {
        int family = (message.what >> 24) & 0xff;
        if (family == 0)
        {
            class TypeCode
            {
                static final int SETPERSONALSET = 0xA6;
            }
            switch (message.arg1)
            {
                case TypeCode.SETPERSONALSET:
                {
                    // The dialog exists only once sendOnlyFriendSetting has run, hence the null
                    // check; it is reset on every reply of this type, whatever the outcome.
                    if (loadingDialog != null)
                    {
                        loadingDialog.reset();
                    }
                    ModeMessage msg = (ModeMessage) message.obj;

                    // Only a reply with zero flags changes anything. A nonzero mode stores the
                    // switch's current state in the business layer. Mode 0 flips the switch back,
                    // undoing the change it showed. With nonzero flags neither happens and the
                    // switch keeps the state it shows.
                    if (msg.getUnsignedFlags() == 0)
                    {
                        if (msg != null && msg.getMode() != 0)
                        {
                            getBusinessLayer().setOnlyFriend(onlyFriendSwitch.isChecked());
                        }
                        else
                        {
                            onlyFriendSwitch.setChecked(!onlyFriendSwitch.isChecked());
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
    
    /**
     * 提示框确定监听器
     */
    private SelectListener confirmListener = new SysSettingsListener(this);

    /**
     * 显示等待框并发送只接受好友聊天设置
     */
    static void sendOnlyFriendSetting(SysSettingsView view)
    {
        // Created lazily on the first send and reused afterwards with only its message reset, so
        // repeated toggles share one dialog instance.
        if (view.loadingDialog == null)
        {
            view.loadingDialog = ProgressDialog.createWithProgress(view, R.string.send_setsyssttings_tips, 0);
        }
        else
        {
            view.loadingDialog.setMessageId(R.string.send_setsyssttings_tips);
        }
        // Non-cancelable, and given dismiss code 165, the same status that onTextChanged answers
        // by resetting the dialog and, for data type 0, reverting the switch.
        view.loadingDialog.setCancelable(false);
        view.loadingDialog.setDismissCode(165);
        view.loadingDialog.show(view.getRootLayout());
        // The byte sent mirrors the switch: checked sends 1 and unchecked sends 0. The request
        // carries composeId(0) and this view as the callback target.
        if (view.onlyFriendSwitch.isChecked())
        {
            view.getSession().getRequestSender().sendPersonalSetting((byte) 1, view.composeId(0), view);
        }
        else
        {
            view.getSession().getRequestSender().sendPersonalSetting((byte) 0, view.composeId(0), view);
        }
    }

    /**
     * Status 0 or 165 resets the loading dialog, and data type 0 also flips the only-friend switch
     * back, undoing the state shown before the request. For either status the dialog must already
     * exist. Any non-null url text is shown as a toast, but only while the view is visible.
     */
    @Override
    public final void onTextChanged(ErrorType errType, int status, int dataType, int curLen, String url)
    {
        //关闭Loading对话框
        if (0 == status || 165 == status)
        {
            loadingDialog.reset();
            if (0 == dataType)
            {
                onlyFriendSwitch.setChecked(!onlyFriendSwitch.isChecked());
            }
        }
        if(isVisible() && url != null)
           Toasts.showToastWithCallback(this, url, Toast.LENGTH_SHORT, null);
    }
    
    /**
     * Builds the view tree only on the first call; every call then clears the activity root and
     * attaches rootLayout40 again. Switch states are read from the business layer only during that
     * first build, so a setting changed elsewhere later is not reflected here.
     */
    @Override
    protected final void loadData(Object bookmark)
    {
        
        if (rootLayout40 == null)
        {
            //全屏布局
            rootLayout40 = new LinearLayout(this);
            LayoutParams rootLayout40Params = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            rootLayout40.setLayoutParams(rootLayout40Params);
            rootLayout40.setOrientation(LinearLayout.VERTICAL);
            rootLayout40.setBackgroundColor(getResources().getColor(
                    R.color.color_backgroud));
            
            {
                // Title bar: the back button is pinned left and centered vertically, and the title
                // is centered. Its id ID_BACK routes the tap to onClick, which finishes the
                // activity.
                LayoutParams itemParams = new LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                // 标题面板
                RelativeLayout titleIndex = new RelativeLayout(this);
                titleIndex.setLayoutParams(itemParams);
                titleIndex.setBackgroundResource(R.drawable.ic_menu_topbg);
                titleIndex.setPadding(ScreenConfig.defaultSpace, 0,
                        ScreenConfig.defaultSpace, 0);
                rootLayout40.addView(titleIndex);
                
                // 标题项面板--返回按钮
                RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                backBtnParams
                        .addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                ImageButton backBtn = new ImageButton(this);
                backBtn.setBackgroundResource(R.drawable.ic_btn_back);
                backBtn.setLayoutParams(backBtnParams);
                backBtn.setPadding(ScreenConfig.largeSpace,
                        ScreenConfig.smallerSpace, ScreenConfig.largeSpace,
                        ScreenConfig.smallerSpace);
                backBtn.setId(ID_BACK);
                backBtn.setOnClickListener(this);
                titleIndex.addView(backBtn);
                // 标题项面板--标题
                RelativeLayout.LayoutParams titleSettingParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                titleSettingParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                        RelativeLayout.TRUE);
                TextView titleSetting = new TextView(this);
                titleSetting.setText(R.string.system_set);
                titleSetting.setTextColor(getResources().getColor(
                        R.color.tab_title_text_color));
                titleSetting.setTextSize(TextHelper
                        .getFontSize(FontSize.FONT_BIG));
                titleSetting.setLayoutParams(titleSettingParams);
                titleIndex.addView(titleSetting);

            }
            {
                // 设置项目面板
                LayoutParams itemParams = new LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                // The scroll view holds settingsLayout. Every section and the log-off button are
                // appended to settingsLayout, so it must exist before any addSection call below.
                ScrollView scrollView = new ScrollView(this);
                scrollView.setLayoutParams(itemParams);
                rootLayout40.addView(scrollView);

                LayoutParams itemParams2 = new LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                // 设置项目滚动面板
                settingsLayout = new LinearLayout(this);
                settingsLayout.setLayoutParams(itemParams2);
                settingsLayout.setOrientation(LinearLayout.VERTICAL);

                scrollView.addView(settingsLayout);

            }
            // Sections appear in the order added: system settings, account management, system
            // help, and finally the log-off button. Each switch is placed in its row first and
            // then given its checked state from the business layer.
            LinearLayout systemSet = new LinearLayout(this);
            addSection(systemSet, R.string.system_set);
            newMsgTipSwitch = new SwitchButton(this);
            addSwitchItem(systemSet, R.string.str_new_msg_tip, ID_NEW_MSG_TIP , newMsgTipSwitch);
            newMsgTipSwitch.setChecked(getBusinessLayer().getSettings().isNewMsgTip());
            addDivider(systemSet);
            voiceSwitch = new SwitchButton(this);
            addSwitchItem(systemSet, R.string.str_voice, ID_VOICE , voiceSwitch);
            voiceSwitch.setChecked(getBusinessLayer().getSettings().isVoice());
            addDivider(systemSet);
            onlyFriendSwitch = new SwitchButton(this);
            addSwitchItem(systemSet, R.string.str_only_with_friend_chat, ID_ONLY_FRIEND , onlyFriendSwitch);
            onlyFriendSwitch.setChecked(getBusinessLayer().isOnline());
            addDivider(systemSet);
            loginMsgSwitch = new SwitchButton(this);
            addSwitchItem(systemSet, R.string.str_receive_onlogin_msg, ID_LOGIN_MSG, loginMsgSwitch); 
            loginMsgSwitch.setChecked(getBusinessLayer().getSettings().getSettings().isNotify());
            addDivider(systemSet);
            showCoverSwitch = new SwitchButton(this);
            addSwitchItem(systemSet, R.string.str_show_cover, ID_SHOW_COVER, showCoverSwitch);
            showCoverSwitch.setChecked(getBusinessLayer().isShowCover());
            addDivider(systemSet);
            // Arrow rows respond to a tap anywhere on the row. In switch rows, only the switch
            // itself listens.
            addArrowItem(systemSet, R.string.str_synchronous_set, ID_SYNC);
            LinearLayout accountSet = new LinearLayout(this);
            addSection(accountSet, R.string.str_account_mgr);
            addArrowItem(accountSet , R.string.str_update_password, ID_PASSWORD);
            LinearLayout systemHelp = new LinearLayout(this);
            addSection(systemHelp, R.string.str_system_help);
            addArrowItem(systemHelp, R.string.menu_about, ID_ABOUT);
            addDivider(systemHelp);
            addArrowItem(systemHelp, R.string.menu_use_help, ID_HELP);
            addDivider(systemHelp);
            addArrowItem(systemHelp, R.string.str_check_update, ID_UPDATE);
            // Uses id ID_LOGIN_ON, which onClick handles by calling clearSessionAndExit on the
            // session.
            Button logoff = new Button(this);
            LayoutParams logoffParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            logoffParams.setMargins(ScreenConfig.smallSpace, ScreenConfig.smallSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);
            logoff.setLayoutParams(logoffParams);
            logoff.setBackgroundResource(R.drawable.ic_red);
            logoff.setText(R.string.str_loginon);        
            logoff.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            logoff.setTextColor(getResources().getColor(R.color.white)); 
            logoff.setId(ID_LOGIN_ON);    
            logoff.setOnClickListener(this);
            settingsLayout.addView(logoff);
        }

        // Runs on every call, so returning to this view reattaches the same tree rather than
        // rebuilding it.
        getRootLayout().removeAllViews();
        getRootLayout().addView(rootLayout40);

    }
    
    /**
     * Appends a full-width line exactly 1 pixel high; callers add it only between rows, never
     * after the last row of a section.
     */
    private void addDivider(LinearLayout parent)
    {
        LayoutParams lineParams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
        View line = new View(this);
        line.setLayoutParams(lineParams);
        line.setBackgroundResource(R.drawable.common_line);
        parent.addView(line);
    }
    
    /**
     * Appends the blue section title and then the section container to settingsLayout, styling the
     * container as a bordered vertical list. The container is attached empty and the caller fills
     * it afterwards. Because it is already in the tree, the rows appear in place under the title.
     */
    private void addSection(LinearLayout section, int title)
    {
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(ScreenConfig.largeSpace, ScreenConfig.smallSpace, 0, 0);
        TextView titleText = new TextView(this);
        titleText.setText(title);
        titleText.setLayoutParams(titleParams);
        titleText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        titleText.setTextColor(getResources().getColor(R.color.blue));
              
        settingsLayout.addView(titleText);

        LayoutParams itemlayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        itemlayoutParams.setMargins(ScreenConfig.smallSpace, ScreenConfig.smallSpace,
                ScreenConfig.defaultSpace, ScreenConfig.smallSpace);
        section.setLayoutParams(itemlayoutParams);
        section.setOrientation(LinearLayout.VERTICAL);
        section.setBackgroundResource(R.drawable.corner_border);

        settingsLayout.addView(section);
    }
    
    /**
     * The row itself gets the id and this listener, so a tap anywhere on it reaches onClick with
     * that id. The title sits at the left and the arrow icon at the right.
     */
    private void addArrowItem(LinearLayout parent, int title, int id)
    {
        LayoutParams ll = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        RelativeLayout item = new RelativeLayout(this);
        item.setLayoutParams(ll);
        item.setPadding(ScreenConfig.largeSpace, ScreenConfig.defaultSpace,
                ScreenConfig.defaultSpace * 2, ScreenConfig.defaultSpace);
        item.setId(id);
        item.setOnClickListener(this);
        parent.addView(item);

        // 添加标题到行
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        TextView contentText = new TextView(this);
        contentText.setLayoutParams(rl);
        contentText.setText(title);
        contentText.setGravity(Gravity.CENTER);
        contentText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        contentText.setTextColor(getResources().getColor(R.color.black));
        item.addView(contentText);

        // 添加行尾小箭头
        rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageView arrowView = new ImageView(this);
        arrowView.setLayoutParams(rl);
        arrowView.setImageResource(R.drawable.ic_arrow_right);
        item.addView(arrowView);

    }
    /**
     * Unlike addArrowItem, the id and click listener go on the switch and not on the row, so
     * tapping the title text does nothing. The caller must create the switch and set its state
     * itself.
     */
    private void addSwitchItem(LinearLayout parent, int title, int id, SwitchButton button)
    {
        LayoutParams ll = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        RelativeLayout item = new RelativeLayout(this);
        item.setLayoutParams(ll);
        item.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallSpace,
                ScreenConfig.largeSpace, ScreenConfig.smallSpace);
        parent.addView(item);

        // 添加标题到行
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        TextView contentText = new TextView(this);
        contentText.setLayoutParams(rl);
        contentText.setText(title);
        contentText.setGravity(Gravity.CENTER);
        contentText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        contentText.setTextColor(getResources().getColor(R.color.black));
        item.addView(contentText);

        // 添加行尾开关
        rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        button.setId(id);
        button.setLayoutParams(rl);
        button.setOnClickListener(this);
        item.addView(button);

    }

    /**
     * Left empty: switch states are only set during the first loadData.
     */
    @Override
    protected final void refreshView()
    {
        
    }

    @Override
    public final void buildMenu(GridMenuView page)
    {

    }

    @Override
    public final void handleItemSelected(MenuItem2 item)
    {

    }

    /**
     * Back first closes a visible loading dialog and keeps the screen; otherwise it finishes this
     * activity. Every key returns true, so this view consumes all key-down events.
     */
    @Override
    public final boolean handleKeyDown(int keyCode)
    {
        switch (keyCode)
        {    
            case KeyEvent.KEYCODE_BACK:
            
                if ((loadingDialog != null) && loadingDialog.isShown())
                {
                    loadingDialog.dismissOnClose(getSession());
                    return true;
                }
               
                getSession();
                UiController.finishActivity(this);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public final boolean handleTouchEvent(MotionEvent event)
    {
        return false;
    }

    @Override
    public final boolean handleKeyUp(int keyCode)
    {
        return false;
    }

    @Override
    protected final void releaseView()
    {


    }

    @Override
    public final void updateMenu()
    {

    }

    /**
     * Local switches (new-message tip, voice, login messages, show cover) are written through at
     * once using the switch's checked state at click time. Arrow rows open other views through
     * UiController by number.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case ID_BACK:
            {
                getSession();
                UiController.finishActivity(this);
                return;
            }
            case ID_NEW_MSG_TIP:
                getBusinessLayer().getSettings().setNewMsgTip(newMsgTipSwitch.isChecked());
                break;
            case ID_VOICE:
                getBusinessLayer().getSettings().setVoice(voiceSwitch.isChecked());
                break;
            case ID_SYNC:
                getSession();
                UiController.openView(19 , 1 , null, this);
                break;
            case ID_PASSWORD:
            {
                // A nonzero login type only shows a toast; the password view opens only for login
                // type 0.
                if(getSession().getBusinessLayer().getSettings().getSettings().getLoginType()!=0)
                    Toasts.showResourceToast(this, R.string.string_update_password_weibo, Toast.LENGTH_SHORT, null);
                else
                {
                    getSession();
                    UiController.openView(49, 1 , null, this);
                }
                break;
            }
            case ID_ACCOUNT:
                getSession().clearSessionAndExit(true, true, this);
                break;
            case ID_ABOUT:
                getSession();
                UiController.openView(27, 1 , null, this);
                break;
            case ID_HELP:
                getSession();
                UiController.openView(46, 1, null, this);
                break;
            case ID_UPDATE:
                getSession();
                UiController.openView(55, 1, null, this);
                break;
            case ID_LOGIN_ON:
                getSession().clearSessionAndExit(true, true, this);
                break;
            // Nothing is stored here. The dialog asks to confirm turning the restriction on if the
            // switch is now checked, or off if it is unchecked, and confirmListener receives the
            // answer.
            case ID_ONLY_FRIEND:
            {
                DialogHelper.showResChoiceDialog(
                        0,
                        this, 
                        onlyFriendSwitch.isChecked()?R.string.str_makesure_only_with_friend_chat:R.string.str_makesure_cancel_only_with_friend_chat, 
                        R.string.button_ok, 
                        R.string.button_cancel, 
                        confirmListener);
                break;
            }
            // Stores a boxed Boolean on the nested settings object, the same object loadData reads
            // the switch's initial state from.
            case ID_LOGIN_MSG:
                if(loginMsgSwitch.isChecked()){
                    getBusinessLayer().getSettings().getSettings().setNotify(Boolean.valueOf(true));
                }
                else{
                    getBusinessLayer().getSettings().getSettings().setNotify(Boolean.valueOf(false));
                }
                break;
            case ID_SHOW_COVER:
                if (showCoverSwitch.isChecked()) 
                    getBusinessLayer().setShowCover(true);
                else 
                    getBusinessLayer().setShowCover(false);
                break;
            default:
                break;
        }

    }
}
