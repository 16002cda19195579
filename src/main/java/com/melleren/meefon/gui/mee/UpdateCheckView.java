/*
 * Shows an update-check screen: it asks the server whether a newer version exists, lists that
 * version and its change items, and offers a button that opens the download address. loadData
 * builds the scrolling layout once and takes forceExit from the bookmark. refreshView starts the
 * check behind a progress dialog while no download address is known, and handleMessage fills
 * resultLayout from the reply. onDownloadEvent turns download states into dialog updates and opens
 * the package installer when a download finishes. When forceExit is true, the back key, skip and
 * upgrade call the session's exit instead of only finishing the activity.
 */
package com.melleren.meefon.gui.mee;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.data.FileKind;
import com.melleren.meefon.model.AuthResponse;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.download.DownloadListener2;
import com.melleren.meefon.gui.download.DownloadState;
import com.melleren.meefon.gui.download.TransferManager;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**  
 * @ClassName: UpdateCheckView
 * @Description: 检测更新视图
 */
public class UpdateCheckView extends BaseView implements View.OnClickListener, DownloadListener2
{

    /** 可滚动面板上的内容布局 */
    private LinearLayout contentLayout;
    /**
     * Created invisible in loadData; handleMessage makes it visible when the result is 0 and GONE
     * otherwise.
     */
    private TextView failedText; // 检测更新失败文字
    /** 下载地址 */
    private String downloadUrl = null;
    

    /** 检测完成 */
    private LinearLayout resultLayout;
    

    /** APK下载管理器 */
    private TransferManager downloader;

    /** 为true时返回即退出程序 */
    private boolean forceExit = false;
    
    /** 根滚动面板 */
    private ScrollView scrollView;
    /**
     * Created on the first refreshView and reused afterwards for both the check and download
     * progress. onTextChanged and onDownloadEvent rely on it being non-null.
     */
    private ProgressDialog progressDialog;

    
    /**
     * 取得更新说明文字
     * @param originMessage 所要分析的版本信息字符串
     * @return List<String> 更新项目字符串集合
     */
    private static List parseUpdateItems(String originMessage)
    {
        // An empty message skips the loop and this empty list is returned.
        List updateItemStrings = new ArrayList();
        for (int i = 0; i < originMessage.length(); i++)
        {
            updateItemStrings = new ArrayList(9);
            // A match is an opening tag, then text without '<', '/', '(' or ')', then a closing
            // tag, then any text up to the next '<'. The part before the closing tag is kept, CRLF
            // pairs are removed, and everything up to the first '>' is cut. For example,
            // "<Item>Fix crash</Item>" yields "Fix crash".
            String z = "<\\w*>[^(</)]*</\\w*>[^<]*"; // 定义<item></item>
            Pattern r = Pattern.compile(z);
            Matcher m = r.matcher(originMessage);
            while (m.find())
            {
                String tempStr = m.group().split("</\\w*>\\s*")[0];
                tempStr = tempStr.replaceAll("\r\n", "");
                updateItemStrings.add(tempStr.substring(tempStr.indexOf(">") + 1));
            }
        }
        return updateItemStrings;
    }
    
    /**
     * Only family 0 replies (top byte of message.what) are handled, and of those only arg1 6.
     */
    @Override
    protected final void handleMessage(Message message)
    {
        int family = (message.what >> 24) & 0xff;
        if (family == 0)
        {
            class TypeCode
            {
                static final int CHARGEAUTHENTICATED = 6;
            }
            switch (message.arg1)
            {
                case TypeCode.CHARGEAUTHENTICATED:
                {
                    // The checking dialog is hidden first, whatever the result.
                    if(progressDialog != null && progressDialog.isShown())
                        progressDialog.hide();
                    AuthResponse authResponse = (AuthResponse) message.obj;
                    // A null reply leaves result at 0 and so takes the failure branch, never the
                    // branch that parses proInfo.
                    byte result = 0;
                    String proInfo = null;
                    if (null != authResponse)
                    {
                        result = authResponse.getResult();
                        proInfo = authResponse.getSecondary();
                        // Once downloadUrl is non-empty, refreshView no longer repeats the check.
                        downloadUrl = authResponse.getPrimary();
                    }
                    if (0 == result)
                    {
                        failedText.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // Any nonzero result is shown as an available update. The failure text
                        // leaves the layout, and resultLayout gets, in this order, the version
                        // title, the change heading, each change item, an optional bandwidth hint
                        // and the upgrade button.
                        failedText.setVisibility(View.GONE);
                        LayoutParams titleParams = new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);

                        titleParams.setMargins(ScreenConfig.defaultSpace,
                                ScreenConfig.largeSpace,
                                ScreenConfig.defaultSpace,
                                ScreenConfig.defaultSpace);

                        TextView title = new TextView(this);

                        title.setLayoutParams(titleParams);
                        String version = "";
                        // Takes the first run of characters other than '<', '>', 'I', 't', 'e' and
                        // 'm' that sits directly before "<Row>". For "<Item>2.1<Row>" that run is
                        // "2.1". Without a match, version stays empty and the title shows only its
                        // label.
                        Matcher matcher = Pattern.compile("[^<Item>]+(?=<Row>)").matcher(
                                proInfo);
                        if (matcher.find())
                        {
                            version = matcher.group().toString();
                        }
                        title.setText(getResources().getString(
                                R.string.autoupdate_version)
                                + version);
                        title.setTextSize(TextHelper
                                .getFontSize(FontSize.FONT_BIGGER));
                        title.setTextColor(getResources().getColor(
                                R.color.green_light));

                        resultLayout.addView(title);

                        TextView changesTitle = new TextView(this);
                        changesTitle.setLayoutParams(titleParams);
                        changesTitle.setText(R.string.autoupdate_content);

                        resultLayout.addView(changesTitle);

                        LayoutParams changesParams = new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        changesParams.setMargins(ScreenConfig.defaultSpace * 2, 0,
                                ScreenConfig.defaultSpace,
                                ScreenConfig.largeSpace);

                        // Each parsed item becomes its own text view, indented by twice the
                        // default space.
                        List updateItems = parseUpdateItems(proInfo);
                        for (int i = 0; i < updateItems.size(); i++)
                        {
                            TextView item = new TextView(this);
                            item.setLayoutParams(changesParams);

                            item.setText((updateItems.get(i)).toString());
                            resultLayout.addView(item);
                        }
                        // The hint is added only when the connection does not report high
                        // bandwidth.
                        if (!getBusinessLayer().getConnection().isHighBandwidth())
                        {
                            LayoutParams wifiParams = new LayoutParams(
                                    LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT);
                            wifiParams.gravity = Gravity.CENTER;

                            TextView suggestWifi = new TextView(this);
                            suggestWifi.setLayoutParams(wifiParams);
                            suggestWifi.setText(R.string.autoupdate_suggest_wifi);

                            resultLayout.addView(suggestWifi);
                        }
                        LayoutParams upgradeParams = new LayoutParams(
                                LayoutParams.FILL_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        upgradeParams.setMargins(ScreenConfig.largeSpace * 2,
                                ScreenConfig.defaultSpace * 2,
                                ScreenConfig.largeSpace * 2,
                                ScreenConfig.largeSpace * 2);

                        Button upgradeBtn = new Button(this);
                        upgradeBtn.setLayoutParams(upgradeParams);
                        // Id 3 routes the tap to the upgrade case in onClick.
                        upgradeBtn.setId(3);
                        upgradeBtn.setText(R.string.autoupdate_now);
                        upgradeBtn.setTextColor(getResources().getColor(
                                R.color.white));
                        upgradeBtn.setTextSize(TextHelper
                                .getFontSize(FontSize.FONT_BIGGEST));
                        upgradeBtn.setGravity(Gravity.CENTER);
                        upgradeBtn.setBackgroundResource(R.drawable.ic_green_large);
                        upgradeBtn.setOnClickListener(this);
                        resultLayout.addView(upgradeBtn);

                    }

                    break;
                }
                default:
                    break;
            }
        }
    }
    
    /**
     * Progress advances the dialog. Finish hides it and hands the saved file to the installer.
     * Failure hides it and shows a toast. Network failure or timeout only change its message, so
     * it stays on screen. Any other state is ignored.
     */
    @Override
    public final void onDownloadEvent(DownloadState msgType, int progressSize, int totalSize, String savePath)
    {
        if (DownloadState.DownLoading == msgType)
        {
            progressDialog.advanceProgress(R.string.downloading, totalSize,
                    progressSize);
        }
        else if (DownloadState.DownLoadFinished == msgType)
        {
            progressDialog.hide();
            // The reported path is resolved through CachePathManager for the File_Install_Apk
            // kind; a null or empty result starts nothing.
            savePath = CachePathManager.getInstance().getFileDownloadPath(
                    FileKind.File_Install_Apk, savePath);
            if (null != savePath && savePath.length() > 0)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The APK MIME type makes the system open the file with its package installer.
                intent.setDataAndType(Uri.fromFile(new File(savePath)),
                        "application/vnd.android.package-archive");
                startActivity(intent);
            }
        }
        else if (DownloadState.DownLoadFail == msgType)
        {
            // The failure message is set, then the dialog is hidden and the same text is shown as
            // a toast.
            progressDialog.setMessageId(R.string.download_fail);
            progressDialog.hide();
            //提示下载失败
            String tips = (String) getResources().getString(
                    R.string.download_fail);
            
            Toasts.showToastWithCallback(this, tips, Toast.LENGTH_SHORT, null);
        }
        else if (DownloadState.DownLoadNetFail == msgType)
        {
            progressDialog.setMessageId(R.string.breakpoint_net_fail);
        }
        else if (DownloadState.DownLoadTimeOut == msgType)
        {
            progressDialog.setMessageId(R.string.download_timeout);
        }

    }
    
    @Override
    public final void onTextChanged(ErrorType errType, int status, int dataType, int curLen, String url)
    {
        // Status 0, or 5 (the dismiss code set in refreshView), closes the dialog. The dialog must
        // already exist.
        if (0 == status || 5 == status)
        {
            progressDialog.reset();
        }
        if(isVisible() && url != null)
            Toasts.showToastWithCallback(this, url, Toast.LENGTH_SHORT, null);
    }
 
    
    /**
     * A Boolean bookmark sets forceExit on every call. The back button label is chosen only during
     * the first build, so a later change of forceExit does not relabel it.
     */
    @Override
    protected final void loadData(Object bookmark)
    {
        if (bookmark != null && (bookmark instanceof Boolean))
        {
            forceExit = ((Boolean) bookmark).booleanValue();
        }
        
        if (scrollView == null)
        {
            scrollView = new ScrollView(this);
            // Background bitmap, tiled in both directions with dithering.
            Bitmap bg = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_chunk);
            BitmapDrawable db = new BitmapDrawable(bg);
            db.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            db.setDither(true);
    
            contentLayout = new LinearLayout(this);
            LayoutParams contentLayoutParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            contentLayout.setLayoutParams(contentLayoutParams);
            contentLayout.setOrientation(LinearLayout.VERTICAL);

            contentLayout.setBackgroundDrawable(db);
            scrollView.addView(contentLayout);

            // 标题栏
            RelativeLayout titleBar = new RelativeLayout(this);
            LayoutParams titleBarParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            titleBar.setLayoutParams(titleBarParams);
            titleBar.setBackgroundResource(R.drawable.ic_menu_topbg);
            contentLayout.addView(titleBar);

            // 返回按钮
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // -1 equals RelativeLayout.TRUE, so these rules are switched on.
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            buttonParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            buttonParams.setMargins(ScreenConfig.defaultSpace, 0,
                    ScreenConfig.defaultSpace, 0);
            Button backButton = new Button(this);
            // Id 2 is the back/skip case in onClick.
            backButton.setId(2);
            backButton.setLayoutParams(buttonParams);
            backButton.setTextColor(getResources().getColor(R.color.white));
            backButton.setBackgroundResource(R.drawable.ic_btn_yellow);
            backButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            backButton.setPadding(ScreenConfig.largeSpace,
                    ScreenConfig.smallerSpace,
    
                    ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
            backButton.setOnClickListener(this);
            if (forceExit)
            {
                backButton.setText(R.string.menu_exit);
            }
            else
            {
                backButton.setText(R.string.autoupdate_skip);
            }
            // This second setPadding replaces the padding set a few lines above.
            backButton.setPadding(ScreenConfig.defaultSpace, 0,
                    ScreenConfig.defaultSpace, 0);
            titleBar.addView(backButton);
    
            // 标题文字
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            TextView title = new TextView(this);
            title.setText(R.string.autoupdate_check);
            title.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            title.setTextColor(getResources().getColor(
                    R.color.tab_title_text_color));
            title.setLayoutParams(titleParams);
            titleBar.addView(title);
            LayoutParams analyseParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            // 检测完成后
            resultLayout = new LinearLayout(this);
            resultLayout.setLayoutParams(analyseParams);
            resultLayout.setOrientation(LinearLayout.VERTICAL);
            resultLayout.setId(1);
            resultLayout.setBackgroundColor(getResources().getColor(
                    R.color.color_backgroud));
            contentLayout.addView(resultLayout);

            LayoutParams failedParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            failedParams.setMargins(ScreenConfig.largeSpace,
                    ScreenConfig.largeSpace * 2, 0,
                    ScreenConfig.largeSpace * 3);

            failedText = new TextView(this);
            failedText.setLayoutParams(failedParams);
            failedText.setText(R.string.autoupdate_failed);
            failedText.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIGGER));
            failedText.setTextColor(getResources().getColor(
                    R.color.green_light));
            // INVISIBLE keeps the text's space until a reply switches it to VISIBLE or GONE.
            failedText.setVisibility(View.INVISIBLE);
            resultLayout.addView(failedText);

            LayoutParams splitlineParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

            ImageView splitline1 = new ImageView(this);
            splitline1.setLayoutParams(splitlineParams);
            splitline1.setBackgroundResource(R.drawable.ic_multi_split);
            contentLayout.addView(splitline1);
        }
        
        getRootLayout().removeAllViews();
        getRootLayout().addView(scrollView);

    }
    
    /**
     * Back first dismisses a visible progress dialog. Otherwise it calls the session's exit when
     * forceExit is set, or else finishes this activity. Every key returns true, so key-down events
     * are never passed on.
     */
    @Override
    public final boolean handleKeyDown(int keyCode)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                if (null != progressDialog && progressDialog.isShown())
                {
                    progressDialog.dismissOnClose(getSession());
                }
                else
                {
                    if (forceExit)
                    {
                        getSession().exit(this, 0, true);
                    }
                    else
                    {
                        getSession();
                        UiController.finishActivity(this);
                        return true;
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public final boolean handleTouchEvent(MotionEvent event)
    {
        return false;
    }
    /**
     * Sets the tiled background on activation. releaseView clears it again, so the two calls must
     * stay paired.
     */
    @Override
    protected final void refreshView()
    {
        //设置背景图片
        AppUtils.setRepeatBackground(contentLayout,getResources(),R.drawable.ic_chunk);
        // While no download address is known, each activation shows a cancelable checking dialog
        // and sends the check request tagged with composeId(1).
        if (downloadUrl == null || "".equals(downloadUrl))
        {
            if (progressDialog == null)
                progressDialog = ProgressDialog.createWithProgress(this, R.string.autoupdate_checking,0);
            else 
                progressDialog.setMessageId(R.string.autoupdate_checking);
            progressDialog.setCancelable(true);
            progressDialog.setDismissCode(5);
            progressDialog.show(getRootLayout());
            getSession().getRequestSender().sendRequest(this.composeId(1), this);
        }
    }

    @Override
    public final boolean handleKeyUp(int keyCode)
    {
        return false;
    }

    @Override
    protected final void releaseView()
    {
        // Only with a known download address is a listener removed from the popup manager, keyed
        // by that address and composeId(0).
        if (downloadUrl != null && downloadUrl.length() > 0)
        {
            downloader = UiController.getInstance().getPopupManager();
            downloader.removeDownloadListener(downloadUrl, this.composeId(0));
        } 
        if (progressDialog != null && progressDialog.isShown())
        {
            progressDialog.hide();
        }
        //释放背景图片
        AppUtils.clearBackground(contentLayout);
    }
    
    @Override
    public final void buildMenu(GridMenuView page)
    {
    }

    @Override
    public final void handleItemSelected(MenuItem2 item)
    {
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case 2:
            {
                // 返回主页
                if (forceExit)
                {
                    getSession().exit(this, 0, true);
                }
                else
                {
                    getSession();
                    UiController.finishActivity(this);
                }
                return;
            }
            case 3:
            {
                // An empty address opens nothing. With forceExit, the session's exit is called
                // right after the viewer is started; otherwise the screen stays open.
                if (downloadUrl.length() > 0)
                {
                    // ACTION_VIEW with the download URI lets the system pick the app that opens
                    // it.
                    Uri uri = Uri.parse(downloadUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                if (forceExit)
                {
                    getSession().exit(this, 0, true);
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    public final void updateMenu()
    {
    }
}
