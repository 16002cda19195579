/*
 * Builds and fills one row of a conversation list. The row has an avatar with an optional VIP
 * frame and an unread-count badge on the left, an arrow on the right, and a name and time line
 * above a one-line message preview between them. The constructor creates the child views once and
 * gives them fixed ids (1 to 6) so RelativeLayout rules can refer to each other. setTextItem fills
 * them from a BundleData's message each time it is called. Tapping the avatar opens a profile
 * screen built from that same message. The context is cast to BaseView for both the settings
 * lookup and navigation.
 */
package com.melleren.meefon.gui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.melleren.meefon.model.BundleData;
import com.melleren.meefon.model.HoneyWordMessage;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconTextView;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.SmileyParser;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TextItem;

public final class ConversationItemView extends IconTextView implements View.OnClickListener
{
	/**
	 * Last BundleData bound by setTextItem. onClick reads it, and a non-BundleData argument leaves
	 * it unchanged.
	 */
	private BundleData item = null;
	/**
	 * Value reported by the getId override, independent of any id given through setId.
	 */
	private int viewId = 14;
	private ImageView vipBadge;
	private ImageView redDot;
	private TextView timeText;
	private TextView contentText;

	public ConversationItemView(Context context)
	{
		super(context);
		setBackgroundColor(getResources().getColor(R.color.color_backgroud));
		setPadding(ScreenConfig.defaultSpace, ScreenConfig.smallSpace, ScreenConfig.defaultSpace, ScreenConfig.smallSpace);

		// Left-hand container for the avatar frame and badge. Its id 6 is the anchor for the
		// RIGHT_OF rules of the text views added later.
		RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(layParams);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setId(6);
		addView(linearLayout);

		LinearLayout.LayoutParams avatarFrameLayParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout avatarFrame = new RelativeLayout(context);
		avatarFrame.setLayoutParams(avatarFrameLayParams);
		linearLayout.addView(avatarFrame);

		// The avatar box is the normal avatar image size plus vipBgSpace on each side. For
		// example, a 48x48 image with a space of 4 gives a 56x56 box, and the same space is used
		// again as inner padding.
		int vipBgSpace = getResources().getDimensionPixelSize(R.dimen.vip_bg_space);
		IntPair sizePair = ImageLoader.sizeFor(ImageType.AvatarNormal);
		RelativeLayout.LayoutParams avatarLayParams = new RelativeLayout.LayoutParams(sizePair.first + vipBgSpace * 2, sizePair.second + vipBgSpace
				* 2);
		// -1 is the value of RelativeLayout.TRUE, so this rule centres the view in its parent.
		avatarLayParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		avatarLayParams.setMargins(vipBgSpace, vipBgSpace, 1,1);

		super.icon = new ImageView(context);
		// Id 1 is the case onClick reacts to.
		super.icon.setId(1);
		super.icon.setLayoutParams(avatarLayParams);
		super.icon.setPadding(vipBgSpace,vipBgSpace,vipBgSpace,vipBgSpace);
		super.icon.setAdjustViewBounds(true);
		super.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		super.icon.setImageResource(R.drawable.icon_default);
		super.icon.setOnClickListener(this);
		avatarFrame.addView(super.icon);

		// The VIP frame is one extra vipBgSpace larger than the avatar box (3 rather than 2
		// spaces) so it surrounds the avatar. It stays hidden until a bound message has kind 1.
		RelativeLayout.LayoutParams avatarBgLayParams = new RelativeLayout.LayoutParams(sizePair.first + vipBgSpace * 3, sizePair.second + vipBgSpace
				* 3);
		avatarBgLayParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		avatarBgLayParams.setMargins(0, 0, 0,0);
		vipBadge = new ImageView(context);
		vipBadge.setLayoutParams(avatarBgLayParams);
		vipBadge.setAdjustViewBounds(true);
		vipBadge.setBackgroundResource(R.drawable.vip_user_min_ico);
		vipBadge.setVisibility(View.GONE);
		avatarFrame.addView(vipBadge);

		// The bitmap is decoded only to size the badge view. The negative left margin of three
		// quarters of its width pulls the badge back over the avatar's edge, so a 20px-wide ball
		// gets a leftMargin of -15.
		Bitmap bmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_red_ball);
		LinearLayout.LayoutParams dotBallParams = new LinearLayout.LayoutParams(bmap.getWidth(), bmap.getHeight());
		dotBallParams.leftMargin = ((0 - bmap.getWidth()) * 3) / 4;
		
		redDot = new ImageView(context);
		redDot.setLayoutParams(dotBallParams);
		redDot.setBackgroundResource(R.drawable.ic_red_ball);
		redDot.setVisibility(View.GONE);
		linearLayout.addView(redDot);

		layParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		layParams.addRule(RelativeLayout.CENTER_VERTICAL);

		// Id 3 lets the name row and the preview line use LEFT_OF to stay clear of the arrow.
		ImageView imgView = new ImageView(context);
		imgView.setId(3);
		imgView.setLayoutParams(layParams);
		imgView.setImageResource(R.drawable.ic_right_arrow_normal);
		addView(imgView);

		// Name and time row sits between the container (6) and the arrow (3). Its id 4 lets the
		// preview line be placed below it.
		layParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layParams.addRule(RelativeLayout.LEFT_OF, 3);
		layParams.addRule(RelativeLayout.RIGHT_OF, 6);
		layParams.setMargins(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);
		LinearLayout timeLayout = new LinearLayout(context);
		timeLayout.setId(4);
		timeLayout.setOrientation(LinearLayout.HORIZONTAL);
		timeLayout.setLayoutParams(layParams);
		addView(timeLayout);

		LinearLayout.LayoutParams layParams2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the name take all the width the time text does not need, which pushes the
		// time to the right end.
		layParams2.weight = 1;
		label = new TextView(context);
		label.setId(2);
		label.setLayoutParams(layParams2);
		label.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
		label.setTextColor(getResources().getColor(R.color.nickname_color));
		label.getPaint().setFakeBoldText(true);
		timeLayout.addView(label);

		layParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layParams2.setMargins(ScreenConfig.smallSpace, 0, 0, 0);
		timeText = new TextView(context);
		timeText.setId(5);
		timeText.setLayoutParams(layParams2);
		timeText.setTextColor(Color.parseColor("#aaaaaa"));
		timeText.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
		timeLayout.addView(timeText);

		// Preview line placed under the name row, between the same two anchors. It is limited to
		// one line and ends in an ellipsis when it is too long.
		layParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layParams.addRule(RelativeLayout.LEFT_OF, 3);
		layParams.addRule(RelativeLayout.RIGHT_OF, 6);
		layParams.addRule(RelativeLayout.BELOW, 4);
		layParams.setMargins(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);
		contentText = new TextView(context);
		contentText.setLayoutParams(layParams);
		contentText.setSingleLine(true);
		contentText.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
		contentText.setEllipsize(TextUtils.TruncateAt.END);
		addView(contentText);
	}

	@Override
	public void setTextItem(TextItem el)
	{
		// Any other TextItem type keeps the previously bound item.
		if (el instanceof BundleData)
		{
			item = (BundleData) el;
		}
		if (item.getPicInfo() != null)
		{

			HoneyWordMessage picInfo = item.getPicInfo();
			String nameA = picInfo.getSenderName();
			BaseView baseView = (BaseView) context;
			if (null != baseView)
			{
				// A non-empty sender name is looked up in the settings for an avatar image. If the
				// lookup returns no binder, the default icon is used.
				if (!TextUtils.isEmpty(nameA))
				{
					ImageBinder binder = baseView.getSession().getBusinessLayer().getSettings()
							.getMediaDefaultView(ImageType.AvatarNormal, nameA, null);
					
					Bitmap bmap = null;
					if (null == binder)
					{
						bmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_default);
					}
					else
					{
						bmap = binder.getBitmap();
					}
					super.icon.setImageBitmap(bmap);
					// The badge is rebuilt from the hit count when that count is positive and
					// hidden otherwise. Because both branches set its visibility, a badge from an
					// earlier call does not remain.
					if (picInfo.getHits() > 0)
					{
						Bitmap mybmap = AppUtils.createUnreadBadge(picInfo.getHits(), context);
						redDot.setImageBitmap(mybmap);
						redDot.setVisibility(View.VISIBLE);
					}
					else
					{
						redDot.setVisibility(View.GONE);
					}					
				}
				else
				{
					// With an empty sender name, no lookup is made and the default icon is shown
					// directly.
					Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_default);
					super.icon.setImageBitmap(b);
					if (picInfo.getHits() > 0)
					{
						Bitmap mybmap = AppUtils.createUnreadBadge(picInfo.getHits(), context);
						redDot.setImageBitmap(mybmap);
						redDot.setVisibility(View.VISIBLE);
					}
					else
					{
						redDot.setVisibility(View.GONE);
					}
				}
				// 是否是VIP
				int memberType = picInfo.getKind();
				// Kind 1 shows the VIP frame and the paying-member nickname colour. Every other
				// value hides the frame and restores the normal colour, so each call resets both.
				if (1 == memberType)
				{
					vipBadge.setVisibility(View.VISIBLE);
					label.setTextColor(getResources().getColor(R.color.paying_club_members_nickname_color));
				}
				else
				{
					vipBadge.setVisibility(View.GONE);
					label.setTextColor(getResources().getColor(R.color.nickname_color));
				}
				label.setText(picInfo.getContent());
				// The time line is the message detail rendered as relative time text.
				String relativeTimeText = AppUtils.getRelativeTimeText(context, picInfo.getDetail());
				timeText.setText(relativeTimeText);
				// Unread messages get a bold preview in the highlight colour. Read ones get the
				// plain read colour with bold turned off again.
				if (!picInfo.isRead())
				{
					contentText.setTextColor(getResources().getColor(R.color.blog_choose));
					contentText.getPaint().setFakeBoldText(true);
				}
				else
				{
					contentText.setTextColor(getResources().getColor(R.color.msg_readed));
					contentText.getPaint().setFakeBoldText(false);
				}

				// kind2 chooses the preview. 0 shows getNameA's text with smiley spans applied, 1
				// to 4 show fixed labels, and any other value clears the line.
				if (picInfo.getKind2() == 0)
				{
					SmileyParser parser = SmileyParser.getInstance(context);
					CharSequence smiledText = parser.addSmileySpans(baseView, picInfo.getNameA());
					contentText.setText(smiledText);
				}
				else if (picInfo.getKind2() == 1)
				{
					contentText.setText(R.string.notification_image_label);
				}
				else if (picInfo.getKind2() == 2)
				{
					contentText.setText(R.string.notification_voice_label);
				}
				else if (picInfo.getKind2() == 3)
				{
					contentText.setText(R.string.notification_prop_label);
				}
				else if (picInfo.getKind2() == 4)
				{
					contentText.setText(R.string.honeyword_gif_text);
				}
				else
				{
					contentText.setText("");
				}
			}

		}
	}

	/**
	 * The row always reports viewId (14). The child views keep the ids set in the constructor,
	 * which onClick compares against.
	 */
	@Override
	public int getId()
	{
		return viewId;
	}

	@Override
	public void onClick(View view)
	{
		BaseView baseView = (BaseView) context;
		if (null == baseView)
		{
			return;
		}
		// Only the avatar (id 1) is handled, and only once an item has been bound.
		switch (view.getId())
		{
			case 1:
				if (item != null)
				{
					// Level defaults to 1 when the item has no message, and name and nickname are
					// then left unset. Otherwise level, name and nickname come from the message's
					// total, sender name and content.
					int weight = 1;
					HoneyWordMessage picInfo = item.getPicInfo();
					AccountInfo ai = new AccountInfo();
					if (picInfo != null)
					{
						weight = picInfo.getTotal();

						ai.setLevel(weight);
						ai.setNameA(picInfo.getSenderName());
						ai.setNickname(picInfo.getContent());
					}
					baseView.getSession();
					UiController.openView(10, 1, ai, baseView);
				}
				break;
			default:
				break;
		}
	}
}
