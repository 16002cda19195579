/*
 * Builds one friend row in code: an avatar with an optional VIP frame on the left, an action
 * button on the right, and the name and signature between them. setTextItem fills the row from a
 * FriendInfo, and onClick reads the friend it stored. The child views use fixed ids 1 (avatar), 3
 * (avatar column) and 4 (button), both in RelativeLayout rules and to choose the click action. The
 * row itself reports 17 from getId.
 */
package com.melleren.meefon.gui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

public class MyFriendListItem extends IconTextView implements View.OnClickListener {

	private FriendInfo friendData = null;
	private LinearLayout vipIcon;
	private Button addButton;
	private TextView signatureView;
	/**
	 * Returned by getId in place of any id set on the row.
	 */
	private int itemId = 17;

	public MyFriendListItem(Context act) {
		super(act);
		initLayout(act);
	}

	public MyFriendListItem(Context act, AttributeSet set) {
		super(act, set);
		initLayout(act);
	}

	/**
	 * Creates and places every child view once per row; setTextItem only changes their contents.
	 */
	private void initLayout(Context act) {
		int vipBgSpace;
		IntPair avatarSize;

		this.setBackgroundResource(R.drawable.ic_item_top_bg);
		this.setPadding(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace,
				ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);

		// init avatar layout.
		RelativeLayout.LayoutParams avatarLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		avatarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		avatarLayoutParams.addRule(RelativeLayout.ALIGN_TOP,
				RelativeLayout.TRUE);

		LinearLayout avatarLayout = new LinearLayout(act);
		avatarLayout.setLayoutParams(avatarLayoutParams);
		// Id 3 lets the data column be placed RIGHT_OF this layout.
		avatarLayout.setId(3);
		this.addView(avatarLayout);

		avatarSize = ImageLoader.sizeFor(ImageType.AvatarNormal);
		vipBgSpace = this.getResources().getDimensionPixelSize(
				R.dimen.vip_bg_space);

		// set avatar icon.
		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
				avatarSize.first, avatarSize.second);
		// Margins scale with vip_bg_space; with 8 px they come to 10 left, 12 top, 10 right and 10
		// bottom, leaving room for the frame around the icon.
		iconLayoutParams.setMargins(vipBgSpace * 5 / 4, vipBgSpace * 3 / 2,
				vipBgSpace * 5 / 4, vipBgSpace * 5 / 4);

		this.icon = new ImageView(act);
		this.icon.setId(1);
		this.icon.setImageResource(R.drawable.icon_default);
		this.icon.setLayoutParams(iconLayoutParams);
		this.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.icon.setOnClickListener(this);
		avatarLayout.addView(this.icon);

		// vip icon.
		LinearLayout.LayoutParams vipIconParams = new LinearLayout.LayoutParams(
				avatarSize.first + vipBgSpace * 3, avatarSize.second
						+ vipBgSpace * 3);
		// The negative margin pulls the frame back over the icon. With 8 px spacing and avatar
		// width W, the icon spans 10 to W+10 and the next slot starts at W+20. A margin of -(W+22)
		// then puts the W+24-wide frame at -2 to W+22, centred on the icon.
		vipIconParams.leftMargin = -(avatarSize.first + vipBgSpace * 17 / 6);
		vipIcon = new LinearLayout(act);
		vipIcon.setLayoutParams(vipIconParams);
		vipIcon.setBackgroundResource(R.drawable.vip_user_min_ico);
		// Hidden until setTextItem sees VIP level 1.
		vipIcon.setVisibility(View.GONE);
		avatarLayout.addView(vipIcon);

		// mee button.
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		buttonLayoutParams.setMargins(ScreenConfig.smallSpace, 0, 0, 0);

		// set mee button.
		this.addButton = new Button(act);
		// Id 4 is used by the LEFT_OF rule of the data column and by onClick.
		this.addButton.setId(4);
		this.addButton.setLayoutParams(buttonLayoutParams);
		this.addButton.setBackgroundResource(R.drawable.ic_btn_mee);
		this.addButton.setOnClickListener(this);
		this.addView(this.addButton);

		// init friend data layout.
		RelativeLayout.LayoutParams dataLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The data column fills the space between the avatar column and the button.
		dataLayoutParams.addRule(RelativeLayout.RIGHT_OF, 3);
		dataLayoutParams.addRule(RelativeLayout.LEFT_OF, 4);
		dataLayoutParams.setMargins(ScreenConfig.defaultSpace, 0, 0, 0);

		LinearLayout dataLayout = new LinearLayout(act);
		dataLayout.setOrientation(LinearLayout.VERTICAL);
		dataLayout.setLayoutParams(dataLayoutParams);
		this.addView(dataLayout);

		// init friend name view.
		LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.label = new TextView(act);
		this.label.setId(2);
		this.label.setTextColor(act.getResources().getColor(
				R.color.nickname_color));
		this.label.setLayoutParams(nameLayoutParams);
		this.label.getPaint().setFakeBoldText(true);
		this.label.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
		dataLayout.addView(label);

		// add signatuer text view.
		LinearLayout.LayoutParams signatureParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		signatureView = new TextView(act);
		signatureView.setLayoutParams(signatureParams);
		signatureView.setTextColor(act.getResources().getColor(
				R.color.blower_content_color));
		signatureView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
		signatureView.setEllipsize(TextUtils.TruncateAt.END);
		dataLayout.addView(signatureView);

		// Child views cannot take focus, so the row itself takes list focus; the avatar and button
		// still get clicks through their listeners.
		this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}

	@Override
	public final void setTextItem(TextItem data) {

		// Data that is not a FriendInfo leaves the previous friend in place.
		if (data instanceof FriendInfo) {
			friendData = (FriendInfo) data;
		}

		BaseView mveView = (BaseView) this.context;
		if (null != mveView) {
			String avatar = null;
			ImageBinder imageBuilder = null;
			// The avatar key comes from getNickname. An empty key or a cache miss sets the default
			// icon, which also replaces any image left from an earlier bind of this row.
			avatar = friendData.getNickname();
			if (!TextUtils.isEmpty(avatar)) {
				imageBuilder = mveView
						.getSession()
						.getBusinessLayer()
						.getSettings()
						.getMediaDefaultView(ImageType.AvatarNormal, avatar,
								mveView);
				if (null != imageBuilder) {
					imageBuilder.bindTo(this.icon, mveView);
				} else {
					this.icon.setImageResource(R.drawable.icon_default);
				}
			} else {
				this.icon.setImageResource(R.drawable.icon_default);
			}

			// VIP level 1 shows the frame and the club nickname colour; any other level hides the
			// frame and restores the normal colour, so a reused row is reset either way.
			if (1 == friendData.getVipLevel()) {
				this.vipIcon.setVisibility(View.VISIBLE);
				this.label.setTextColor(mveView.getResources().getColor(
						R.color.paying_club_members_nickname_color));
			} else {
				this.vipIcon.setVisibility(View.GONE);
				this.label.setTextColor(mveView.getResources().getColor(
						R.color.nickname_color));
			}

			// Non-friends get a green text button for adding; friends get the plain icon button
			// with its padding and text cleared.
			if (!mveView.getSession().getBusinessLayer()
					.isFriend(friendData.getId())) {
				this.addButton.setBackgroundResource(R.drawable.ic_green);
				this.addButton.setPadding(ScreenConfig.largeSpace, 0,
						ScreenConfig.largeSpace, 0);
				this.addButton.setText(R.string.str_add_mee_friend);
			} else {
				this.addButton.setBackgroundResource(R.drawable.ic_btn_mee);
				this.addButton.setPadding(0, 0, 0, 0);
				this.addButton.setText("");
			}

			label.setText(friendData.getText());
			// An empty or null signature shows placeholder text.
			if (TextUtils.isEmpty(friendData.getSignature())) {
				signatureView.setText(R.string.str_nothing_personal_signature);
			} else {
				signatureView.setText(friendData.getSignature());
			}

		}
	}

	@Override
	public int getId() {
		return itemId;
	}

	/**
	 * A tap on the avatar opens view 10 with an AccountInfo built from the friend. A tap on the
	 * button opens view 35 with a PropInfo for a friend, or passes a non-friend to
	 * MyFriendListView.onAddFriend.
	 */
	@Override
	public void onClick(View v) {
		BaseView mveView = (BaseView) this.context;
		if (null == mveView) {
			return;
		}
		AccountInfo accountData = null;
		PropInfo propData = null;
		switch (v.getId()) {
		case 1:
			accountData = new AccountInfo();
			accountData.setLevel(friendData.getId());
			accountData.setNameA(friendData.getNickname());
			accountData.setStatus(friendData.getGender());
			accountData.setNickname(friendData.getText());
			mveView.getSession();
			UiController.openView(10, 1, accountData, mveView);
			break;
		case 4:
			// The button does nothing until setTextItem has stored a friend.
			if (null == friendData) {
				break;
			}
			if (mveView.getSession().getBusinessLayer()
					.isFriend(friendData.getId())) {
				propData = new PropInfo(friendData.getId(), friendData
						.getNickname(), friendData.getText(), friendData
						.getGender(), friendData.getVipLevel(), friendData
						.getAge(), friendData.getProvince());
				mveView.getSession();
				UiController.openView(35, 1, propData, mveView);
			} else {
				// Adding happens only when the host is a MyFriendListView; in any other host the
				// tap does nothing.
				if (mveView instanceof MyFriendListView) {
					((MyFriendListView) mveView).onAddFriend(friendData);
				}
			}
			break;
		default:
			break;
		}
	}

}
