/*
 * Builds a scroll view on the first loadData only and shows the same view again on later calls.
 * The view holds a title and one question and answer pair for each match in help text 27 from the
 * settings. Answers start out of view, and each question's HelpToggleClickListener holds its own
 * answer view. Back finishes the activity, and every key counts as handled.
 */
package com.melleren.meefon.gui.garden;

import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Help questions from the first "Item" section of the help text; tapping a question shows or hides
 * its answer (HelpToggleClickListener).
 */
public class HelpView extends BaseView {

	private ScrollView rootLayout46;

	@Override
	protected void loadData(Object saveData) {
		if (rootLayout46 == null) {
			LinearLayout items = new LinearLayout(this);
			items.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(this);
			title.setText(R.string.str_system_help);
			items.addView(title);
			String help = getBusinessLayer().getSettings().loadHelp(27);
			// With no help text, only the title is shown.
			if (help != null) {
				// Each entry is "<q>question</q>answer".
				Matcher matcher = Pattern.compile("<\\w*>([^<]*)</\\w*>([^<]*)").matcher(help.split("Item")[0]);
				// Only the text before the first "Item" is searched, or all of it when there is
				// none. Each match is an opening tag, question text with no '<', a closing tag,
				// then answer text up to the next '<'. For example, <q>How?</q>Tap it.<q>Why?</q>
				// yields How? with Tap it. The tag names need not match.
				while (matcher.find()) {
					TextView question = new TextView(this);
					question.setText(matcher.group(1).trim());
					TextView tip = new TextView(this);
					tip.setText(matcher.group(2).trim());
					// GONE rather than INVISIBLE, so closed answers take no space in the column.
					tip.setVisibility(View.GONE);
					question.setOnClickListener(new HelpToggleClickListener(this, tip));
					items.addView(question);
					items.addView(tip);
				}
			}
			rootLayout46 = new ScrollView(this);
			rootLayout46.addView(items);
		}
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout46);
	}

	@Override
	protected void handleMessage(Message msg) {
	}

	@Override
	public void buildMenu(GridMenuView helper) {
	}

	@Override
	public void handleItemSelected(MenuItem2 item) {
	}

	@Override
	protected void refreshView() {
	}

	@Override
	protected void releaseView() {
	}

	@Override
	public boolean handleKeyDown(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UiController.finishActivity(this);
		}
		return true;
	}

	@Override
	public boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void updateMenu() {
	}
}
