/*
 * Shows one friend as a list row: avatar with an optional overlaid VIP frame on the left, bold
 * name beside it and a mark image on the right. initViews builds the fixed layout once,
 * setTextItem fills it from a FriendInfo, and a click on the avatar opens either the member's own
 * view or a view built from an AccountInfo copy of the friend. Both setTextItem and onClick cast
 * the inherited context to BaseView, so the row must be created with a BaseView as its context.
 */
package com.melleren.meefon.gui.postCard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.FriendInfo;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconTextView;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TextItem;

// List item showing a friend's avatar, nickname and selection mark.
public class SelectFriendListItem extends IconTextView implements View.OnClickListener {
    /**
     * Its background is chosen in setTextItem from the friend's online state.
     */
    private ImageView checkBox;
    private FriendInfo friendInfo;
    /**
     * Always 11; getId returns it instead of any id set on the view.
     */
    private int itemId; // ID of the item
    private LinearLayout vipBadge;

    // Constructors
    // ======================================
    public SelectFriendListItem(final Context context) {
        super(context);
        // Set before initViews so the fixed id is in place as soon as the row exists.
        itemId = 11;
        this.initViews(context);
    }

    public SelectFriendListItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        itemId = 11;
        this.initViews(context);
    }

    // Load and initialize view
    private void initViews(final Context context) {
        RelativeLayout.LayoutParams viewParams;
        LinearLayout.LayoutParams layoutParams;

        this.setPadding(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace,
                        ScreenConfig.defaultSpace);

        viewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        viewParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(viewParams);
        // The name label is placed RIGHT_OF this id.
        mainLayout.setId(4);
        this.addView(mainLayout);

        IntPair sizeProfile;
        sizeProfile = ImageLoader.sizeFor(ImageType.AvatarNormal);
        int vipSpace = this.getResources().getDimensionPixelSize(R.dimen.vip_bg_space);

        layoutParams = new LinearLayout.LayoutParams(sizeProfile.first, sizeProfile.second);
        // Margins are fractions of vip_bg_space; with a space of 12 they are 15 left, 18 top, 15
        // right and 15 bottom.
        layoutParams.setMargins(5 * vipSpace / 4, 3 * vipSpace / 2, 5 * vipSpace / 4, 5 * vipSpace / 4);
        this.icon = new ImageView(context);
        this.icon.setId(1);
        this.icon.setImageResource(R.drawable.icon_default); // default avatar
        this.icon.setOnClickListener(this);
        this.icon.setLayoutParams(layoutParams);
        this.icon.setScaleType(ScaleType.CENTER_INSIDE);
        mainLayout.addView(this.icon);

        layoutParams = new LinearLayout.LayoutParams(sizeProfile.first + 3 * vipSpace,
                sizeProfile.second + 3 * vipSpace);
        // The negative margin pulls the badge back over the avatar. With a 60 px avatar and a
        // space of 12 the avatar spans 15 to 75, the badge is 96 wide and starts at 90 - 94 = -4,
        // so it frames the avatar.
        layoutParams.leftMargin = -(sizeProfile.first + 17 * vipSpace / 6);
        vipBadge = new LinearLayout(context);
        vipBadge.setLayoutParams(layoutParams);
        vipBadge.setBackgroundResource(R.drawable.vip_user_min_ico);
        // Hidden until setTextItem sees VIP level 1.
        vipBadge.setVisibility(View.GONE);
        mainLayout.addView(vipBadge);

        viewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        viewParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        viewParams.setMargins(0, 0, ScreenConfig.smallSpace, 0);

        checkBox = new ImageView(context);
        checkBox.setLayoutParams(viewParams);
        this.addView(checkBox);

        viewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Keeps the label just right of the avatar group, whose width includes the badge layout.
        viewParams.addRule(RelativeLayout.RIGHT_OF, 4);
        viewParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        viewParams.setMargins(ScreenConfig.defaultSpace, 0, 0, 0);
        this.label = new TextView(context);
        this.label.setTextColor(this.getResources().getColor(R.color.nickname_color));
        this.label.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
        this.label.setLayoutParams(viewParams);
        this.label.getPaint().setFakeBoldText(true);
        this.addView(this.label);

        // Children cannot take focus, so focus stays on the row rather than the avatar inside it.
        this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    // Bind data
    // ====================================
    @Override
    public final void setTextItem(final TextItem record) {
        // Cleared first so a non-FriendInfo record does not leave the previous friend bound.
        this.friendInfo = null;
        if (record instanceof FriendInfo) {
            this.friendInfo = (FriendInfo) record;
        }

        // The owner's session supplies the avatar binder and is also used on click.
        final BaseView owner = (BaseView) this.context;
        if (owner != null) {
            // The nickname is passed as the media path; an empty one falls back to the default
            // avatar.
            String path = this.friendInfo.getNickname();
            if (!TextUtils.isEmpty(path)) {
                ImageBinder binder = owner.getSession().getBusinessLayer().getSettings()
                        .getMediaDefaultView(ImageType.AvatarNormal, path, owner);
                if (binder != null) {
                    binder.bindTo(this.icon, owner);
                } else {
                    this.icon.setImageResource(R.drawable.icon_default);
                }
            } else {
                this.icon.setImageResource(R.drawable.icon_default);
            }

            // Only level 1 shows the badge and the paying-member name color; any other level
            // resets both, since rows may be reused for a different friend.
            if (1 == this.friendInfo.getVipLevel()) {
                vipBadge.setVisibility(View.VISIBLE);
                label.setTextColor(owner.getResources().getColor(R.color.paying_club_members_nickname_color));
            } else {
                vipBadge.setVisibility(View.GONE);
                label.setTextColor(owner.getResources().getColor(R.color.nickname_color));
            }

            // Online friends get the checked image and all others the unchecked one.
            if (this.friendInfo.isOnline()) {
                checkBox.setBackgroundResource(R.drawable.choice_friend_checked);
            } else {
                checkBox.setBackgroundResource(R.drawable.choice_friend_unchecked);
            }

            // The label shows getText(), not getNickname().
            this.label.setText(this.friendInfo.getText());
        }
    }

    // Implementations
    // =====================================

    @Override
    public int getId() {
        // Every row reports the same id 11, whatever setId was called with.
        return this.itemId;
    }

    @Override
    public void onClick(final View v) {
        final BaseView owner = (BaseView) this.context;
        if (owner != null) {
            switch (v.getId()) {
            case 1: {
                // Clicking one's own avatar opens view 33 with no data; any other friend opens
                // view 10 with an AccountInfo.
                if (this.friendInfo.getId() == owner.getSession().getBusinessLayer().getMemberId()) {
                    owner.getSession();
                    UiController.openView(33, 1, null, owner);
                } else {
                    // Copies the friend into an AccountInfo: id goes to level, nickname to nameA,
                    // getText to nickname and gender to status.
                    final AccountInfo account = new AccountInfo();
                    account.setLevel(this.friendInfo.getId());
                    account.setNameA(this.friendInfo.getNickname());
                    account.setNickname(this.friendInfo.getText());
                    account.setStatus(this.friendInfo.getGender());
                    owner.getSession();
                    UiController.openView(10, 1, account, owner);
                }
            }
            break;
            default:
                break;
            }
        }
    }
}
