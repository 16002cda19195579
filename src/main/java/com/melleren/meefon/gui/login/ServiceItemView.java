/*
 * Terms-of-service screen. On first load it reads the service text from settings and splits it
 * into sections at Title tag pairs. Each title and its body become a pair of text views inside a
 * scroll view, with a return button at the bottom. The tree is built once and cached in
 * rootLayout, and later loads only attach it again. Back and the return button both finish the
 * activity, while refresh, release and message handling do nothing.
 */
package com.melleren.meefon.gui.login;

import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务条款界面
 */
public class ServiceItemView extends BaseView implements View.OnClickListener {
	private LinearLayout rootLayout;
	private Button returnButton;
	/**
	 * Read when the view is created and used only for the gap below the content block, one ninth
	 * of the screen height.
	 */
	int spacing = ScreenConfig.screenHeight;

	@Override
	protected void loadData(Object params) {
		// The text is fetched only on the first build, so this instance does not show later
		// changes to the stored terms.
		if (rootLayout == null) {
			String itemText = getBusinessLayer().getSettings().loadServiceName();
			rootLayout = new LinearLayout(this);
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams rootLayoutpar = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rootLayout.setLayoutParams(rootLayoutpar);

			// A gray strip above the body; nothing is added to it.
			FrameLayout frametop = new FrameLayout(this);
			FrameLayout.LayoutParams frametoppar = new FrameLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			frametop.setLayoutParams(frametoppar);
			frametop.setBackgroundColor(Color.GRAY);
			rootLayout.addView(frametop);

			FrameLayout frameBody = new FrameLayout(this);
			FrameLayout.LayoutParams frameBodypar = new FrameLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			frameBody.setLayoutParams(frameBodypar);
			rootLayout.addView(frameBody);

			// Background layer holding two children: the dark content block and the return button
			// aligned to its bottom edge.
			RelativeLayout relayoutbodyUnder = new RelativeLayout(this);
			RelativeLayout.LayoutParams relayoutparUnder = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			relayoutparUnder.addRule(RelativeLayout.CENTER_IN_PARENT,
					RelativeLayout.TRUE);
			relayoutbodyUnder.setLayoutParams(relayoutparUnder);
			relayoutbodyUnder.setBackgroundResource(R.drawable.input_bg);
			frameBody.addView(relayoutbodyUnder);

			RelativeLayout relayoutBodyTop = new RelativeLayout(this);
			RelativeLayout.LayoutParams relayoutparTop = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The bottom margin is screenHeight / 9 in whole pixels; for example, a height of 800
			// gives 88.
			relayoutparTop.setMargins(0, 0, 0, spacing / 9);
			relayoutBodyTop.setLayoutParams(relayoutparTop);
			// Ids 5000 to 5005 let the RIGHT_OF and BELOW rules and onClick refer to these views.
			relayoutBodyTop.setId(5000);
			relayoutBodyTop.setBackgroundColor(Color.parseColor("#464547"));
			relayoutbodyUnder.addView(relayoutBodyTop);

			RelativeLayout relayoutTopBig = new RelativeLayout(this);
			relayoutTopBig.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			relayoutTopBig.setId(5001);
			relayoutBodyTop.addView(relayoutTopBig);

			RelativeLayout.LayoutParams imageViewVerify = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageViewVerify.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
			imageViewVerify.setMargins(ScreenConfig.defaultSpace,
					ScreenConfig.defaultSpace, 0, 0);
			ImageView imageVieQuanw = new ImageView(this);
			imageVieQuanw.setLayoutParams(imageViewVerify);
			imageVieQuanw.setId(5002);
			imageVieQuanw.setImageResource(R.drawable.quan_arrow);
			relayoutTopBig.addView(imageVieQuanw);

			TextView textHeader = new TextView(this);
			RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			headerParams.addRule(RelativeLayout.RIGHT_OF, 5002);
			// -1 is the value of RelativeLayout.TRUE.
			headerParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			textHeader.setLayoutParams(headerParams);
			textHeader.setText(R.string.service_item);
			textHeader.setTextSize(TextHelper
					.getFontSize(FontSize.FONT_BIGGER));
			textHeader.setTextColor(Color.WHITE);
			textHeader.setId(5004);
			textHeader.setGravity(Gravity.TOP);
			relayoutTopBig.addView(textHeader);

			View lineview = new View(this);
			RelativeLayout.LayoutParams paras_lineview = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 1);
			paras_lineview.addRule(RelativeLayout.BELOW, 5002);
			paras_lineview.setMargins(ScreenConfig.largeSpace,
					ScreenConfig.smallSpace, ScreenConfig.largeSpace, 0);
			lineview.setLayoutParams(paras_lineview);
			lineview.setBackgroundResource(R.drawable.box_line);
			lineview.setId(5003);
			lineview.setBackgroundColor(getResources().getColor(
					R.color.line_color));
			relayoutTopBig.addView(lineview);

			RelativeLayout relayoutBody = new RelativeLayout(this);
			RelativeLayout.LayoutParams relayoutXS = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			relayoutXS
					.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace,
							0);
			// The body container goes below relayoutTopBig, the header row that holds the arrow
			// icon, the title and the divider.
			relayoutXS.addRule(RelativeLayout.BELOW, 5001);
			relayoutBody.setLayoutParams(relayoutXS);
			relayoutBodyTop.addView(relayoutBody);

			// body

			ScrollView scrollview = new ScrollView(this);
			RelativeLayout.LayoutParams paras_scrollview = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			paras_scrollview.addRule(RelativeLayout.BELOW, 5003);
			scrollview.setVerticalScrollBarEnabled(false);
			relayoutBody.addView(scrollview);

			LinearLayout linearlayoutBody = new LinearLayout(this);
			RelativeLayout.LayoutParams paras_middle = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			paras_middle.addRule(RelativeLayout.BELOW, 5003);
			paras_middle.setMargins(ScreenConfig.defaultSpace, 0,
					ScreenConfig.defaultSpace, 0);
			linearlayoutBody.setLayoutParams(paras_middle);
			linearlayoutBody.setOrientation(LinearLayout.VERTICAL);

			// title
			TextView titleServiceText = new TextView(this);
			titleServiceText.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			titleServiceText.setText(getResources().getString(
					R.string.service_item_header));
			titleServiceText.setTextSize(TextHelper
					.getFontSize(FontSize.FONT_SMALL));
			titleServiceText.setTextColor(Color.WHITE);
			linearlayoutBody.addView(titleServiceText);

			// A title may contain only word characters, whitespace, digits, dots, parentheses and
			// the two CJK punctuation marks in the escapes. A tag pair holding any other character
			// does not match and stays inside the body text of the previous section.
			Pattern pat = Pattern
					.compile("<Title>[\\w\\s\\d.\u3001\u3002()]*</Title>");
			Matcher mat = pat.matcher(itemText);
			// The two lists run in parallel: index i pairs a title with the text that follows it.
			List<Object> strErrorTitle = new ArrayList<Object>(6);
			List<Object> strErrorText = new ArrayList<Object>(6);

			// endPosition is the end of the previous match. While it is 0 no title has been seen
			// yet, so any text before the first title is dropped.
			int endPosition = 0;
			String matExp = "";
			while (mat.find()) {
				if (endPosition != 0) {
					strErrorText.add(itemText.substring(endPosition, mat
							.start()));
				}
				matExp = mat.group();
				endPosition = mat.end();
				matExp = matExp.replace("<Title>", "").replace("</Title>", "");
				strErrorTitle.add(matExp);
			}
			// The text after the last title becomes the final body, so N titles give N bodies. For
			// example, x, then title A, then aa, then title B, then bb yields titles A and B and
			// bodies aa and bb, with x dropped. With no titles the whole text is the only body,
			// and the loop adds nothing because it runs over titles.
			strErrorText.add(itemText.substring(endPosition));
			for (int i = 0; i < strErrorTitle.size(); i++) {
				TextView title = new TextView(this);
				matExp = strErrorTitle.get(i).toString();
				// Line breaks are removed so each title stays on one line. CRLF is removed before
				// LF; in the other order a lone CR would be left behind.
				matExp = matExp.replaceAll("\r\n", "");
				matExp = matExp.replaceAll("\n", "");
				title.setText(matExp);
				title.setTextSize(TextHelper
						.getFontSize(FontSize.FONT_DEFAULT));
				title.setTextColor(Color.WHITE);

				TextView content = new TextView(this);
				content.setLayoutParams(new RelativeLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				matExp = strErrorText.get(i).toString();
				// Bodies keep their line breaks, with each CRLF turned into a single newline.
				matExp = matExp.replaceAll("\r\n", "\n");
				content.setText(matExp);
				content.setTextColor(Color.BLACK);
				content.setTextSize(TextHelper
						.getFontSize(FontSize.FONT_SMALL));
				content.setTextColor(Color.WHITE);
				linearlayoutBody.addView(title);
				linearlayoutBody.addView(content);
			}
			// The scroll view wraps the whole section list, so long terms scroll while the return
			// button, which sits outside it, stays in place.
			scrollview.addView(linearlayoutBody);
			returnButton = new Button(this);
			RelativeLayout.LayoutParams paras_returnButton = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			paras_returnButton.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			paras_returnButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			returnButton.setLayoutParams(paras_returnButton);
			returnButton.setId(5005);
			returnButton.setText(R.string.button_return);
			returnButton.setTextSize(TextHelper
					.getFontSize(FontSize.FONT_BIGGER));
			returnButton.setTextColor(Color.BLACK);
			returnButton.setPadding(ScreenConfig.defaultSpace * 5, 2,
					ScreenConfig.defaultSpace * 5, 2);
			returnButton.setOnClickListener(this);
			returnButton.setGravity(Gravity.CENTER);
			relayoutbodyUnder.addView(returnButton);
		}
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout);
	}

	@Override
	protected void refreshView() {
	}

	@Override
	protected void releaseView() {
	}

	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean handleKeyDown(int keyCode) {
		// Back finishes the activity. Every key-down returns true, so all keys are consumed.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			getSession();
			UiController.finishActivity(this);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	protected void handleMessage(Message message) {
	}

	@Override
	public void onClick(View view) {
		// Only the return button, id 5005, closes the screen; other clicks are ignored.
		if (5005 == view.getId()) {
			getSession();
			UiController.finishActivity(this);
		}
	}

	@Override
	public void handleItemSelected(MenuItem2 action) {

	}

	@Override
	public void buildMenu(GridMenuView produced) {

	}

	@Override
	public void updateMenu() {

	}
}
