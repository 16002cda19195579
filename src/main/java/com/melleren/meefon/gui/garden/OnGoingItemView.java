/*
 * List row that rebuilds its whole layout from a UserInfo2 each time an item is bound. The value
 * of getGender picks one of two layouts. For 0, an optional header row appears when isOnline is
 * true, then a card with the icon on the left and label, summary and date beside it. For 1, icon,
 * label, summary and date are stacked inside a framed background with a hot_orage badge in its
 * top-left corner. Any other value leaves the row with no children. Both layouts then share the
 * same text filling at the end of setTextItem.
 */
package com.melleren.meefon.gui.garden;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.UserInfo2;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconTextView;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TextItem;

public final class OnGoingItemView extends IconTextView {

	/**
	 * Last UserInfo2 bound; a non-UserInfo2 item passed to setTextItem leaves it unchanged.
	 */
	private UserInfo2 data;

	/**
	 * Kept separately and cast to BaseView in setTextItem, so the view must be created with a
	 * BaseView as its context.
	 */
	private Context context;

	/**
	 * Set when the header row with id 8 was added, so the card is placed under it; cleared once
	 * used.
	 */
	private boolean needsSpacing;

	/**
	 * Fixed value returned by getId, set to 24 in the constructor.
	 */
	private int itemId;

	private TextView summaryView;

	private TextView dateView;

	private RelativeLayout contentLayout;

	private LinearLayout infoLayout;

	public OnGoingItemView(Context context) {
		super(context);
		data = null;
		needsSpacing = false;
		this.itemId = 24;
		this.context = context;
		setBackgroundDrawable(null);
	}

	@Override
	public final int getId() {
		return this.itemId;
	}

	@Override
	public final void setTextItem(TextItem item) {
		if (item instanceof UserInfo2) {
			data = (UserInfo2) item;
		}

		BaseView hostView = (BaseView) context;

		if (hostView != null) {
			// Each bind starts from no children, so for gender 0 and 1 the icon, label, summary
			// and date fields point at the views created by this call.
			removeAllViews();

			needsSpacing = false;

			byte gender = data.getGender();

			if (gender == 0) {

				if (data.isOnline()) {
					setBackgroundDrawable(null);
					// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the full
					// width.
					RelativeLayout.LayoutParams parma = new RelativeLayout.LayoutParams(-1, -2);
					LinearLayout onGoingLayout = new LinearLayout(this.context);
					onGoingLayout.setLayoutParams(parma);
					// Id 8 is the anchor the content card refers to with its BELOW rule.
					onGoingLayout.setId(8);

					onGoingLayout.setPadding(ScreenConfig.largeSpace, ScreenConfig.defaultSpace,
							ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
					onGoingLayout.setGravity(Gravity.CENTER_VERTICAL);
					// Orientation 0 is horizontal.
					onGoingLayout.setOrientation(0);
					addView(onGoingLayout);

					LinearLayout.LayoutParams onGoingParams = new LinearLayout.LayoutParams(-1, -2);

					TextView onGoingText = new TextView(this.context);
					onGoingText.setLayoutParams(onGoingParams);
					onGoingText.setText(R.string.on_going);
					onGoingText.setTextColor(getResources().getColor(R.color.white));
					onGoingText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
					onGoingLayout.addView(onGoingText);

					// Inside the gender 0 branch this test holds, so the header text is replaced
					// by R.string.over and needsSpacing is set.
					if (gender == 0) {
						onGoingText.setText(R.string.over);
						needsSpacing = true;
					}
				}

				Context localContext = this.context;
				setBackgroundDrawable(null);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);

				if (needsSpacing) {
					// Rule 3 is BELOW, so the card sits under the header with id 8 when one was
					// added.
					layoutParams.addRule(3, 8);
					needsSpacing = false;
				}
				layoutParams.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
				this.contentLayout = new RelativeLayout(this.context);
				this.contentLayout.setBackgroundDrawable(null);
				this.contentLayout.setLayoutParams(layoutParams);
				addView(this.contentLayout);

				this.contentLayout.setBackgroundResource(R.drawable.ic_honey_on_going_item_bg);
				this.contentLayout.setPadding(ScreenConfig.defaultSpace, ScreenConfig.largeSpace,
						ScreenConfig.defaultSpace, ScreenConfig.largeSpace);
				this.contentLayout.setGravity(Gravity.CENTER_VERTICAL);

				RelativeLayout.LayoutParams imageParams = null;

				// The icon gets the exact ActivityThemeSmall size from ImageLoader, unlike the
				// gender 1 layout, where it spans the width.
				IntPair sizeInfo = ImageLoader
						.sizeFor(ImageType.ActivityThemeSmall);

				imageParams = new RelativeLayout.LayoutParams(sizeInfo.first,
						sizeInfo.second);

				// Rule 9 with -1 is ALIGN_PARENT_LEFT set to true, pinning the icon to the card's
				// left edge; the right margin separates it from the text.
				imageParams.addRule(9, -1);
				imageParams.setMargins(0, 0, ScreenConfig.defaultSpace, 0);
				this.icon = new ImageView(this.context);
				this.icon.setId(1);
				this.icon.setLayoutParams(imageParams);
				this.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				this.contentLayout.addView(this.icon);

				RelativeLayout.LayoutParams infoLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
				// Rule 1 is RIGHT_OF, so the info row with id 6 sits right of the icon with id 1.
				infoLayoutParams.addRule(1, 1);
				infoLayoutParams.setMargins(0, 0, ScreenConfig.smallerSpace, 0);
				this.infoLayout = new LinearLayout(this.context);
				this.infoLayout.setLayoutParams(infoLayoutParams);
				this.infoLayout.setOrientation(0);
				this.infoLayout.setId(6);
				this.infoLayout.setGravity(Gravity.CENTER);
				this.contentLayout.addView(this.infoLayout);

				LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
				titleParams.gravity = Gravity.LEFT;
				// Weight 1 lets the label take the row's remaining width.
				titleParams.weight = 1.0f;

				this.label = new TextView(this.context);
				this.label.setId(2);
				this.label.setTextColor(this.context.getResources().getColor(
						R.color.blower_content_color));

				this.label.setLayoutParams(titleParams);
				this.label.getPaint().setFakeBoldText(true);
				this.label.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
				// The label is limited to one line.
				this.label.setMaxLines(1);
				this.infoLayout.addView(this.label);

				RelativeLayout.LayoutParams summaryParams = new RelativeLayout.LayoutParams(-1, -2);
				// The summary sits right of the icon (id 1) and below the info row (id 6). It
				// shows at most two lines and ends in an ellipsis when cut.
				summaryParams.addRule(1, 1);
				summaryParams.addRule(3, 6);
				summaryParams.setMargins(0, ScreenConfig.smallestSpace, 0, ScreenConfig.smallestSpace);
				this.summaryView = new TextView(this.context);
				this.summaryView.setId(4);
				this.summaryView.setLayoutParams(summaryParams);
				this.summaryView.setTextColor(this.context.getResources().getColor(R.color.blower_content_color));
				this.summaryView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
				this.summaryView.setMaxLines(2);
				this.summaryView.setEllipsize(TextUtils.TruncateAt.END);
				this.contentLayout.addView(this.summaryView);

				RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(-2, -2);
				// The date sits right of the icon and below the summary (id 4), so the three text
				// parts form a column next to the icon.
				dateParams.addRule(1, 1);
				dateParams.addRule(3, 4);
				dateParams.setMargins(0, 0, 0, ScreenConfig.smallestSpace);
				this.dateView = new TextView(this.context);
				this.dateView.setLayoutParams(dateParams);
				this.dateView.setId(5);
				this.dateView.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
				this.dateView.setTextColor(this.context.getResources().getColor(R.color.color_article_shallow));
				this.contentLayout.addView(this.dateView);
				// 393216 is FOCUS_BLOCK_DESCENDANTS, so focus stays on the row and never reaches
				// its child views.
				setDescendantFocusability(393216);
				// In this layout the icon image comes from getAvatarUrl; an empty URL or a null
				// binder leaves the icon blank.
				String url = data.getAvatarUrl();

				if (!TextUtils.isEmpty(url)) {
					// The binder is requested for ActivityThemeSmall, matching the icon's fixed
					// size.
					ImageBinder binder = hostView.getSession().getBusinessLayer().getSettings().getMediaDefaultView(ImageType.ActivityThemeSmall,
							url, hostView);
					if (binder != null) {
						binder.bindTo(this.icon, hostView);
					}
				}
			} else if (gender == 1) {
				Context localContext = this.context;
				setBackgroundDrawable(null);
				RelativeLayout.LayoutParams parma = new RelativeLayout.LayoutParams(-1, -2);

				if (needsSpacing) {
					parma.addRule(3, 7);
					needsSpacing = false;
				}
				parma.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
				this.contentLayout = new RelativeLayout(this.context);
				this.contentLayout.setBackgroundDrawable(null);
				this.contentLayout.setLayoutParams(parma);
				addView(this.contentLayout);

				RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-1, -2);

				// A FrameLayout lets the hot_orage badge, added last, overlap the stacked content
				// in the top-left corner.
				FrameLayout backgroundImageLayout = new FrameLayout(localContext);
				backgroundImageLayout.setBackgroundResource(R.drawable.ic_honey_on_going_item_bg);
				backgroundImageLayout.setLayoutParams(layoutParams3);
				this.contentLayout.addView(backgroundImageLayout);

				FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(-1, -2);

				LinearLayout linearLayout = new LinearLayout(this.context);
				linearLayout.setId(6);
				linearLayout.setPadding(ScreenConfig.defaultSpace, ScreenConfig.smallerSpace,
						ScreenConfig.defaultSpace, ScreenConfig.smallerSpace);
				// Orientation 1 is vertical, so icon, label, summary and date are stacked top to
				// bottom.
				linearLayout.setOrientation(1);
				linearLayout.setLayoutParams(layoutParams4);
				backgroundImageLayout.addView(linearLayout);

				LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(-1, -2);

				this.icon = new ImageView(this.context);
				this.icon.setId(1);
				// The icon spans the full width, wraps its height and is centred inside without
				// cropping.
				this.icon.setLayoutParams(linearLayoutParams2);
				this.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

				linearLayout.addView(this.icon);

				LinearLayout.LayoutParams linearLayoutParams3 = new LinearLayout.LayoutParams(-2, -2);
				linearLayoutParams3.gravity = Gravity.LEFT;
				this.label = new TextView(this.context);
				this.label.setId(2);
				this.label.setTextColor(this.context.getResources().getColor(R.color.blower_content_color));
				this.label.setLayoutParams(linearLayoutParams3);
				this.label.getPaint().setFakeBoldText(true);
				this.label.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
				this.label.setMaxLines(1);
				linearLayout.addView(this.label);

				LinearLayout.LayoutParams linearLayoutParams4 = new LinearLayout.LayoutParams(-1, -2);
				linearLayoutParams4.setMargins(0, ScreenConfig.smallerSpace, 0, ScreenConfig.smallerSpace);
				this.summaryView = new TextView(this.context);
				this.summaryView.setId(4);
				this.summaryView.setLayoutParams(linearLayoutParams4);
				this.summaryView.setTextColor(this.context.getResources().getColor(R.color.blower_content_color));
				this.summaryView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
				this.summaryView.setMaxLines(2);
				// Two lines at most, but with no ellipsis set, unlike the gender 0 summary.
				linearLayout.addView(this.summaryView);

				LinearLayout.LayoutParams linearLayoutParams5 = new LinearLayout.LayoutParams(-2, -2);
				linearLayoutParams5.setMargins(0, ScreenConfig.smallestSpace, 0,
						ScreenConfig.smallestSpace);
				this.dateView = new TextView(this.context);
				this.dateView.setLayoutParams(linearLayoutParams5);
				this.dateView.setId(5);
				this.dateView.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
				this.dateView.setTextColor(this.context.getResources().getColor(R.color.color_article_shallow));
				linearLayout.addView(this.dateView);

				FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(-2, -2);
				// Added after the content, so the badge draws on top at the frame's top-left
				// corner.
				frameLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

				ImageView hotImageView = new ImageView(this.context);
				hotImageView.setLayoutParams(frameLayoutParams);
				hotImageView.setBackgroundResource(R.drawable.hot_orage);
				backgroundImageLayout.addView(hotImageView);

				setDescendantFocusability(393216);
				// In this layout the icon image comes from getSignature and is requested as
				// ActivityThemeNormal; an empty value or a null binder leaves it blank.
				String url = data.getSignature();

				if (!TextUtils.isEmpty(url)) {
					ImageBinder binder = hostView.getSession().getBusinessLayer().getSettings().getMediaDefaultView(ImageType.ActivityThemeNormal,
							url, hostView);
					if (binder != null) {
						binder.bindTo(this.icon, hostView);
					}
				}
			} else {
				return;
			}

			// This filling is shared by both layouts. The label shows getLocation, the summary a
			// shortened getBirthday text and the date view a reformatted getNickname.
			this.label.setText(data.getLocation());

			// Text shorter than 31 characters is shown whole with the dots string appended; for
			// example, a 12-character text becomes those 12 characters plus dots.
			if (data.getBirthday().length() < 31) {
				this.summaryView.setText(new StringBuilder(String.valueOf(data.getBirthday())).append(
						this.context.getString(R.string.dots)).toString());
			} else {
				// Longer text is cut to its first 31 characters, or earlier at a line break found
				// after index 16 in that window. A break at index 20 gives 20 characters plus
				// dots, while a break at index 10 is ignored and 31 characters are kept.
				String temp = data.getBirthday().subSequence(0, 31).toString();
				if (temp.indexOf("\r\n") > 16) {
					this.summaryView.setText(data.getBirthday().subSequence(0, temp.indexOf("\r\n")) + this.context.getString(R.string.dots));
				} else {
					this.summaryView.setText(data.getBirthday().subSequence(0, 31) + this.context.getString(R.string.dots));
				}
			}

			TextView dateText = this.dateView;
			String date = data.getNickname();
			// A null value shows as empty. Only a value of exactly 21 characters is rewritten: it
			// keeps characters 0 to 9, drops index 10 and joins the rest from index 11 with two em
			// dashes, giving 22 characters.
			if (date == null) {
				date = "";
			} else if (date.length() == 21) {
				// replace the separator between the two dates
				date = new StringBuilder(String.valueOf(date.substring(0, 10))).append("\u2014\u2014")
						.append(date.substring(11)).toString();
			}
			dateText.setText(date);
		}
	}
}
