/*
 * Shows one contact's profile screen, with a header holding the nickname and a close button, an
 * info row, a large tiled picture and five tag-vote buttons. loadData takes the ContactInfo and
 * sorts its tags. It gives each tag a display name and a size from 9 to 13 that doubles as its
 * button's view id, loads per-tag click counts, and builds the view tree once. refreshView fills
 * the picture either from one ready image or tile by tile; missing tiles go into one batch, and
 * onResultWithStatus binds them as they arrive. A tag click raises a local counter and sends a
 * vote while the count stays at 20 or below; handleMessage applies the reply's new titles and
 * records the vote, and onTextChanged lowers a counter again on code 195.
 */
package com.melleren.meefon.gui.findfreind;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.ContactInfo;
import com.melleren.meefon.model.EntryListReply;
import com.melleren.meefon.model.NamedValue;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.model2.VoteCount;
import com.melleren.meefon.model2.VoteLimitStore;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.loader.LoadResult;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.gui.loader.ResultCallback;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.ChunkImageView;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

import java.util.Collections;
import java.util.List;

// 展示Mee的详细
public class ShowMeeView extends BaseView implements View.OnClickListener {
    /**
     * 图片的平铺参数,如3*4,表示3列，4行 列值
     */
    private byte imageColumns;
    /**
     * 图片的平铺参数, 行值
     */
    private byte imageRows;
    /**
     * Outer tree built in loadData; once it is non-null, later loadData calls skip the layout code
     * and only reattach this same tree to rootLayout.
     */
    private RelativeLayout rootLayout8;
    private ScrollView scrollView;
    /**
     * Scrolling content under the header, in this order: the info row (id 4), the picture holder
     * (id 5), the background strip (id 7), the tag row (id 8) and footerFrame. All of them are
     * placed by RelativeLayout rules that refer to those ids.
     */
    private RelativeLayout contentLayout;
    /**
     * Spans from below the info row (id 4) to above the background strip (id 7), so it covers the
     * picture area; refreshView shows the loading dialog inside it.
     */
    private FrameLayout footerFrame;// 显示picture
    /**
     * Kept as fields so they can be reached after layout; the five tag views hold the tag titles,
     * and handleMessage rewrites them through findTagView.
     */
    private TextView ageText, constellationText, locationText, firstTagView,
            secondTagView, thirdTagView, fourthTagView, fifthTagView;

    private ImageView genderIcon;
    /**
     * Created with the layout and shown at the start of each picture load. It is hidden when a
     * whole image is ready, when no tile is pending, when any tile fails, or when the last pending
     * tile arrives.
     */
    private ProgressDialog loadingDialog;
    /**
     * Contact being shown, set in loadData, where its tag list is sorted and stamped with sizes 9
     * to 13. On Back it is handed back as the activity result, with any tag titles updated by
     * votes.
     */
    private ContactInfo meeInfo;
    /**
     * Friend total read in loadData. With the member id, contact code and gender it forms the key
     * for vote counts in VoteLimitStore, both when loading them and when incrementing after a vote
     * reply.
     */
    int sessionValue = 0;
    /**
     * Per-tag click totals count1 to count5, loaded in loadData; position j of the sorted tag list
     * maps to count j+1 through addTagCount.
     */
    VoteCount tagCounters = null;

    /**
     * Settings object from the business layer, set in loadData. It is used to reach the vote store
     * and to resolve and fetch picture media in refreshView.
     */
    DataManager appEngine = null;
    // 加载图片
    private RequestManager imageLoader = null;

    /**
     * Tiled picture view with id 6; refreshView calls setGrid to fix its column and row count
     * before any tile is bound to it.
     */
    private ChunkImageView pictureView = null;
    /**
     * 等待下载的图片数量
     */
    private int pendingLoads = 0;

    /**
     * Set when the picture is tapped, so repeated taps open only one profile view; refreshView
     * clears it, so the picture can be tapped again once this view refreshes.
     */
    boolean submitting = false;
    /**
     * Orders the contact's tags in loadData. That order decides which tag sits on which button,
     * because the button ids 9 to 13 are handed out by position after the sort.
     */
    private ShowMeeComparator tagComparator = new ShowMeeComparator(this, (byte) 0);
    /**
     * Cleared the first time a tag passes the click limit; while it is false, onClick shows no
     * further over-limit toast.
     */
    boolean canShowTooMuchWarning = true;

    /**
     * Adds count to the counter at tag position resId (0 to 4, mapping to count1 to count5) and
     * returns the new total. For example, resId 2 with count 1 raises count3 from 7 to 8 and
     * returns 8. Any other resId changes nothing and returns 0.
     */
    private int addTagCount(int resId, int count) {
        switch (resId) {
        case 0:
            tagCounters.count1 += count;
            return tagCounters.count1;
        case 1:
            tagCounters.count2 += count;
            return tagCounters.count2;
        case 2:
            tagCounters.count3 += count;
            return tagCounters.count3;
        case 3:
            tagCounters.count4 += count;
            return tagCounters.count4;
        case 4:
            tagCounters.count5 += count;
            return tagCounters.count5;
        default:
            return 0;
        }
    }

    /**
     * Returns the title view of the button for the first tag whose type equals tagType, chosen by
     * that tag's size. It returns null when there is no contact, no tag list, no tag of that type,
     * or a size outside 9 to 13.
     */
    private TextView findTagView(final short tagType) {
        List<NamedValue> tags;
        if (null != meeInfo && null != (tags = meeInfo.getTags())) {
            assert (5 == tags.size());
            for (NamedValue tagValue : tags) {
                if (tagValue.getType() == tagType) {
                    // The size set in loadData equals the tag's button id, so 9 picks the first
                    // button's title view and 13 the fifth; a tag whose size was never set falls
                    // to the default and yields null.
                    switch (tagValue.getSize()) {
                    case 9:
                        return firstTagView;
                    case 10:
                        return secondTagView;
                    case 11:
                        return thirdTagView;
                    case 12:
                        return fourthTagView;
                    case 13:
                        return fifthTagView;
                    default:
                        return null;
                    }
                }
            }

        }
        return null;
    }

    /**
     * Copies the new title onto the first stored tag with the same type, then saves the contact;
     * meeInfo must already be set by loadData.
     */
    private void updateTag(final NamedValue tagValue) {
        List<NamedValue> tags;
        if (null != (tags = meeInfo.getTags())) {
            assert (5 == tags.size());
            for (NamedValue t2 : tags) {
                if (t2.getType() == tagValue.getType()) {
                    t2.setTitle(tagValue.getTitle());
                    break;
                }
            }
        }
        // The save runs whether or not a tag type matched, so the stored entry is rewritten from
        // the current meeInfo on every call.
        getBusinessLayer().updateFriendEntry(meeInfo);
    }

    /**
     * Returns false so key-up events are left for default handling.
     */
    @Override
    public final boolean handleKeyUp(final int keyCode) {
        return false;
    }

    /**
     * Returns true for every key code, so this view consumes all key-down events; only Back has an
     * effect.
     */
    @Override
    public final boolean handleKeyDown(final int keyCode) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back puts meeInfo, including any titles changed by votes, into the launching intent
            // and returns it with RESULT_OK before finishing, so the caller receives the updated
            // tags.
            Intent data = getIntent();
            data.putExtra("showMeeInfo", meeInfo);
            setResult(RESULT_OK, data);
            UiController.finishActivity(this);
            break;
        }
        return true;
    }

    @Override
    protected final void releaseView() {

    }

    @Override
    public final void updateMenu() {
    }

    /**
     * Dispatches on the view ids set in loadData: 2 is the close button, 6 the picture, and 9 to
     * 13 the five tag buttons.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
        case 2:// 取消按钮
            UiController.finishActivity(this);
            break;

        case 6:// 图片控件
            // The submitting flag stops a second tap from opening another profile view before
            // refreshView resets it.
            if (meeInfo != null && !submitting) {
                submitting = true;
                // Records one traffic event with id 82 and amount 1 before the profile view opens.
                getSession().getBusinessLayer().getTrafficMonitor().addEvent(82, 1);

                // Copies contact fields into an AccountInfo for the next view: code goes to level,
                // address to nickname, gender to group and comment to tagA.
                AccountInfo account = new AccountInfo();

                account.setLevel(meeInfo.getCode());
                account.setNickname(meeInfo.getAddress());
                account.setGroup(meeInfo.getGender());
                account.setTagA(meeInfo.getComment());

                // When the contact's code equals the signed-in member id, view 33 is opened;
                // otherwise view 10 is opened. Both receive the same account object.
                if (getBusinessLayer().getMemberId() == account.getLevel()) {

                    UiController.openView(33, 1, account, this);
                } else
                    UiController.openView(10, 1, account, this);
            }
            break;
        // All five tag buttons share this path. The loop looks for the tag whose size equals the
        // clicked view id, and that tag's position j selects both the counter and the tag to vote
        // for.
        case 9:
            // 点击数量加1
        case 10:
        case 11:
        case 12:
        case 13:
            if (null != meeInfo) {
                List<NamedValue> tags = meeInfo.getTags();
                if (null != tags) {
                    int j, count;
                    assert (5 == tags.size());
                    for (j = 0; j < tags.size(); j++) {
                        if (tags.get(j).getSize() == viewId) {
                            // The counter is raised before the limit check and is not lowered
                            // here, so once a tag passes 20 every later click keeps counting and
                            // sends nothing. For example, with count3 at 20, a click on id 11
                            // makes it 21, and no vote is sent.
                            count = addTagCount(j, 1);
                            if (20 < count) {
                                // The over-limit toast is shown once; clearing the flag first
                                // keeps rapid extra clicks from stacking toasts.
                                if (canShowTooMuchWarning) {
                                    canShowTooMuchWarning = false;
                                    // 显示超过标签的最大值了
                                    Toasts.showResourceToast(this, R.string.str_click_too_much, 0,
                                            new ShowMeeCallback(this));
                                }
                            } else {
                                // At 20 or below, a vote is sent for position j with the contact
                                // code and the tag's type, and this view is passed as the listener
                                // for the reply.
                                getSession().getRequestSender().sendTagVote(composeId(j), meeInfo.getCode(),
                                        tags.get(j).getType(), this);
                            }
                            // Stops at the first matching tag, so one click raises at most one
                            // counter and sends at most one vote.
                            break;
                        }
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    // 成功之后执行 ,重新设置标签
    @Override
    protected final void handleMessage(final Message msg8) {
        // The command id is the top byte of what. For example, what 0x00000005 gives 0 and is
        // handled, while 0x01000000 gives 1 and is ignored.
        int commandId = (msg8.what >> 24) & 0xFF;
        if (commandId == 0) {
            switch (msg8.arg1) {
            // arg1 196 carries an EntryListReply whose entries hold the new titles of the tags,
            // matched by type.
            case 196:// 更新标签
                EntryListReply reply = (EntryListReply) msg8.obj;
                List<NamedValue> tags = reply.getEntries();
                if (null != tags) {
                    TextView tagView;
                    assert (5 == tags.size());
                    // Each returned tag rewrites its button title when a view matches its type,
                    // and then updates the stored tag list, which also saves the contact.
                    for (NamedValue tv : tags) {
                        tagView = findTagView(tv.getType());
                        if (null != tagView) {
                            tagView.setText(tv.getTitle());
                        }
                        updateTag(tv);
                    }
                    // After the titles are applied, one vote is counted in VoteLimitStore under
                    // the same key loadData used, passing the reply's unsigned flags.
                    VoteLimitStore helper = appEngine.getTimerStore();
                    int entryFlags = reply.getUnsignedFlags();
                    helper.incrementCount(getBusinessLayer().getMemberId(), meeInfo.getCode(), meeInfo.getGender(), sessionValue,
                            entryFlags);
                }
                break;

            default:
                break;
            }
        }
    }

    @Override
    public final void handleItemSelected(final MenuItem2 item) {

    }

    @Override
    public final void buildMenu(final GridMenuView menu) {

    }

    /**
     * Returns false so touch events are left for default handling.
     */
    @Override
    public final boolean handleTouchEvent(final MotionEvent event) {
        return false;
    }

    /**
     * Shows any non-empty message as a short toast; only code 195 also adjusts a tag counter.
     */
    @Override
    public final void onTextChanged(final ErrorType what, final int code, final int arg1, final int arg2,
            final String msg) {
        // For code 195, the low byte of arg1 is read as a tag position and that counter is lowered
        // by one, restoring the total from before onClick's increment. For example, arg1 0x0102
        // gives position 2 and lowers count3.
        if (code == 195) {
            if (!TextUtils.isEmpty(msg)) {
                // 显示错误信息
                Toasts.showToastWithCallback(this, msg, Toast.LENGTH_SHORT, null);
            }
            if (null != tagCounters) // 恢复最后总数
                addTagCount(arg1 & 0xFF, -1);
        } else {
            // Any other code only shows the message, if there is one.
            if (!TextUtils.isEmpty(msg)) {
                // 显示错误信息
                Toasts.showToastWithCallback(this, msg, Toast.LENGTH_SHORT, null);
            }
        }
    }

    /**
     * Takes the contact passed to this view, prepares its tags and vote counts, builds the layout
     * on the first call, and puts it into rootLayout; refreshView later loads the picture.
     */
    @Override
    protected final void loadData(Object data) {
        // appEngine is set first because the vote store lookup below and the media calls in
        // refreshView both go through it.
        appEngine = getSession().getBusinessLayer().getSettings();
        // 实体值一定存在,空值表示出错了
        assert (null != data);
        // Data that is not a ContactInfo leaves meeInfo unchanged and skips tag setup and count
        // loading.
        if (null != data && data instanceof ContactInfo) {
            meeInfo = (ContactInfo) data;

            List<NamedValue> tags = meeInfo.getTags();
            // Sorting happens before any size is assigned, so the comparator's order fixes which
            // tag lands on which button.
            Collections.sort(tags, tagComparator);
            if (tags != null) {
                int tagCount = tags.size();
                assert (5 == tagCount);
                // With fewer than five tags, no names or sizes are set, and the layout code below
                // also skips the tag row, since it needs five.
                if (tagCount >= 5) {
                    // 男女之间的差别
                    for (int j = 0; j < tagCount; j++) {
                        String tagName = null;
                        // The type picks a localized tag name: 1 to 5 use the male strings and 101
                        // to 105 the female ones; any other type stores a null content.
                        switch (tags.get(j).getType()) {
                        case 1:
                            tagName = getResources().getText(R.string.str_male_tag1).toString();
                            break;
                        case 2:
                            tagName = getResources().getText(R.string.str_male_tag2).toString();
                            break;
                        case 3:
                            tagName = getResources().getText(R.string.str_male_tag3).toString();
                            break;
                        case 4:
                            tagName = getResources().getText(R.string.str_male_tag4).toString();
                            break;
                        case 5:
                            tagName = getResources().getText(R.string.str_male_tag5).toString();
                            break;
                        case 101:
                            tagName = getResources().getText(R.string.str_female_tag1).toString();
                            break;
                        case 102:
                            tagName = getResources().getText(R.string.str_female_tag2).toString();
                            break;
                        case 103:
                            tagName = getResources().getText(R.string.str_female_tag3).toString();
                            break;
                        case 104:
                            tagName = getResources().getText(R.string.str_female_tag4).toString();
                            break;
                        case 105:
                            tagName = getResources().getText(R.string.str_female_tag5).toString();
                            break;

                        }
                        tags.get(j).setContent(tagName);
                    }
                    // Sizes 9 to 13 must equal the tag button ids set below; findTagView and
                    // onClick use this equality to map between tags and buttons.
                    tags.get(0).setSize(9);
                    tags.get(1).setSize(10);
                    tags.get(2).setSize(11);
                    tags.get(3).setSize(12);
                    tags.get(4).setSize(13);
                }
            }
            // Counts are loaded for this member, contact code, gender and friend total, which is
            // the same key handleMessage increments.
            VoteLimitStore helper = appEngine.getTimerStore();
            sessionValue = getBusinessLayer().getFriendTotal();
            tagCounters = helper.loadCounts(getBusinessLayer().getMemberId(), meeInfo.getCode(), meeInfo.getGender(),
                    sessionValue);
        }

        // The view tree is built only on the first call. Later calls reuse it, and only the
        // contact and counts above are replaced.
        if (null == rootLayout8) {
            // 整体布局
            rootLayout8 = new RelativeLayout(this);
            rootLayout8.setBackgroundResource(R.color.showMee_background_color);
            // The loading dialog is created once, together with the layout, and reused by every
            // refreshView call.
            loadingDialog = ProgressDialog.createWithProgress(this, R.string.image_loading, 2);
            // Without a contact, only the empty root with its background is shown.
            if (null != meeInfo) {
                RelativeLayout.LayoutParams param0 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param0.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                RelativeLayout relativeLayout = new RelativeLayout(this);
                // The header gets id 1 so the spacer can be placed below it.
                int id1 = 1;
                relativeLayout.setId(id1);
                relativeLayout.setLayoutParams(param0);

                int padding5dp = ScreenConfig.defaultSpace;
                relativeLayout.setPadding(padding5dp, padding5dp, padding5dp, padding5dp);
                rootLayout8.addView(relativeLayout);
                // Button,关闭按钮
                RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                blp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                blp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                Button btn8 = new Button(this);
                // Id 2 is handled as the close case in onClick.
                btn8.setId(2);
                btn8.setBackgroundResource(R.drawable.ic_show_btn_del);
                btn8.setLayoutParams(blp);
                btn8.setGravity(Gravity.CENTER);
                int btnHPadding = ScreenConfig.smallerSpace;
                btn8.setPadding(btnHPadding, 0, btnHPadding, 0);
                btn8.setOnClickListener(this);
                relativeLayout.addView(btn8);
                // 昵称
                RelativeLayout.LayoutParams textlp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                TextView AccessTextView = new TextView(this);
                AccessTextView.setLayoutParams(textlp);
                AccessTextView.setGravity(Gravity.CENTER);
                AccessTextView.setTextColor(this.getResources().getColor(R.color.showMee_nickname_color));
                AccessTextView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
                AccessTextView.setTypeface(Typeface.DEFAULT_BOLD);
                if (null != meeInfo.getAddress() && meeInfo.getAddress().length() > 0)
                    AccessTextView.setText(meeInfo.getAddress());
                // The nickname stays blank when the address is null or empty.
                relativeLayout.addView(AccessTextView);
                // 间隔部分
                RelativeLayout.LayoutParams lParams1 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The spacer, id 3, sits below the header, and the scroll view is placed below it.
                lParams1.addRule(RelativeLayout.BELOW, 1);
                LinearLayout linearLayout3 = new LinearLayout(this);
                linearLayout3.setLayoutParams(lParams1);
                linearLayout3.setId(3);
                linearLayout3.setBackgroundResource(R.drawable.show_spacer);
                rootLayout8.addView(linearLayout3);

                // 添加滚动
                RelativeLayout.LayoutParams lParams2 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lParams2.addRule(RelativeLayout.BELOW, 3);
                scrollView = new ScrollView(this);
                scrollView.setLayoutParams(lParams2);
                rootLayout8.addView(scrollView);

                RelativeLayout.LayoutParams lParams6 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentLayout = new RelativeLayout(this);
                contentLayout.setLayoutParams(lParams6);
                scrollView.addView(contentLayout);

                RelativeLayout.LayoutParams lParams5 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout topLinearLayout = new LinearLayout(this);
                topLinearLayout.setLayoutParams(lParams5);
                topLinearLayout.setGravity(Gravity.CENTER);
                // The info row, id 4, holds the gender badge, the constellation, the location
                // label and the location value.
                int id5 = 4;
                topLinearLayout.setId(id5);
                int a5dp = ScreenConfig.defaultSpace;
                topLinearLayout.setPadding(0, a5dp, 0, a5dp);
                contentLayout.addView(topLinearLayout);
                LinearLayout.LayoutParams lParams7 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lParams7.setMargins(a5dp, 0, a5dp, 0);
                LinearLayout linearLayout7 = new LinearLayout(this);
                linearLayout7.setLayoutParams(lParams7);

                linearLayout7.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout7.setPadding(a5dp, 0, a5dp, 0);
                topLinearLayout.addView(linearLayout7);
                int a3dp = ScreenConfig.defaultSpace;
                // 年龄
                ageText = new TextView(this);
                ageText.setTextColor(getResources().getColor(R.color.white));
                ageText.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALLER));
                // Shows the contact's level as a plain decimal number inside the gender badge.
                ageText.setText(String.format("%d", meeInfo.getLevel()));
                linearLayout7.addView(ageText);

                LinearLayout.LayoutParams varParam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                genderIcon = new ImageView(this);
                genderIcon.setLayoutParams(varParam);
                // Gender 0 gets the male badge and icon and 1 the female ones; any other value
                // gets only the unknown background, and the icon stays empty.
                if (meeInfo.getGender() == 0 || 1 == meeInfo.getGender()) {
                    if (meeInfo.getGender() == 0)// 男
                    {
                        linearLayout7.setBackgroundResource(R.drawable.ic_sex_male_bg);
                        genderIcon.setImageResource(R.drawable.ic_sex_male);
                    } else if (1 == meeInfo.getGender()) {
                        linearLayout7.setBackgroundResource(R.drawable.ic_sex_female_bg);
                        genderIcon.setImageResource(R.drawable.ic_sex_female);
                    }
                } else {
                    linearLayout7.setBackgroundResource(R.drawable.ic_sex_unknown_bg);
                }
                linearLayout7.addView(genderIcon);
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).setMargins(a3dp, 0, a3dp, 0);
                // 星座
                constellationText = new TextView(this);
                constellationText.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
                constellationText.setTextColor(getResources().getColor(R.color.showMee_constellation_color));
                // Status 1 to 12 indexes the constellation array at status minus one, so 1 shows
                // entry 0 and 12 shows entry 11; outside that range the text stays empty.
                if (meeInfo.getStatus() > 0 && meeInfo.getStatus() <= 12) {
                    constellationText.setText(
                            getResources().getStringArray(R.array.constellation)[meeInfo.getStatus() - 1]);
                }
                topLinearLayout.addView(constellationText);

                LinearLayout.LayoutParams llp8 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                llp8.setMargins(ScreenConfig.defaultSpace, 0, 0, 0);
                llp8.gravity = Gravity.CENTER_VERTICAL;
                TextView locText = new TextView(this);
                locText.setLayoutParams(llp8);
                locText.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
                locText.setTextColor(this.getResources().getColor(R.color.showMee_location_color));
                locText.setText(R.string.str_location);
                topLinearLayout.addView(locText);
                LinearLayout.LayoutParams varParam7 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                varParam7.setMargins(0, 0, ScreenConfig.defaultSpace, 0);
                locationText = new TextView(this);
                locationText.setLayoutParams(varParam7);
                locationText.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
                locationText.setTextColor(this.getResources().getColor(R.color.showMee_location_color));

                // 降级处理
                if (meeInfo.getComment() != null && meeInfo.getComment().length() > 0)
                    locationText.setText(meeInfo.getComment());
                else
                    locationText.setText(R.string.str_unknown);
                topLinearLayout.addView(locationText);

                // 图片显示部分
                RelativeLayout.LayoutParams lParamsL6 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The picture holder, id 5, sits below the info row; the background strip and the
                // tag row are both placed below it.
                lParamsL6.addRule(RelativeLayout.BELOW, 4);
                LinearLayout linearLayout6 = new LinearLayout(this);
                linearLayout6.setLayoutParams(lParamsL6);
                int id5Linear = 5;
                linearLayout6.setId(id5Linear);
                linearLayout6.setGravity(Gravity.CENTER);
                contentLayout.addView(linearLayout6);
                // 图片要有一个初始大小？？不能自适应
                int imageXY = ScreenConfig.screenWidth;
                // The picture is a square with its side set to the screen width, or to the smaller
                // screen side once ScreenConfig is initialized.
                if (ScreenConfig.initialized)
                    imageXY = Math.min(ScreenConfig.screenWidth, ScreenConfig.screenHeight);
                // For example, on a 1280 by 720 screen with ScreenConfig initialized, the side is
                // 720 instead of 1280, so the whole square fits on screen.
                LinearLayout.LayoutParams iParams = new LinearLayout.LayoutParams(imageXY, imageXY);
                iParams.gravity = Gravity.FILL;
                // Id 6 makes a tap open the profile through onClick. The view starts with the
                // default large image until refreshView binds the real picture.
                pictureView = new ChunkImageView(this, 0, 0);
                pictureView.setLayoutParams(iParams);
                pictureView.setId(6);
                pictureView.setBackgroundResource(R.drawable.picture_bg_style_out);
                pictureView.setImageResource(R.drawable.pic_default_large);
                pictureView.setOnClickListener(this);
                // 可以显示放大功能
                pictureView.enableScaling();
                linearLayout6.addView(pictureView);

                // 背景效果
                RelativeLayout.LayoutParams rParams2 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The background strip, id 7, sits below the picture; footerFrame ends above it.
                rParams2.addRule(RelativeLayout.BELOW, 5);
                RelativeLayout rl = new RelativeLayout(this);

                int id7 = 7;
                rl.setId(id7);
                rl.setLayoutParams(rParams2);
                rl.setBackgroundResource(R.drawable.photo_bgshow);
                contentLayout.addView(rl);

                // 标签 ,一个按钮上要放两个文字
                if (null != meeInfo) {
                    List<NamedValue> tagList = meeInfo.getTags();
                    // The tag row is built only with at least five tags, and only the first five
                    // are shown.
                    if (null != tagList && 5 <= tagList.size()) {

                        // 按钮部分
                        RelativeLayout.LayoutParams lParams2L = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lParams2L.addRule(RelativeLayout.BELOW, 5);

                        LinearLayout linearLayout2 = new LinearLayout(this);
                        linearLayout2.setLayoutParams(lParams2L);
                        linearLayout2.setGravity(Gravity.CENTER);
                        int id8 = 8;
                        linearLayout2.setId(id8);
                        contentLayout.addView(linearLayout2);
                        // 每个有两行文字的按钮布局
                        LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LinearLayout btnLinearLayout = new LinearLayout(this);
                        btnLinearLayout.setLayoutParams(btnParam);
                        btnLinearLayout.setOrientation(LinearLayout.VERTICAL);
                        // Each button id equals the size loadData gave the tag at that position,
                        // from 9 for position 0 up to 13 for position 4; this is how a click finds
                        // its tag.
                        btnLinearLayout.setId(9);
                        btnLinearLayout.setBackgroundResource(R.drawable.ic_tag_btn_gr);
                        btnLinearLayout.setOnClickListener(this);
                        linearLayout2.addView(btnLinearLayout);

                        btnParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        btnParam.setMargins(0, padding5dp, 0, 0);
                        btnParam.gravity = Gravity.CENTER;
                        firstTagView = new TextView(this);
                        firstTagView.setLayoutParams(btnParam);
                        firstTagView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
                        firstTagView.setTextColor(Color.WHITE);
                        // The upper line shows the tag title, which handleMessage later replaces
                        // through findTagView. The lower line shows the localized name from
                        // loadData and is not updated.
                        firstTagView.setText(tagList.get(0).getTitle());
                        // 设置粗体
                        firstTagView.getPaint().setFakeBoldText(true);
                        btnLinearLayout.addView(firstTagView);

                        btnParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        btnParam.setMargins(0, 0, 0, 0);
                        btnParam.gravity = Gravity.CENTER;
                        TextView txt1 = new TextView(this);
                        txt1.setLayoutParams(btnParam);
                        txt1.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
                        txt1.setTextColor(Color.WHITE);
                        txt1.setText(tagList.get(0).getContent());
                        btnLinearLayout.addView(txt1);
                        // 第二个按钮
                        btnParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        btnLinearLayout = new LinearLayout(this);
                        btnLinearLayout.setLayoutParams(btnParam);
                        btnLinearLayout.setOrientation(LinearLayout.VERTICAL);
                        // Id 10 maps to position 1 and to counter count2.
                        btnLinearLayout.setId(10);
                        btnLinearLayout.setBackgroundResource(R.drawable.ic_tag_btn_cy);
                        btnLinearLayout.setOnClickListener(this);
                        linearLayout2.addView(btnLinearLayout);

                        btnParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        btnParam.setMargins(0, padding5dp, 0, 0);
                        btnParam.gravity = Gravity.CENTER;
                        // 开始设置文本显示
                        secondTagView = new TextView(this);
                        secondTagView.setLayoutParams(btnParam);
                        secondTagView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
                        secondTagView.setTextColor(Color.WHITE);
                        secondTagView.setText(tagList.get(1).getTitle());
                        secondTagView.getPaint().setFakeBoldText(true);
                        btnLinearLayout.addView(secondTagView);

                        TextView txt2 = new TextView(this);
                        btnParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        btnParam.setMargins(0, 0, 0, 0);
                        btnParam.gravity = Gravity.CENTER;
                        txt2.setLayoutParams(btnParam);
                        txt2.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
                        txt2.setTextColor(Color.WHITE);
                        txt2.setText(tagList.get(1).getContent());
                        btnLinearLayout.addView(txt2);

                        // 第三个按钮
                        btnParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        btnLinearLayout = new LinearLayout(this);
                        btnLinearLayout.setLayoutParams(btnParam);
                        btnLinearLayout.setOrientation(LinearLayout.VERTICAL);
                        // Id 11 maps to position 2 and to counter count3.
                        btnLinearLayout.setId(11);
                        btnLinearLayout.setBackgroundResource(R.drawable.ic_tag_btn_bl);
                        btnLinearLayout.setOnClickListener(this);
                        linearLayout2.addView(btnLinearLayout);

                        btnParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        btnParam.setMargins(0, padding5dp, 0, 0);
                        btnParam.gravity = Gravity.CENTER;
                        // 开始设置文本显示
                        thirdTagView = new TextView(this);
                        thirdTagView.setLayoutParams(btnParam);
                        thirdTagView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
                        thirdTagView.setTextColor(Color.WHITE);
                        thirdTagView.setText(tagList.get(2).getTitle());
                        thirdTagView.getPaint().setFakeBoldText(true);
                        btnLinearLayout.addView(thirdTagView);

                        TextView txt3 = new TextView(this);
                        btnParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        btnParam.setMargins(0, 0, 0, 0);
                        btnParam.gravity = Gravity.CENTER;
                        txt3.setLayoutParams(btnParam);
                        txt3.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
                        txt3.setTextColor(Color.WHITE);
                        txt3.setText(tagList.get(2).getContent());
                        btnLinearLayout.addView(txt3);

                        // 第四个按钮
                        btnParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        btnLinearLayout = new LinearLayout(this);
                        btnLinearLayout.setLayoutParams(btnParam);
                        btnLinearLayout.setOrientation(LinearLayout.VERTICAL);
                        // Id 12 maps to position 3 and to counter count4.
                        btnLinearLayout.setId(12);
                        btnLinearLayout.setBackgroundResource(R.drawable.ic_tag_btn_pu);
                        btnLinearLayout.setOnClickListener(this);
                        linearLayout2.addView(btnLinearLayout);

                        btnParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        btnParam.setMargins(0, padding5dp, 0, 0);
                        btnParam.gravity = Gravity.CENTER;
                        // 开始设置文本显示
                        fourthTagView = new TextView(this);
                        fourthTagView.setLayoutParams(btnParam);
                        fourthTagView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
                        fourthTagView.setTextColor(Color.WHITE);
                        fourthTagView.setText(tagList.get(3).getTitle());
                        fourthTagView.getPaint().setFakeBoldText(true);
                        btnLinearLayout.addView(fourthTagView);

                        TextView txt4 = new TextView(this);
                        btnParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        btnParam.setMargins(0, 0, 0, 0);
                        btnParam.gravity = Gravity.CENTER;
                        txt4.setLayoutParams(btnParam);
                        txt4.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
                        txt4.setTextColor(Color.WHITE);
                        txt4.setText(tagList.get(3).getContent());
                        btnLinearLayout.addView(txt4);

                        // 第五个按钮
                        btnParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        btnLinearLayout = new LinearLayout(this);
                        btnLinearLayout.setLayoutParams(btnParam);
                        btnLinearLayout.setOrientation(LinearLayout.VERTICAL);
                        // Id 13 maps to position 4 and to counter count5.
                        btnLinearLayout.setId(13);
                        btnLinearLayout.setBackgroundResource(R.drawable.ic_tag_btn_pi);
                        btnLinearLayout.setOnClickListener(this);
                        linearLayout2.addView(btnLinearLayout);

                        btnParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        btnParam.setMargins(0, padding5dp, 0, 0);
                        btnParam.gravity = Gravity.CENTER;
                        // 开始设置文本显示
                        fifthTagView = new TextView(this);
                        fifthTagView.setLayoutParams(btnParam);
                        fifthTagView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
                        fifthTagView.setTextColor(Color.WHITE);
                        fifthTagView.setText(tagList.get(4).getTitle());
                        fifthTagView.getPaint().setFakeBoldText(true);
                        btnLinearLayout.addView(fifthTagView);

                        TextView txt5 = new TextView(this);
                        btnParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        btnParam.setMargins(0, 0, 0, 0);
                        btnParam.gravity = Gravity.CENTER;
                        txt5.setLayoutParams(btnParam);
                        txt5.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
                        txt5.setTextColor(Color.WHITE);
                        txt5.setText(tagList.get(4).getContent());
                        btnLinearLayout.addView(txt5);

                        // 移动位置: 按钮行上移半个高度, 压在图片下沿
                        AppUtils.measureWrapHeight(linearLayout2);
                        // The row is measured first so that its height is known before layout;
                        // without this, getMeasuredHeight would not yet hold the wrapped height.
                        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) linearLayout2
                                .getLayoutParams();
                        // For example, a measured height of 80 gives a top margin of -40, so half
                        // the row overlaps the bottom edge of the picture.
                        rlParams.topMargin = -linearLayout2.getMeasuredHeight() / 2;
                    }
                }

                // The frame stretches between the info row (id 4) and the background strip (id 7),
                // so the loading dialog appears over the picture.
                RelativeLayout.LayoutParams fParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                fParams.addRule(RelativeLayout.BELOW, 4);
                fParams.addRule(RelativeLayout.ABOVE, 7);
                footerFrame = new FrameLayout(this);
                footerFrame.setLayoutParams(fParams);
                contentLayout.addView(footerFrame);

            }

            // imageLoader is taken from the page manager once; refreshView fetches it again if it
            // is still null.
            if (null == imageLoader) {
                imageLoader = UiController.getInstance().getPageManager();
            }
        }
        // 清理工作
        rootLayout.removeAllViews();
        // rootLayout was cleared just before this, so repeated loadData calls leave a single copy
        // of the tree in it.
        rootLayout.addView(rootLayout8);
    }

    // 加载图片
    @Override
    protected final void refreshView() {
        // Clears submitting so the picture can open the profile again. It then loads the contact's
        // picture, either as one ready image or as a grid of tiles, and counts how many tiles
        // still have to be downloaded.
        submitting = false;
        if (null != meeInfo) {
            // 加载
            ImageType imgType = ImageType.AvatarOri;
            String lightPicName = meeInfo.getName();
            // Loading runs only when the contact has a non-empty picture name and the picture view
            // exists.
            if (lightPicName != null && (lightPicName == null || lightPicName.length() > 0)
                    && pictureView != null) {

                Request batch = null;
                // 获取资源路径
                String uri = appEngine.resolveMedia(imgType, lightPicName);
                // The loading message is shown over the picture area inside footerFrame before any
                // lookup.
                loadingDialog.setMessageId(R.string.image_loading);
                loadingDialog.show(footerFrame);
                // First tries a ready whole image; when one is returned, it is bound directly and
                // no tiles are requested.
                ImageBinder drawable = appEngine.getMediaDefaultView(imgType, uri, this);
                if (null != drawable) {
                    loadingDialog.hide();
                    drawable.bindTo(pictureView, this);
                } else {
                    // 重新根据参数设置平铺策略
                    pendingLoads = 0;
                    // The tile grid comes from the image type, with first giving the number of
                    // columns and second the number of rows; setGrid then prepares the picture
                    // view for that many tiles.
                    IntPair tileInfo = ImageLoader.thumbSizeFor(imgType);
                    imageColumns = (byte) tileInfo.first;
                    imageRows = (byte) tileInfo.second;
                    pictureView.setGrid((int) imageColumns, (int) imageRows);
                    short imageWidth = 0, imageHeight = 0;
                    // Walks row by row, then column by column. Each cell asks for its tile,
                    // passing -1 and -1 as the size until the first tile is found, and that tile's
                    // display width and height for every cell after it.
                    for (byte j = 0; j < imageRows; j++) {
                        for (byte k = 0; k < imageColumns; k++) {
                            ImageBinder tilerSource = null;
                            if (imageWidth == 0 && imageHeight == 0)
                                tilerSource = appEngine.getMediaView(imgType, uri, k, j, -1, -1, this);
                            else
                                tilerSource = appEngine.getMediaView(imgType, uri, k, j, imageWidth, imageHeight, this);
                            // A found tile is tagged with the grid's column and row counts and
                            // bound at once.
                            if (null != tilerSource) {
                                tilerSource.setKind(imageColumns);
                                tilerSource.setFlags(imageRows);
                                tilerSource.bindTo(pictureView, this);
                                imageWidth = tilerSource.getDisplayWidth();
                                imageHeight = tilerSource.getDisplayHeight();
                            } else {
                                // Missing tiles all go into one batch request, created on first
                                // need with this view as its callback; each missing tile carries
                                // its column k and row j.
                                if (null == imageLoader) {
                                    imageLoader = UiController.getInstance().getPageManager();
                                }
                                if (null == batch) { // 批量下载
                                    batch = imageLoader.createBatchRequest((ResultCallback) this);
                                }
                                // 加载某一些碎片
                                batch.addFlaggedItem(uri, imgType, pictureView, imageColumns, imageRows, k, j);
                                // For example, a 3 by 4 grid with 5 missing tiles binds 7 tiles
                                // now and leaves pendingLoads at 5.
                                pendingLoads++;
                            }
                        }
                    }

                    // The batch starts only when some tile is missing; otherwise every tile is
                    // already bound, and the dialog is hidden.
                    if (null != batch && pendingLoads > 0)
                        batch.load();
                    else
                        loadingDialog.hide();
                }
            }
        }
    }

    /**
     * Handles each tile from the batch, binding it to the picture and hiding the dialog when the
     * last pending tile has arrived.
     */
    @Override
    public final void onResultWithStatus(final LoadResult result, final ImageBinder bitmap, final String message,
            final List params) {
        // A failed or empty result hides the dialog at once but leaves pendingLoads unchanged, so
        // later tiles are still bound when they arrive.
        if (result == LoadResult.Failed || bitmap == null) {
            // failed
            loadingDialog.hide();
        } else {
            // 成功，显示图片
            pendingLoads--;
            // Clamped at zero so results arriving after pendingLoads was reset cannot drive the
            // count negative.
            if (pendingLoads < 0)
                pendingLoads = 0;
            // 有时没有参数
            if (params.size() > 0 && params.get(0) instanceof ChunkImageView) {
                ChunkImageView followImage2 = null;
                followImage2 = (ChunkImageView) params.get(0);
                // Only a result whose first parameter is this view's picture is bound, using the
                // current grid size so it lands in the right cell layout.
                if (followImage2 == pictureView) {
                    bitmap.setKind(imageColumns);
                    bitmap.setFlags(imageRows);
                    bitmap.bindTo(followImage2, this);
                }
            }
            // The dialog hides once the last pending tile arrives; with 5 pending, the fifth
            // success brings the count to 0.
            if (pendingLoads <= 0) {
                loadingDialog.hide();
            }
        }
    }
}
