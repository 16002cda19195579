/*
 * Builds a report-entry screen once and reuses it: a title bar with back and send buttons, a
 * 140-character text box with a counter under it, and a hint line. Pressing send trims the text,
 * shows a cancelable progress dialog with dismiss code 135, and passes the text, reportData's
 * group and level and composeId(1) to the session's request sender. handleMessage with arg1 136
 * hides the dialog and shows a success toast with a ReportDoneCallback. onTextChanged resets the
 * dialog for state 0 or 135 and toasts any error message while the screen is visible.
 */
package com.melleren.meefon.gui.home;

import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

/**
 * Screen for writing a short report about the AccountInfo passed to loadData; the text is sent
 * through the session's request sender.
 */
public class ReportView extends BaseView implements View.OnClickListener {

	/**
	 * Built on the first loadData call and kept; a non-null value is what stops later calls from
	 * building the views again.
	 */
	private LinearLayout contentLayout;
	private EditText inputEdit;
	/**
	 * Package-private, unlike the other views, so other code in this package can reach it; it
	 * starts at "140", the same number as the input length filter.
	 */
	TextView charCountView;
	/**
	 * Stays null until loadData receives an AccountInfo; the send button reads its group and
	 * level, so a report is sent about whichever AccountInfo was loaded last.
	 */
	private AccountInfo reportData = null;
	/**
	 * Created on the first send and reused afterwards; every other method checks it for null,
	 * because it does not exist before that first send.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected final void handleMessage(Message msg) {
		// Only messages whose top byte of what is zero are handled; arg1 then selects the case,
		// and any arg1 other than 136 is ignored.
		if ((msg.what >> 24 & 0xFF) == 0) {
			switch (msg.arg1) {
			case 136:
				if (progressDialog != null && progressDialog.isShown())
					progressDialog.hide();
				Toasts.showToastWithCallback(this, getResources().getString(R.string.report_suc), 0,
						new ReportDoneCallback(this));
				break;
			}
		}
	}

	@Override
	public final void onTextChanged(final ErrorType type, int state, int offline, int majorId, String errorMessage) {
		// 135 is the dismiss code the send button gives the dialog, so that state, or state 0,
		// resets a shown dialog; the error toast is decided separately and appears only while the
		// screen is visible.
		if (state == 0 || state == 135)
			if (progressDialog != null && progressDialog.isShown())
				progressDialog.reset();

		if (isVisible() && errorMessage != null) {
			Toasts.showToastWithCallback(this, errorMessage, Toast.LENGTH_SHORT, null);
		}
	}

	@Override
	public final void buildMenu(GridMenuView layout2) {
	}

	@Override
	public final void handleItemSelected(MenuItem2 menu) {
	}

	@Override
	protected final void loadData(Object param) {
		// A param of another type, or null, leaves the previous reportData in place, so a reload
		// without an AccountInfo keeps reporting the earlier account.
		if (param != null && param instanceof AccountInfo) {
			reportData = (AccountInfo) param;
		}
		// The view tree is built only once; later calls skip straight to reattaching the existing
		// contentLayout.
		if (contentLayout == null) {
			LinearLayout.LayoutParams layoutParams = null;
			contentLayout = new LinearLayout(this);
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			contentLayout.setLayoutParams(layoutParams);
			contentLayout.setOrientation(LinearLayout.VERTICAL);

			RelativeLayout titleBarLayout = new RelativeLayout(this);
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			titleBarLayout.setLayoutParams(layoutParams);
			titleBarLayout.setBackgroundResource(R.drawable.ic_menu_topbg);
			contentLayout.addView(titleBarLayout);

			RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			leftParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			leftParams.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);

			ImageButton backBtn = new ImageButton(this);
			backBtn.setLayoutParams(leftParams);
			// Ids 4 and 5 are the values onClick switches on; changing either without changing
			// onClick disconnects that button.
			backBtn.setId(4);
			backBtn.setBackgroundResource(R.drawable.ic_btn_back);
			backBtn.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace,
					ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
			backBtn.setOnClickListener(this);
			titleBarLayout.addView(backBtn);

			RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			rightParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			rightParams.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);

			Button reportBtn = new Button(this);
			reportBtn.setId(5);
			reportBtn.setLayoutParams(rightParams);
			reportBtn.setTextColor(getResources().getColor(R.color.white));
			reportBtn.setBackgroundResource(R.drawable.ic_btn_yellow);
			reportBtn.setOnClickListener(this);
			reportBtn.setText(R.string.report);
			reportBtn.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			reportBtn.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace,
					ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
			titleBarLayout.addView(reportBtn);

			layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			LinearLayout inputLayout = new LinearLayout(this);
			inputLayout.setLayoutParams(layoutParams);
			inputLayout.setId(2);
			inputLayout.setBackgroundColor(getResources().getColor(R.color.color_backgroud));
			contentLayout.addView(inputLayout);

			layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(ScreenConfig.largeSpace, ScreenConfig.defaultSpace, ScreenConfig.largeSpace,
					ScreenConfig.largeSpace * 3);
			RelativeLayout editLayout = new RelativeLayout(this);
			editLayout.setLayoutParams(layoutParams);
			editLayout.setBackgroundResource(R.drawable.corner_border1);
			inputLayout.addView(editLayout);

			RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			inputEdit = new EditText(this);
			inputEdit.setLayoutParams(editParams);
			// Id 1 is the anchor that charCountView's BELOW rule refers to, so the counter sits
			// under the edit text only while this id matches that rule.
			inputEdit.setId(1);
			inputEdit.setHint(R.string.report_hide);
			inputEdit.setLines(6);
			InputFilter[] maxLengthFilter = new InputFilter[1];
			// Caps the text at 140 characters whether typed or pasted, the same number the counter
			// shows at first.
			maxLengthFilter[0] = new InputFilter.LengthFilter(140);
			inputEdit.setFilters(maxLengthFilter);
			inputEdit.setGravity(Gravity.LEFT | Gravity.TOP);
			inputEdit.setBackgroundDrawable(null);
			inputEdit.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			inputEdit.setPadding(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace,
					ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);
			editLayout.addView(inputEdit);

			RelativeLayout.LayoutParams fontParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fontParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			fontParams.addRule(RelativeLayout.BELOW, 1);
			charCountView = new TextView(this);
			charCountView.setLayoutParams(fontParams);
			charCountView.setText("140");
			charCountView.setPadding(0, 0, ScreenConfig.smallSpace, ScreenConfig.smallSpace);
			charCountView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			editLayout.addView(charCountView);

			// Attached inside the build-once block, so later loadData calls do not register a
			// second watcher on the same field.
			inputEdit.addTextChangedListener(new ReportTextWatcher(this));

			layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			ImageView splitLine = new ImageView(this);
			splitLine.setId(3);
			splitLine.setLayoutParams(layoutParams);
			splitLine.setBackgroundResource(R.drawable.ic_multi_split);
			contentLayout.addView(splitLine);

			layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			TextView descView = new TextView(this);
			descView.setText(R.string.report_tips);
			descView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			descView.setGravity(Gravity.CENTER_HORIZONTAL);
			descView.setLayoutParams(layoutParams);
			contentLayout.addView(descView);
		}
		// Removing all children first detaches contentLayout if it is already in rootLayout;
		// Android throws IllegalStateException when addView is given a view that still has a
		// parent.
		rootLayout.removeAllViews();
		rootLayout.addView(contentLayout);
	}

	@Override
	public final boolean handleKeyDown(int keyCode) {
		// Every key is reported as consumed, because true is returned after the switch whatever
		// the key code.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With the dialog up, Back dismisses it through the session instead of leaving the
			// screen; only a Back pressed with no dialog shown finishes the activity.
			if (progressDialog != null && progressDialog.isShown()) {
				progressDialog.dismissOnClose(getSession());
			} else {
				getSession();
				UiController.finishActivity(this);
			}
			break;
		}
		return true;
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected final void refreshView() {
		// Tiled background set here is released again in releaseView.
		AppUtils.setRepeatBackground(contentLayout, getResources(), R.drawable.ic_chunk);
	}

	@Override
	public final boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	protected final void releaseView() {
		// The dialog is reset only while shown, the same test onTextChanged uses; the tiled
		// background set in refreshView is cleared afterwards.
		if (progressDialog != null && progressDialog.isShown()) {
			progressDialog.reset();
		}
		AppUtils.clearBackground(contentLayout);
	}

	@Override
	public final void updateMenu() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 4:
			getSession();
			UiController.finishActivity(this);
			break;
		case 5:
			// Trimming drops leading and trailing spaces; the 140-character limit applies to the
			// text before trimming, so the sent text can be shorter.
			final String msg = inputEdit.getText().toString().trim();

			// The first send creates the dialog and later sends only change its message, so one
			// dialog instance serves the whole screen.
			if (progressDialog == null) {
				progressDialog = ProgressDialog.createWithProgress(this, R.string.report_sending,
						0);
			} else {
				progressDialog.setMessageId(R.string.report_sending);
			}
			progressDialog.setCancelable(true);
			// 135 ties this dialog to onTextChanged, which resets it when the reported state
			// equals 135.
			progressDialog.setDismissCode(135);
			progressDialog.show(rootLayout);

			// The dialog stays up until handleMessage case 136 hides it, onTextChanged resets it,
			// or Back dismisses it.
			getSession().getRequestSender().sendReport(reportData.getGroup(), msg,
					composeId(1), reportData.getLevel(), this);
			break;
		}
	}
}
