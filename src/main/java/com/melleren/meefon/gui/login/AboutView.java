/*
 * Shows a scrolling about page under a fixed title bar. The page holds a logo, a version line, an
 * underlined protocol text, a list of title and body pairs parsed from help text 27, and a bottom
 * divider image. loadData builds the tree and calls loadAboutItems only after itemsLayout exists,
 * because the parsed rows are appended there. The back key and the back button both end the
 * activity through UiController, while tapping the protocol text opens view 26. refreshView and
 * releaseView set and clear the same repeated ic_chunk background on rootLayout and bottomLayout.
 */
package com.melleren.meefon.gui.login;

import android.graphics.Paint;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the about screen once and keeps the views in fields, so later loadData() calls only reattach
 * the same tree.
 */
public class AboutView extends BaseView implements OnClickListener {
	/**
	 * Outer vertical column placed in the base root layout; loadData treats null here as the sign
	 * that the tree has not been built yet.
	 */
	private LinearLayout rootLayout;
	/**
	 * Column inside the scroll view that receives one block per parsed about item; it must be
	 * assigned before loadAboutItems runs.
	 */
	private LinearLayout itemsLayout;
	/**
	 * Last child of the scrolling content and holder of the divider image; it gets the same
	 * repeated background as rootLayout in refreshView.
	 */
	private RelativeLayout bottomLayout;

	@Override
	public final boolean handleKeyUp(final int keyCode) {
		return false;
	}

	@Override
	public final boolean handleKeyDown(final int keyCode) {
		// Every key is reported as handled by returning true, but only the back key acts, ending
		// the activity the same way the back button does in onClick.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			getSession();
			UiController.finishActivity(AboutView.this);
			break;
		}
		return true;
	}

	@Override
	public final void updateMenu() {
	}

	private void loadAboutItems() {

		String helpString = getBusinessLayer().getSettings().loadHelp(27);

		// A null help text adds no rows, so itemsLayout stays empty and the page shows only the
		// logo, version, protocol text and divider.
		if (helpString != null) {
			// Splitting on the literal word Item puts whatever precedes the first Item into
			// segment 0, and only segment 1, the text between the first and second Item, is
			// displayed below. With no Item at all the split yields a single element and the later
			// titles[1] access throws.
			String[] strings = helpString.split("Item");

			ArrayList[] titles = new ArrayList[strings.length];
			ArrayList[] contents = new ArrayList[strings.length];

			for (int i = 0; i < strings.length; i++) {
				titles[i] = new ArrayList(9);
				contents[i] = new ArrayList(9);

				// each entry is "<tag>title</tag>content"
				String tagString = "<\\w*>[^(</)]*</\\w*>[^<]*";
				// The bracket expression in the pattern is a character class, so a title runs only
				// up to the first '<', '/', '(' or ')'; the body after the closing tag runs up to
				// the next '<', which is where the following entry begins.
				Pattern pattern = Pattern.compile(tagString);
				Matcher matcher = pattern.matcher(strings[i]);

				while (matcher.find()) {
					// Splitting once on the closing tag plus any whitespace separates the parts.
					// Example: the match <b>Title</b>\r\nBody line\r\n gives <b>Title and Body
					// line\r\n; dropping everything through the first '>' leaves Title, and
					// trimming the trailing CRLF leaves Body line.
					String[] strings2 = matcher.group().split("</\\w*>\\s*", 2);
					String title = strings2[0].replaceAll("\r\n", "");
					title = title.substring(title.indexOf(">") + 1);
					String content = strings2[1];
					if (content.endsWith("\r\n")) {
						content = content.substring(0, content.length() - 2);
					}
					// Any CRLF pairs still inside the body become single newlines, so each line
					// break shows once in the TextView.
					content = content.replaceAll("\r\n", "\n");

					titles[i].add(title);
					contents[i].add(content);
				}
			}

			// Each entry of segment 1 becomes a padded vertical block, with the title above the
			// smaller-font body, appended to itemsLayout in parse order.
			for (int i = 0; i < titles[1].size(); i++) {
				LinearLayout contentlayout = new LinearLayout(AboutView.this);
				LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);

				contentlayout.setOrientation(LinearLayout.VERTICAL);
				contentLayoutParams.setMargins(ScreenConfig.largeSpace,
						ScreenConfig.defaultSpace, ScreenConfig.largeSpace,
						ScreenConfig.defaultSpace);
				contentlayout.setLayoutParams(contentLayoutParams);

				TextView funTitleView = new TextView(AboutView.this);
				funTitleView.setLineSpacing(ScreenConfig.smallSpace, 1.0f);
				funTitleView.setText(titles[1].get(i).toString());
				funTitleView.setTextColor(getResources().getColor(
						R.color.blower_content_color));

				TextView funContentView = new TextView(AboutView.this);
				funContentView.setLineSpacing(ScreenConfig.smallSpace, 1.0f);
				funContentView.setText(contents[1].get(i).toString());
				funContentView.setTextSize(TextHelper
						.getFontSize(FontSize.FONT_SMALL));
				funContentView.setTextColor(getResources().getColor(
						R.color.blower_content_color));

				contentlayout.addView(funTitleView);
				contentlayout.addView(funContentView);

				contentlayout.setPadding(ScreenConfig.defaultSpace,
						ScreenConfig.smallSpace, ScreenConfig.defaultSpace,
						ScreenConfig.smallSpace);
				itemsLayout.addView(contentlayout);
			}

			return;
		}
	}

	@Override
	protected final void loadData(Object data) {
		// The tree is built only on the first call; later calls skip straight to reattaching
		// rootLayout, so the help text is parsed once per instance.
		if (null == rootLayout) {
			LinearLayout.LayoutParams mainLayoutBarParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			rootLayout = new LinearLayout(AboutView.this);
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			rootLayout.setLayoutParams(mainLayoutBarParams);

			LinearLayout.LayoutParams aboutTitleBarParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			RelativeLayout aboutTitleLayout = new RelativeLayout(
					AboutView.this);
			aboutTitleLayout.setLayoutParams(aboutTitleBarParams);
			aboutTitleLayout.setBackgroundResource(R.drawable.ic_menu_topbg);
			rootLayout.addView(aboutTitleLayout);

			RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// -1 is the value of RelativeLayout.TRUE, so these rules centre the button vertically
			// and pin it to the left edge.
			backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			backLayoutParams.setMargins(ScreenConfig.largeSpace, 0, 0, 0);
			ImageButton backButton = new ImageButton(AboutView.this);
			backButton.setLayoutParams(backLayoutParams);
			backButton.setBackgroundResource(R.drawable.ic_btn_back);
			backButton.setId(3000);
			backButton.setPadding(ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace, ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace);
			backButton.setOnClickListener(AboutView.this);
			aboutTitleLayout.addView(backButton);

			RelativeLayout.LayoutParams aboutMeefonLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			aboutMeefonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			TextView aboutMeefonTextView = new TextView(AboutView.this);
			aboutMeefonTextView.setText(R.string.menu_about);
			aboutMeefonTextView.setTextSize(TextHelper
					.getFontSize(FontSize.FONT_BIG));
			aboutMeefonTextView.setTextColor(getResources().getColor(
					R.color.blower_content_color));
			aboutMeefonTextView.setLayoutParams(aboutMeefonLayoutParams);
			aboutTitleLayout.addView(aboutMeefonTextView);

			// The scroll view wraps everything below the title bar, so the title and back button
			// stay in place while the logo, items and divider scroll.
			ScrollView scrollView = new ScrollView(AboutView.this);
			LayoutParams scrollParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			scrollView.setLayoutParams(scrollParams);
			rootLayout.addView(scrollView);

			LinearLayout contentLayout = new LinearLayout(AboutView.this);
			LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setId(1);
			contentLayout.setLayoutParams(contentLayoutParams);
			contentLayout.setBackgroundColor(getResources().getColor(
					R.color.color_backgroud));
			scrollView.addView(contentLayout);

			ImageView logoView = new ImageView(AboutView.this);
			LinearLayout.LayoutParams logoLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			logoLayoutParams.topMargin = ScreenConfig.defaultSpace;
			logoLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			logoView.setLayoutParams(logoLayoutParams);
			logoView.setBackgroundResource(R.drawable.ic_meefon_logo);
			contentLayout.addView(logoView);

			TextView versionInfoView = new TextView(AboutView.this);
			versionInfoView
					.setText("2.7.3");
			versionInfoView.setTextColor(getResources().getColor(
					R.color.blower_content_color));
			// The version text reuses the logo's params object, so it gets the same top margin and
			// horizontal centring.
			versionInfoView.setLayoutParams(logoLayoutParams);
			contentLayout.addView(versionInfoView);

			LinearLayout protocolLay = new LinearLayout(AboutView.this);
			protocolLay.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, ScreenConfig.smallSpace, 0,
					ScreenConfig.smallSpace);
			TextView protocolView = new TextView(AboutView.this);
			protocolView.setLayoutParams(layoutParams);
			protocolView.setId(2);
			protocolView.setText(R.string.str_meefon_protocol);
			// The paint flag only draws the underline; taps reach onClick through the listener set
			// below.
			protocolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			protocolView.setTextSize(TextHelper
					.getFontSize(FontSize.FONT_BIG));
			protocolView.setTextColor(getResources().getColor(R.color.blue));
			protocolView.setLinksClickable(true);
			protocolView.setOnClickListener(this);
			protocolLay.addView(protocolView);
			contentLayout.addView(protocolLay);

			itemsLayout = new LinearLayout(AboutView.this);
			itemsLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			itemsLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.addView(itemsLayout);

			// This call must follow the assignment of itemsLayout, because loadAboutItems appends
			// to that field and would hit null before it.
			loadAboutItems();

			LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			bottomLayout = new RelativeLayout(AboutView.this);
			bottomLayout.setLayoutParams(bottomLayoutParams);
			// Added after itemsLayout, so the divider always comes after the last parsed item in
			// the scroll content.
			contentLayout.addView(bottomLayout);

			RelativeLayout.LayoutParams bopLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// Pins the divider image to the bottom edge of bottomLayout.
			bopLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			ImageView bopImageView = new ImageView(AboutView.this);
			bopImageView.setLayoutParams(bopLayoutParams);
			bopImageView.setBackgroundResource(R.drawable.ic_multi_split);
			bottomLayout.addView(bopImageView);
		}

		// The reused rootLayout may still be attached from an earlier loadData(). Clearing the parent
		// first avoids adding a view that already has a parent.
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout);

	}

	@Override
	protected final void handleMessage(Message msg) {
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected final void refreshView() {
		AppUtils.setRepeatBackground(rootLayout, getResources(),
				R.drawable.ic_chunk);
		AppUtils.setRepeatBackground(bottomLayout, getResources(),
				R.drawable.ic_chunk);
	}

	@Override
	protected final void releaseView() {
		AppUtils.clearBackground(rootLayout);
		AppUtils.clearBackground(bottomLayout);
	}

	@Override
	public final void buildMenu(GridMenuView view) {
	}

	@Override
	public final void handleItemSelected(MenuItem2 item2) {
	}

	@Override
	public void onClick(View v) {

		// The ids are set in loadData(): 3000 on the back button and 2 on the protocol text.
		switch (v.getId()) {
		case 3000:
			getSession();
			UiController.finishActivity(AboutView.this);
			break;
		case 2:
			getSession();
			// Unlike case 3000, this case does not call finishActivity; it only asks UiController
			// to open view 26 with -1 and no data.
			UiController.openView(26, -1, null, this);
			break;
		default:
			break;
		}

	}

}
