/*
 * List row for one reply. buildLayout builds a framed row with an avatar and an optional badge on
 * the left, a reply button on the right, a name and message column between them, and a time text
 * below. setTextItem fills the row from an ItemInfo and keeps it in commentItem, which onClick
 * later reads, so clicks work only after the row has been bound. Both methods cast the inherited
 * context to BaseView, and the reply button also needs it to be a MeeBlowerView. Clicks are told
 * apart by the ids set in buildLayout: 1 for the avatar and 3 for the reply button.
 */
package com.melleren.meefon.gui.findfreind;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.ItemInfo;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.home.RecommendEntry;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconTextView;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.SmileyParser;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TextItem;

public class MeeReplyListItem extends IconTextView implements
		 View.OnClickListener {
	/**
	 * Frame drawn over the avatar; visible only for items whose isActive() is true.
	 */
	LinearLayout vipBadge;
	/**
	 * Returned by getId in place of the view id; both constructors set it to 5.
	 */
	private int itemId;
	private TextView replyContentView;
	private TextView timeView;
	/**
	 * Item from the last setTextItem; onClick reads it, so it must be set before any click.
	 */
	private ItemInfo commentItem;
	
	public MeeReplyListItem(Context context) {
		super(context);
		this.itemId = 5;
		this.buildLayout(context);
	}
	

	public MeeReplyListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.buildLayout(context);
		this.itemId = 5;
	}

	/**
	 * Builds the child views once per row. The ids set here (5 for the avatar box, 3 for the reply
	 * button, 2 for the text column) anchor the RelativeLayout rules below.
	 */
	private void buildLayout(Context context) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(ScreenConfig.largeSpace, ScreenConfig.smallSpace, ScreenConfig.largeSpace, ScreenConfig.smallSpace);
		RelativeLayout frame = new RelativeLayout(context);
		frame.setBackgroundResource(R.drawable.ic_reply_item_bg);
		frame.setGravity(Gravity.CENTER_VERTICAL);
		this.addView(frame, layoutParams);

		// avatar layout
		RelativeLayout.LayoutParams avatarLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setId(5);
		relativeLayout.setLayoutParams(avatarLayoutParams);
		avatarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		avatarLayoutParams.setMargins(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);
		frame.addView(relativeLayout);
		
		IntPair specAvatar = ImageLoader
				.sizeFor(ImageType.AvatarNormal);
		int padding = this.getResources().getDimensionPixelSize( R.dimen.vip_bg_space );
		// The icon box is the avatar size plus the badge padding on each side, e.g. a 48 by 48
		// avatar with padding 3 gives 54 by 54. The same padding is set inside the icon, so the
		// image itself keeps the avatar size.
		int thumbWidth = specAvatar.first + padding*2;
		int thumbHeight = specAvatar.second + padding*2;

		android.widget.RelativeLayout.LayoutParams imageLayoutParams = new android.widget.RelativeLayout.LayoutParams(
				thumbWidth, thumbHeight);
		
		imageLayoutParams.setMargins( ScreenConfig.smallSpace, ScreenConfig.smallSpace, 1, 1);
		imageLayoutParams.addRule( RelativeLayout.CENTER_IN_PARENT  );
		
		icon = new ImageView(context);
		icon.setLayoutParams( imageLayoutParams  );
		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		icon.setImageResource( R.drawable.icon_default);
		
		// Clicking the avatar (id 1) opens a profile view in onClick.
		icon.setOnClickListener(this);
		
		icon.setPadding(padding , padding , padding , padding);
		icon.setId(1);
		relativeLayout.addView(icon);
		
		// The badge is smallSpace larger than the icon box and centred on it; it is added after
		// the icon, so it draws on top.
		RelativeLayout.LayoutParams vip_bg_Layout = new RelativeLayout.LayoutParams(
				thumbWidth + ScreenConfig.smallSpace,
				thumbHeight + ScreenConfig.smallSpace);
		vip_bg_Layout.addRule(RelativeLayout.CENTER_IN_PARENT);
		vip_bg_Layout.setMargins(0, 0, 0, 0);
		vipBadge = new LinearLayout(context);
		vipBadge.setLayoutParams(vip_bg_Layout);
		vipBadge.setBackgroundResource(R.drawable.vip_user_min_ico);
		vipBadge.setVisibility(View.GONE);
		relativeLayout.addView(vipBadge);
		
		// reply button
		RelativeLayout.LayoutParams reply_layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		reply_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
	
		reply_layoutParams.setMargins( ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);
		ImageView replyButton = new ImageView(context);
		replyButton.setId(3);
		replyButton.setLayoutParams(reply_layoutParams);
		replyButton.setImageResource(R.drawable.ic_reply);
		replyButton.setOnClickListener(this);
		frame.addView(replyButton);
		
		
		RelativeLayout.LayoutParams other_layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Placed right of the avatar box (5) and left of the reply button (3), the text column
		// fills the space between them.
		other_layoutParams.addRule(RelativeLayout.RIGHT_OF, 5 );
		other_layoutParams.addRule(RelativeLayout.LEFT_OF, 3 );
		LinearLayout other_relativeLayout = new LinearLayout(context);
		other_relativeLayout.setId(2);
		other_relativeLayout.setLayoutParams(other_layoutParams);
		other_relativeLayout.setOrientation(LinearLayout.VERTICAL);
		frame.addView(other_relativeLayout);
		


		// Nickname layout

		LinearLayout.LayoutParams nicknameLayoutParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		label = new TextView(context);
		label.setLayoutParams(nicknameLayoutParams);
		label.setTextColor(context.getResources().getColor(R.color.nickname_color));
		label.setId(2);
		label.getPaint().setFakeBoldText(true);
		label.setEllipsize(TextUtils.TruncateAt.END);
		other_relativeLayout.addView(label);
		

		//Reply Content layout
		LinearLayout.LayoutParams vlayoutParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		replyContentView = new TextView(context);
		replyContentView.setId(4);
		replyContentView.setLayoutParams(vlayoutParams);
		replyContentView .setTextColor(context.getResources().getColor(R.color.blower_content_color));
		other_relativeLayout.addView(replyContentView);
	
		//TIME LAYOUT
		RelativeLayout.LayoutParams time_layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The time text sits below the view with id 2, at the right edge of the frame.
		time_layoutParams.addRule(RelativeLayout.BELOW , 2 );
		time_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		time_layoutParams.setMargins(ScreenConfig.smallSpace, 0,
				ScreenConfig.smallSpace, 0);
		timeView = new TextView(context);
		timeView.setLayoutParams(time_layoutParams);
		timeView
				.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
		frame.addView(timeView);
		
		

	}

	@Override
	public final void setTextItem(TextItem data) {
		if ((data instanceof ItemInfo)) {
			commentItem = (ItemInfo) data;
		}
		BaseView baseView = (BaseView) this.context;
		if (baseView != null) {

			// The avatar is looked up by nameA. With no name, or no binder returned, the default
			// icon is set, so a row bound again does not keep an old avatar.
			String nameA = commentItem.getNameA();
			if (!TextUtils.isEmpty(nameA)) {

				ImageBinder userBinder = baseView
						.getSession()
						.getBusinessLayer()
						.getSettings()
						.getMediaDefaultView(ImageType.AvatarNormal,
								nameA, baseView);
				if (userBinder != null) {
					userBinder.bindTo(icon, baseView);
				} else {
					icon.setImageResource(R.drawable.icon_default);
				}
			} else {
				icon.setImageResource(R.drawable.icon_default);
			}
			
				// Active items get the badge and the paying-member name colour. Others hide the
				// badge with INVISIBLE, so it still holds its space, and use the normal colour.
				if (commentItem.isActive()) {
					vipBadge.setVisibility(View.VISIBLE);
					label
							.setTextColor(getResources().getColor(
									R.color.paying_club_members_nickname_color));
				} else {
					vipBadge.setVisibility(View.INVISIBLE);
					label
							.setTextColor(getResources().getColor(
									R.color.nickname_color));
				}
			
			
			label.setText(commentItem.getText());
			
			// getTagC is formatted by getRelativeTimeText for the time text, and getTagB becomes
			// the message text with smiley spans added.
			String relativeTime = AppUtils.getRelativeTimeText(
					context,
					commentItem.getTagC());
			timeView.setText(relativeTime);
			SmileyParser parser = SmileyParser.getInstance(context);
			replyContentView.setText(parser.addSmileySpans(baseView, commentItem.getTagB()));
		}
	}

	@Override
	public int getId() {
		return itemId;
	}


	@Override
	public void onClick(View c) {
		BaseView baseView = (BaseView) this.context;
		if (baseView != null) {
			AccountInfo info;
			switch (c.getId()) {
			case 1:
				long id = baseView.getSession().getBusinessLayer()
						.getMemberId();
				// getScore() is compared with getMemberId(). If they are equal, view 33 opens with
				// no data. Otherwise an AccountInfo built from the item (score as level, text as
				// nickname, plus nameA) is passed to view 10.
				if (commentItem.getScore() == id) {
					baseView.getSession();
					UiController.openView(33,
							1, null, baseView);

				} else {
					info = new AccountInfo();
					info.setLevel(commentItem.getScore());
					info.setNickname(commentItem.getText());
					info.setNameA(commentItem.getNameA());
					baseView.getSession();
					UiController.openView(10,
							1, info, baseView);

				}
				break;
			case 3:
				// Assumes the host view is a MeeBlowerView; if its getBlow() returns null, nothing
				// opens. Otherwise a RecommendEntry marked checked carries that account and this
				// item to view 6.
				MeeBlowerView blowerViewContent = (MeeBlowerView) baseView;
				info = blowerViewContent.getBlow();
				if (info != null) {
					RecommendEntry recommend = new RecommendEntry();
					recommend.checked = true;
					recommend.user = info;
					recommend.extra = commentItem;
					baseView.getSession();
					UiController.openView(6,
							1, recommend,
							6, baseView);
				}
				break;
			default:
				break;
			}
		}
	}

}
