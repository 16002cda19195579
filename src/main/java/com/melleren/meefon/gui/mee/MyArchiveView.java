/*
 * Builds and runs the user's own archive screen. loadData constructs the view tree once,
 * refreshView asks the session for the archive, and handleMessage binds the reply into the views
 * through bindArchive and bindMemberInfo. Avatar state lives in two index-aligned lists,
 * avatarUrls and avatarImages, which the AvatarStrip shares, plus originalAvatarUrls, the copy
 * that refreshAvatars rebuilds from when a change is undone. A picked or cropped picture reaches
 * onBitmapIndexed or onBitmapNamed, which insert a local placeholder at the selected slot and send
 * an upload; a later reply in handleMessage keeps it, while a failed reply or an error in
 * onTextChanged removes it. A background picture needs two calls in order: sendArchiveBg must
 * return a name before the transfer manager uploads the file and reports through onUploadEvent.
 */
package com.melleren.meefon.gui.mee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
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
import com.melleren.meefon.model.ActionMessage;
import com.melleren.meefon.model.ListResponse;
import com.melleren.meefon.model.NameCodePair;
import com.melleren.meefon.model.NameReply;
import com.melleren.meefon.model.NameResponse;
import com.melleren.meefon.model.ResponseData;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.BitmapIndexListener;
import com.melleren.meefon.gui.BitmapNameListener;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.download.DownloadListener2;
import com.melleren.meefon.gui.download.DownloadState;
import com.melleren.meefon.gui.download.TransferCallback;
import com.melleren.meefon.gui.download.TransferManager;
import com.melleren.meefon.gui.download.TransferState;
import com.melleren.meefon.gui.home.PropInfo;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.AvatarStrip;
import com.melleren.meefon.widget.AvatarStripCallback;
import com.melleren.meefon.widget.BottomBar;
import com.melleren.meefon.widget.DialogHelper;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ImagePopup;
import com.melleren.meefon.widget.PhoneUtils;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;
import com.melleren.meefon.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

//个人档案中心
public class MyArchiveView extends BaseView implements View.OnClickListener,
        DownloadListener2, TransferCallback, BitmapNameListener,
        BitmapIndexListener, AvatarStripCallback {

    /**
     * Root of this screen's view tree. loadData builds the tree only while this is still null, so
     * the layout, the strip and every bound view are made once per instance, and each later
     * loadData call only replaces the picker and the three avatar lists.
     */
    private RelativeLayout rootLayout35;
    private RelativeLayout titleBar;

    /**
     * Ids given with setId serve two purposes: onClick switches on v.getId(), and RelativeLayout
     * rules such as BELOW and RIGHT_OF find siblings by them, so ids used inside one
     * RelativeLayout must differ from each other.
     */
    private final int settingButtonId = 0x1;
    private final int editButtonId = 0x2;
    /**
     * contentParams in loadData refers to the title bar and the bottom bar by the literals 0x3 and
     * 0x4, not by these fields, so a change to titleBarId or bottomBarId must be made there too,
     * or the scroll view loses its place between the two bars.
     */
    private final int titleBarId = 0x3;
    private final int bottomBarId = 0x4;

    private BottomBar bottomBar;

    private TextView levelText;
    private TextView levelTitle;

    /**
     * Thumbnail strip built in loadData over the same avatarUrls and avatarImages list objects
     * that loadData creates just before it. This view is registered with it as callback and as
     * picker, and refreshAvatars, the upload callbacks and releaseView read and change its
     * selected index and avatar count.
     */
    private AvatarStrip avatarAdapter;

    private LinearLayout faceLayout;// 头像区域
    /**
     * bindArchive and refreshView both write this count and the card count below, and both show
     * any value at or below zero as 0; for example a score of -1 shows 0 and a score of 12 shows
     * 12.
     */
    private TextView briefingCount;// 有效简报数量
    private TextView cardCount;// 有效明信片数量

    private TextView profession;// 职业
    private TextView company;// 公司
    private TextView school;// 学校

    /**
     * Written by bindArchive and again on every refreshView from the archive's count, without the
     * zero clamp used for the two counts above.
     */
    private TextView meePoints;// 积分

    private final int briefingBoxId = 0x5;
    private final int cardBoxId = 0x6;
    private final int avatarLayoutId = 0x7;
    private final int genderBadgeId = 0x8;

    // 会员背景区分
    private LinearLayout vipGenderBadge;
    private TextView vipAgeText;
    private ImageView vipSexIcon;
    private TextView vipNickname;

    private ImageView avatar;// 头像
    private LinearLayout contentLayout;

    private TextView location;// 地区

    private TextView birthplace;// 出生地
    private TextView hobby;// 爱好

    private TextView nickname;// 昵称
    private ImageView archiveBg;// 档案背景
    private final int archiveBgId = 0x0a;
    private ImageView sexIcon;// 性别图片

    private TextView growValue;// 成长值

    private ScrollView scrollView;

    /**
     * Member-only header holding the background picture, the framed avatar, nickname, gender
     * badge, expiration date, intro and mee number. bindMemberInfo shows it only when modeB is 1
     * and shows nameRow, sexBadge, tipBox and meeId instead in every other case.
     */
    private RelativeLayout vipPanel;
    private LinearLayout nameRow;// 昵称行布局
    private LinearLayout sexBadge;// 性别布局
    private TextView ageText;// 年龄

    private TextView meeId;// mee编号
    private TextView vipMeeId;

    private LinearLayout tipBox;
    private TextView tipText;// 自我介绍
    private final int introTextId = 0x0b;// 会员介绍id
    /**
     * This id is set on both vipMeeId and meeId, which sit in different parents, so one onClick
     * case serves both. The photo label's BELOW rule resolves to vipMeeId because RelativeLayout
     * rules only look at siblings inside vipPanel.
     */
    private final int meeIdId = 0x0c;// mee编号id

    private final int photoLabelId = 0x0d;
    private final int introIconId = 0x0e;
    private ImageView introIcon;// 提示图标
    private LinearLayout infoContainer;// 资料容器
    private TextView introText;// 自我介绍
    private LinearLayout zodiacBox;
    private TextView constellation;// 星座
    private LinearLayout tipsRow;// 操作提示行
    private TextView expirationText;// 会员到期时间

    /**
     * Value of modeB as last bound; 1 selects the member layout. refreshView compares it with the
     * current archive and calls bindMemberInfo only when the two differ, and a value of 0 makes
     * refreshView restore the tiled photo background.
     */
    private byte memberType;// 会员类型

    /**
     * Filled by buildTagViews with five name views, and tagValueViews below with five matching
     * value views; index i of each list shows the i-th entry bound in bindArchive, so the two
     * lists must stay the same length.
     */
    private List tagViews;// 自定义标签
    private List tagValueViews;// 自定义标签结果

    /**
     * Locally picked background bitmap, kept until the upload outcome is known. It is shown when
     * onUploadEvent reports success, or at once in handleMessage case 204 when the reply carries
     * no name; on upload failure the old background stays.
     */
    private Bitmap archiveBgBitmap;// 档案背景
    /**
     * Server URL of the background, copied from the archive's textG in handleMessage case 22.
     * onDownloadEvent ignores any download whose URL differs from it, and releaseView removes the
     * download listener registered for it.
     */
    private String archiveBgUrl = null;
    /**
     * Local file path of the picked background, set in onBitmapNamed and used as the upload source
     * when handleMessage case 204 receives a name.
     */
    private String pendingImageUrl = null;

    /**
     * Raw expiration value from the server info's extra field; each place that shows it runs it
     * through AppUtils.formatDateChinese and hides the expiration text when the result is empty.
     */
    private String membershipTime;// 会员时间

    /**
     * URLs of the shown avatars. After refreshAvatars, avatarImages holds one image per URL in the
     * same order, plus one trailing entry when fewer than four URLs exist; releaseView checks
     * exactly this relation.
     */
    private List avatarUrls;// 用户头像地址
    private List avatarImages;// 用户头像图片
    private List originalAvatarUrls;// 原始头像地址

    /**
     * Transfer manager taken from the popup manager in loadData; it downloads the background by
     * URL and uploads a picked background, reporting to onDownloadEvent and onUploadEvent.
     */
    private TransferManager imageLoader;

    /**
     * Created anew on every loadData; its image type decides whether onBitmapNamed uploads a
     * background or an avatar, and handleKeyDown closes it on back before anything else but the
     * progress dialog.
     */
    private ImagePopup imagePicker;// 多功能头像裁剪对话框
    /**
     * Non-null only while the avatar choice dialog opened by refreshView is active; onImageResult
     * sends crop results to it while it exists and to imagePicker otherwise, and onAddRequested
     * clears it.
     */
    private AvatarChoiceDialog imageUploader;// 选择头像对话框

    /**
     * Member id read in refreshView just before the archive request; bindMemberInfo formats it
     * into the mee number text and the mee number click copies it to the clipboard.
     */
    private int userId;
    boolean needsData;
    /**
     * Page manager fetched on the first refreshView; it creates the result requests that load
     * avatar thumbnails, which report back through onResult.
     */
    private RequestManager downloadManager;
    /**
     * Created by the first showProgress call and reused after that. onUploadEvent and
     * onTextChanged call it without a null test, so they depend on showProgress having run before
     * the request they answer was sent.
     */
    private ProgressDialog progressDialog;// 发送中对话框

    /**
     * The avatar lists and all views are created in loadData, so after construction only the tag
     * lists exist.
     */
    public MyArchiveView() {
        // needsData starts true so the first refreshView sends the archive request; memberType 0
        // makes refreshView restore the tiled photo background until a member archive has been
        // bound.
        memberType = 0;
        tagViews = new ArrayList();
        tagValueViews = new ArrayList();
        archiveBgUrl = null;
        pendingImageUrl = null;
        needsData = true;
        this.imagePicker = null;
        downloadManager = null;
    }

    /**
     * @param msgId
     *            文字提示信息
     * @param code
     *            对话框类型
     */
    private void showProgress(int msgId, int code) {
        // One dialog serves every request on this screen: the first call creates it, later calls
        // only swap the message. The dismiss code is set on every call so that it always belongs
        // to the most recent request.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.createWithProgress(this, msgId, 0);
            progressDialog.setCancelable(false);
        } else {
            progressDialog.setMessageId(msgId);
        }
        progressDialog.setCancelable(true);
        progressDialog.setDismissCode(code);
        progressDialog.show(getRootLayout());
    }

    /**
     * 竖线
     * 
     * @param container
     */
    private void addVerticalLine(LinearLayout container) {
        // A 2-pixel-wide divider that fills the container's height less the top and bottom
        // margins; loadData places one after the points cell and one after the level cell of the
        // stats box.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2,
                LinearLayout.LayoutParams.FILL_PARENT);
        params.setMargins(0, ScreenConfig.defaultSpace, 0,
                ScreenConfig.defaultSpace);
        View verticalLine = new View(this);
        verticalLine.setLayoutParams(params);
        verticalLine.setBackgroundResource(R.drawable.vertical_line);
        container.addView(verticalLine);
    }

    /**
     * Adds a label and a value view to the container. The label is always visible, but the value
     * starts GONE and only bindArchive makes it visible, so a field without data shows its label
     * with nothing beneath it.
     */
    private void addInfoRow(LinearLayout hobbyContainer, int labelId,
            TextView infoView) {
        LinearLayout.LayoutParams hobbyParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, // 宽度
                LinearLayout.LayoutParams.WRAP_CONTENT);
        hobbyParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.smallSpace, ScreenConfig.defaultSpace,
                ScreenConfig.smallSpace);
        TextView hobbyLabel = new TextView(this);
        hobbyLabel.setLayoutParams(hobbyParams);
        hobbyLabel.setTextSize(TextHelper
                .getFontSize(FontSize.FONT_BIG));
        hobbyLabel.setTextColor(getResources().getColor(
                R.color.black));
        hobbyLabel.setText(labelId);
        hobbyContainer.addView(hobbyLabel);

        LinearLayout.LayoutParams valueParams 
                = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, // 宽度
                LinearLayout.LayoutParams.WRAP_CONTENT);
        valueParams.setMargins(ScreenConfig.defaultSpace, 0, 
        ScreenConfig.defaultSpace, ScreenConfig.smallSpace);
        infoView.setLayoutParams(valueParams);
        infoView.setTextSize(TextHelper.getFontSize(
                FontSize.FONT_BIG));
        infoView.setTextColor(getResources().getColor(
                R.color.color_article_shallow));
        infoView.setVisibility(View.GONE);
        hobbyContainer.addView(infoView);
    }

    /**
     * 绑定档案资料
     * 
     * @param archive
     */
    private void bindArchive(ListResponse archive) {

        // Copies the archive's plain fields into the views built by loadData, binds up to five
        // tags, and ends with bindMemberInfo; it runs when the archive arrives and again when the
        // edit screen returns with request code 10.
        ResponseData user = archive.getInfo();// 获取响应数据

        if (user.getScoreB() > 0) {
            briefingCount.setText(String.format("%d", user.getScoreB()));
        } else {
            briefingCount.setText("0");
        }

        if (user.getScoreC() > 0) {
            cardCount.setText(String.format("%d", user.getScoreC()));
        } else {
            cardCount.setText("0");
        }

        meePoints.setText(String.format("%d", user.getCount()));

        zodiacBox.setVisibility(View.VISIBLE);
        // Levels 1 to 12 index the constellation array at level minus one, so level 3 reads index
        // 2. Any other value leaves the text untouched, which on first binding is entry 0 set in
        // loadData.
        if (user.getLevelB() > 0 && user.getLevelB() <= 12) {
            constellation.setText(getResources().getStringArray(
                    R.array.constellation)[user.getLevelB() - 1]);
        }

        // Location and birthplace fall back to the unknown string when empty, while hobby, school,
        // profession and company below are hidden instead.
        if (null != user.getSubtitle() && user.getSubtitle().length() > 0) {
            location.setText(user.getSubtitle());
        } else {
            location.setText(R.string.str_unknown);
        }

        if (null != user.getTitle() && user.getTitle().length() > 0) {
            birthplace.setText(user.getTitle());
        } else {
            birthplace.setText(R.string.str_unknown);
        }

        if (null != user.getTextA() && user.getTextA().length() > 0) {
            hobby.setVisibility(View.VISIBLE);
            hobby.setText(user.getTextA());
        } else {
            hobby.setVisibility(View.GONE);
        }

        if (null != user.getTextB() && user.getTextB().length() > 0) {
            school.setVisibility(View.VISIBLE);
            school.setText(user.getTextB());
        } else {
            school.setVisibility(View.GONE);
        }

        if (null != user.getTextD() && user.getTextD().length() > 0) {
            profession.setVisibility(View.VISIBLE);
            profession.setText(user.getTextD());
        } else {
            profession.setVisibility(View.GONE);
        }

        if (null != user.getTextC() && user.getTextC().length() > 0) {
            company.setVisibility(View.VISIBLE);
            company.setText(user.getTextC());
        } else {
            company.setVisibility(View.GONE);
        }

        StringBuffer levelBuffer = new StringBuffer();
        // The level shows as the short value cast to int behind "LV"; a short value of 7 gives
        // "LV7".
        levelBuffer.append("LV" + (int) user.getShortValue());
        levelText.setText(levelBuffer);

        // The level title is only ever made visible here, so once shown it stays visible with its
        // old text when a later archive has an empty textF.
        if (!TextUtils.isEmpty(user.getTextF())) {
            levelTitle.setVisibility(View.VISIBLE);
            levelTitle.setText(user.getTextF());
        }

        StringBuffer sb = new StringBuffer();
        sb.append(user.getTotal());
        growValue.setText(sb);

        // At most five entries are bound because buildTagViews makes exactly five tag views; extra
        // entries are dropped, and with fewer entries the remaining views keep whatever text they
        // had.
        List entries = user.getEntries();
        int size = entries.size();
        for (int i = 0; i < size && i < 5; ++i) {
            NameCodePair code = (NameCodePair) entries.get(i);
            TextView tagView = (TextView) tagViews.get(i);
            int textId = 0;
            // Codes 1 to 5 pick the male tag names and 101 to 105 the female ones, so one tag view
            // can show either set depending on the code the server sends.
            switch (code.getCode()) {
            default:
                break;
            case 1:
                textId = R.string.str_male_tag_name1;
                break;
            case 2:
                textId = R.string.str_male_tag_name2;
                break;
            case 3:
                textId = R.string.str_male_tag_name3;
                break;
            case 4:
                textId = R.string.str_male_tag_name4;
                break;
            case 5:
                textId = R.string.str_male_tag_name5;
                break;
            case 101:
                textId = R.string.str_female_tag_name1;
                break;
            case 102:
                textId = R.string.str_female_tag_name2;
                break;
            case 103:
                textId = R.string.str_female_tag_name3;
                break;
            case 104:
                textId = R.string.str_female_tag_name4;
                break;
            case 105:
                textId = R.string.str_female_tag_name5;
                break;
            }
            tagView.setText(textId);
            TextView valueView = (TextView) tagValueViews.get(i);
            valueView.setText(code.getName());
        }

        // Member info is bound last because it sets the visibility of views that this method
        // leaves alone, such as the intro box and the mee number.
        bindMemberInfo(archive);

    }

    /**
     * 更新头像控制条
     * 
     * @param avatars
     * @param useThumbnail
     */
    @SuppressWarnings("unchecked")
    private void refreshAvatars(List avatars, boolean useThumbnail) {
        // Nothing changes for a null or empty list, so rolling back to an empty originalAvatarUrls
        // leaves the strip as it is.
        if (avatarAdapter == null || avatars == null || avatars.size() <= 0) {
            return;
        }

        avatarAdapter.reset();
        avatarUrls.addAll(avatars);

        // Old images are dropped from the front, keeping only the last one unless exactly five
        // exist. With 3 images, start is 1 and indices 1 and 0 go, leaving one; with 5, start is 4
        // and all go; with 0 or 1, start is negative and nothing goes.
        int imageCount = avatarImages.size();// 客户端原有图片数量
        int start = imageCount - 2;
        if (5 == imageCount) {
            start = imageCount - 1;
        }
        for (int i = start; i >= 0; i--) {
            avatarImages.remove(i);
        }
        // downloadManager must already be set; refreshView assigns it.
        Request request = downloadManager.createResultRequest(1, this);
        // The default bitmap is decoded at most once per call and shared by every placeholder made
        // in the loop.
        Bitmap bmp = null;
        int count = avatarUrls.size();// 服务器图片数量
        for (int cur = 0; cur < count; ++cur) {
            String url = (String) avatarUrls.get(cur);// 图片路径
            // 载入头像绑定器
            ImageBinder binder = getBusinessLayer().getSettings().getMediaDefaultView(
                    ImageType.AvatarBig, url, this);
            // A cached binder is used directly and the first one is also bound to the large
            // avatar; a null binder sends the URL to the request instead, and onResult later swaps
            // the placeholder for the loaded image.
            if (binder != null) {
                avatarImages.add(cur, binder);
                if (cur == 0) {
                    binder.bindTo(avatar, this);
                }
            } else {
                if (bmp == null) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_default);
                }
                request.addTypedItem(url, ImageType.AvatarBig, this);
                // The placeholder keeps the images aligned with the URLs. load() runs only with
                // thumbnails, so without them the queued request is never started.
                avatarImages.add(cur, new ImageBinder(null, bmp, null));
            }
        }
        // Inserting at index cur pushes the kept trailing entry behind the URL images. With four
        // URLs that gives five entries, and this removal drops the trailing one so four URLs map
        // to four images, while fewer URLs keep URL count plus one.
        if (5 == avatarImages.size()) {
            avatarImages.remove(4);
        }
        avatarAdapter.updateAvatars(avatarUrls, avatarImages);
        if (useThumbnail) {
            request.load();
        }
    }

    /**
     * 添加水平间隔线
     * 
     * @param container
     */
    private void addHorizontalLine(LinearLayout container) {
        // A 1-pixel line across the full width, placed between the rows added by addInfoRow.
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 1);
        View infoLine = new View(this);
        infoLine.setLayoutParams(infoParams);
        infoLine.setBackgroundResource(R.drawable.common_line);
        container.addView(infoLine);
    }

    /**
     * 按会员与非会员分别绑定昵称、性别、介绍和编号
     * 
     * @param archive
     */
    private void bindMemberInfo(ListResponse archive) {
        // Picks one of two view sets, the member header in vipPanel or the plain rows below the
        // photos, then writes nickname, age, gender, intro and mee number into whichever set was
        // chosen.
        ResponseData _user = archive.getInfo();
        final TextView nicknameView;// 需要显示的昵称
        final LinearLayout genderColorView;// 需要显示的性别颜色图片
        final TextView ageView;// 需要显示的年龄
        final ImageView genderImagView;// 需要显示的性别图片
        final TextView introView;// 需要显示的自我介绍
        final TextView memberIdView;

        // Only a modeB of exactly 1 selects the member set; any other value, including 2 or a
        // negative one, gets the plain set.
        if (1 == _user.getModeB()) {
            nicknameView = vipNickname;
            genderColorView = vipGenderBadge;
            ageView = vipAgeText;
            genderImagView = vipSexIcon;
            introView = introText;
            memberIdView = vipMeeId;

            vipPanel.setVisibility(View.VISIBLE);
            nameRow.setVisibility(View.GONE);
            sexBadge.setVisibility(View.GONE);
            nickname.setVisibility(View.GONE);
            tipBox.setVisibility(View.GONE);
            meeId.setVisibility(View.GONE);
            // Members lose the tiled photo background here; refreshView only restores it while
            // memberType is 0, so it stays cleared for them.
            AppUtils.clearBackground(faceLayout);
            tipsRow.setVisibility(View.GONE);
            // 会员到期信息
            membershipTime = getBusinessLayer().getServerInfo().getExtra();
            // An empty formatted date hides the expiration text with INVISIBLE rather than GONE,
            // so the views laid out beside it keep their place.
            String membership = AppUtils.formatDateChinese(membershipTime);
            if (!TextUtils.isEmpty(membership)) {
                expirationText.setText(String.format(getResources().getString(R.string.str_member_expiration_tip),
                        membership));
                expirationText.setVisibility(View.VISIBLE);
            } else {
                expirationText.setVisibility(View.INVISIBLE);

            }
        } else {
            // Plain users see the nickname row, the sex badge, the tip box and the mee number,
            // while vipPanel and the expiration text stay hidden.
            nicknameView = nickname;
            genderColorView = sexBadge;// 需要显示的性别颜色图片
            ageView = ageText;// 需要显示的年龄
            genderImagView = sexIcon;// 需要显示的性别图片
            introView = tipText;
            memberIdView = meeId;

            vipPanel.setVisibility(View.GONE);
            nameRow.setVisibility(View.VISIBLE);
            sexBadge.setVisibility(View.VISIBLE);
            nickname.setVisibility(View.VISIBLE);
            tipBox.setVisibility(View.VISIBLE);
            meeId.setVisibility(View.VISIBLE);

            AppUtils.setRepeatBackground(faceLayout, this.getResources(),
                    R.drawable.ic_face_bg);
            tipsRow.setVisibility(View.VISIBLE);
            expirationText.setVisibility(View.INVISIBLE);
        }

        // An empty name leaves the chosen nickname view with its previous text and visibility.
        if (null != _user.getName() && _user.getName().length() > 0) {
            nicknameView.setVisibility(View.VISIBLE);
            nicknameView.setText(_user.getName());
        }
        // Age is taken from levelA and shown even when it is 0.
        ageView.setText(String.format("%d", _user.getLevelA()));

        // Flag 0 gives the male badge and icon, flag 1 the female ones; any other flag only sets
        // the unknown background and leaves the icon's visibility and image as they were.
        if (_user.getFlag() == 0 || 1 == _user.getFlag()) {
            genderImagView.setVisibility(View.VISIBLE);// 需要显示的性别图片
            if (_user.getFlag() == 0) {// 男
                genderColorView.setBackgroundResource(R.drawable.ic_sex_male_bg);
                genderImagView.setImageResource(R.drawable.ic_sex_male);
            } else if (1 == _user.getFlag()) {// 女
                genderColorView.setBackgroundResource(R.drawable.ic_sex_female_bg);
                genderImagView.setImageResource(R.drawable.ic_sex_female);
            }
        } else {
            genderColorView.setBackgroundResource(R.drawable.ic_sex_unknown_bg);
        }

        // With intro text, the text and the icon are shown; without it, tipBox is hidden in both
        // modes, then the icon and the chosen intro view. The mee number line after this block
        // formats userId into the str_id resource.
        if (null != _user.getTextE() && _user.getTextE().length() > 0) {
            introView.setVisibility(View.VISIBLE);// 自我介绍
            introView.setText(_user.getTextE());
            introIcon.setVisibility(View.VISIBLE);// 提示图标

        } else {
            tipBox.setVisibility(View.GONE);// 自我介绍
            introIcon.setVisibility(View.GONE);// 提示图标
            introView.setVisibility(View.GONE);// 自我介绍
        }

        // 设置用户id
        memberIdView.setText(String.format(getResources().getString(R.string.str_id), userId));

    }

    /**
     * 构建自定义标签视图
     * 
     */
    @SuppressWarnings("unchecked")
    private void buildTagViews() {
        // Both lists are cleared first so that their indices line up with the views created by
        // this call.
        tagViews.clear();
        tagValueViews.clear();
        // 大布局
        LinearLayout.LayoutParams labelContainerLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        labelContainerLayout.setMargins(ScreenConfig.defaultSpace,ScreenConfig.smallerSpace,
                ScreenConfig.defaultSpace,ScreenConfig.smallSpace);

        // 每一个垂直布局参数
        LinearLayout.LayoutParams verticalLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        verticalLayout.setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace,
                ScreenConfig.defaultSpace,ScreenConfig.smallerSpace);
        verticalLayout.weight = 1.0f;

        LinearLayout.LayoutParams smallHorizontalLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        smallHorizontalLayout.setMargins(ScreenConfig.defaultSpace, ScreenConfig.smallerSpace,
                ScreenConfig.defaultSpace,ScreenConfig.smallerSpace);
        smallHorizontalLayout.weight = 1.0f;
        // 每一个水平布局参数
        LinearLayout.LayoutParams horizontalLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        horizontalLayout.setMargins(ScreenConfig.defaultSpace,ScreenConfig.smallerSpace,
                ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);
        horizontalLayout.weight = 1.0f;

        // The three row parameters are picked by row index: the first row gets a larger top
        // margin, the last row a larger bottom margin, the middle row small margins on both sides.
        List horizontalLayouts = new ArrayList();
        horizontalLayouts.add(verticalLayout);
        horizontalLayouts.add(smallHorizontalLayout);
        horizontalLayouts.add(horizontalLayout);
        // 标签布局参数
        LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        labelLayout.setMargins(ScreenConfig.smallSpace, 0,
                ScreenConfig.smallSpace, 0);
        labelLayout.weight = 1.0f;
        // 标签名称参数
        LinearLayout.LayoutParams labelTextLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        labelTextLayout.setMargins(0,0,ScreenConfig.smallestSpace, 0);

        // 标签参数
        LinearLayout.LayoutParams labelValueLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        labelValueLayout.setMargins(0,0,0,0);

        LinearLayout labelContainer = new LinearLayout(this);
        labelContainer.setOrientation(LinearLayout.VERTICAL);
        labelContainer.setGravity(Gravity.CENTER);
        labelContainer.setLayoutParams(labelContainerLayout);
        labelContainer.setPadding(ScreenConfig.smallSpace, ScreenConfig.defaultSpace,ScreenConfig.smallSpace,ScreenConfig.smallSpace);
        labelContainer.setBackgroundResource(R.drawable.corner_border);
        contentLayout.addView(labelContainer);
        // Three rows of two weighted cells make six cells. Cell index i*2+j runs from 0 to 5, and
        // only indices 0 to 4 get a name and value, so the sixth cell stays empty but keeps its
        // weight, leaving the fifth tag at half width.
        for (int i = 0; i < 3; ++i) {
            LinearLayout horizontalContainer = new LinearLayout(this);
            horizontalContainer.setGravity(Gravity.CENTER);
            horizontalContainer.setLayoutParams((ViewGroup.LayoutParams) horizontalLayouts
                    .get(i));
            horizontalContainer.setOrientation(LinearLayout.HORIZONTAL);
            labelContainer.addView(horizontalContainer);
            for (int j = 0; j < 2; ++j) {
                LinearLayout labelLayoutCount = new LinearLayout(this);
                labelLayoutCount.setGravity(Gravity.LEFT);
                labelLayoutCount.setLayoutParams(labelLayout);
                labelLayoutCount
                        .setOrientation(LinearLayout.HORIZONTAL);
                horizontalContainer.addView(labelLayoutCount);
                if ((i * 2 + j) < 5) {
                    TextView labelName = new TextView(this);
                    labelName.setTextColor(Color.parseColor(getResources()
                            .getString(R.color.color_article_shallow)));
                    labelName.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
                    labelName.setGravity(Gravity.LEFT);
                    labelName.setLayoutParams(labelTextLayout);
                    labelLayoutCount.addView(labelName);
                    tagViews.add(labelName);
                    TextView labelValue = new TextView(this);
                    labelValue.setLayoutParams(labelValueLayout);
                    labelValue.setGravity(Gravity.CENTER);
                    labelValue.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
                    labelValue
                            .setTextColor(Color
                                    .parseColor(getResources()
                                            .getString(
                                                    R.color.color_article_shallow_blank)));
                    labelLayoutCount.addView(labelValue);
                    tagValueViews.add(labelValue);
                }
            }
        }

        // The list only held the row parameters for this call; the rows keep their own references
        // to them.
        horizontalLayouts.clear();
    }

    /**
     * 更新底部信息
     */
    private void updateBottomBar() {
        // The badge shows the unread count from the settings' search store and is refreshed on
        // each refreshView and on message 50.
        int count = getBusinessLayer().getSettings()
                .getSearchStore().getUnreadCount();
        bottomBar.setMessageBadge(count);
    }

    /**
     * Sends the current avatar order to the server when the strip reports a change. Null URLs are
     * skipped, so the sent list can be shorter than avatarUrls. The dialog's dismiss code 167 is
     * also the type for which onTextChanged rebuilds the strip from originalAvatarUrls.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void onAvatarsChanged() {
        if (getBusinessLayer().getArchive() != null) {
            showProgress(R.string.str_edit_image, 167);
            List list = new ArrayList();
            int count = avatarUrls.size();
            for (int index = 0; index < count; ++index) {
                String path = (String) avatarUrls.get(index);
                if (path != null) {
                    path = getBusinessLayer().getSettings().resolveMedia(ImageType.AvatarOri, path);
                    list.add(path);
                }
            }
            getSession().getRequestSender().fetchAvatars(
                    list, composeId(0), this);

            // The first image is bound to the large avatar again because a new order can put a
            // different image in front.
            if (count > 0) {
                ImageBinder binder = (ImageBinder) avatarImages.get(0);
                if (binder != null) {
                    binder.bindTo(avatar, this);
                }
            }
        }
    }

    /**
     * Handles a picture chosen by index. A null image means it could not be stored and only a
     * toast is shown. Otherwise the new image takes the last strip slot: with an avatar count of
     * 3, count is 2, slot 2 is uploaded and selected, and a placeholder goes in at index 2.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void onBitmapIndexed(Bitmap image, int index) {
        if (getBusinessLayer().getArchive() != null) {
            if (image == null) {
                Toasts.showResourceToast(this,
                        R.string.sdcard_space_not_enough, Toast.LENGTH_SHORT, null);
            } else {
                int count = avatarAdapter.getAvatarCount() - 1;
                avatarAdapter.setSelectedIndex(count);
                if (count >= 0) {
                    showProgress(R.string.str_edit_image, 125);
                    getSession().getRequestSender().uploadAvatar(
                            (byte) count, (byte) 1, (byte) 0, null, index, composeId(0), this);
                    // The placeholder is added before any reply; handleMessage case 126 then
                    // inserts the returned URL at the same selected index, or onTextChanged type
                    // 125 removes the image at that index if the upload fails.
                    avatarImages.add(count, new ImageBinder(null, image, null));
                    if (5 == avatarImages.size()) {
                        avatarImages.remove(4);
                    }
                    avatarAdapter.updateAvatars(avatarUrls, avatarImages);
                    imagePicker.hideOptions();
                    // Only slot 0 updates the large avatar at once; other slots only change the
                    // strip.
                    if (count == 0) {
                        avatar.setImageBitmap(image);
                    }
                }
            }
        }
    }

    /**
     * Handles a picture given by file path. It reads the whole file into memory and sends it
     * either as the archive background or as a new avatar, depending on the picker type set in
     * onClick.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void onBitmapNamed(Bitmap image, String path) {
        if (getBusinessLayer().getArchive() != null) {
            if (image == null) {
                Toasts.showResourceToast(this,
                        R.string.sdcard_space_not_enough, Toast.LENGTH_SHORT, null);
            } else {
                // Format stays 0 unless AppUtils recognises it from the path; the same value is
                // sent for both background and avatar uploads.
                byte format = 0;
                if ("" != path) {
                    format = (byte) AppUtils.getImageFormat(path);
                }

                CachePathManager.getInstance();
                byte[] bytes = CachePathManager.readAllBytes(path);
                // Routing depends on the picker type set before the picker opened. The background
                // path keeps the bitmap and the file here and shows it once the upload finishes.
                if (com.melleren.meefon.widget.ImageType.ArchiveBgImage_Type == imagePicker
                        .getImageType()) {// 选择背景图片
                    archiveBgBitmap = image;
                    pendingImageUrl = path;
                    showProgress(R.string.archive_bg_uploading, 203);
                    // Files larger than 500 * 1024 = 512000 bytes send the flag 1, smaller ones 0;
                    // a 600000-byte file sends 1 and a 400000-byte file sends 0.
                    int size = CachePathManager.fileLength(path) > 500L*1024 ? 1 : 0;
                    getSession().getRequestSender().sendArchiveBg(composeId(0),
                            (byte) size, format, bytes, this);
                } else {
                    // The avatar branch follows onBitmapIndexed, but sends the file bytes and
                    // format, a 0 in place of the flag 1, and index 0.
                    showProgress(R.string.str_edit_image, 125);
                    int count = avatarAdapter.getAvatarCount() - 1;
                    avatarAdapter.setSelectedIndex(count);// 设置默认头像索引

                    // A strip reporting zero avatars gives count -1, and then nothing is sent or
                    // inserted, though the progress dialog above is already shown.
                    if (count >= 0) {
                        getSession().getRequestSender().uploadAvatar(
                                (byte) count, (byte) 0, format, bytes, 0, composeId(0),
                                this);
                        avatarImages
                                .add(count, new ImageBinder(null, image, null));
                        if (5 == avatarImages.size()) {
                            avatarImages.remove(4);
                        }
                        avatarAdapter.updateAvatars(avatarUrls, avatarImages);
                        imagePicker.hideOptions();
                        if (count == 0) {
                            avatar.setImageBitmap(image);
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatches replies from the session by arg1. Messages whose what value has a non-zero top
     * byte are ignored: what 0x00000016 passes the test, what 0x01000016 does not.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected final void handleMessage(Message msg) {
        if ((msg.what >> 24 & 0xff) == 0) {
            switch (msg.arg1) {
            default:
                break;
            case 22:// 档案信息
                // The archive reply. The dialog is reset before binding so that a request which
                // fails to bind still does not leave it on screen.
                if (progressDialog != null) {
                    progressDialog.reset();
                }
                ListResponse archive = getBusinessLayer().getArchive();
                if (archive != null) {
                    // memberType is recorded here so that refreshView can later notice a changed
                    // membership and rebind.
                    memberType = archive.getInfo().getModeB();
                    archiveBgUrl = archive.getInfo().getTextG();
                    // Clearing needsData stops refreshView from requesting the archive again until
                    // onReset.
                    needsData = false;
                    bindArchive(archive);

                    // originalAvatarUrls holds the last list the server confirmed. Failed uploads,
                    // failed edits and releaseView all rebuild the strip from it.
                    originalAvatarUrls.clear();
                    // The confirmed list is filled before refreshAvatars, which reads the same
                    // item list; passing true lets it start loading the thumbnails that are not
                    // cached.
                    originalAvatarUrls.addAll(archive.getInfo()
                            .getItems());
                    refreshAvatars(
                            archive.getInfo().getItems(), true);

                    // A cached background is bound at once; otherwise a download is started and
                    // onDownloadEvent binds the image once it reports DownLoadFinished for this
                    // URL.
                    if (!TextUtils.isEmpty(archiveBgUrl)) {
                        ImageBinder binder 
                        = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.ArchiveBgBig, archiveBgUrl, this);
                        if (binder != null) {
                            binder.bindTo(archiveBg, this);
                        } else {
                            imageLoader.startDownload(archiveBgUrl,
                                    composeId(0), this, ImageType.ArchiveBgBig);
                        }

                    }
                }
                break;
            case 0x32:// 50
                updateBottomBar();
                break;// 更新“我的”提示数量
            case 0x7e:// 126
                // The reply to an avatar upload started from onBitmapIndexed or onBitmapNamed.
                if (progressDialog != null && progressDialog.isShown()) {
                    progressDialog.hide();
                }
                NameResponse user = (NameResponse) msg.obj;

                if (user != null && getBusinessLayer().getArchive() != null) {
                    // The returned name is resolved to a full AvatarBig URL and inserted at the
                    // selected index in both the shown and the confirmed list, so the placeholder
                    // added before the upload now has a matching URL; the business layer and the
                    // archive's item list are then replaced with the new list.
                    String url = getBusinessLayer().getSettings().resolveMedia(
                            ImageType.AvatarBig, user.getName());
                    avatarUrls.add(avatarAdapter.getSelectedIndex(), url);
                    originalAvatarUrls.add(avatarAdapter.getSelectedIndex(), url);
                    getBusinessLayer().setAvatars(avatarUrls);
                    getBusinessLayer().getArchive().getInfo().getItems().clear();
                    getBusinessLayer().getArchive().getInfo().getItems()
                            .addAll(avatarUrls);
                } else {
                    // A null reply or a missing archive drops the placeholder by rebuilding the
                    // strip from the confirmed list.
                    refreshAvatars(originalAvatarUrls, true);
                }
                break;// 126上传定制头像服务
            case 0xa8:// 168
                if (progressDialog != null && progressDialog.isShown()) {
                    progressDialog.hide();
                }
                ActionMessage actionMessage = (ActionMessage) msg.obj;
                // A non-zero kind means the new order was accepted, so the shown list becomes the
                // confirmed list and is copied to the business layer and the archive; anything
                // else restores the confirmed order.
                if (actionMessage != null && actionMessage.getKind() != 0
                        && getBusinessLayer().getArchive() != null) {
                    originalAvatarUrls.clear();
                    originalAvatarUrls.addAll(avatarUrls);
                    getBusinessLayer().setAvatars(avatarUrls);
                    getBusinessLayer().getArchive().getInfo().getItems().clear();
                    getBusinessLayer().getArchive().getInfo().getItems()
                            .addAll(avatarUrls);
                } else {
                    refreshAvatars(originalAvatarUrls, true);
                }
                break;// 更新档案中头像地址链表
            case 0xcc:// 204
                // First step of a background change: the reply to sendArchiveBg.
                NameReply archiveBgReply = (NameReply) msg.obj;// 档案背景回复信息
                if (archiveBgReply != null
                        && !TextUtils.isEmpty(archiveBgReply.getName())) {
                    // A non-empty name starts the file upload of pendingImageUrl under that name;
                    // onUploadEvent then drives the progress dialog and shows archiveBgBitmap once
                    // the upload finishes.
                    imageLoader.startUpload(pendingImageUrl, archiveBgReply
                            .getName(), composeId(1), this, 0);
                } else {
                    // Without a name no upload happens, yet the picked bitmap is still shown and
                    // the dialog closed.
                    archiveBg.setImageBitmap(archiveBgBitmap);
                    if (progressDialog != null && progressDialog.isShown())
                        progressDialog.hide();
                }
                break;// 发送档案背景信息服务
            }
        }
    }

    /**
     * Called when a queued thumbnail has loaded. The image is placed at the first index in
     * avatarUrls whose URL equals url; url must not be null because equals is called on it. A null
     * image, a null avatarUrls or an unmatched URL changes nothing.
     */
    @Override
    public final void onResult(ImageBinder image, int offset, String url,
            List objs) {

        int count = objs.size();
        for (int i = 0; i < count; ++i) {
            if (image != null) {
                int position = -1;

                int s = 0;
                int len;
                boolean found = false;
                if (avatarUrls != null) {
                    len = avatarUrls.size();
                    for (s = 0; s < len; ++s) {
                        if (avatarUrls.get(s) != null
                                && url.equals(avatarUrls.get(s))) {
                            found = true;
                            break;
                        }
                    }
                }

                position = found ? s : -1;
                if (position < 0) {
                    return;
                }
                // Replacing in place, rather than inserting, keeps images aligned with URLs; the
                // strip redraws only that slot, and slot 0 also updates the large avatar.
                avatarImages.set(position, image);
                avatarAdapter.replaceAvatarAt(position);
                if (position == 0) {
                    image.bindTo(avatar, this);
                }
            }
        }
    }

    /**
     * Binds the archive background once its download has finished. url must not be null, and
     * events for any other URL are ignored. Failed, ongoing, network-failed and timed-out states
     * leave the current background in place.
     */
    @Override
    public final void onDownloadEvent(DownloadState state, int failcode,
            int progress, String url) {
        if (url.equals(archiveBgUrl)) {
            if ((state != DownloadState.DownLoadFail)
                    && (state != DownloadState.DownLoading)
                    && (state != DownloadState.DownLoadNetFail)
                    && (state != DownloadState.DownLoadTimeOut)
                    && (state == DownloadState.DownLoadFinished)) {

                ImageBinder binder 
                = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.ArchiveBgBig, url, this);
                if (binder != null)
                    binder.bindTo(archiveBg, this);
            }
        }
    }// 绑定档案背景

    /**
     * Reports progress of the background file upload that handleMessage case 204 started. Each
     * state sets a message on the dialog; network failure, handshake failure, upload failure and
     * completion end the transfer, while handshake timeout, handshake success and uploading keep
     * the dialog open.
     */
    @Override
    public final void onUploadEvent(TransferState state, int failcode,
            int progress, String url) {
        boolean finish = false;
        boolean ok = false;
        if (TransferState.UpLoadNetFail == state) {// 网络异常
            progressDialog.setMessageId(R.string.breakpoint_net_fail);
            finish = true;
        } else if (TransferState.UpLoadHandShakeTimeOut == state) {// 连接服务器超时
            progressDialog.setMessageId(R.string.handshake_timeout);
        } else if (TransferState.UpLoadHandShakeFail == state) {// 握手失败
            progressDialog.setMessageId(R.string.handshake_fail);
            finish = true;
        } else if (TransferState.UpLoadHandShakeSuccess == state)// 握手成功
        {
            progressDialog.setMessageId(R.string.handshake_success);
        } else if (TransferState.UpLoading == state) {
            // While uploading, the dialog receives the progress value and failcode together with
            // the sending message.
            progressDialog.advanceProgress(R.string.card_sending, progress, failcode);
        } else if (TransferState.UpLoadFinished == state) {
            progressDialog.setMessageId(R.string.upload_finished);
            finish = true;
            ok = true;
        } else if (TransferState.UpLoadFail == state) {// 上传失败
            progressDialog.setMessageId(R.string.upload_fail);
            finish = true;
        }
        // At the end the dialog is reset in both outcomes. Only success shows archiveBgBitmap as
        // the new background; failure keeps the old background and shows the fail toast.
        if (finish) {
            if (!ok) {
                progressDialog.reset();
                Toasts
                        .showResourceToast(this, R.string.upload_fail, Toast.LENGTH_SHORT, null);
            } else {
                progressDialog.reset();
                archiveBg.setImageBitmap(archiveBgBitmap);
                Toasts.showResourceToast(this, R.string.upload_finished, 0,
                        null);
            }
        }
    }

    /**
     * Handles an error report for a request, selected by type. Types 0, 0x15 (21) and 0xcb (203)
     * reset the dialog; 21 and 203 are the same numbers that refreshView and the background upload
     * pass to showProgress as dismiss codes.
     */
    @Override
    public final void onTextChanged(ErrorType error, int type, int code,
            int requestType, String msg) {
        if (type == 0 || type == 0x15 || type == 0xcb) {
            progressDialog.reset();
        }

        // A failed avatar upload removes the image at the selected index, which is the placeholder
        // inserted before the upload, and hands both lists back to the strip.
        if (type == 125) {
            progressDialog.hide();
            avatarImages.remove(avatarAdapter.getSelectedIndex());

            avatarAdapter.setAvatars(avatarUrls, avatarImages);
        }
        // A failed order change rebuilds the strip from the confirmed list and loads missing
        // thumbnails.
        if (type == 167) {
            progressDialog.hide();
            refreshAvatars(originalAvatarUrls, true);
        }

        // The server message is only toasted while the view is visible, so errors that arrive
        // after leaving the screen stay silent.
        if (isVisible() && msg != null) {
            Toasts.showToastWithCallback(this, msg, Toast.LENGTH_SHORT, null);
        }
    }

    /**
     * Adds five menu items with ids 1 to 5; handleItemSelected switches on those ids.
     */
    @Override
    public final void buildMenu(GridMenuView menu) {
        menu.addItem(1, R.string.send_post_card_btn, R.drawable.menu_icon_postcard);
        menu.addItem(2, R.string.menu_feedback, R.drawable.menu_icon_feedback);
        menu.addItem(3, R.string.menu_recommend, R.drawable.menu_icon_recommend);
        menu.addItem(4, R.string.menu_change_account, R.drawable.menu_icon_change_account);
        menu.addItem(5, R.string.menu_exit, R.drawable.menu_icon_exit);

    }

    /**
     * The menu is dismissed before any action so that it is not left open over the next view.
     */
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
        case 1:// 发送明信片
            getSession();
            UiController.openView(58, 1, Boolean.valueOf(true), this);
            break;
        case 3:// 发送短信
            PhoneUtils.composeSms(this, getResources().getString(
                    R.string.invitting_friend_sms_body));
            break;
        case 5:// 退出
            getSession().exit(this, 1, false);
            break;
        case 4:// 切换账号
            getSession().clearSessionAndExit(true, true, this);
            break;
        case 2:// 意见反馈
            // Feedback opens with the account's total, motto, nickname and level; the remaining
            // PropInfo fields are zero or null.
            PropInfo propInfo = new PropInfo(getBusinessLayer().getAccountInfo().getTotal(),
                    getBusinessLayer().getAccountInfo().getMotto(), getBusinessLayer().getAccountInfo()
                            .getNickname(), getBusinessLayer().getAccountInfo()
                            .getLevel(), (byte) 0, (short) 0, null);
            getSession();
            UiController.openView(35, 1, propInfo, this);
            break;
        default:
            break;
        }
    }

    /**
     * Key releases are never consumed here.
     */
    @Override
    public final boolean handleKeyUp(int keyCode) {
        return false;
    }

    /**
     * Back closes the first open layer in this order: progress dialog, image picker, menu; only
     * when none is open does it exit the session. The method returns false in every case.
     */
    @Override
    public final boolean handleKeyDown(int keyCode) {
        switch (keyCode) {
        default:
            break;
        case KeyEvent.KEYCODE_BACK:
            if (progressDialog != null && progressDialog.isShown()) {
                progressDialog.dismissOnClose(getSession());
                break;
            }
            if (imagePicker.visible) {
                imagePicker.toggleVisibility();
            } else if (menuHelper != null && menuHelper.isShowing()) {
                menuHelper.animateOut();
            } else {
                getSession().exit(this, 1, false);
            }

            break;
        }
        return false;
    }

    /**
     * Touch events are not consumed here.
     */
    @Override
    public final boolean handleTouchEvent(MotionEvent arg0) {
        return false;
    }

    /**
     * Prepares state and, on the first call only, builds the whole layout. The picker and the
     * avatar lists are made before the layout so that AvatarStrip receives them in its
     * constructor.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected final void loadData(Object args) {
        Resources res = getResources();
        resultEnabled = true;
        imagePicker = new ImagePopup(this, this, true, true);
        avatarUrls = new ArrayList();
        avatarImages = new ArrayList();
        originalAvatarUrls = new ArrayList();

        // A null server info leaves membershipTime unchanged.
        ServerInfoMessage info = getBusinessLayer().getServerInfo();
        if (info != null) {
            membershipTime = info.getExtra();
        }

        imageLoader = UiController.getInstance().getPopupManager();

        // Everything inside this block runs only once per instance. The order of addView calls
        // into contentLayout sets the vertical order of the screen: member header, photos, counts,
        // nickname row, mee number, stats, tags, then the info area.
        if (rootLayout35 == null) {// 如果为空，创建主布局
            rootLayout35 = new RelativeLayout(this);
            // 设置背景
            rootLayout35.setBackgroundColor(getResources().getColor(
                    R.color.color_backgroud));

            // 个人档案标题栏布局参数对象
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            // 个人档案标题栏
            titleBar = new RelativeLayout(this);
            titleBar.setLayoutParams(titleParams);
            // 设置背景
            titleBar.setBackgroundResource(R.drawable.ic_menu_topbg);
            // 设置内间距
            titleBar.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
            titleBar.setId(titleBarId);

            // 把标题添加到主布局中
            rootLayout35.addView(titleBar);

            // 标题栏按钮布局参数
            RelativeLayout.LayoutParams settingParams 
            = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            settingParams.addRule(
                    RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            settingParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                    RelativeLayout.TRUE);

            // 设置按钮
            ImageButton setting = new ImageButton(this);
            setting.setLayoutParams(settingParams);
            setting.setBackgroundResource(R.drawable.ic_setting);
            setting.setId(settingButtonId);
            setting.setOnClickListener(this);

            // 把按钮添加到标题中
            titleBar.addView(setting);

            // 标题文字布局参数
            RelativeLayout.LayoutParams titleTextParams = 
            new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleTextParams.addRule(
                    RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            // 标题文字
            TextView title = new TextView(this);
            title.setText(R.string.str_myArticle);
            // 设置文字颜色
            title.setTextColor(res.getColor(R.color.tab_title_text_color));
            title.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            // 设置文字加粗
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setLayoutParams(titleTextParams);

            // 把文字添加到标题中
            titleBar.addView(title);

            RelativeLayout.LayoutParams editParams = 
                    new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            editParams.addRule(RelativeLayout.CENTER_VERTICAL,
                    RelativeLayout.TRUE);
            editParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.TRUE);

            // 编辑个人档案
            ImageButton edit = new ImageButton(this);
            edit.setLayoutParams(editParams);
            edit.setBackgroundResource(R.drawable.ic_edit);
            edit.setId(editButtonId);
            edit.setOnClickListener(this);

            // 把按钮添加到标题中
            titleBar.addView(edit);

            // 滚动区域布局参数
            RelativeLayout.LayoutParams contentParams = 
            new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            // The scroll view sits between the title bar and the bottom bar. RelativeLayout
            // resolves these rules when it lays out its children, so adding the bottom bar later
            // in this method still satisfies ABOVE.
            contentParams.addRule(RelativeLayout.BELOW, 0x3);
            contentParams.addRule(RelativeLayout.ABOVE, 0x4);

            // 滚动条
            scrollView = new ScrollView(this);
            scrollView.setLayoutParams(contentParams);
            // 把滚动条添加到主布局
            rootLayout35.addView(scrollView);

            // 个人档案主——内容——区域
            RelativeLayout.LayoutParams myParams = 
            new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            contentLayout = new LinearLayout(this);
            contentLayout.setLayoutParams(myParams);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setBackgroundColor(getResources().getColor(R.color.content_background_color));
            scrollView.addView(contentLayout);// 将主内容关联滚动

            // 将会员标签布局添加到档案主布局
            vipPanel = new RelativeLayout(this);
            // vipPanel starts hidden; bindMemberInfo shows it only for members.
            LinearLayout.LayoutParams vipLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            vipPanel.setLayoutParams(vipLayoutParams);

            // 将会员标签布局添加到个人档案中
            contentLayout.addView(vipPanel);

            // 设置会员可见，非会员不可见
            vipPanel.setVisibility(View.GONE);

            // 档案背景
            archiveBg = new ImageView(this);
            getBusinessLayer().getSettings();
            // The background keeps the height of the ArchiveBgBig size and fills the width;
            // CENTER_CROP fills that box, and a click on it opens the picker in background mode.
            IntPair archiveBgSize = ImageLoader.sizeFor(
                    ImageType.ArchiveBgBig);
            RelativeLayout.LayoutParams archiveBgParams = 
            new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    archiveBgSize.second);

            archiveBg.setLayoutParams(archiveBgParams);
            archiveBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            archiveBg.setId(archiveBgId);

            // 设置点击事件
            archiveBg.setOnClickListener(this);
            // 档案默认背景
            AppUtils.setTiledBackground(archiveBg, getResources(),
                            R.drawable.mee_main_bg, null, null);
            // 将档案背景添加到会员标签布局
            vipPanel.addView(archiveBg);

            // 将头像布局添加到会员标签布局
            IntPair avatarSize = ImageLoader.sizeFor(
                    ImageType.AvatarBig);
            // The avatar box is the AvatarBig size plus the frame spacing, once in width and twice
            // in height; a 100 by 100 avatar with spacing 6 gives 106 by 112.
            int vipAvatarBgSpace = res.getDimensionPixelSize(R.dimen.vip_bg_space);
            int avatarLayoutMaxWidth = avatarSize.first + vipAvatarBgSpace;
            int avatarLayoutMaxHeight = avatarSize.second + vipAvatarBgSpace * 2;
            RelativeLayout.LayoutParams avatarLayoutParams = 
            new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            avatarLayoutParams.addRule(RelativeLayout.BELOW, archiveBgId);
            // The negative top margin pulls the avatar up over the lower edge of the background by
            // half of smallSpace plus the box width; with smallSpace 8 and width 106 the margin is
            // -(8 + 106) / 2 = -57.
            avatarLayoutParams
                    .setMargins(
                            ScreenConfig.smallSpace,
                            -(ScreenConfig.smallSpace + avatarLayoutMaxWidth) / 2,
                            0, 0);

            // 头像布局
            RelativeLayout vipAvatarLayout = new RelativeLayout(this);
            vipAvatarLayout.setLayoutParams(avatarLayoutParams);
            vipAvatarLayout.setId(avatarLayoutId);
            vipPanel.addView(vipAvatarLayout);

            RelativeLayout.LayoutParams headportraitParams = 
                    new RelativeLayout.LayoutParams(avatarLayoutMaxWidth,
                    avatarLayoutMaxHeight);
            headportraitParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);

            // 将头像添加到头像布局里面
            avatar = new ImageView(this);
            avatar.setLayoutParams(headportraitParams);
            // Padding on the left, top and bottom but not the right keeps the image inside the
            // frame drawn over it.
            avatar.setPadding(vipAvatarBgSpace, vipAvatarBgSpace, 0,
                    vipAvatarBgSpace);
            avatar.setAdjustViewBounds(true);
            avatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
            avatar.setImageResource(R.drawable.icon_default_large);

            // 将头像添加到头像布局中
            vipAvatarLayout.addView(avatar);

            // 将会员背景图片添加到头像布局中
            RelativeLayout.LayoutParams vipAvatarLayoutParams = 
            new RelativeLayout.LayoutParams(
                            avatarLayoutMaxWidth + ScreenConfig.smallSpace / 2, 
                            avatarLayoutMaxHeight + ScreenConfig.smallSpace);
            // The frame is slightly larger than the avatar box, by half of smallSpace in width and
            // by smallSpace in height; being added after the avatar, it is drawn on top of it.
            vipAvatarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);
            ImageView vipPic = new ImageView(this);
            vipPic.setLayoutParams(vipAvatarLayoutParams);
            vipPic.setAdjustViewBounds(true);
            vipPic
                    .setBackgroundResource(R.drawable.vip_user_max_ico);
            vipAvatarLayout.addView(vipPic);

            // 将昵称添加到档案布局中
            RelativeLayout.LayoutParams vipNicknameLayoutParams = 
            new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The member nickname sits below the background and right of the avatar box, so it
            // appears beside the part of the avatar below the background's lower edge.
            vipNicknameLayoutParams.addRule(RelativeLayout.BELOW, archiveBgId);
            vipNicknameLayoutParams.addRule(RelativeLayout.RIGHT_OF,
                    avatarLayoutId);

            // 设置昵称布局参数
            vipNicknameLayoutParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, 0, 0);

            // 将昵称布局添加到会员详情布局
            vipNickname = new TextView(this);
            vipNickname.setLayoutParams(vipNicknameLayoutParams);
            vipNickname.setTextColor(Color.parseColor(getResources()
                    .getString(R.color.paying_club_members_nickname_color)));
            vipPanel.addView(vipNickname);

            // 将性别布局加入会员布局里
            RelativeLayout.LayoutParams vipGenderLayoutParams
            = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            vipGenderLayoutParams.addRule(RelativeLayout.BELOW,
                    avatarLayoutId);

            // 设置性别布局参数
            vipGenderLayoutParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, 0, 0);

            // 将性别布局添加到会员详情布局
            vipGenderBadge = new LinearLayout(this);
            // 设置id
            vipGenderBadge.setId(genderBadgeId);
            vipGenderBadge.setLayoutParams(vipGenderLayoutParams);
            vipGenderBadge.setBackgroundResource(R.drawable.ic_sex_unknown_bg);

            // 设置内间距
            vipGenderBadge.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);

            vipPanel.addView(vipGenderBadge);
            // 会员年龄
            vipAgeText = new TextView(this);
            vipAgeText.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            vipAgeText.setTextColor(getResources().getColor(
                    R.color.white));

            vipAgeText.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_SMALLER));
            vipGenderBadge.addView(vipAgeText);

            // 会员性别参数
            LinearLayout.LayoutParams vipSexLayoutParams 
                = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            vipSexIcon = new ImageView(this);
            vipSexIcon.setLayoutParams(vipSexLayoutParams);
            vipSexIcon.setVisibility(View.GONE);
            vipGenderBadge.addView(vipSexIcon);

            // 会员到期时间布局
            RelativeLayout.LayoutParams expirationTextLayoutParams 
            = new RelativeLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            // The expiration text is placed right of the gender badge and aligned to its bottom,
            // so both share one line under the avatar.
            expirationTextLayoutParams.addRule(RelativeLayout.RIGHT_OF,
                    genderBadgeId);
            expirationTextLayoutParams.addRule(RelativeLayout.BELOW,
                    avatarLayoutId);

            expirationTextLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,
                    genderBadgeId);
            expirationTextLayoutParams
                    .setMargins(ScreenConfig.defaultSpace, ScreenConfig.smallSpace, 0, 0);
            // 会员到期时间文本布局
            expirationText = new TextView(this);
            expirationText.setLayoutParams(expirationTextLayoutParams);

            // This sets the first expiration text; bindMemberInfo and refreshView update it later.
            // A null server info leaves the view at its default visibility.
            ServerInfoMessage serverInfo = getBusinessLayer().getServerInfo();
            if (serverInfo != null) {
                String membership = AppUtils.formatDateChinese(serverInfo
                        .getExtra());
                if (!TextUtils.isEmpty(membership)) {
                    expirationText
                            .setText(String
                                    .format(
                                            getResources()
                                                    .getString(
                                                            R.string.str_member_expiration_tip),
                                            membership));
                    expirationText.setVisibility(View.VISIBLE);
                } else {
                    expirationText.setVisibility(View.INVISIBLE);

                }
            }
            expirationText.setTextColor(getResources().getColor(
                    R.color.blue));
            vipPanel.addView(expirationText);

            // 提示图标布局
            RelativeLayout.LayoutParams introIconLayoutParams = 
            new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            introIconLayoutParams.addRule(RelativeLayout.BELOW,
                    genderBadgeId);

            // 设置提示图标布局参数
            introIconLayoutParams
                    .setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, 0, 0);
            // 将提示图标布局添加到会员详情布局
            introIcon = new ImageView(this);
            introIcon.setLayoutParams(introIconLayoutParams);
            introIcon.setId(introIconId);
            introIcon
                    .setImageResource(R.drawable.member_introduction_ico);
            vipPanel.addView(introIcon);

            // 自我介绍布局
            RelativeLayout.LayoutParams introTextLayoutParams 
            = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            introTextLayoutParams.addRule(RelativeLayout.BELOW,
                    genderBadgeId);
            introTextLayoutParams.addRule(RelativeLayout.RIGHT_OF,
                    introIconId);

            // 设置自我介绍布局参数
            introTextLayoutParams.setMargins(ScreenConfig.smallSpace, ScreenConfig.smallSpace, 0, 0);

            // 将自我介绍添加到会员详情布局
            introText = new TextView(this);
            introText.setLayoutParams(introTextLayoutParams);
            introText.setPadding(0, 0, 0, 0);
            introText.setId(introTextId);
            introText.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            vipPanel.addView(introText);

            // 会员mee编号布局
            RelativeLayout.LayoutParams vipMeeIdParams = 
            new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The member mee number goes below the intro text. When the intro is GONE,
            // RelativeLayout places it as if the intro had no height, so it moves up under the
            // icon row.
            vipMeeIdParams.addRule(RelativeLayout.BELOW, introTextId);
            vipMeeIdParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, 0, 0);
            vipMeeId = new TextView(this);
            vipMeeId.setId(meeIdId);

            vipMeeId.setPadding(ScreenConfig.smallSpace, 0,
            ScreenConfig.smallSpace, 0);
            vipMeeId.setBackgroundResource(R.drawable.meeid_bg);

            // 设置点击事件监听器
            vipMeeId.setOnClickListener(this);
            vipMeeId.setLayoutParams(vipMeeIdParams);
            vipPanel.addView(vipMeeId);

            // 标签布局：照片
            TextView vipPhoto = new TextView(this);
            // 设置布局属性参数
            RelativeLayout.LayoutParams vipPhotoLayoutParams
            = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The photo label follows the member mee number, and the coloured line right of it is
            // aligned to its bottom to underline the section.
            vipPhotoLayoutParams.addRule(RelativeLayout.BELOW, meeIdId);
            vipPhotoLayoutParams
                    .setMargins(ScreenConfig.defaultSpace, ScreenConfig.smallSpace, 0,
                            ScreenConfig.defaultSpace);

            vipPhoto.setLayoutParams(vipPhotoLayoutParams);
            vipPhoto.setText(R.string.str_photo);
            vipPhoto.setId(photoLabelId);
            vipPanel.addView(vipPhoto);

            // 标签布局：一条彩色线
            RelativeLayout.LayoutParams lineLayoutParams 
            = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lineLayoutParams.addRule(RelativeLayout.RIGHT_OF, photoLabelId);
            lineLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,
                    photoLabelId);

            TextView vipPhotoLine = new TextView(this);
            vipPhotoLine.setLayoutParams(lineLayoutParams);
            vipPhotoLine.setBackgroundResource(R.drawable.ic_line);
            vipPanel.addView(vipPhotoLine);

            // 照片布局
            LinearLayout.LayoutParams picLayoutParams = 
                    new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Holds the thumbnail strip and the tip row; its tiled background is cleared for
            // members, cleared again by releaseView, and restored by refreshView for non-members.
            faceLayout = new LinearLayout(this);
            faceLayout.setLayoutParams(picLayoutParams);

            // 设置重复背景
            AppUtils.setRepeatBackground(faceLayout, getResources(), R.drawable.ic_face_bg);

            faceLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.addView(faceLayout);
            LinearLayout gridLayout = new LinearLayout(this);
            faceLayout.addView(gridLayout);

            // 我的档案头像布局
            avatarAdapter = new AvatarStrip(this, imagePicker, this,
                    avatarUrls, avatarImages, this);
            // Callback and picker are both this view. The strip draws into gridLayout, the first
            // child of faceLayout, so the tips row stays below it.
            avatarAdapter.setCallback(this);
            avatarAdapter.setPicker(this);
            avatarAdapter.attachTo(gridLayout);

            // 相片按钮提示
            LinearLayout.LayoutParams picTipsLayoutParams 
            = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The tips row is shown for plain users only; bindMemberInfo hides it for members.
            tipsRow = new LinearLayout(this);
            tipsRow.setLayoutParams(picTipsLayoutParams);
            tipsRow.setOrientation(LinearLayout.HORIZONTAL);
            tipsRow.setPadding(0, 0, 0, ScreenConfig.smallSpace);
            faceLayout.addView(tipsRow);

            LinearLayout.LayoutParams picTipsPrefixLayoutParams = 
            new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            picTipsPrefixLayoutParams.setMargins(ScreenConfig.defaultSpace, 0, 0, 0);

            // 提示前缀
            TextView picTipsPrefix = new TextView(this);
            picTipsPrefix.setLayoutParams(picTipsPrefixLayoutParams);
            picTipsPrefix.setText(new StringBuilder().append(
                    this.getResources().getString(R.string.str_reg_two_tips))
                    .append(":").toString());
            picTipsPrefix.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_SMALL));
            picTipsPrefix.setTextColor(getResources().getColor(
                    R.color.green_light));
            // 将提示前缀添加到提示布局
            tipsRow.addView(picTipsPrefix);

            LinearLayout.LayoutParams picTipsValueLayoutParams
            = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // 提示内容
            TextView picTipsValue = new TextView(this);
            picTipsValue.setLayoutParams(picTipsValueLayoutParams);
            picTipsValue.setText(R.string.edit_icon_tips);
            picTipsValue.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_SMALL));
            picTipsValue.setTextColor(getResources().getColor(
                    R.color.white));
            tipsRow.addView(picTipsValue);

            // 业绩层布局
            LinearLayout.LayoutParams positionRowParams = 
                    new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            positionRowParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace,
            ScreenConfig.defaultSpace, 0);
            // Two equal-weight boxes share this row: briefings on the left, cards on the right.
            // Each box is clickable and onClick opens the matching list view.
            LinearLayout stateRow = new LinearLayout(this);
            stateRow.setLayoutParams(positionRowParams);
            stateRow.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout.addView(stateRow);

            // 供业绩层子布局使用的参数
            LinearLayout.LayoutParams positionCellParams = 
                    new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            positionCellParams.weight = 1.0f;
            positionCellParams.setMargins(0, 0, ScreenConfig.smallSpace, 0);

            // 简报布局：简报
            LinearLayout briefingHolder = new LinearLayout(this);
            briefingHolder.setLayoutParams(positionCellParams);
            briefingHolder.setOrientation(LinearLayout.VERTICAL);

            briefingHolder.setBackgroundResource(R.drawable.corner_border);
            briefingHolder.setPadding(0, ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace);
            briefingHolder.setId(briefingBoxId);
            briefingHolder.setOnClickListener(this);
            stateRow.addView(briefingHolder);

            // 简报的值
            LinearLayout.LayoutParams positionLabelParams = 
                    new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            positionLabelParams.gravity = Gravity.CENTER;

            briefingCount = new TextView(this);
            briefingCount.setGravity(Gravity.CENTER);
            briefingCount.setText("0");
            briefingCount.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIGGER));
            briefingCount
                    .setTextColor(getResources().getColor(R.color.blue));
            briefingCount.setLayoutParams(positionLabelParams);
            briefingHolder.addView(briefingCount);

            // 简报
            TextView briefingNoteTextView = new TextView(this);
            briefingNoteTextView.setText(R.string.str_briefing);
            briefingNoteTextView.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            briefingNoteTextView.setTextColor(getResources().getColor(
                    R.color.black));
            briefingNoteTextView.setGravity(Gravity.CENTER);
            briefingNoteTextView.setLayoutParams(positionLabelParams);
            briefingHolder.addView(briefingNoteTextView);

            // 各占1/2布局
            LinearLayout.LayoutParams positionCellParams2
            = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            positionCellParams2.weight = 1.0f;

            LinearLayout emailLayout = new LinearLayout(this);
            positionCellParams2.setMargins(ScreenConfig.smallSpace, 0, 0, 0);
            emailLayout.setLayoutParams(positionCellParams2);
            emailLayout
                    .setBackgroundResource(R.drawable.corner_border);
            emailLayout.setPadding(0, ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace);
            emailLayout.setOrientation(LinearLayout.VERTICAL);
            emailLayout.setId(cardBoxId);
            emailLayout.setOnClickListener(this);
            stateRow.addView(emailLayout);

            // 明信牌数量
            cardCount = new TextView(this);
            cardCount.setGravity(Gravity.CENTER);
            cardCount.setLayoutParams(positionLabelParams);
            cardCount.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIGGER));
            cardCount.setText("0");
            cardCount
                    .setTextColor(getResources().getColor(R.color.blue));
            emailLayout.addView(cardCount);

            // 明信牌
            TextView emailTextView = new TextView(this);
            emailTextView.setText(R.string.mee_card);
            emailTextView.setGravity(Gravity.CENTER);
            emailTextView.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            emailTextView.setTextColor(getResources().getColor(
                    R.color.black));
            emailTextView.setLayoutParams(positionLabelParams);
            emailLayout.addView(emailTextView);

            // 新增滚动条
            LinearLayout.LayoutParams addRowParams = 
            new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Horizontal scrolling lets a long nickname row scroll sideways rather than wrap.
            HorizontalScrollView nickNameScrollView = new HorizontalScrollView(
                    this);
            nickNameScrollView.setLayoutParams(addRowParams);
            nickNameScrollView.setPadding(
                    ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace, 0);
            // 将滚动条添加到主布局
            contentLayout.addView(nickNameScrollView);

            // 昵称行容器
            LinearLayout nickNameLayout = new LinearLayout(this);
            nickNameLayout.setOrientation(LinearLayout.VERTICAL);
            // 将布局添加到滚动条上
            nickNameScrollView.addView(nickNameLayout);

            // 普通布局：昵称名所在的行布局
            LinearLayout.LayoutParams nickNameRowParams = 
            new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            nickNameRowParams.setMargins(ScreenConfig.smallerSpace, ScreenConfig.defaultSpace,
            ScreenConfig.smallerSpace,ScreenConfig.defaultSpace);

            // nameRow starts hidden and is shown only when bindMemberInfo takes the plain-user
            // branch.
            nameRow = new LinearLayout(this);
            nameRow.setLayoutParams(nickNameRowParams);
            nameRow.setVisibility(View.GONE);

            nickNameLayout.addView(nameRow);

            // 将昵称布局属性设置
            LinearLayout.LayoutParams nameParams = 
            new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            nameParams.gravity = Gravity.CENTER_VERTICAL;

            // 设置外间距
            nameParams.setMargins(0, 0, ScreenConfig.defaultSpace, 0);

            // 将显示昵称添加到窗口
            nickname = new TextView(this);

            nickname.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            nickname
                    .setTextColor(getResources().getColor(R.color.black));
            nickname.setLayoutParams(nameParams);
            nickname.setVisibility(View.GONE);
            nameRow.addView(nickname);

            LinearLayout.LayoutParams sexBadgeParams 
            = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
            sexBadgeParams.gravity = Gravity.CENTER_VERTICAL;

            sexBadge = new LinearLayout(this);
            sexBadge.setLayoutParams(sexBadgeParams);
            sexBadge.setBackgroundResource(R.drawable.ic_sex_unknown_bg);

            // 设置内间距
            sexBadge.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
            nameRow.addView(sexBadge);
            // 年龄
            ageText = new TextView(this);
            ageText.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            ageText.setTextColor(getResources().getColor(R.color.white));
            ageText.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_SMALLER));
            sexBadge.addView(ageText);

            // 性别图标
            LinearLayout.LayoutParams sexIconLayoutParams 
            = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            sexIcon = new ImageView(this);
            sexIcon.setLayoutParams(sexIconLayoutParams);
            sexIcon.setVisibility(View.GONE);
            sexBadge.addView(sexIcon);

            LinearLayout.LayoutParams MeeIdLayoutParams 
            = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // This parameter object is also given to zodiacBox later, so any change to it moves
            // both views.
            MeeIdLayoutParams
                    .setMargins(ScreenConfig.largeSpace + ScreenConfig.smallerSpace,
                            ScreenConfig.smallSpace, 0, ScreenConfig.defaultSpace);

            // mee编号
            meeId = new TextView(this);
            meeId.setId(meeIdId);
            meeId.setPadding(ScreenConfig.smallSpace, 0,ScreenConfig.smallSpace, 0);
            meeId.setBackgroundResource(R.drawable.meeid_bg);
            meeId.setLayoutParams(MeeIdLayoutParams);
            meeId.setOnClickListener(this);
            contentLayout.addView(meeId);

            // 积分、等级、成长值布局
            LinearLayout.LayoutParams statsBoxParams = 
                    new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            statsBoxParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.smallerSpace,
                    ScreenConfig.defaultSpace, ScreenConfig.smallerSpace);
            LinearLayout.LayoutParams statsCellParams = 
                    new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            statsCellParams.setMargins(ScreenConfig.smallSpace, ScreenConfig.smallSpace,
                    ScreenConfig.smallSpace, ScreenConfig.smallSpace);
            statsCellParams.weight = 1.0f;
            LinearLayout.LayoutParams statsLabelParams = 
                    new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            statsLabelParams.setMargins(ScreenConfig.smallSpace, ScreenConfig.smallestSpace,
                    ScreenConfig.smallSpace, ScreenConfig.smallestSpace);
            LinearLayout.LayoutParams statsValueParams = 
                    new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            statsValueParams.setMargins(ScreenConfig.smallSpace, ScreenConfig.smallestSpace,
                    ScreenConfig.smallSpace, ScreenConfig.smallestSpace);
            // Three weighted cells for points, level and growth; dividers are added after the
            // first two cells only, so none follows the last.
            LinearLayout statsBox = new LinearLayout(this);
            statsBox.setOrientation(LinearLayout.HORIZONTAL);
            statsBox.setGravity(Gravity.CENTER);
            statsBox.setLayoutParams(statsBoxParams);
            statsBox.setPadding(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace,
                    ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);
            statsBox.setBackgroundResource(R.drawable.corner_border);
            contentLayout.addView(statsBox);

            // 积分
            LinearLayout pointsCell = new LinearLayout(this);
            pointsCell.setGravity(Gravity.CENTER);
            pointsCell.setLayoutParams(statsCellParams);
            pointsCell.setOrientation(LinearLayout.VERTICAL);
            statsBox.addView(pointsCell);
            addVerticalLine(statsBox);
            TextView pointsLabel = new TextView(this);
            pointsLabel.setText(R.string.str_mee_point);
            pointsLabel.setTextColor(Color.parseColor(getResources()
                    .getString(R.color.color_article_shallow)));
            pointsLabel.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            pointsLabel.setGravity(Gravity.CENTER);
            pointsLabel.setLayoutParams(statsLabelParams);
            pointsLabel.setId(1000);
            pointsCell.addView(pointsLabel);
            meePoints = new TextView(this);
            meePoints.setLayoutParams(statsValueParams);
            meePoints.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_kp, 0, 0, 0);
            meePoints.setGravity(Gravity.CENTER);
            meePoints.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            meePoints.setTextColor(Color.parseColor(getResources()
                    .getString(R.color.color_article_shallow_blank)));
            pointsCell.addView(meePoints);

            // 等级
            LinearLayout levelCell = new LinearLayout(this);
            levelCell.setGravity(Gravity.CENTER);
            levelCell.setLayoutParams(statsCellParams);
            levelCell.setOrientation(LinearLayout.VERTICAL);
            statsBox.addView(levelCell);
            addVerticalLine(statsBox);
            TextView levelLabel = new TextView(this);
            levelLabel.setText(R.string.str_level_lable);
            levelLabel.setTextColor(Color.parseColor(getResources()
                    .getString(R.color.color_article_shallow)));
            levelLabel.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            levelLabel.setGravity(Gravity.CENTER);
            levelLabel.setLayoutParams(statsLabelParams);
            levelCell.addView(levelLabel);
            LinearLayout levelValueRow = new LinearLayout(this);
            levelValueRow.setGravity(Gravity.CENTER);
            levelValueRow.setLayoutParams(statsValueParams);
            levelValueRow.setOrientation(LinearLayout.HORIZONTAL);
            levelCell.addView(levelValueRow);
            LinearLayout.LayoutParams levelValueParams = 
                    new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            levelValueParams.setMargins(ScreenConfig.smallestSpace, ScreenConfig.smallestSpace,
                    ScreenConfig.smallestSpace, ScreenConfig.smallestSpace);
            levelValueParams.weight = 1.0f;
            // Level number and level title share one weighted parameter object and split the row
            // equally.
            levelText = new TextView(this);
            levelText.setLayoutParams(levelValueParams);
            levelText.setGravity(Gravity.CENTER);
            levelText.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            levelText.setTextColor(Color.parseColor(getResources()
                    .getString(R.color.paying_club_members_nickname_color)));
            levelValueRow.addView(levelText);
            levelTitle = new TextView(this);
            levelTitle.setLayoutParams(levelValueParams);
            levelTitle.setGravity(Gravity.CENTER);
            levelTitle.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            levelTitle.setTextColor(Color.parseColor(getResources()
                    .getString(R.color.color_article_shallow_blank)));
            levelValueRow.addView(levelTitle);

            // 成长值
            LinearLayout growCell = new LinearLayout(this);
            growCell.setGravity(Gravity.CENTER);
            growCell.setLayoutParams(statsCellParams);
            growCell.setOrientation(LinearLayout.VERTICAL);
            statsBox.addView(growCell);
            TextView growLabel = new TextView(this);
            growLabel.setText(R.string.str_grow_value);
            growLabel.setTextColor(Color.parseColor(getResources()
                    .getString(R.color.color_article_shallow)));
            growLabel.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            growLabel.setGravity(Gravity.CENTER);
            growLabel.setLayoutParams(statsLabelParams);
            growCell.addView(growLabel);
            growValue = new TextView(this);
            growValue.setLayoutParams(statsValueParams);
            growValue.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chya, 0, 0, 0);
            growValue.setGravity(Gravity.CENTER);
            growValue.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            growValue.setTextColor(Color.parseColor(getResources()
                    .getString(R.color.color_article_shallow_blank)));
            growCell.addView(growValue);

            // Tags are built here so their box lands in contentLayout after the stats box and
            // before the info container.
            buildTagViews();

            // 资料容器
            infoContainer = new LinearLayout(this);
            infoContainer.setOrientation(LinearLayout.VERTICAL);
            contentLayout.addView(infoContainer);

            // 星座、地区、出生地所在行
            LinearLayout.LayoutParams zodiacRowParams = 
                    new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout zodiacRow = new LinearLayout(this);
            HorizontalScrollView zodiacScrollView = new HorizontalScrollView(this);
            zodiacScrollView.setLayoutParams(zodiacRowParams);
            infoContainer.addView(zodiacScrollView);
            zodiacRow.setLayoutParams(zodiacRowParams);
            zodiacRow.setPadding(ScreenConfig.defaultSpace, ScreenConfig.smallerSpace,
                    ScreenConfig.defaultSpace, ScreenConfig.smallerSpace);
            zodiacRow.setOrientation(LinearLayout.HORIZONTAL);
            zodiacScrollView.addView(zodiacRow);

            // zodiacBox is an empty box that bindArchive makes visible; the constellation text is
            // its sibling in zodiacRow, not its child.
            zodiacBox = new LinearLayout(this);
            zodiacBox.setLayoutParams(MeeIdLayoutParams);
            zodiacBox.setVisibility(View.GONE);
            zodiacRow.addView(zodiacBox);

            constellation = new TextView(this);
            constellation.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            constellation.setTextColor(getResources().getColor(R.color.black));
            // Shows the first constellation until bindArchive writes a level between 1 and 12.
            constellation.setText(getResources().getStringArray(R.array.constellation)[0]);
            zodiacRow.addView(constellation);

            LinearLayout.LayoutParams locationLabelParams = 
                    new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            locationLabelParams.setMargins(ScreenConfig.defaultSpace, 0, 0, 0);
            locationLabelParams.gravity = Gravity.CENTER_VERTICAL;
            TextView locationLabel = new TextView(this);
            locationLabel.setLayoutParams(locationLabelParams);
            locationLabel.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            locationLabel.setTextColor(getResources().getColor(R.color.color_article_shallow));
            locationLabel.setText(R.string.str_location);
            zodiacRow.addView(locationLabel);

            LinearLayout.LayoutParams locationParams = 
                    new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            location = new TextView(this);
            location.setLayoutParams(locationParams);
            location.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            location.setTextColor(getResources().getColor(R.color.black));
            zodiacRow.addView(location);

            LinearLayout.LayoutParams birthplaceLabelParams = 
                    new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            birthplaceLabelParams.setMargins(ScreenConfig.defaultSpace, 0, 0, 0);
            TextView birthplaceLabel = new TextView(this);
            birthplaceLabel.setLayoutParams(birthplaceLabelParams);
            birthplaceLabel.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            birthplaceLabel.setTextColor(getResources().getColor(R.color.color_article_shallow));
            birthplaceLabel.setText(R.string.birthplace);
            zodiacRow.addView(birthplaceLabel);

            LinearLayout.LayoutParams birthplaceParams = 
                    new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            birthplace = new TextView(this);
            birthplace.setLayoutParams(birthplaceParams);
            birthplace.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            birthplace.setTextColor(getResources().getColor(R.color.black));
            zodiacRow.addView(birthplace);

            // 介绍提示布局
            LinearLayout.LayoutParams tipBoxLayoutParams = 
                    new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tipBoxLayoutParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace,
                    ScreenConfig.defaultSpace, 0);
            // The intro box starts hidden; only a plain user with intro text gets it shown.
            tipBox = new LinearLayout(this);
            tipBox.setLayoutParams(tipBoxLayoutParams);
            tipBox
                    .setBackgroundResource(R.drawable.ic_arraow_box);
            tipBox
                    .setPadding(ScreenConfig.defaultSpace, ScreenConfig.largeSpace, ScreenConfig.defaultSpace,
                    ScreenConfig.defaultSpace);
            tipBox.setVisibility(View.GONE);
            infoContainer.addView(tipBox);

            // 介绍提示文本布局
            tipText = new TextView(this);

            tipText.setTextSize(TextHelper
                    .getFontSize(FontSize.FONT_BIG));
            tipText.setGravity(Gravity.CENTER_VERTICAL);
            // 设置不可见
            tipText.setVisibility(View.GONE);

            tipBox.addView(tipText);

            LinearLayout.LayoutParams pointsRowParams 
            = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            pointsRowParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace,
            ScreenConfig.defaultSpace,ScreenConfig.largeSpace);
            // 资料区域的父容器
            LinearLayout assemblyAreaParent = new LinearLayout(this);
            assemblyAreaParent.setBackgroundResource(R.drawable.corner_border);
            assemblyAreaParent.setOrientation(LinearLayout.VERTICAL);
            assemblyAreaParent.setLayoutParams(pointsRowParams);
            infoContainer.addView(assemblyAreaParent);

            // Four rows, hobby, school, profession and company, separated by lines; no line
            // follows the last row.
            hobby = new TextView(this);
            addInfoRow(assemblyAreaParent, R.string.str_hobby,
                    hobby);
            addHorizontalLine(assemblyAreaParent);

            school = new TextView(this);
            addInfoRow(assemblyAreaParent, R.string.str_school,
                    school);
            addHorizontalLine(assemblyAreaParent);

            profession = new TextView(this);
            addInfoRow(assemblyAreaParent, R.string.str_profession,
                    profession);
            addHorizontalLine(assemblyAreaParent);

            company = new TextView(this);
            addInfoRow(assemblyAreaParent, R.string.str_company,
                    company);


            // 底部导航栏布局参数
            RelativeLayout.LayoutParams vipMenuLayoutParams 
            = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // 底部导航栏
            bottomBar = new BottomBar(this, 5);

            // The bottom bar is pinned to the parent's bottom edge, and its id lets the scroll
            // view's ABOVE rule find it.
            vipMenuLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomBar.setLayoutParams(vipMenuLayoutParams);
            bottomBar.setId(bottomBarId);

            rootLayout35.addView(bottomBar);// 将底部导航菜单添加到主布局

            // 替换根布局内容
            getRootLayout().removeAllViews();
            // Whatever the root layout held before is removed, so this tree becomes its only
            // child.
            getRootLayout().addView(rootLayout35);

        }

    }

    /**
     * 处理裁剪后的图片
     */
    @Override
    public final void onImageResult(String path, Bitmap bitmap) {
        // With no avatar choice dialog open, crop results go to the picker; otherwise the dialog
        // stores the bitmap and is closed and cleared, so the next result goes to the picker.
        if (imageUploader == null) {
            imagePicker.loadImage(path, bitmap);
        } else {
            imageUploader.saveBitmap(path, bitmap);
            imageUploader.dismiss();
            imageUploader = null;
        }
    }

    /**
     * 界面显示时刷新数据
     */
    @Override
    @SuppressWarnings("unchecked")
    protected final void refreshView() {
        // Runs each time the screen is shown. The bottom badges update first, then either the
        // archive is requested or the existing archive is re-bound in part.
        bottomBar.refreshGardenBadge();
        updateBottomBar();
        // Restores the tiled background that releaseView cleared. Members keep it cleared, as
        // bindMemberInfo does for them.
        if (memberType == 0) {
            AppUtils.setRepeatBackground(faceLayout, getResources(), R.drawable.ic_face_bg);
        }
        // downloadManager is fetched here, before the archive reply can reach refreshAvatars,
        // which needs it to build its request.
        if (downloadManager == null) {
            downloadManager = UiController.getInstance().getPageManager();
        }
        ListResponse archive = getBusinessLayer().getArchive();
        // Without data, the archive for the current member id is requested under dismiss code 21;
        // handleMessage case 22 binds the reply and clears needsData.
        if (needsData) {
            userId = getBusinessLayer().getMemberId();
            showProgress(R.string.please_wait, 21);
            getSession().getRequestSender().requestArchive(userId, (byte) 1, composeId(6), this);
        } else if (archive != null) {
            // With data already bound, thumbnails not found by getMediaDefaultView are queued
            // again and loaded; onResult places each one as it arrives.
            List urls = archive.getInfo().getItems();
            Request request = downloadManager.createResultRequest(1, this);
            for (String url : (List<String>) urls) {
                if (getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarBig, url, this) == null) {
                    request.addTypedItem(url, ImageType.AvatarBig, this);
                }
            }
            request.load();
            // A membership that differs from the bound one triggers a full member rebind, which
            // swaps the header and the visible rows.
            if (memberType != archive.getInfo().getModeB()) {
                memberType = archive.getInfo().getModeB();
                bindMemberInfo(archive);
            }
            // The expiration text is rebuilt every time for members and hidden for everyone else,
            // so a changed server value shows without rebinding.
            if (1 == memberType) {
                membershipTime = getBusinessLayer().getServerInfo().getExtra();
                String membership = AppUtils.formatDateChinese(membershipTime);
                if (!TextUtils.isEmpty(membership)) {
                    expirationText.setText(String.format(getResources()
                            .getString(R.string.str_member_expiration_tip), membership));
                    expirationText.setVisibility(View.VISIBLE);
                } else {
                    expirationText.setVisibility(View.INVISIBLE);
                }
            } else {
                expirationText.setVisibility(View.INVISIBLE);
            }
        }
        // Points are written on every refresh from the archive count, with no clamp, unlike the
        // two counts below.
        if (archive != null) {
            meePoints.setText(String.format("%d", archive.getInfo().getCount()));
        }
        // 需要选择头像时弹出选择头像对话框
        if (getBusinessLayer().isAvatarPickPending()) {
            // The pending flag is cleared before the dialog opens, so the dialog appears once per
            // request. Listeners are bound before show, and its crop results come back through
            // onImageResult.
            getBusinessLayer().setAvatarPickPending(false);
            if (this.imageUploader == null) {
                this.imageUploader = new AvatarChoiceDialog(this, this);
            }
            this.imageUploader.bindPhotoListener(this);
            this.imageUploader.bindCropListener(this);
            getBusinessLayer().getSettings();
            this.imageUploader.bindUploadListener(ImageLoader.sizeFor(ImageType.AvatarBig));
            this.imageUploader.bindResultListener(com.melleren.meefon.widget.ImageType.AvatarImage_Type);
            this.imageUploader.show();
        }
        ListResponse briefingArchive = getBusinessLayer().getArchive();
        if (briefingArchive != null) {
            ResponseData user = briefingArchive.getInfo();
            if (user != null) {
                // Negative scores are clamped to 0 before formatting; a score of -3 shows 0.
                int score = user.getScoreB();
                int value = score < 0 ? 0 : score;
                briefingCount.setText(String.format("%d", value));
            }
        }
        ListResponse cardArchive = getBusinessLayer().getArchive();
        if (cardArchive != null) {
            ResponseData user = cardArchive.getInfo();
            if (user != null) {
                int score = user.getScoreC();
                int value = score < 0 ? 0 : score;
                cardCount.setText(String.format("%d", value));
            }
        }
    }

    /**
     * Dispatches clicks by view id; views without a matching id do nothing.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        // Setting the type to ArchiveBgImage_Type routes the next named bitmap in onBitmapNamed to
        // the background upload; the crop rectangle is the ArchiveBgBig size, so the picture fits
        // the background box.
        case archiveBgId:// 档案背景
            imagePicker
                    .setImageType(com.melleren.meefon.widget.ImageType.ArchiveBgImage_Type);
            imagePicker.setShowMask(false);
            imagePicker.setCallback(this);
            getBusinessLayer().getSettings();
            imagePicker.setCropRect(ImageLoader.sizeFor(ImageType.ArchiveBgBig));
            imagePicker.toggleVisibility();
            break;
        // Both mee number views share this id. The id is copied in plain decimal, with no prefix,
        // before the info dialog appears.
        case meeIdId:
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(String.format("%d", userId));
            DialogHelper.showInfoDialog(this, R.string.copy_id_tips);
            break;
        case editButtonId:// 编辑档案
            getSession();
            // Request code 10 comes back to onActivityResult, which rebinds the archive after an
            // edit.
            UiController.openView(25, -1, avatarUrls, 10, this);
            break;
        case settingButtonId:// 设置按钮
            getSession();
            UiController.openView(54, -1, Integer
                    .valueOf(1), this);
            break;
        case briefingBoxId:// 简报
            getSession();
            UiController.openView(22, 1, null, this);
            break;
        case cardBoxId:// 明信片
            getSession();
            UiController.openView(56, -1, null, this);
            break;
        default:
            break;
        }
    }

    /**
     * Cancelled results are dropped before the switch and before super, so neither sees them.
     * Request code 10 rebinds the whole archive from the business layer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, 
            Intent intent) {
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
            case 10:// 编辑档案返回
                if (getBusinessLayer().getArchive() != null) {
                    bindArchive(getBusinessLayer().getArchive());
                }
                break;
            default:
                break;
            }

            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Runs when leaving the screen. The dialog is reset, and the strip is rebuilt from the
     * confirmed list if the shown lists break the usual relation.
     */
    @Override
    protected final void releaseView() {

        if (progressDialog != null && progressDialog.isShown()) {
            progressDialog.reset();
        }

        // refreshAvatars leaves four images for four URLs and URL count plus one below that. Three
        // URLs with three images fail the check, so the strip is rebuilt from the confirmed list
        // without loading thumbnails.
        int availableCount = avatarImages.size();
        int avatarCount = avatarUrls.size();
        if (avatarCount == 4 && availableCount != 4) {
            refreshAvatars(originalAvatarUrls, false);
        } else if (avatarCount < 4) {
            if (availableCount != (avatarCount + 1)) {
                refreshAvatars(originalAvatarUrls, false);
            }
        }

        // The tiled photo background is cleared on leaving. refreshView restores it for non-members.
        AppUtils.clearBackground(faceLayout);
        // The background download listener is removed under the same URL and composed id used when
        // it was started.
        imageLoader.removeDownloadListener(archiveBgUrl, composeId(0));
    }

    /**
     * Opens the delete view with the URL list object itself, not a copy, and the index of the
     * avatar to delete in the count field.
     */
    @Override
    public final void onAvatarDeleteRequested(int index) {
    	ItemListResult rsl = new ItemListResult();
    	rsl.items = avatarUrls;
        rsl.count = index;
        getSession();
        UiController.openView(67, -1, rsl,
                this);
    }

    /**
     * Clearing the lists and setting needsData makes the next refreshView request the archive
     * again and rebuild the strip from the reply.
     */
    @Override
    public final void onReset() {
        super.onReset();
        needsData = true;
        avatarUrls.clear();
        avatarImages.clear();
    }

    /**
     * Toggles the menu: an open menu closes, and a closed menu opens only if it has at least one
     * item.
     */
    @Override
    public final void updateMenu() {
        if (menuHelper.isShowing()) {
            menuHelper.dismiss();
        } else if (menuHelper.getItemCount() > 0) {
            menuHelper.show(getRootLayout());
        }
    }

    /**
     * Closes the avatar choice dialog when the strip asks to add a picture, so the strip's own
     * picker handles the request.
     */
    @Override
    public final void onAddRequested() {
        if (imageUploader != null) {
            imageUploader.dismiss();
        }
        // Cleared even when already null, so onImageResult falls back to the picker.
        imageUploader = null;
    }
}
