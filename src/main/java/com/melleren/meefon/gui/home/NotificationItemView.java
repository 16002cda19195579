/*
 * Renders one notification row. The constructor builds a fixed tree of views once, and setTextItem
 * fills it from a BundleData whose UserInfo drives the avatar, name, time, read styling and three
 * text slots. The row is a header (avatar with an optional badge, name and time) over a
 * label-plus-content line and a boxed block that holds a detail line and a reply line. The slots
 * are filled differently for UserInfo status 0, 1 or 2, and any other status blanks them. Clicking
 * the avatar opens view 10 with an AccountInfo built from the bound item.
 */
package com.melleren.meefon.gui.home;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.melleren.meefon.model.BundleData;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.model.UserInfo;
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

import java.util.StringTokenizer;

public final class NotificationItemView extends IconTextView implements View.OnClickListener
{
	private BundleData notification = null;
	private ImageView vipBadge;
	private TextView labelText;
	private TextView contentText;
	private TextView timeText;
	private TextView detailText;
	private TextView replyText;
	private int itemId = 15;

	public NotificationItemView(final Context context)
	{
		super(context);
		setBackgroundResource(R.color.color_backgroud);
		setPadding(0, 0, 0, ScreenConfig.defaultSpace);

		// The header spans the full width (-1 is MATCH_PARENT, -2 is WRAP_CONTENT) and sits at the
		// parent's top (rule 10, ALIGN_PARENT_TOP).
		final RelativeLayout.LayoutParams headParam = new RelativeLayout.LayoutParams(
				-1, -2);
		headParam.addRule(10, -1);

		RelativeLayout head = new RelativeLayout(context);
		// The ids set in this constructor are what the sibling rules below point at: 5 is the
		// header, 6 the avatar box, 2 the name and 3 the label/content line. onClick also relies
		// on the avatar keeping id 1.
		head.setId(5);
		head.setLayoutParams(headParam);
		head.setBackgroundResource(R.drawable.ic_item_top_bg);
		head.setGravity(Gravity.CENTER_VERTICAL);
		addView(head);

		final RelativeLayout.LayoutParams headiconParam = new RelativeLayout.LayoutParams(
				-2, -2);
		// Rule 9 is ALIGN_PARENT_LEFT, which pins the avatar box to the header's left edge.
		headiconParam.addRule(9);
		RelativeLayout headIcon = new RelativeLayout(context);
		headIcon.setLayoutParams(headiconParam);
		headIcon.setId(6);
		head.addView(headIcon);

		final int space = getResources().getDimensionPixelSize(
				R.dimen.vip_bg_space);

		final IntPair avatarSize = ImageLoader.sizeFor(
				ImageType.AvatarNormal);
		// The avatar view is the avatar size plus space on each side, and its padding of space
		// takes that back, so the image itself gets the avatar size. For example, a 60x60 avatar
		// with space 4 gives a 68x68 view. Rule 13 centres it in its box.
		final RelativeLayout.LayoutParams headImgParam = new RelativeLayout.LayoutParams(
				avatarSize.first + space * 2, avatarSize.second + space * 2);
		headImgParam.addRule(13, -1);
		headImgParam.setMargins(space, space, 1, 1);

		icon = new ImageView(context);
		icon.setId(1);
		icon.setLayoutParams(headImgParam);
		icon.setPadding(space, space, space, space);
		icon.setAdjustViewBounds(true);
		icon.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
		icon.setImageResource(R.drawable.icon_default);
		// The avatar uses this row as its click listener, and onClick matches it by id 1.
		icon.setOnClickListener(this);
		headIcon.addView(icon);

		// The badge is the avatar size plus 3 x space, one space larger than the avatar view
		// (72x72 in the example above). It is centred over the avatar and starts hidden until an
		// item with kind 1 is bound.
		final RelativeLayout.LayoutParams vipbgParam = new RelativeLayout.LayoutParams(
				avatarSize.first + space * 3, avatarSize.second + space * 3);
		vipbgParam.addRule(13, -1);
		vipbgParam.setMargins(0, 0, 0, 0);

		vipBadge = new ImageView(context);
		vipBadge.setLayoutParams(vipbgParam);
		vipBadge.setAdjustViewBounds(true);
		vipBadge.setBackgroundResource(R.drawable.vip_user_min_ico);
		vipBadge.setVisibility(View.GONE);
		headIcon.addView(vipBadge);

		final RelativeLayout.LayoutParams nameParam = new RelativeLayout.LayoutParams(
				-1, -2);
		// The name goes right of the avatar box (rule 1, RIGHT_OF id 6). The time goes right of
		// the box and below the name (rule 3, BELOW id 2).
		nameParam.addRule(1, 6);
		nameParam.setMargins(0, 0, ScreenConfig.smallSpace,
				0);
		label = new TextView(context);
		label.setId(2);
		label.setLayoutParams(nameParam);
		label.setTextSize(TextHelper.getFontSize(
				FontSize.FONT_DEFAULT));
		label.setTextColor(getResources().getColor(
				R.color.nickname_color));
		label.getPaint().setFakeBoldText(true);
		head.addView(label);

		final RelativeLayout.LayoutParams timeParam = new RelativeLayout.LayoutParams(
				-2, -2);
		timeParam.addRule(1, 6);
		timeParam.addRule(3, 2);
		timeParam.setMargins(0, 0, ScreenConfig.smallSpace,
				0);
		timeText = new TextView(context);
		timeText.setId(4);
		timeText.setLayoutParams(timeParam);
		timeText.setTextColor(Color.parseColor("#aaaaaa"));
		timeText.setTextSize(TextHelper.getFontSize(
				FontSize.FONT_SMALL));
		head.addView(timeText);

		final RelativeLayout.LayoutParams blogInfoParam = new RelativeLayout.LayoutParams(
				-1, -2);
		// This line sits below the header (BELOW id 5). labelText keeps its own width, and
		// contentText takes the rest through weight 1.
		blogInfoParam.addRule(3, 5);
		blogInfoParam.setMargins(ScreenConfig.largeSpace,
				ScreenConfig.smallSpace, ScreenConfig.largeSpace,
				ScreenConfig.smallSpace);
		LinearLayout blogInfo = new LinearLayout(context);
		blogInfo.setId(3);
		blogInfo.setLayoutParams(blogInfoParam);
		addView(blogInfo);

		final LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(
				-2, -2);
		labelText = new TextView(context);
		labelText.setLayoutParams(labelParam);
		labelText.setTextColor(getResources().getColor(
				R.color.nickname_color));
		labelText.setTextSize(TextHelper.getFontSize(
				FontSize.FONT_DEFAULT));
		blogInfo.addView(labelText);

		final LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(
				-1, -2);
		contentParam.weight = 1.0F;
		contentText = new TextView(context);
		contentText.setLayoutParams(contentParam);
		contentText.setTextSize(TextHelper.getFontSize(
				FontSize.FONT_DEFAULT));
		blogInfo.addView(contentText);

		final RelativeLayout.LayoutParams wContentParam = new RelativeLayout.LayoutParams(
				-1, -2);
		// The boxed block goes below the line with id 3 and extends to the parent's bottom (rule
		// 12). Orientation 1 stacks detail above reply vertically.
		wContentParam.addRule(3, 3);
		wContentParam.addRule(12, -1);
		wContentParam.setMargins(ScreenConfig.largeSpace, 0,
				ScreenConfig.largeSpace, 0);
		LinearLayout wContent = new LinearLayout(context);
		wContent.setBackgroundResource(R.drawable.ic_arraow_box);
		wContent.setOrientation(1);
		wContent.setLayoutParams(wContentParam);

		final LinearLayout.LayoutParams blogParam = new LinearLayout.LayoutParams(
				-1, -2);
		detailText = new TextView(context);
		detailText.setLayoutParams(blogParam);
		detailText.setTextColor(getResources().getColor(
				R.color.nickname_color));
		detailText.setTextSize(TextHelper.getFontSize(
				FontSize.FONT_DEFAULT));
		wContent.addView(detailText);
		final LinearLayout.LayoutParams aContentParam = new LinearLayout.LayoutParams(
				-1, -2);

		replyText = new TextView(context);
		replyText.setLayoutParams(aContentParam);
		replyText.setTextSize(TextHelper.getFontSize(
				FontSize.FONT_DEFAULT));
		wContent.addView(replyText);
		addView(wContent);
	}

	@Override
	public final void setTextItem(final TextItem ID2)
	{
		// An item that is not a BundleData leaves the previous notification in place, so the row
		// is redrawn from it.
		if (ID2 instanceof BundleData)
			notification = (BundleData) ID2;

		if (notification.getHoney() != null)
		{
			final UserInfo userInfo = notification.getHoney();
			// The sender name doubles as the image key. If it is empty, or settings return no
			// binder, the default icon is used instead.
			final String avatarUrl = userInfo.getSenderName();
			
			// Binding needs the context to be a BaseView for its session. If context is null,
			// nothing below is updated.
			final BaseView baseView = (BaseView) context;
			if (baseView != null)
			{
				ImageBinder imageBinder = null;
				if (!TextUtils.isEmpty(avatarUrl) && null != (imageBinder = baseView
						.getSession().getBusinessLayer().getSettings()
						.getMediaDefaultView(ImageType.AvatarNormal, avatarUrl, baseView)))
					imageBinder.bindTo(icon, baseView);
				else
					icon.setImageResource(R.drawable.icon_default);
				// Kind 1 shows the badge and the member name colour. Every other kind hides the
				// badge and restores the normal colour, so a reused row never keeps the last
				// item's look.
				if (1 == userInfo.getKind())
				{
					vipBadge.setVisibility(View.VISIBLE);
					label.setTextColor(getResources().getColor(
							R.color.paying_club_members_nickname_color));
				}
				else
				{
					vipBadge.setVisibility(View.GONE);
					label.setTextColor(getResources().getColor(
							R.color.nickname_color));
				}
				
				label.setText(userInfo.getContent());
				timeText.setText(AppUtils.getRelativeTimeText(context,
						userInfo.getDetail()));
				// Unread items get bold text and the blog_choose colour, and read ones get plain
				// text and msg_readed. Both branches set every style, for the same reuse reason.
				if (!userInfo.isRead())
				{
					labelText.getPaint().setFakeBoldText(true);
					
					contentText.setTextColor(getResources().getColor(
							R.color.blog_choose));
					contentText.getPaint().setFakeBoldText(true);
					
					replyText.setTextColor(getResources().getColor(
							R.color.blog_choose));
					replyText.getPaint().setFakeBoldText(true);

					timeText.getPaint().setFakeBoldText(true);
					labelText.getPaint().setFakeBoldText(true);
				}
				else
				{
					labelText.getPaint().setFakeBoldText(false);
					
					contentText.setTextColor(getResources().getColor(
							R.color.msg_readed));
					contentText.getPaint().setFakeBoldText(false);
					
					replyText.setTextColor(getResources().getColor(
							R.color.msg_readed));
					replyText.getPaint().setFakeBoldText(false);

					timeText.getPaint().setFakeBoldText(false);
					labelText.getPaint().setFakeBoldText(false);
				}

				// For status 0, content is the subtitle with smiley spans, detail is the server
				// host when server info exists, and reply is the second title.
				if (userInfo.getStatus() == 0)
				{
					labelText.setText(R.string.notification_comment_label);
					contentText.setText(SmileyParser.getInstance(context)
							.addSmileySpans(context, userInfo.getSubtitle()));

					ServerInfoMessage serverInfo = baseView.getSession()
							.getBusinessLayer().getServerInfo();
					if (serverInfo != null)
						detailText.setText(serverInfo.getHost());
					
					replyText.setText(SmileyParser.getInstance(context)
							.addSmileySpans(context, userInfo.getTitle2()));
					
				}
				else if (userInfo.getStatus() == 1)
				{
					labelText.setText(R.string.notification_reply_label);

					// content has the form "name:reply@<original>"
					StringTokenizer tokenizer = new StringTokenizer(
							userInfo.getSubtitle(), "@<>");
					// Splitting on '@', '<' and '>' turns "bob:hi@<post>" into "bob:hi" and
					// "post", and the second token becomes the content. Any other token count
					// blanks all three slots.
					if (tokenizer.countTokens() == 2)
					{
						final StringTokenizer str1 = new StringTokenizer(tokenizer.nextToken(), ":");
						contentText.setText(SmileyParser.getInstance(context)
								.addSmileySpans(context, tokenizer.nextToken()));
						// The first piece before ':' is the name and everything after it is the
						// reply, even if the reply itself contains ':'.
						if (str1.countTokens() >= 2)
						{
							detailText.setText(str1.nextToken());
							// nextToken("") switches to an empty delimiter set, so it returns the
							// rest of the string from the ':' after the name, and substring(1)
							// drops that ':'. For example, "bob:hi:there" yields detail "bob" and
							// reply "hi:there".
							replyText.setText(SmileyParser.getInstance(context)
									.addSmileySpans(context, str1.nextToken("").substring(1)));
						}
						else if (str1.countTokens() == 1)
						{
							// With no ':', the whole piece is taken as the name and the reply is
							// cleared.
							detailText.setText(str1.nextToken());
							replyText.setText("");
						}
					}
					else
					{
						detailText.setText("");
						contentText.setText("");
						replyText.setText("");						
					}
				}
				else if (userInfo.getStatus() == 2)
				{
					labelText.setText(R.string.notification_repeat_label);
					// For status 2, detail is the server host or empty. A subtitle that splits
					// into exactly two '@' pieces, such as "a@b", fills content and reply.
					// "a@b@c", or a subtitle with no '@', shows the whole subtitle as content and
					// the signature as reply.
					ServerInfoMessage serverInfo = baseView.getSession()
							.getBusinessLayer().getServerInfo();
					detailText
					.setText(serverInfo != null ? serverInfo.getHost() : "");

					StringTokenizer tokenizer = new StringTokenizer(userInfo.getSubtitle(),
							"@");
					if (tokenizer.countTokens() == 2)
					{
						contentText.setText(SmileyParser.getInstance(context)
								.addSmileySpans(context, tokenizer.nextToken()));
						replyText.setText(SmileyParser.getInstance(context)
								.addSmileySpans(context, tokenizer.nextToken()));
					}
					else
					{
						contentText.setText(SmileyParser.getInstance(context)
								.addSmileySpans(context, userInfo.getSubtitle()));
						replyText.setText(SmileyParser.getInstance(context)
								.addSmileySpans(context, userInfo.getSignature()));
					}
				}
				else
				{
					// Any other status clears all four text slots.
					labelText.setText("");
					contentText.setText("");
					detailText.setText("");
					replyText.setText("");
				}
			}
		}
	}

	@Override
	public final int getId()
	{
		// Reports the fixed value 15 as this row's id, whatever setId is given. The child ids set
		// in the constructor are separate.
		return itemId;
	}

	@Override
	public final void onClick(View view)
	{
		BaseView baseView = (BaseView) context;
		if (baseView != null)
		{
			// Only the avatar (id 1) reacts. It copies the sender name, displayed name and exp
			// into a new AccountInfo and opens view 10 with argument 1. Without a UserInfo the
			// AccountInfo stays empty, and before any item is bound nothing opens.
			switch (view.getId())
			{
				case 1:
					if (notification != null)
					{
						final UserInfo userInfo = notification.getHoney();
						final AccountInfo account = new AccountInfo();
						if (userInfo != null)
						{
							account.setNameA(userInfo.getSenderName());
							account.setNickname(userInfo.getContent());
							account.setLevel(userInfo.getExp());
						}
						baseView.getSession();
						UiController.openView(10, 1, account, baseView);
					}
					break;
				default:
					break;
			}
		}
	}
}
