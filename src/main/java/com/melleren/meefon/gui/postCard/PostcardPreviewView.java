/*
 * Back face of a postcard in the list. A RelativeLayout sized to the loader's postcard image holds
 * a name line on the left, and a stamp column on the right with a stamp image, an avatar below it
 * and a postmark drawn over both. A place line runs across the bottom. The constructor binds the
 * avatar once, from the server info's first-name value through the UiController's business layer.
 * bindData later fills the name, place and stamp, and loadAvatar can rebind the avatar. Every
 * image bind casts the context to BaseView.
 */
package com.melleren.meefon.gui.postCard;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;

public final class PostcardPreviewView extends LinearLayout {

	private RelativeLayout cardLayout;
	private TextView locationView;
	/**
	 * Kept so that bindData and loadAvatar can cast it to BaseView when binding images.
	 */
	private Context context;
	private TextView nameView;
	private ImageView avatarView;
	private ImageView stampView;
	final int styleOne = 1, styleTwo = 2;

	public PostcardPreviewView(Context context) {
		super(context);

		this.context = context;
		IntPair imageSize = ImageLoader.sizeFor(ImageType.PostcardNormal);
		// Sized to the loader's postcard size, which is one smallSpace narrower and two shorter
		// than the frame PostcardListItemView gives this view.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageSize.first,
				imageSize.second);
		cardLayout = new RelativeLayout(this.context);
		cardLayout.setLayoutParams(layoutParams);
		cardLayout.setBackgroundResource(R.drawable.postcard_back);
		addView(cardLayout);

		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// ABOVE 2 refers to locationView's id, so the upper row ends where the bottom place line
		// begins. RelativeLayout resolves the rule at layout time, even though locationView is
		// added later.
		layoutParams1
				.addRule(RelativeLayout.ABOVE, 2);
		LinearLayout rootLayout = new LinearLayout(this.context);
		rootLayout.setLayoutParams(layoutParams1);
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		rootLayout.setId(1);
		cardLayout.addView(rootLayout);

		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Weight 1 gives the name column all the width the stamp column does not use.
		layoutParams2.weight = 1;
		LinearLayout nickLayout = new LinearLayout(this.context);
		nickLayout.setPadding(ScreenConfig.smallSpace, 0,
				ScreenConfig.smallerSpace, 0);
		nickLayout.setGravity(Gravity.CENTER);
		nickLayout.setOrientation(LinearLayout.VERTICAL);
		nickLayout.setLayoutParams(layoutParams2);
		rootLayout.addView(nickLayout);

		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.CENTER;
		nameView = new TextView(this.context);
		nameView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
		nameView.setTextColor(Color.BLACK);
		nameView.setLayoutParams(layoutParams3);
		nickLayout.addView(nameView);

		// ====right
		LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout stampLayout = new LinearLayout(this.context);
		stampLayout.setPadding(ScreenConfig.smallSpace, 0,
				ScreenConfig.largeSpace, 0);
		stampLayout.setLayoutParams(layoutParams4);
		stampLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(stampLayout);

		// ====邮票
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageParams.setMargins(0, ScreenConfig.largeSpace, 0,
				ScreenConfig.largeSpace);
		imageParams.gravity = Gravity.RIGHT;
		// fl stacks the stamp group and the postmark. The postmark is added last, so it draws on
		// top.
		FrameLayout fl = new FrameLayout(context);
		fl.setLayoutParams(imageParams);
		stampLayout.addView(fl);

		FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll.gravity = Gravity.RIGHT;
		RelativeLayout rl = new RelativeLayout(context);
		rl.setLayoutParams(ll);
		fl.addView(rl);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		stampView = new ImageView(context);
		stampView.setBackgroundResource(R.drawable.ic_stamp);
		// Id 5 is the anchor for avatarView's BELOW rule inside rl.
		stampView.setId(5);
		stampView.setLayoutParams(lp);
		rl.addView(stampView);

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.setMargins(0, ScreenConfig.smallSpace, 0, 0);
		lp1.addRule(RelativeLayout.BELOW, 5);
		avatarView = new ImageView(context);
		// The avatar starts with the same ic_stamp background as the stamp.
		avatarView.setBackgroundResource(R.drawable.ic_stamp);
		avatarView.setLayoutParams(lp1);
		// The avatar key is the server info's first-name value. With no server info, an empty
		// value or a null context, nothing is bound.
		UiController uiController = UiController.getInstance();
		ServerInfoMessage serverInfo = uiController.getBusinessLayer().getServerInfo();
		String orginalFileName = "";
		if(serverInfo != null){
			orginalFileName = serverInfo.getFirstName();
		}
		// This cast throws for a context that is not a BaseView.
		BaseView baseView = (BaseView)this.context;
		if (!TextUtils.isEmpty(orginalFileName) && baseView != null) {
			ImageBinder avatarImageBinder = uiController.getBusinessLayer().getSettings().getMediaDefaultView(
					ImageType.AvatarNormal, orginalFileName, baseView);
			if (avatarImageBinder != null){
				avatarImageBinder.bindTo(avatarView, baseView);
			}
		}
		rl.addView(avatarView);
		// ###打邮戳
		FrameLayout.LayoutParams ll1 = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll1.setMargins(0, ScreenConfig.largeSpace, ScreenConfig.smallSpace, 0);
		ll1.gravity = Gravity.LEFT;
		ImageView postMarkView = new ImageView(context);
		postMarkView.setBackgroundResource(R.drawable.ic_postmark);
		postMarkView.setLayoutParams(ll1);
		fl.addView(postMarkView);

		RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Pinned to the bottom; the upper row's ABOVE rule depends on this view's id 2.
		layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		locationView = new TextView(this.context);
		locationView.setLayoutParams(layoutParams5);
		locationView.setId(2);
		locationView.setGravity(Gravity.RIGHT);
		locationView.setPadding(ScreenConfig.largeSpace * 2,
				ScreenConfig.defaultSpace, ScreenConfig.defaultSpace,
				ScreenConfig.defaultSpace);
		locationView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
		cardLayout.addView(locationView);
	}

	/**
	 * Rebinds avatarView from the given binder. A null binder leaves the current image.
	 */
	protected void loadAvatar(ImageBinder avatarImageBinder) {
		BaseView baseView = (BaseView) context;
		if (avatarImageBinder != null) {
			avatarImageBinder.bindTo(avatarView, baseView);
		}
	}
	
	/**
	 * Sets the name and place lines; a null or empty place shows the str_somewhere text. The
	 * binder goes to stampView, not avatarView. A null binder leaves the stamp drawable as it is.
	 */
	protected void bindData(String nick, String place,
			ImageBinder stampBinder) {
		nameView.setText(nick);
		if (TextUtils.isEmpty(place)) {
			locationView.setText(R.string.str_somewhere);
		} else {
			locationView.setText(place);
		}
		BaseView baseView = (BaseView) context;
		if (stampBinder != null) {
			stampBinder.bindTo(stampView, baseView);
		}
	}
}
