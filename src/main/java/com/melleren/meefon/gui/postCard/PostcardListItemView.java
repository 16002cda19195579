/*
 * List row for one postcard message. The constructor builds a fixed view tree: an action bar with
 * one button, a header with avatar, VIP badge, nickname and time, a FlipLayout holding the card
 * image and a back-side preview, and a more-operations link. setTextItem fills this tree from an
 * ExtendedMessage and must run before any click. onClick then routes each tap by the clicked
 * child's id (1 avatar, 7 more link, 8 card image, 9 preview). The row keeps one
 * PostcardItemHolder on its FlipLayout, and every bind repoints it at the current message so
 * flipping the card updates read state. The context must be a BaseView, and for ids 5 and 7 a
 * MyPostcardView.
 */
package com.melleren.meefon.gui.postCard;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.ExtendedMessage;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.home.PropInfo;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FlipLayout;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconTextView;
import com.melleren.meefon.widget.PageChangeListener;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TextItem;

public final class PostcardListItemView extends IconTextView implements
		View.OnClickListener {
	/**
	 * Null until setTextItem receives an ExtendedMessage. Both setTextItem and onClick dereference
	 * it.
	 */
	private ExtendedMessage postcard;
	/**
	 * getId returns this value (19) in place of the Android view id.
	 */
	private int viewId;
	private FlipLayout cardView;
	private PostcardPreviewView postcardPreview;
	private TextView timeView;
	private ImageView cardImage;
	private Button actionButton; // 操作为领取的消息或回复的消息
	private RelativeLayout actionBar;
	private LinearLayout contentLayout;

	private LinearLayout vipBadge;
	private LinearLayout headerLayout; // 头信息
	/**
	 * Set by setTextItem. While true, the preview is neither attached nor bound.
	 */
	private boolean hidden; // 是否显示身头信息

	public PostcardListItemView(Context context) {
		super(context);
		cardView = null;
		hidden = false;
		viewId = 19;
		// contentLayout is the single vertical column that every other part of the row is added
		// to, in order: action bar, header, card, more link.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(layoutParams);
		contentLayout.setBackgroundColor(getResources().getColor(
				R.color.color_backgroud));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		addView(contentLayout);

		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		actionBar = new RelativeLayout(context);
		actionBar.setLayoutParams(layoutParams1);
		actionBar.setBackgroundResource(R.drawable.ic_menu_topbg);
		actionBar.setPadding(ScreenConfig.defaultSpace, 0,
				ScreenConfig.defaultSpace, 0);
		contentLayout.addView(actionBar);

		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centering in the parent places the button in the middle of the action bar whatever its
		// text width.
		layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		actionButton = new Button(context);
		actionButton.setBackgroundResource(R.drawable.ic_green_corner_bg);
		actionButton.setLayoutParams(layoutParams2);
		actionButton.setPadding(ScreenConfig.largeSpace, 0,
				ScreenConfig.largeSpace, 0);
		actionButton.setTypeface(Typeface.DEFAULT_BOLD);
		actionButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
		actionButton.setOnClickListener(this);
		actionButton.setTextColor(context.getResources().getColor(R.color.white));
		actionBar.addView(actionButton);

		// === head
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		headerLayout = new LinearLayout(context);
		headerLayout.setId(3);
		headerLayout.setLayoutParams(layoutParams3);
		headerLayout.setBackgroundResource(R.drawable.ic_item_top_bg);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(headerLayout);
		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(layoutParams3);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.addView(ll);

		// The avatar box takes exactly the width and height the loader reports for normal avatars.
		IntPair tempInt = ImageLoader.sizeFor(ImageType.AvatarNormal);
		// The margin is vip_bg_space in pixels; multiplying by 1 and casting leave it unchanged.
		// With margin 12, integer division gives avatar margins of 15 left, 18 top, 15 right and
		// 15 bottom.
		int margin = (int) (getResources()
				.getDimensionPixelSize(R.dimen.vip_bg_space) * 1);
		LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
				tempInt.first, tempInt.second);
		layoutParams4.setMargins(margin * 5 / 4, margin * 3 / 2, margin * 5 / 4,
				margin * 5 / 4);
		icon = new ImageView(context);
		icon.setId(1);
		icon.setLayoutParams(layoutParams4);
		icon.setScaleType(ScaleType.CENTER_INSIDE);
		icon.setImageResource(R.drawable.icon_default);
		icon.setOnClickListener(this);
		ll.addView(icon);
		// ====vip新头像
		LinearLayout.LayoutParams vipParams = new LinearLayout.LayoutParams(
				tempInt.first + 3 * margin, tempInt.second + 3 * margin);
		// The VIP frame is 3 margins larger than the avatar, and its negative left margin pulls it
		// back over the avatar. With a 60 px avatar and margin 12, the frame is 96 wide and the
		// left margin is -(60+34) = -94. After the avatar's 90 px slot, the frame spans -4 to 92
		// and is centered on the avatar.
		vipParams.leftMargin = -(tempInt.first + margin * 17 / 6);
		vipBadge = new LinearLayout(context);
		vipBadge.setLayoutParams(vipParams);
		vipBadge.setBackgroundResource(R.drawable.vip_user_min_ico);
		// Hidden until setTextItem finds level 1.
		vipBadge.setVisibility(View.GONE);
		ll.addView(vipBadge);

		LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the nickname and time column take the width left after the avatar.
		layoutParams5.weight = 1;
		LinearLayout ll1 = new LinearLayout(context);
		ll1.setLayoutParams(layoutParams5);
		ll1.setOrientation(LinearLayout.VERTICAL);
		ll.addView(ll1);

		LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams6.setMargins(ScreenConfig.defaultSpace, 0, 0, 0);
		label = new TextView(context);
		label.setLayoutParams(layoutParams6);
		label.setTextColor(context.getResources().getColor(
				R.color.nickname_color));
		label.getPaint().setFakeBoldText(true);
		label.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
		label.setSingleLine(true);
		label.setGravity(Gravity.CENTER_VERTICAL);
		label.setEllipsize(TruncateAt.END);
		ll1.addView(label);

		timeView = new TextView(context);
		timeView.setLayoutParams(layoutParams6);
		timeView.setTextColor(context.getResources().getColor(R.color.black));
		timeView
				.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_clock,
						0, 0, 0);
		timeView.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
		ll1.addView(timeView);

		LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams7.gravity = Gravity.RIGHT;
		ImageView lineView = new ImageView(context);
		lineView.setBackgroundResource(R.drawable.postcard_line);
		lineView.setLayoutParams(layoutParams7);
		headerLayout.addView(lineView);

		// The card is one smallSpace wider and two smallSpaces taller than the loader's postcard
		// size. The card image and the preview reuse the same size, so both faces of the
		// FlipLayout match.
		IntPair imageSize = ImageLoader.sizeFor(ImageType.PostcardNormal);
		LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(
				imageSize.first + ScreenConfig.smallSpace, imageSize.second
						+ 2 * ScreenConfig.smallSpace);
		layoutParams8.gravity = Gravity.CENTER;
		layoutParams8.setMargins(0, ScreenConfig.smallSpace, 0,
				ScreenConfig.smallSpace);
		cardView = new FlipLayout(context);
		cardView.setId(4);
		cardView.setLayoutParams(layoutParams8);
		contentLayout.addView(cardView);

		FrameLayout.LayoutParams layoutParams9 = new FrameLayout.LayoutParams(
				imageSize.first + ScreenConfig.smallSpace, imageSize.second
						+ 2*ScreenConfig.smallSpace);
		layoutParams9.gravity = Gravity.CENTER;
		cardImage = new ImageView(context);
		cardImage.setId(8);
		cardImage.setBackgroundResource(R.drawable.postcard_box);
		cardImage.setScaleType(ScaleType.CENTER_INSIDE);
		cardImage.setLayoutParams(layoutParams9);
		cardImage.setOnClickListener(this);
		cardImage.setImageResource(R.drawable.postcard_large);
		cardView.addView(cardImage);

		// The preview is not added here. setTextItem adds it to cardView only for rows that show the
		// header.
		postcardPreview = new PostcardPreviewView(context);
		postcardPreview.setId(9);
		postcardPreview.setLayoutParams(layoutParams9);
		postcardPreview.setOnClickListener(this);
		postcardPreview.setVisibility(View.GONE);

		// 操作栏
		LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams11.gravity = Gravity.RIGHT;
		layoutParams11.setMargins(0, 0, ScreenConfig.smallSpace, 0);
		TextView moreTextView = new TextView(context);
		moreTextView.setLayoutParams(layoutParams11);
		moreTextView.setPadding(0, 0, ScreenConfig.smallSpace,
				ScreenConfig.smallSpace);
		// Id 7 sends a tap to the owner's context menu in onClick.
		moreTextView.setId(7);
		moreTextView.setOnClickListener(this);
		moreTextView.setText(R.string.str_more_operate);
		moreTextView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
		moreTextView.setTextColor(context.getResources().getColor(
				R.color.dark_black));
		contentLayout.addView(moreTextView);
		// Blocking descendant focus keeps the clickable children from taking focus away from the
		// row.
		this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}

	/**
	 * Binds a message into the recycled row. Each branch resets what the previous message may have
	 * set: action bar, header, VIP colours, preview attachment and the FlipLayout listener. Text
	 * fields whose new value is empty keep their old text.
	 */
	@Override
	public void setTextItem(TextItem textItem) {
		ImageBinder avatarBinder = null;
		// A non-ExtendedMessage item leaves the previously bound message in place.
		if (textItem instanceof ExtendedMessage) {
			postcard = (ExtendedMessage) textItem;
		}
		// The title drives the action bar. A null or empty title hides the bar; any other title
		// becomes the button text.
		String actionText = postcard.getTitle();
		if (!TextUtils.isEmpty(actionText)) {
			actionButton.setText(actionText);
			actionBar.setVisibility(View.VISIBLE);
		} else {
			actionBar.setVisibility(View.GONE);
			actionButton.setText("");
		}
		// The cast throws for a context that is not a BaseView; only a null context skips the
		// bind.
		BaseView baseView = (BaseView) context;
		if (baseView != null) {
			// Removing first and re-adding only for header rows means the preview is never added
			// while it already has a parent, which addView would reject.
			cardView.removeView(postcardPreview);
			// Type 2 with a count of 0 or less hides the header and clears avatar, nickname and
			// time. For example, type 2 with count 0 is hidden, while type 2 with count 5 shows
			// the header.
			if (postcard.getType() == 2 && postcard.getCount() <= 0) {
				headerLayout.setVisibility(View.GONE);
				icon.setImageBitmap(null);
				label.setText("");
				timeView.setText("");
				hidden = true;
			} else {
				headerLayout.setVisibility(View.VISIBLE);
				hidden = false;
				cardView.addView(postcardPreview);
				// The sender string is the avatar key. When getMediaDefaultView returns null, the
				// default icon is shown instead.
				if (!TextUtils.isEmpty(postcard.getSender())) {
					avatarBinder = baseView
							.getSession()
							.getBusinessLayer()
							.getSettings()
							.getMediaDefaultView(
									ImageType.AvatarNormal,
									postcard.getSender(),
									baseView);
					if (avatarBinder != null)
						avatarBinder.bindTo(icon, baseView);
					else
						icon.setImageResource(R.drawable.icon_default);
				} else {
					icon.setImageResource(R.drawable.icon_default);
				}

				// Level 1 shows the VIP badge and the paying-member nickname colour. Any other
				// level resets both, which matters for recycled rows.
				if (1 == postcard.getLevel()) {
					vipBadge.setVisibility(View.VISIBLE);
					label.setTextColor(baseView.getResources().getColor(
							R.color.paying_club_members_nickname_color));
				} else {
					vipBadge.setVisibility(View.GONE);
					label.setTextColor(baseView.getResources().getColor(
							R.color.nickname_color));
				}
				// getText holds the nickname. An empty value leaves the previous label text in
				// place.
				String nickname = postcard.getText();
				if (!TextUtils.isEmpty(nickname))
					label.setText(nickname);
				// getUrl holds the send time, formatted as relative text. An empty result leaves
				// the previous time text.
				if (!TextUtils.isEmpty(AppUtils.getRelativeTimeText(context,
						postcard.getUrl())))
					timeView.setText(AppUtils.getRelativeTimeText(context,
							postcard.getUrl()));
			}
			// The card image is bound only for a non-empty thumb. Otherwise it keeps whatever it
			// last showed, which is the postcard_large placeholder on a new row.
			if (!TextUtils.isEmpty(postcard.getThumb())) {
				ImageBinder cardBinder = baseView
						.getSession()
						.getBusinessLayer()
						.getSettings()
						.getMediaDefaultView(
								ImageType.PostcardNormal,
								postcard.getThumb(),
								baseView);
				if (cardBinder != null)
					cardBinder.bindTo(cardImage, baseView);
			}
			// getAvatar supplies the preview's name line and getNickname its place line.
			String nickname1 = postcard.getAvatar();
			String place = postcard.getNickname();

			if (!hidden) {
				// The header's avatar binder is handed on, so the preview's stamp image shows the
				// same picture as the header avatar. The binder is null when the sender is empty.
				postcardPreview.bindData(nickname1, place, avatarBinder);
			}

			// One PostcardItemHolder is created per FlipLayout and then reused across binds.
			PageChangeListener pcListener = cardView.getPageChangeListener();

			if (pcListener == null) {
				pcListener = new PostcardItemHolder(this, (byte) 0);
				cardView.setPageChangeListener((PageChangeListener) pcListener);
			}
			((PostcardItemHolder) pcListener).postcard = postcard;
			// Read state decides which face the card shows when bound.
			cardView.setShowBack(postcard.isRead());
		}
	}

	/**
	 * Overrides View.getId, so the row reports 19 even if setId is called.
	 */
	@Override
	public int getId() {
		return viewId;
	}

	/**
	 * Dispatches on the clicked child's id, not on this row's overridden id. A null context
	 * ignores the tap, and ids not listed do nothing.
	 */
	public void onClick(View view) {
		BaseView baseView = (BaseView) context;
		if (baseView != null) {
			switch (view.getId()) {
			case 8:
			case 9: {
				ExtendedMessage postcard = this.postcard;

				// Copies message fields into PostcardData. Several getters carry other meanings
				// here: getUrl is the send time, getRef the message, getAvatar the sender name,
				// getCount the postcard id.
				PostcardData postcardData = new PostcardData();
				postcardData.avatarUrl = postcard.getSender();
				postcardData.nickname = postcard.getText();
				postcardData.vipLevel = postcard.getLevel();
				postcardData.gender = postcard.getCode();
				postcardData.remark = postcard.getExtra();
				postcardData.sendTime = postcard.getUrl();
				postcardData.isVip = postcard.getFlag() == 1 ? true : false;
				postcardData.cardImageUrl = postcard.getThumb();
				postcardData.message = postcard.getRef();
				postcardData.place = postcard.getNickname();
				postcardData.senderName = postcard.getAvatar();
				postcardData.postcardId = postcard.getCount();
				postcardData.stampId = postcard.getPriority();
				postcardData.receiverLevel = postcard.getStatus();

				// When count is above 0, sendType comes from getType and postcardType from getId.
				// Otherwise sendType is fixed at 3 and both postcardType and extraCount take
				// getPage. For example, count 0 with page 4 gives sendType 3, postcardType 4 and
				// extraCount 4.
				if (postcard.getCount() > 0) {
					postcardData.sendType = this.postcard.getType();
					postcardData.receiverLevel = postcard.getStatus();
					postcardData.postcardType = postcard.getId();
					postcardData.extraCount = postcard.getPage();
				} else {
					postcardData.postcardType = postcard.getPage();
					postcardData.sendType = 3;
					postcardData.extraCount = postcard.getPage();
				}
				// senderLevel takes getType in both branches.
				postcardData.senderLevel = this.postcard.getType();

				baseView.getSession();
				UiController.openView(
						57, 1,
						postcardData, 1, baseView);
				break;
			}
			// The cast requires the context to be a MyPostcardView and throws otherwise.
			case 7:
				((MyPostcardView) baseView).showContextMenu(postcard);
				break;
			// Builds a PropInfo from the message, sets its extra to the thanks string, and opens
			// view 35.
			case 6:
				PropInfo propInfo = new PropInfo(postcard.getCount(),
						postcard.getSender(), postcard.getText(),
						postcard.getPriority(), postcard.getLevel(),
						postcard.getCode(), postcard.getExtra());
				propInfo.extra = context.getResources().getString(
						R.string.thanks_to_friend_for_send);
				baseView.getSession();
				UiController.openView(35, 1,
						propInfo, baseView);
				break;
			// Only positive counts act on an avatar tap. A count equal to the session's member id
			// opens view 33 with the message. Any other count opens view 10 with an AccountInfo
			// built from count, nickname, avatar key and priority.
			case 1:
				if (postcard.getCount() > 0) {
					if (postcard.getCount() == baseView.getSession()
							.getBusinessLayer().getMemberId()) { // 自己
						baseView.getSession();
						UiController.openView(33,
								1, postcard, baseView);
					} else {
						AccountInfo accountInfo = new AccountInfo();
						accountInfo.setLevel(postcard.getCount());
						accountInfo.setNickname(postcard.getText());
						accountInfo.setNameA(postcard.getSender());
						accountInfo.setStatus(postcard.getPriority());
						baseView.getSession();
						UiController.openView(10,
								1, accountInfo, baseView);
					}
				}
				break;
			case 5:
				// getType is passed twice, once as an int through Integer; the message's id and
				// the message itself follow.
				MyPostcardView pfmpView = (MyPostcardView) baseView;
				pfmpView.collectPostcard(
						Integer.valueOf(postcard.getType()).intValue(), postcard.getType(),
						postcard.getId(), postcard);
				break;
			}
		}

	}

}
