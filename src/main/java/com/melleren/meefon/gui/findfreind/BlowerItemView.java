/*
 * Builds a row view in code and fills it from an AccountInfo item. The constructor creates every
 * child once and links the RelativeLayout rules through fixed integer ids: 3 is the top bar, 11
 * the empty left column, 4 the content block, 7 the location line and 5 the bottom bar.
 * setTextItem then changes only text, colours, visibility and images, so any state it sets for one
 * item has to be set again for the next. Pictures go through loadPicture, which sizes the target
 * view before binding the image. onClick dispatches on the child ids 1, 8, 9 and 10 and opens
 * other views through the host BaseView's session, using the item stored by the last setTextItem
 * call.
 */
package com.melleren.meefon.gui.findfreind;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.home.HomeView;
import com.melleren.meefon.gui.home.MeeBlowerListView;
import com.melleren.meefon.gui.home.RecommendEntry;
import com.melleren.meefon.gui.mee.MyBlowerListView;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconTextView;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.SmileyParser;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TextItem;

/**
 * Extends IconTextView; the inherited icon and label fields are created in the constructor here,
 * and the inherited context must be a BaseView, because every method casts it to one.
 */
public final class BlowerItemView extends IconTextView implements View.OnClickListener {
	/**
	 * getId() returns this value, and nothing in this class reassigns it, so this row always
	 * reports 1.
	 */
	private int itemId = 1;
	private LinearLayout contentLayout;
	private TextView contentText;
	private TextView locationText;
	private TextView replyCountText;
	private TextView forwardCountText;
	private TextView levelText;
	private TextView timeText;
	private ImageView pictureView; // “嘎嘎”图片
	private LinearLayout forwardLayout;
	private TextView forwardNicknameText;
	private TextView forwardContentText;
	private ImageView forwardPictureView;
	private LinearLayout forwardCountLayout;
	private TextView forwardReplyCountText;
	private TextView forwardForwardCountText;	
	/**
	 * Set only by setTextItem when it receives an AccountInfo; onClick reads it for every action,
	 * so it stays null until the first such call.
	 */
	private AccountInfo item;
	private TextView dateText;
	private TextView friendOnlyText; // 好友可见。
	private ImageButton replyButton;
	private ImageView vipBadgeView;

	public BlowerItemView(Context context) {
		super(context);
		// Children cannot take focus, so the row keeps focus as a whole; the reply button is also
		// made non-focusable below for the same reason.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setBackgroundColor(getResources().getColor(R.color.color_backgroud));

		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout topLayout = new LinearLayout(context);
		// Id 3 is the anchor that the left column (11) and the content block (4) are placed BELOW,
		// and the location and bottom bars chain from those, so changing it means changing those
		// rules too.
		topLayout.setId(3);
		topLayout.setLayoutParams(topParams);
		topLayout.setBackgroundResource(R.drawable.ic_item_top_bg);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(topLayout);

		LinearLayout.LayoutParams avatarParentParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		avatarParentParams.setMargins(ScreenConfig.defaultSpace,
				ScreenConfig.smallSpace, ScreenConfig.defaultSpace,
				ScreenConfig.smallSpace);
		RelativeLayout topRelativeLayout = new RelativeLayout(context);
		topRelativeLayout.setLayoutParams(avatarParentParams);
		topLayout.addView(topRelativeLayout);

		// Avatar box size is the AvatarNormal image size plus vip_bg_space padding on each side;
		// for a 48x48 image and 3 px padding the view is 54x54, with the image fit into the inner
		// 48x48.
		IntPair size = ImageLoader
				.sizeFor(ImageType.AvatarNormal);
		int padding = getResources().getDimensionPixelSize(R.dimen.vip_bg_space);
		int width = size.first + (padding * 2);
		int height = size.second + (padding * 2);

		// 头像。
		RelativeLayout.LayoutParams avartarParams = new RelativeLayout.LayoutParams(
				width, height);
		// -1 is RelativeLayout.TRUE, so this centres the avatar in its parent.
		avartarParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1); // 居中
		icon = new ImageView(context);
		// Id 1 sends avatar clicks to case 1 in onClick.
		icon.setId(1);
		icon.setLayoutParams(avartarParams);
		icon.setPadding(padding, padding, padding, padding);
		icon.setAdjustViewBounds(true);
		icon.setScaleType(ScaleType.FIT_CENTER);
		icon.setImageResource(R.drawable.icon_default);
		icon.setOnClickListener(this);
		topRelativeLayout.addView(icon);

		// vip背景。
		RelativeLayout.LayoutParams vipBgParams = new RelativeLayout.LayoutParams(
				width + ScreenConfig.smallSpace, height
				+ ScreenConfig.smallSpace);
		vipBgParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1); // 居中
		vipBgParams.setMargins(0, 0, 0, 0);
		// Added after the icon, so it is drawn on top of it; it is smallSpace larger in each
		// direction and centred on the same point, so its background frames the avatar.
		// setTextItem sets or clears that background for each item.
		vipBadgeView = new ImageView(context);
		vipBadgeView.setLayoutParams(vipBgParams);
		vipBadgeView.setAdjustViewBounds(true);
		topRelativeLayout.addView(vipBadgeView);

		LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// With MATCH_PARENT and weight 1, the name column takes the width left over after the
		// avatar box and the reply button, which keeps the button at the right edge.
		headParams.weight = 1;
		LinearLayout headLayout = new LinearLayout(context);
		headLayout.setLayoutParams(headParams);
		headLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.addView(headLayout);
		LinearLayout.LayoutParams nicknameParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		label = new TextView(context);
		label.setLayoutParams(nicknameParams);
		label.setTextColor(context.getResources().getColor(
				R.color.nickname_color));
		label.getPaint().setFakeBoldText(true);
		label.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
		label.setSingleLine(true);
		label.setGravity(Gravity.CENTER_VERTICAL);
		label.setEllipsize(TruncateAt.END);
		headLayout.addView(label);

		LinearLayout.LayoutParams headBottomParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(headBottomParams);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		headLayout.addView(linearLayout);
		// This one params object is shared by levelText and dateText, so both get the same right
		// margin.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.rightMargin = ScreenConfig.defaultSpace;
		levelText = new TextView(context);
		levelText.setLayoutParams(params);
		levelText.setTextColor(context.getResources().getColor(
				R.color.time_color));
		levelText.setTextSize(TextHelper
				.getFontSize(FontSize.FONT_SMALLER));

		linearLayout.addView(levelText);
		dateText = new TextView(context);
		dateText.setLayoutParams(params);
		dateText.setTextColor(context.getResources().getColor(R.color.time_color));
		dateText.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALLER));
		linearLayout.addView(dateText);

		// 回复按钮
		LinearLayout.LayoutParams replyParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		replyParams.setMargins(0, 0, ScreenConfig.smallSpace, 0);
		replyButton = new ImageButton(context);
		// Id 8 sends reply clicks to case 8 in onClick.
		replyButton.setId(8);
		replyButton.setLayoutParams(replyParams);
		replyButton.setBackgroundResource(R.drawable.ic_reply);
		replyButton.setOnClickListener(this);
		replyButton.setFocusable(false);
		replyButton.setFocusableInTouchMode(false);
		replyButton.setClickable(true);

		topLayout.addView(replyButton);

		// 主内容
		RelativeLayout.LayoutParams avatarLeftParams = new RelativeLayout.LayoutParams(
				size.first + (ScreenConfig.defaultSpace * 2),
				LayoutParams.WRAP_CONTENT);
		avatarLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		avatarLeftParams.addRule(RelativeLayout.BELOW, 3);
		LinearLayout linearLayout_1 = new LinearLayout(context);
		linearLayout_1.setId(11);
		linearLayout_1.setLayoutParams(avatarLeftParams);
		linearLayout_1.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout_1.setOrientation(LinearLayout.VERTICAL);
		addView(linearLayout_1);

		RelativeLayout.LayoutParams layoutParams_1 = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams_1.addRule(RelativeLayout.BELOW, 3);
		// RIGHT_OF 11 indents the content block past the empty left column.
		layoutParams_1.addRule(RelativeLayout.RIGHT_OF, 11);
		contentLayout = new LinearLayout(context);
		contentLayout.setId(4);
		contentLayout.setLayoutParams(layoutParams_1);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(contentLayout);

		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		contentParams.setMargins(0, ScreenConfig.largeSpace, 0,
				ScreenConfig.smallSpace);
		contentText = new TextView(context);
		contentText.setLayoutParams(contentParams);
		// Adds 5.4 px between lines with a multiplier of 1; the forwarded text uses the same
		// spacing.
		contentText.setLineSpacing(5.4F, 1);
		contentText.setTextColor(context.getResources().getColor(
				R.color.blower_content_color));
		contentText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
		contentLayout.addView(contentText);

		// 定位信息
		RelativeLayout.LayoutParams locationParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Placed under the content block and aligned with its left edge, so it shares the indent
		// without its own RIGHT_OF rule.
		locationParams.addRule(RelativeLayout.BELOW, 4);
		locationParams.addRule(RelativeLayout.ALIGN_LEFT, 4);
		locationParams.setMargins(0, 0, ScreenConfig.smallSpace, 0);

		locationText = new TextView(context);
		// Id 7 is the anchor that the bottom bar is placed BELOW.
		locationText.setId(7);
		locationText.setGravity(Gravity.CENTER_VERTICAL);
		locationText.setTextColor(context.getResources().getColor(
				R.color.time_color));
		locationText.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
		locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location_set, 0, 0, 0);

		locationText.setLayoutParams(locationParams);
		this.addView(locationText);

		// 底部信息
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// The bottom bar follows the location line and takes its indent from the left column.
		linearParams.addRule(RelativeLayout.BELOW, 7);
		linearParams.addRule(RelativeLayout.RIGHT_OF, 11);
		linearParams.setMargins(0, ScreenConfig.smallSpace,
				ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);
		LinearLayout bottomLayout = new LinearLayout(context);
		bottomLayout.setId(5);
		bottomLayout.setLayoutParams(linearParams);
		bottomLayout.setPadding(0, 0, 0, ScreenConfig.defaultSpace);
		bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(bottomLayout);

		LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		countParams.setMargins(0, 0, ScreenConfig.smallSpace, 0);

		replyCountText = new TextView(context);
		replyCountText.setLayoutParams(countParams);
		replyCountText.setTextSize(TextHelper
				.getFontSize(FontSize.FONT_SMALL));
		replyCountText.setTextColor(context.getResources().getColor(R.color.time_color));
		replyCountText.setGravity(Gravity.CENTER);
		bottomLayout.addView(replyCountText);

		forwardCountText = new TextView(context);
		forwardCountText.setLayoutParams(countParams);
		forwardCountText.setGravity(Gravity.CENTER);
		forwardCountText.setTextSize(TextHelper
				.getFontSize(FontSize.FONT_SMALL));
		forwardCountText.setTextColor(context.getResources().getColor(R.color.time_color));
		bottomLayout.addView(forwardCountText);

		LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams timeSpaceParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		timeSpaceParams.weight = 1;

		// An empty view with weight 1 takes up all spare width, pushing timeText and
		// friendOnlyText to the right end of the bar.
		View view = new View(context);
		view.setLayoutParams(timeSpaceParams);
		bottomLayout.addView(view);

		timeParams.setMargins(0, 0, ScreenConfig.smallSpace, 0);
		this.timeText = new TextView(context);
		timeText.setLayoutParams(timeParams);
		timeText.setTextColor(context.getResources().getColor(R.color.time_color));
		timeText.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALLER));
		timeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock, 0, 0,
				0);
		bottomLayout.addView(timeText);

		// 好友可见
		LinearLayout.LayoutParams friendOnlyParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		friendOnlyText = new TextView(context);
		friendOnlyText.setLayoutParams(friendOnlyParams);
		friendOnlyText.setCompoundDrawablePadding(ScreenConfig.smallSpace);
		friendOnlyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock, 0, 0, 0);
		friendOnlyText.setTextColor(this.getResources().getColor(
				R.color.only_friend_visible_color));
		friendOnlyText.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
		// The text is fixed here; setTextItem only toggles its visibility.
		friendOnlyText.setText(R.string.iv_share_friend);
		bottomLayout.addView(friendOnlyText);

		((BaseView) this.context).getBusinessLayer().getSettings();

		// pictureView starts at the HairSmall size; loadPicture overwrites its width and height
		// for each image it binds.
		IntPair size1 = ImageLoader
		.sizeFor(ImageType.HairSmall);

		LinearLayout.LayoutParams pictureParams = new LinearLayout.LayoutParams(
				size1.first, size1.second);
		pictureParams.gravity = Gravity.LEFT;
		this.pictureView = new ImageView(context);
		// Ids 9 and 10 both go to the same onClick case, which opens the large-picture view.
		pictureView.setId(9);
		pictureView.setLayoutParams(pictureParams);
		pictureView.setBackgroundResource(R.drawable.picture_bg_style_out);
		pictureView.setOnClickListener(this);
		// Added after contentText and before forwardLayout, so within the content block the
		// picture sits under the text and above the forward bubble.
		contentLayout.addView(pictureView);

		LinearLayout.LayoutParams forwardParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		forwardParams.rightMargin = ScreenConfig.defaultSpace;
		forwardLayout = new LinearLayout(context);
		forwardLayout.setId(6);
		forwardLayout.setBackgroundResource(R.drawable.ic_forward_bubble_bg);
		forwardLayout.setLayoutParams(forwardParams);
		forwardLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(forwardLayout);

		LinearLayout.LayoutParams nicknameParams_1 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		nicknameParams_1.setMargins(ScreenConfig.smallSpace, 0,
				ScreenConfig.smallSpace, ScreenConfig.smallSpace);
		forwardNicknameText = new TextView(context);
		forwardNicknameText.setLayoutParams(nicknameParams_1);
		forwardNicknameText.getPaint().setFakeBoldText(true);
		forwardNicknameText.setTextColor(context.getResources()
				.getColor(R.color.nickname_color));
		forwardLayout.addView(forwardNicknameText);

		LinearLayout.LayoutParams contentParams_1 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		contentParams_1.setMargins(ScreenConfig.smallSpace, 0,
				ScreenConfig.smallSpace, ScreenConfig.smallSpace);
		forwardContentText = new TextView(context);
		forwardContentText.setLayoutParams(contentParams_1);
		forwardContentText.setLineSpacing(5.4f, 1);
		forwardContentText.setTextColor (context.getResources ().getColor (R.color.hint_text_color));
		forwardContentText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
		forwardLayout.addView(forwardContentText);

		// Unlike pictureView, this starts as WRAP_CONTENT until loadPicture sets a size.
		LinearLayout.LayoutParams forwardPictureParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		forwardPictureParams.gravity = Gravity.LEFT;

		forwardPictureParams.setMargins(ScreenConfig.smallSpace, 0,
				ScreenConfig.smallSpace, ScreenConfig.smallSpace);
		forwardPictureView = new ImageView(context);
		forwardPictureView.setId(10);
		forwardPictureView.setLayoutParams(forwardPictureParams);
		forwardPictureView.setBackgroundResource(R.drawable.picture_bg_style_out);
		forwardPictureView.setOnClickListener(this);
		forwardLayout.addView(forwardPictureView);

		LinearLayout.LayoutParams forwardCountParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		forwardCountParams.setMargins(ScreenConfig.smallSpace, 0,
				ScreenConfig.smallSpace, 0);
		forwardCountLayout = new LinearLayout(context);
		forwardCountLayout.setLayoutParams(forwardCountParams);
		forwardCountLayout.setOrientation(LinearLayout.HORIZONTAL);
		forwardLayout.addView(forwardCountLayout);

		LinearLayout.LayoutParams forwardCountParams_1 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		forwardCountParams_1.setMargins(0, 0, ScreenConfig.smallSpace, 0);
		// forwardCountParams_1 is shared by both forwarded count texts, giving each the same right
		// margin.
		forwardReplyCountText = new TextView(context);
		forwardReplyCountText.setLayoutParams(forwardCountParams_1);
		forwardReplyCountText.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
		forwardReplyCountText.setTextColor(context.getResources().getColor(
				R.color.time_color));
		forwardCountLayout.addView(forwardReplyCountText);

		forwardForwardCountText = new TextView(context);
		forwardForwardCountText.setLayoutParams(forwardCountParams_1);
		forwardForwardCountText.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
		forwardForwardCountText.setTextColor(context.getResources().getColor(
				R.color.time_color));
		forwardCountLayout.addView(forwardForwardCountText);

		// Sets the same focus rule again after all the children are added.
		this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	/**
	 * Sizes v to the image that getMediaDefaultView returns for uri, then binds it; if no binder
	 * comes back it shows the small default picture. In both cases the view ends up visible.
	 * Callers hide the view first and call this only for a non-empty uri, so this call is what
	 * reveals a picture.
	 */
	private void loadPicture(ImageView v, String uri) {
		BaseView hostView = ((BaseView) this.context);
		ImageBinder binder = hostView.getSession().getBusinessLayer().getSettings()
		.getMediaDefaultView(ImageType.HairSmall, uri, hostView);
		if (binder != null) {
			int format = AppUtils.getImageFormat(uri);
			IntPair prefered = ImageLoader
			.sizeFor(ImageType.HairSmall);
			// 根据图片格式分配view的宽高。
			if (3 == format) {
				ViewGroup.LayoutParams params = v.getLayoutParams();
				int w = binder.getBitmapWidth();
				int h = binder.getBitmapHeight();
				// Example with a 120x120 limit: a 100x80 bitmap fits and keeps 100x80; a 300x150
				// bitmap takes the else branch with w >= h, so height = 150*120/300 = 60 and width
				// = 120.
				if (w <= prefered.first && h <= prefered.second) {
					params.width = w;
					params.height = h;
				} else {
					// 按比例缩放到限定尺寸以内
					int maxWidth = prefered.first;
					int maxHeight = prefered.second;
					IntPair imageSize = new IntPair(0, 0);
					// A taller-than-wide image is held to the height limit and its width is
					// scaled; a wide or square image is held to the width limit and its height is
					// scaled.
					if (w < h) {
						// The float cast keeps the product from being truncated by integer
						// division first; the result is cut to an int at the end.
						imageSize.first = (int) ((float) w * maxHeight / h);
						imageSize.second = maxHeight;
					} else {
						imageSize.second = (int) ((float) h * maxWidth / w);
						imageSize.first = maxWidth;
					}
					params.width = imageSize.first;
					params.height = imageSize.second;
				}
			} else {
				ViewGroup.LayoutParams params = v.getLayoutParams();
				// No cap here, so the view takes the bitmap's full pixel size.
				params.width = binder.getBitmapWidth();
				params.height = binder.getBitmapHeight();
			}
			binder.bindTo(v, hostView);
		} else {
			// The layout size is left as it was, so the default picture shows at whatever size the
			// view last had.
			v.setImageResource(R.drawable.pic_default_small);
		}
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds an item to the existing children. Anything that is not an AccountInfo is ignored and
	 * the old contents stay. Each branch sets both the shown and the hidden state, since the same
	 * view can be bound again to a different item.
	 */
	@Override
	public final void setTextItem(TextItem item) {
		if (item instanceof AccountInfo) {
			this.item = (AccountInfo) item;
			// The null check covers only a null context; a context that is not a BaseView makes
			// this cast throw.
			BaseView hostView = (BaseView) this.context;
			if (hostView != null) {

				// 设置头像
				if (!TextUtils.isEmpty(this.item.getNameA())) {
					ImageBinder binder = hostView
							.getSession()
							.getBusinessLayer()
							.getSettings()
							.getMediaDefaultView(ImageType.AvatarNormal,
									this.item.getNameA(), hostView);
					if (binder != null) {
						binder.bindTo(icon, hostView);
					} else {
						icon.setImageResource(R.drawable.icon_default);
					}
				} else {
					icon.setImageResource(R.drawable.icon_default);
				}

				// VIP
				if(this.item.isActive()){
					label.setTextColor(getResources().getColor(
							R.color.paying_club_members_nickname_color));

					vipBadgeView.setBackgroundResource(R.drawable.vip_user_min_ico);
					levelText.setTextColor(getResources().getColor(
							R.color.paying_club_members_nickname_color));

				}else{
					label.setTextColor(getResources().getColor(
					R.color.nickname_color));
					vipBadgeView.setBackgroundResource(0);
					levelText.setTextColor(getResources().getColor(
					R.color.time_color));
				}

				label.setText(this.item.getNickname());

				// The level line is the str_level text followed directly by getWeight(); for "Lv."
				// and a weight of 5 it reads "Lv.5".
				StringBuffer buffer = new StringBuffer();
				buffer.append(getResources().getString(R.string.str_level)).append(this.item.getWeight());
				levelText.setText(buffer.toString());
				// dateText shows nameB as it is, while timeText below shows it as a relative time.
				dateText.setText(this.item.getNameB());
				// 经过设置锁定后，好友可见才显示此标记。
				if (this.item.getDone()==1)
					friendOnlyText.setVisibility(View.VISIBLE);
				else
					friendOnlyText.setVisibility(View.GONE);

				// 表示为空时。locationText 不显示。
				if(!TextUtils.isEmpty(this.item.getTagA())){
					locationText.setText(this.item.getTagA());
					locationText.setVisibility(View.VISIBLE);
				}else{
					locationText.setVisibility(View.GONE);
				}

				// 更新时间显示。
				timeText.setText(AppUtils.getRelativeTimeText(hostView, this.item.getNameB()));
				// getTagB() is the main text; smiley spans are added before display, and an empty
				// value hides the text view.
				String blowContent = this.item.getTagB();
				if(!TextUtils.isEmpty(blowContent)){
					contentText.setVisibility(View.VISIBLE);
					contentText.setText(SmileyParser.getInstance(hostView)
							.addSmileySpans((BaseView) hostView, blowContent));
				}else{
					contentText.setVisibility(View.GONE);
				}
				// getTagC() feeds forwardPictureView in mode 2 and pictureView in the default
				// mode; mode 1 shows no picture.
				String pictureUrl = this.item.getTagC();

				// Hidden first because only loadPicture makes it visible again, and it is called
				// only in the default mode with a non-empty URL.
				pictureView.setVisibility (View.GONE);
				// Mode 1 shows the forward bubble with only the original_deleted text, hiding its
				// picture and counts and clearing the forwarded nickname.
				if (1 == this.item.getMode()) {
					forwardLayout.setVisibility(View.VISIBLE);
					forwardPictureView.setVisibility(View.GONE);
					forwardCountLayout.setVisibility(View.GONE);
					forwardNicknameText.setText("");
					forwardContentText.setVisibility(View.VISIBLE);
					forwardContentText
							.setText(R.string.original_deleted);
				} else if (2 == this.item.getMode()) {
					// Mode 2 fills the bubble from the forwarded fields: nickname getTextB(), text
					// getTextD(), counts getScoreB() and getUnitCount(), and a picture from
					// getTagC().
					forwardLayout.setVisibility(View.VISIBLE);
					forwardPictureView.setVisibility(View.GONE);
					forwardCountLayout.setVisibility(View.VISIBLE);
					 // isVerified() chooses the nickname colour; both branches set it, so a reused
					 // row does not keep the wrong colour.
					 if(this.item.isVerified() ){
							forwardNicknameText.setTextColor(getResources().getColor(R.color.paying_club_members_nickname_color));
							
						}else{
							forwardNicknameText.setTextColor(this.getResources().getColor(
									R.color.nickname_color));
						}
					forwardNicknameText.setText(this.item.getTextB());
					String forwardContent = this.item.getTextD();
					if (!TextUtils.isEmpty(forwardContent)) {
						forwardContentText.setVisibility(View.VISIBLE);
						forwardContentText.setText(SmileyParser
								.getInstance(hostView).addSmileySpans(
										(BaseView) hostView, forwardContent));
					} else {
						forwardContentText.setVisibility(View.GONE);
					}
					// forwardPictureView was hidden above, so it appears only when a URL is
					// present.
					if (!TextUtils.isEmpty(pictureUrl)) {
						loadPicture(forwardPictureView, pictureUrl);
					}
					// reply_amount and forward_amount are format strings that each take one
					// argument.
					forwardReplyCountText.setText(String.format(getResources()
							.getString(R.string.reply_amount), this.item.getScoreB()));
					forwardForwardCountText.setText(String.format(getResources()
							.getString(R.string.forward_amount), this.item
							.getUnitCount()));
				} else {
					// Any mode other than 1 or 2 hides the forward bubble, and the picture, if
					// any, goes in the main content block.
					forwardLayout.setVisibility(View.GONE);
					// 下载图片
					if (!TextUtils.isEmpty(pictureUrl)) {
						loadPicture(pictureView, pictureUrl);
					}
				}

				// These counts come from getRankA() and getRankB() and are set in every mode,
				// separate from the forwarded counts.
				String str = this.getResources().getString(R.string.reply_amount);
				replyCountText.setText(String.format(str, this.item.getRankA()));

				str = getResources().getString(R.string.forward_amount);
				forwardCountText.setText(String.format(str, this.item.getRankB()));
			}
		}
	}

	/**
	 * Returns itemId instead of the inherited id, so callers asking this row for its id get 1.
	 */
	@Override
	public final int getId() {
		return itemId;
	}

	/**
	 * Dispatches on the clicked child's id; nothing happens when the context is null or the id is
	 * not 1, 8, 9 or 10.
	 */
	@Override
	public final void onClick(View v) {
		BaseView hostView = (BaseView) this.context;
		if (hostView != null) {
			switch (v.getId()) {
			case 8:
				RecommendEntry entry = new RecommendEntry();
				entry.checked = false;
				entry.user = item;
				entry.extra = null;

				// The checks run in sequence and are not exclusive, so when the host matches more
				// than one type the last match wins; a host matching none sends 0.
				int source = 0;
				if (hostView instanceof HomeView) {
					source = 3;
				}
				if (hostView instanceof MeeTraceView) {
					source = 13;
				}
				if (hostView instanceof MyBlowerListView) {
					source = 12;
				}
				if (hostView instanceof MeeBlowerListView) {
					source = 104;
				}

				// The RecommendEntry carries the current item, unchecked and with no extra,
				// together with the source code picked above.
				hostView.getSession().openView(6, 1,
						entry, source, hostView);
				break;

			case 1:
				// 当前用户与其他用户打开不同的页面
				if (item.getLevel() == hostView.getSession()
						.getBusinessLayer().getMemberId()) {
					hostView.getSession().openView(33,
							1, item, hostView);
				} else {
					hostView.getSession().openView(
							10, 1, item,
							hostView);
				}
				break;

			case 9:
			// Both picture views end here; the ShareInfo sets type 1, HairBig as primary and
			// HairSmall as secondary target, and takes its title from getTagD().
			case 10:
				// 查看大图
				BaseView hostView1 = (BaseView) this.context;
				if (hostView1 != null) {
					ShareInfo shareInfo = new ShareInfo();
					shareInfo.type = 1;
					shareInfo.primaryTarget = ImageType.HairBig;
					shareInfo.secondaryTarget = ImageType.HairSmall;
					shareInfo.title = item.getTagD();
					hostView1.getSession().openView(48,
							1, shareInfo, hostView1);
				}
				break;
			default:
				break;
			}
		}
	}
}
