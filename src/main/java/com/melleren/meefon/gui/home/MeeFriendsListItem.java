/*
 * Draws one friend row: an avatar with an optional VIP frame on the left, an action button on the
 * right, and the name above the signature between them. setTextItem fills the row from a
 * FriendInfo. It looks up an avatar by nickname, switches the frame and name color on VIP level 1,
 * and hides the button on the entry whose id equals the member id. onClick turns taps on the
 * avatar or the button into openView calls on the hosting BaseView, built from the friend bound
 * last. Both methods cast the context to BaseView, so the row must live in one.
 */
package com.melleren.meefon.gui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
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
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconTextView;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TextItem;

public class MeeFriendsListItem extends IconTextView implements
		View.OnClickListener {

	/**
	 * Last FriendInfo bound, kept for onClick.
	 */
	private FriendInfo friend = null;
	/**
	 * Returned by getId in place of any id set on this view.
	 */
	private int viewId = 2;
	private ImageButton moreButton;
	private TextView introView;
	private LinearLayout vipLayout;

	public MeeFriendsListItem(Context context) {
		super(context);
		initViews(context);
	}

	public MeeFriendsListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		setBackgroundResource(R.drawable.ic_item_top_bg);
		setPadding(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace,
				ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);

		RelativeLayout.LayoutParams outLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		outLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// -1 is the value of RelativeLayout.TRUE.
		outLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		LinearLayout outerLayout = new LinearLayout(context);
		outerLayout.setLayoutParams(outLayoutParams);
		// Id 4 anchors the text column, which is placed RIGHT_OF it.
		outerLayout.setId(4);
		addView(outerLayout);

		final IntPair pair = ImageLoader
				.sizeFor(ImageType.AvatarNormal);
		int vipSpace = getResources().getDimensionPixelSize(R.dimen.vip_bg_space);;
		
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
				pair.first, pair.second);

		// With vipSpace 12 the margins come to 15 left, 18 top, 15 right and 15 bottom, after
		// integer division.
		imageLayoutParams.setMargins(vipSpace*5/4, vipSpace*3/2, vipSpace*5/4, vipSpace*5/4);
		icon = new ImageView(context);
		icon.setId(1);
		icon.setImageResource(R.drawable.icon_default);
		icon.setLayoutParams(imageLayoutParams);
		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		icon.setOnClickListener(this);
		outerLayout.addView(icon);
		
		// VIP frame drawn over the avatar by pulling it back with a negative margin
		LinearLayout.LayoutParams vipLayoutParams = new LinearLayout.LayoutParams(pair.first+vipSpace*3, pair.second+vipSpace*3);
		// The negative margin pulls the frame back over the avatar. With vipSpace 12 and a 60 wide
		// avatar, the icon spans 15 to 75 and its right margin ends at 90. The frame then starts
		// at 90 - (60 + 34) = -4 and, at 96 wide, ends at 92, so it extends 19 past the icon on
		// the left and 17 on the right.
		vipLayoutParams.leftMargin = -(pair.first+vipSpace*17/6);
		vipLayout = new LinearLayout(context);
		vipLayout.setLayoutParams(vipLayoutParams);
		vipLayout.setBackgroundResource(R.drawable.vip_user_min_ico);
		vipLayout.setVisibility(View.GONE);
		outerLayout.addView(vipLayout);

		RelativeLayout.LayoutParams moreButtonParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		moreButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		moreButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		moreButtonParams.setMargins(ScreenConfig.smallSpace, 0, 0, 0);
		moreButton = new ImageButton(context);
		moreButton.setLayoutParams(moreButtonParams);
		moreButton.setBackgroundResource(R.drawable.ic_btn_mee);
		moreButton.setPadding(ScreenConfig.largeSpace, 0,
				ScreenConfig.largeSpace, 0);
		// Id 5 anchors the text column's LEFT_OF rule and is matched in onClick.
		moreButton.setId(5);
		moreButton.setOnClickListener(this);
		addView(moreButton);

		RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayout.addRule(RelativeLayout.RIGHT_OF, 4);
		// Bounded on both sides, so long text wraps or ellipsizes before the button instead of
		// running under it.
		textLayout.addRule(RelativeLayout.LEFT_OF, 5);
		textLayout.setMargins(ScreenConfig.defaultSpace, 0, 0, 0);
		LinearLayout textViewLayout = new LinearLayout(context);
		textViewLayout.setOrientation(LinearLayout.VERTICAL);
		textViewLayout.setLayoutParams(textLayout);
		addView(textViewLayout);

		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		label = new TextView(context);
		label.setId(2);
		label.setTextColor(context.getResources().getColor(R.color.nickname_color));
		label.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
		label.setLayoutParams(textViewParams);
		label.getPaint().setFakeBoldText(true);
		textViewLayout.addView(label);

		LinearLayout.LayoutParams introParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		introView = new TextView(context);
		introView.setTextColor(context.getResources().getColor(R.color.list_personal_introduction_color));
		introView.setLayoutParams(introParams);
		introView.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
		introView.setEllipsize(TextUtils.TruncateAt.END);
		textViewLayout.addView(introView);

		// Keeps the avatar and button from taking focus, so focus stays on the row itself.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	@Override
	public final void setTextItem(TextItem item) {
		if (item instanceof FriendInfo) {
			friend = (FriendInfo) item;
		}

		// Requires the hosting context to be a BaseView.
		final BaseView parent = (BaseView) context;
		if(parent != null){
			// The avatar is looked up by nickname. An empty nickname, or no binder, falls back to
			// the default icon, which also replaces any image from an earlier bind.
			if (TextUtils.isEmpty(friend.getNickname()) == false) {
				ImageBinder token = parent.getSession().getBusinessLayer()
						.getSettings().getMediaDefaultView(ImageType.AvatarNormal, friend.getNickname(), parent);
				
				if (null != token) {
					token.bindTo(icon, parent);
				} else {
					icon.setImageResource(R.drawable.icon_default);
				}
				
			} else {
				icon.setImageResource(R.drawable.icon_default);
			}
			
			// Only level 1 counts as VIP here. Each branch sets both the frame and the color, so a
			// row bound again keeps nothing from the previous friend.
			if(1 == friend.getVipLevel()){
				vipLayout.setVisibility(View.VISIBLE);
				label.setTextColor(parent.getResources().getColor(R.color.paying_club_members_nickname_color));
			}else{
				vipLayout.setVisibility(View.GONE);
				label.setTextColor(parent.getResources().getColor(R.color.nickname_color));
			}
			// The name line shows getText, while the avatar lookup above uses getNickname.
			label.setText(friend.getText());
			introView.setText(friend.getSignature());
			
			// no action button on the current user's own entry
			if(friend.getId() == parent.getSession().getBusinessLayer().getMemberId()){
				moreButton.setVisibility(View.GONE);
			}else{
				moreButton.setVisibility(View.VISIBLE);
			}
		}	
	}

	/**
	 * Always returns viewId, 2, whatever setId was given.
	 */
	@Override
	public int getId() {
		return viewId;
	}

	@Override
	public void onClick(View v) {
		final BaseView parent = (BaseView) context;
		if(parent != null){
			switch(v.getId()){
				// Tapping the member's own entry opens view 33 with no data. Tapping any other
				// entry opens view 10 with an AccountInfo built from the friend.
				case 1:{
					if(friend.getId() == parent.getSession().getBusinessLayer().getMemberId()){
						parent.getSession().openView(33, 1, null, parent);
					}else{
						AccountInfo accInfo = new AccountInfo();
						accInfo.setLevel(friend.getId());
						// Nickname comes from getText and nameA from getNickname, the same split
						// the row uses for the label and the avatar lookup.
						accInfo.setNickname(friend.getText());
						accInfo.setStatus(friend.getGender());
						accInfo.setNameA(friend.getNickname());
						parent.getSession().openView(10, 1, accInfo, parent);
					}	
					break;
				}
				// Opens view 35 with a PropInfo copied from the friend's id, nickname, text,
				// gender, VIP level, age and province.
				case 5:{
					PropInfo propInfo = new PropInfo(friend.getId(), friend.getNickname(), friend.getText(), friend.getGender(),
							friend.getVipLevel(), friend.getAge(), friend.getProvince());
					parent.getSession().openView(35, 1, propInfo, parent);
					break;
				}
			}
		}
	}

}
