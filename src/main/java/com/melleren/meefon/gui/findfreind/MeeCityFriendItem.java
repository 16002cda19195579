/*
 * List row for one friend. The constructor lays out an avatar on the left, a bold nickname to its
 * right, a signature bubble below the nickname and a text at the far right. setTextItem fills
 * these from a FriendInfo each time the row is bound. Sibling placement uses ids 1 (avatar) and 2
 * (nickname), which are set in the constructor.
 */
package com.melleren.meefon.gui.findfreind;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.FriendInfo;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.widget.IconTextView;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextItem;

public class MeeCityFriendItem extends IconTextView  {

	private int itemId;
	private TextView locationView;
	private Context context;
	private TextView contentView;

	public MeeCityFriendItem(Context context , AttributeSet attrs ) {
		super(context, attrs);
		this.context = context;
		// getId is overridden to return this value, so the row always reports 4 whatever id is set
		// on it.
		this.itemId = 4;
		this.setPadding(ScreenConfig.defaultSpace, ScreenConfig.smallSpace,
				ScreenConfig.defaultSpace, ScreenConfig.smallSpace);


		// The avatar cell takes the AvatarNormal image size, so a bound avatar fills it exactly.
		IntPair specAvatar = ImageLoader.sizeFor(ImageType.AvatarNormal);
		RelativeLayout.LayoutParams avatarLayoutParams = new RelativeLayout.LayoutParams(specAvatar.first,
				specAvatar.second);
		avatarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		avatarLayoutParams.setMargins(0, 0, ScreenConfig.smallSpace, 0);

		icon = new ImageView(context);
		icon.setId(1);
		icon.setLayoutParams(avatarLayoutParams);
		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		icon.setImageResource(R.drawable.icon_default);
		this.addView(icon);

		RelativeLayout.LayoutParams nicknameLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		nicknameLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
		nicknameLayoutParams.setMargins(ScreenConfig.smallSpace, 0, 0, 0);
		label = new TextView(context);
		label.setId(2);
		label
				.setTextColor(context.getResources().getColor(R.color.nickname_color));
		label.setLayoutParams(nicknameLayoutParams);
		label.getPaint().setFakeBoldText(true);
		this.addView(label);

		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentLayoutParams.addRule(RelativeLayout.BELOW, 2);
		contentLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
		contentView = new TextView(context);
		contentView.setBackgroundResource(R.drawable.honeyword_talkofta_focus);
		contentView.setTextColor(context.getResources().getColor(R.color.repeat_content_color));
		contentView.setGravity(Gravity.CENTER_VERTICAL);
		contentView.setLayoutParams(contentLayoutParams);
		this.addView(contentView);

		RelativeLayout.LayoutParams locationLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		locationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		locationLayoutParams.setMargins(ScreenConfig.smallSpace, 0, 0, 0);
		locationView = new TextView(context);
		locationView.setTextColor(context.getResources().getColor(R.color.location_color));
		locationView.setLayoutParams(locationLayoutParams);
		this.addView(locationView);

	}

	@Override
	public final void setTextItem(TextItem data) {
		FriendInfo accountInfo = null;
		if ((data instanceof FriendInfo)) {
			accountInfo = (FriendInfo) data;
		}
		BaseView baseView = (BaseView) context;
		icon.setImageResource(R.drawable.icon_default);
		// The avatar is looked up by nickname. With no nickname, or no binder returned, the
		// default icon set above stays.
		if (!TextUtils.isEmpty(accountInfo.getNickname())) {

			ImageBinder userBinder = baseView
					.getSession()
					.getBusinessLayer()
					.getSettings()
					.getMediaDefaultView(ImageType.AvatarNormal, accountInfo.getNickname(), baseView);
			if (userBinder != null) {
				userBinder.bindTo(icon, baseView);
			}
		}
			Drawable left  = null;
			// Gender 0 puts the man icon and 1 the girl icon to the right of the name; any other
			// value leaves the label's drawables as they were from the last bind.
			if((accountInfo.getGender())==0){
				left = getResources().getDrawable(R.drawable.man);
				label.setCompoundDrawables(null, null, left, null);
				// getDrawable returns a drawable without bounds; this call sizes it to its
				// intrinsic size so it is drawn.
				label.setCompoundDrawablesWithIntrinsicBounds( null, null, left, null);
			}else if((1==accountInfo.getGender())){
				left = getResources().getDrawable(R.drawable.girl);
				label.setCompoundDrawables(null, null, left, null);
				label.setCompoundDrawablesWithIntrinsicBounds( null, null, left, null);
			}
			label.setText(accountInfo.getText());

		
			String sig = accountInfo.getSignature();
			
			// A null or blank signature hides the bubble with GONE, so it takes no space.
			// Otherwise the signature is shown trimmed, e.g. "  hello " becomes "hello".
			if (sig == null || "".equals( sig.trim())) {
				contentView.setVisibility(View.GONE);
			} else {
				contentView.setVisibility(View.VISIBLE);
				contentView.setText(sig.trim());
			}
		
		

			// The right-hand text shows the friend's coins value.
			locationView.setText(accountInfo.getCoins());
		
	}

	@Override
	public int getId() {
		return itemId;
	}

}
