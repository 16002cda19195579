package com.melleren.meefon.gui.home;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.BundleData;
import com.melleren.meefon.model.PostcardInfo;
import com.melleren.meefon.model.SystemNotifyPacket;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconTextView;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TextItem;

/**
 * 列表项：头像、昵称、时间和摘要
 */
public final class ProfileListItemView extends IconTextView implements View.OnClickListener {
    private TextView locationView = null;
    private TextView summaryView = null;
    private LinearLayout container = null;
    private TextView tagView = null;
    private ImageView greenBallView = null;
    private ImageView vipBadgeView = null;
    private BundleData data = null;
    /**
     * getId() returns this value, 16, whatever id is set on the view itself.
     */
    private int itemId = 16;

    public ProfileListItemView(Context context) {
        super(context);

        RelativeLayout.LayoutParams tagLP = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tagLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        tagLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        
        container = new LinearLayout(this.context);
        // Id 5 is referenced by the BELOW rules further down; changing it breaks those placements.
        container.setId(5);
        container.setLayoutParams(tagLP);
        container.setBackgroundResource(R.drawable.ic_list_item_tag_bg);
        container.setGravity(Gravity.CENTER);
        container.setOnClickListener(null);
        this.addView(container);
        
        LinearLayout.LayoutParams tagTxtLP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        tagView = new TextView(this.context);
        tagView.setLayoutParams(tagTxtLP);
        tagView.setBackgroundResource(R.drawable.ic_green_corner_normal);
        tagView.setPadding(ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace, 0);
        tagView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));       
        tagView.setTextColor(Color.WHITE);
        tagView.setGravity(Gravity.CENTER);
        container.addView(tagView);
        
        RelativeLayout.LayoutParams contentLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Places the content group under the tag strip, which has id 5.
        contentLP.addRule(RelativeLayout.BELOW, 5);
        
        RelativeLayout groupContainer = new RelativeLayout(this.context);
        groupContainer.setLayoutParams(contentLP);
        groupContainer.setBackgroundColor(getResources().getColor(R.color.color_backgroud));
        groupContainer.setPadding(ScreenConfig.defaultSpace, ScreenConfig.smallSpace,
                ScreenConfig.defaultSpace, ScreenConfig.smallSpace);
        this.addView(groupContainer);

        RelativeLayout.LayoutParams ballLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ballLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ballLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // 绿色小球
        greenBallView = new ImageView(this.context);
        // Id 4 anchors leftContainer's RIGHT_OF rule.
        greenBallView.setId(4);
        greenBallView.setLayoutParams(ballLP);
        greenBallView.setImageResource(R.drawable.ic_green_ball);
        groupContainer.addView(greenBallView);

        
        RelativeLayout.LayoutParams leftContainerLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);    
        // Sits right of the green ball (id 4); bind hides the ball with INVISIBLE, not GONE, so
        // this column does not shift between read and unread items.
        leftContainerLP.addRule(RelativeLayout.RIGHT_OF, 4);
        leftContainerLP.addRule(RelativeLayout.BELOW, 5);
        
        RelativeLayout leftContainer = new RelativeLayout(this.context);
        leftContainer.setLayoutParams(leftContainerLP);
        // Id 6 anchors infoPanel's RIGHT_OF rule.
        leftContainer.setId(6);
        groupContainer.addView(leftContainer);
        
        int paddingSize = getResources().getDimensionPixelSize(R.dimen.vip_bg_space);
        IntPair size = ImageLoader.sizeFor(ImageType.AvatarNormal);
        
        // The avatar box is the image size plus padding on both sides, e.g. 48x48 with a padding
        // of 4 gives 56x56.
        RelativeLayout.LayoutParams avatarLP = new RelativeLayout.LayoutParams(size.first + paddingSize * 2, size.second + paddingSize * 2);
        avatarLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        avatarLP.setMargins(paddingSize, paddingSize, 1, 1);
        
        icon = new ImageView(this.context);
        // Id 1 is the only id onClick acts on.
        icon.setId(1);
        icon.setLayoutParams(avatarLP);
        icon.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        icon.setAdjustViewBounds(true);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setImageResource(R.drawable.icon_default);
        leftContainer.addView(icon);
        
        
        // The badge box adds three paddings per axis, e.g. 48 + 12 = 60, so centered over the
        // 56-pixel avatar it reaches 2 pixels past it on each side.
        RelativeLayout.LayoutParams vipLP = new RelativeLayout.LayoutParams(size.first + paddingSize * 3, size.second + paddingSize * 3 );
        vipLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        vipLP.setMargins(0, 0, 0, 0);
        vipBadgeView = new ImageView(this.context);
        vipBadgeView.setLayoutParams(vipLP);
        vipBadgeView.setAdjustViewBounds(true);
        vipBadgeView.setBackgroundResource(R.drawable.vip_user_min_ico);
        // Stays hidden until bind sees a VIP flag of 1.
        vipBadgeView.setVisibility(View.GONE);
        leftContainer.addView(vipBadgeView);

        RelativeLayout.LayoutParams locationLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        locationLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        locationLP.addRule(RelativeLayout.BELOW, 5);

        // 时间标签
        locationView = new TextView(this.context);
        // Id 3 anchors infoPanel's LEFT_OF rule, so the content stays between the avatar column
        // and this label.
        locationView.setId(3);
        locationView.setLayoutParams(locationLP);
        locationView.setTextColor(Color.parseColor("#aaaaaa"));
        locationView.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
        groupContainer.addView(locationView);

        RelativeLayout.LayoutParams infoLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoLP.addRule(RelativeLayout.RIGHT_OF, 6);
        infoLP.addRule(RelativeLayout.LEFT_OF, 3);
        infoLP.addRule(RelativeLayout.BELOW, 5);
        
        // 内容
        LinearLayout infoPanel = new LinearLayout(this.context);
        infoPanel.setLayoutParams(infoLP);
        infoPanel.setOrientation(LinearLayout.VERTICAL);
        groupContainer.addView(infoPanel);

        LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // 昵称
        label = new TextView(this.context);
        label.setLayoutParams(textLP);
        label.setTextColor(getResources().getColor(R.color.nickname_color));
        label.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
        TextPaint tp = label.getPaint(); 
        tp.setFakeBoldText(true);
        infoPanel.addView(label);

        // 摘要
        summaryView = new TextView(this.context);
        summaryView.setLayoutParams(textLP);
        // Kept to one line and cut with an ellipsis at the end, however long the content.
        summaryView.setSingleLine(true);
        summaryView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
        summaryView.setEllipsize(TextUtils.TruncateAt.END);
        infoPanel.addView(summaryView);
    }

    @Override
    public final void setTextItem(TextItem am) {
        // Any other TextItem leaves the previously bound data in place.
        if (am instanceof BundleData) {
            this.data = (BundleData) am;
        }
        
        // The tag strip shows this text; null or empty hides the whole strip and clears the text.
        String tagText = data.getAvatarUrl();

        if (TextUtils.isEmpty(tagText)) {
            container.setVisibility(View.GONE);
            tagView.setText("");
        } else {
            container.setVisibility(View.VISIBLE);
            tagView.setText(tagText);
        }
        
        if (data.getGroup() != null) {
            PostcardInfo group = data.getGroup();

            // Throws ClassCastException if the context is not a BaseView; the null check only
            // covers a missing context.
            BaseView rootView = (BaseView) context;
            if (rootView != null) {
                String url = group.getSenderName();
                ImageBinder imageBinder = null;
                if (!TextUtils.isEmpty(url)) {
                    imageBinder =  rootView.getSession().getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, 
                            url, rootView);
                    if (imageBinder != null) {
                        imageBinder.bindTo(icon, rootView);
                    } else {
                        // 加载失败应该放置缺省头像
                        icon.setImageResource(R.drawable.icon_default);
                    }
                } else {
                    // 如果没有头像, 放置缺省头像
                    icon.setImageResource(R.drawable.icon_default);
                }
                
                // Only a flag of exactly 1 shows the badge and switches the nickname colour; any
                // other value restores both.
                if (1 == group.getKind()) {
                    vipBadgeView.setVisibility(View.VISIBLE);
                    label.setTextColor(getResources().getColor(R.color.paying_club_members_nickname_color)); 
                } else {
                    vipBadgeView.setVisibility(View.GONE);
                    label.setTextColor(getResources().getColor(R.color.nickname_color)); 
                }

                locationView.setText(AppUtils.getRelativeTimeText(context, group.getDetail()));

                // Colour and fake-bold are set on the summary's paint in both branches, because
                // the paint keeps whatever it was last given.
                if (!group.isRead()) {
                    // 未读标识显示，消息标题设置为粗体
                    greenBallView.setVisibility(View.VISIBLE);
                    summaryView.setTextColor(getResources().getColor(R.color.blog_choose));
                    TextPaint tp = summaryView.getPaint();
                    tp.setFakeBoldText(true);
                } else {
                    // 清除未读标识
                    greenBallView.setVisibility(View.INVISIBLE);
                    summaryView.setTextColor(getResources().getColor(R.color.msg_readed));
                    TextPaint tp = summaryView.getPaint();
                    tp.setFakeBoldText(false);
                }

                label.setText(group.getContent());
                summaryView.setText(group.getSubtitle());
            }
        } else if (data.getPlace() != null) {
            SystemNotifyPacket place = data.getPlace();

            BaseView rootView = (BaseView) context;
            if (rootView != null) {
                ImageBinder imageBinder = null;
                String url = place.getSenderName();
                if (!TextUtils.isEmpty(url)) {
                    imageBinder = rootView.getSession().getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, 
                            url, rootView);
                    if (imageBinder == null) {
                        // 加载失败应该放置缺省头像
                        icon.setBackgroundResource(R.drawable.icon_default);
                    } else {
                        imageBinder.bindTo(icon, rootView);
                    }
                } else {
                    // 如果没有头像, 放置缺省头像
                    icon.setImageResource(R.drawable.icon_default);
                }

                locationView.setText(AppUtils.getRelativeTimeText(context, place.getDetail()));
                // A kind3 of 1 shows the fixed manager name instead of the sender's nickname;
                // onClick also ignores the avatar for such items.
                if (place.getKind3() == 1) {
                    label.setText(R.string.meefon_manager);
                } else {
                    label.setText(place.getContent());
                }


                if (!place.isRead()) {
                    // 未读标识显示，消息标题设置为粗体
                    greenBallView.setVisibility(View.VISIBLE);
                    summaryView.setTextColor(getResources().getColor(R.color.blog_choose));
                    TextPaint tp = summaryView.getPaint();
                    tp.setFakeBoldText(true);
                } else {
                    // 清除未读标识
                    greenBallView.setVisibility(View.INVISIBLE);
                    summaryView.setTextColor(getResources().getColor(R.color.msg_readed));
                    TextPaint tp = summaryView.getPaint();
                    tp.setFakeBoldText(false);
                }

                summaryView.setText(place.getSubtitle());
            }
        } 
    }

    @Override
    public final int getId() {
        return this.itemId;
    }

    @Override
    public final void onClick(View view) {
        // Same cast as in bind: a context that is not a BaseView throws.
        BaseView rootView = (BaseView) context;
        if (rootView == null) {
            return;
        }

        switch (view.getId()) {
        case 1: // 头像
            if (data != null) {
                SystemNotifyPacket place = data.getPlace();
                PostcardInfo group = data.getGroup();
                
                // Items with kind3 1 open nothing.
                if (place != null && place.getKind3() == 1) {
                    return;
                }
                
                // Only group items fill in the account; a place item opens with an empty
                // AccountInfo.
                AccountInfo accountInfo = new AccountInfo();
                if (group != null) {
                    accountInfo.setLevel(group.getAmount());
                    accountInfo.setNameA(group.getSenderName());
                    accountInfo.setNickname(group.getContent());
                }
                rootView.getSession();
                UiController.openView(10, 1, accountInfo, rootView);
            }
            break;
        }
    }
}
