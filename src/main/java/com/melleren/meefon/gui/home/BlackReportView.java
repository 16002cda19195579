/*
 * Builds a screen for writing a report of at most 140 characters about the account given to
 * loadData, then sends it and waits for the reply. The layout is created on the first loadData
 * call and re-attached to rootLayout on every later one. Pressing the send button with non-blank
 * text shows the shared waitDialog and calls requestPullBack. The result comes back either as
 * message 140 in handleMessage or as request type 139 in onTextChanged. Each of those paths hides
 * the dialog before it shows a toast.
 */
package com.melleren.meefon.gui.home;

import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.ValueResponse;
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
 * Screen for writing and sending a report about the account passed to loadData. Its layout is built
 * on the first entry and reused after that.
 */
public class BlackReportView extends BaseView implements View.OnClickListener {

	/**
	 * Package-private, so code in the same package can reach it; it starts at "140", the same
	 * limit as the input filter.
	 */
	TextView countText;
	/**
	 * Holds the last AccountInfo passed to loadData, and any other argument leaves it unchanged;
	 * its level goes into the request and into the success handling.
	 */
	private AccountInfo reportInfo = null;
	private EditText reportInput;
	/**
	 * Stays null until the first send; after that it is reused, so every use checks it for null
	 * first.
	 */
	private ProgressDialog waitDialog;
	/**
	 * Stays null until the first loadData call builds the layout; that null check is what makes
	 * the build happen only once.
	 */
	private LinearLayout contentLayout;
	
	/**
	 * Does nothing when no dialog exists or it is hidden, so the reply, failure and release paths
	 * can all call it without further checks.
	 */
	private void hideWaitDialog() {
		if (waitDialog != null && waitDialog.isShown()) {
			waitDialog.reset();
		}
	}
	
	@Override
	protected final void handleMessage(final Message message) {
		// Only the top 8 bits of what are read; for example 0x01000000 gives 1 and is ignored,
		// while any value whose top byte is 0 goes on to the arg1 check.
		switch ((message.what >> 24) & 0xFF) {
		case 0:
			switch (message.arg1) {
			// reply to the report request
			case 140:
				hideWaitDialog();
				// Assumes a message with arg1 140 always carries a ValueResponse in obj.
				final ValueResponse vr = (ValueResponse)message.obj;
	            // A value of 1 means success: the user leaves the local lists, and
	            // ReportDoneListener runs after the toast. Any other value only shows the error
	            // toast.
	            if (vr.getValue() == 1) {
	            	this.getSession().getBusinessLayer().handleFriendInvite(reportInfo.getLevel());
	            	Toasts.showToastWithCallback(this, getResources().getString(
		                    R.string.string_pull_back_report_sucess), Toast.LENGTH_SHORT, new ReportDoneListener( this));
	            } else {
	            	Toasts.showToastWithCallback(this, getResources().getString(
		                    R.string.string_pull_back_report_error), Toast.LENGTH_SHORT, null);
	            }
				break;
			}
		}
	}
	
	@Override
	public final void onTextChanged(final ErrorType errType, final int reqType,
			final int reply, final int total, final String text) {
		// 139 is also the dismiss code that onClick gives the wait dialog.
		switch (reqType) {
		// the report request failed
		case 139:
			hideWaitDialog();
			break;
		}
		// This toast runs for every request type, not only 139, whenever the view is visible and
		// the text is not null.
		if (this.isVisible() && text != null) {
			Toasts.showToastWithCallback(this, text, Toast.LENGTH_SHORT, null);
		}		
	}
	
	@Override
	public final void buildMenu(final GridMenuView view) {
		// do nothing
	}
	
	@Override
	public final void handleItemSelected(final MenuItem2 item) {
		// do nothing
	}
	
	@Override
	protected final void loadData(final Object obj) {
		if (obj != null && obj instanceof AccountInfo) {
			reportInfo = (AccountInfo) obj;
		}
		if (this.contentLayout == null) {
			contentLayout = new LinearLayout(this);
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			contentLayout.setOrientation(LinearLayout.VERTICAL);

			RelativeLayout topLayout = new RelativeLayout(this);
			topLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			topLayout.setBackgroundResource(R.drawable.ic_menu_topbg);
			this.contentLayout.addView(topLayout);

			LayoutParams layoutParams;
			ImageButton backButton = new ImageButton(this);
			layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
					RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
			layoutParams.setMargins(ScreenConfig.defaultSpace, 0,
					ScreenConfig.defaultSpace, 0);
			// Ids 4 and 5 are the cases onClick switches on.
			backButton.setId(4);
			backButton.setLayoutParams(layoutParams);
			backButton.setBackgroundResource(R.drawable.ic_btn_back);
			backButton.setPadding(ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace, ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace);
			backButton.setOnClickListener(this);
			topLayout.addView(backButton);

			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
			layoutParams.setMargins(ScreenConfig.defaultSpace, 0,
					ScreenConfig.defaultSpace, 0);
			Button reportBut = new Button(this);
			reportBut.setId(5);
			reportBut.setLayoutParams(layoutParams);
			reportBut
					.setTextColor(getResources().getColor(R.color.white));
			reportBut.setBackgroundResource(R.drawable.ic_btn_yellow);
			reportBut.setOnClickListener(this);
			reportBut.setText(R.string.string_pull_back_report);
			reportBut.setTextSize(TextHelper
					.getFontSize(FontSize.FONT_BIG));
			reportBut.setPadding(ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace, ScreenConfig.largeSpace,
			ScreenConfig.smallerSpace);
			topLayout.addView(reportBut);

			LinearLayout.LayoutParams layoutParamsLinear;
			layoutParamsLinear = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			final LinearLayout summitLayout = new LinearLayout(this);
			summitLayout.setLayoutParams(layoutParamsLinear);
			summitLayout.setId(2);
			summitLayout.setBackgroundColor(this.getResources().getColor(
					R.color.color_backgroud));
			this.contentLayout.addView(summitLayout);


			// The bottom margin of three times largeSpace leaves a gap between the input box and
			// the split line.
			layoutParamsLinear = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParamsLinear.setMargins(ScreenConfig.largeSpace,
			ScreenConfig.defaultSpace, ScreenConfig.largeSpace,
			ScreenConfig.largeSpace * 3);

			final RelativeLayout reportInputLayout = new RelativeLayout(this);
			reportInputLayout.setLayoutParams(layoutParamsLinear);
			reportInputLayout.setBackgroundResource(R.drawable.corner_border1);
			summitLayout.addView(reportInputLayout);

			layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			reportInput = new EditText(this);
			reportInput.setLayoutParams(layoutParams);
			reportInput.setId(1);
			reportInput.setHint(R.string.report_hide);
			// Six lines give the box a fixed height, and the LengthFilter below rejects typing
			// beyond 140 characters.
			reportInput.setLines(6);
			reportInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							140) });
			reportInput
					.setGravity(android.view.Gravity.TOP | android.view.Gravity.LEFT);
			reportInput.setBackgroundDrawable(null);
			reportInput.setTextSize(TextHelper
					.getFontSize(FontSize.FONT_BIG));
			reportInput.setPadding(ScreenConfig.defaultSpace,
					ScreenConfig.defaultSpace, ScreenConfig.defaultSpace,
					ScreenConfig.defaultSpace);
			reportInputLayout.addView(reportInput);

			layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			// Places the counter at the bottom right, under the view whose id is 1, which is
			// reportInput.
			layoutParams.addRule(RelativeLayout.BELOW, 1);
			countText = new TextView(this);
			countText.setLayoutParams(layoutParams);
			countText
					.setText("140");
			countText.setPadding(0, 0, ScreenConfig.smallSpace,
					ScreenConfig.smallSpace);
			countText.setTextSize(TextHelper
					.getFontSize(FontSize.FONT_BIG));
			reportInputLayout.addView(countText);
			// The watcher is added only after countText exists, because it receives this view
			// while the counter is in place.
			reportInput.addTextChangedListener(new CharCountWatcher(this));


			layoutParamsLinear = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ImageView splitView = new ImageView(this);
			splitView.setId(3);
			splitView.setLayoutParams(layoutParamsLinear);
			splitView.setBackgroundResource(R.drawable.ic_multi_split);
			this.contentLayout.addView(splitView);


			layoutParamsLinear = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			TextView textView = new TextView(this);
			textView.setText(R.string.report_tips);
			textView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			textView.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			textView.setLayoutParams(layoutParamsLinear);
			this.contentLayout.addView(textView);
		}
		// contentLayout is reused across entries, and Android will not add a view that still has a
		// parent, so the root is cleared first.
		this.rootLayout.removeAllViews();
		this.rootLayout.addView(this.contentLayout);
	}
	
	@Override
	public final boolean handleKeyDown(final int keyVal) {
	    switch (keyVal) {
	    	case KeyEvent.KEYCODE_BACK:
	    		// If a request is still pending, Back closes the dialog through the session; only
	    		// when no dialog is showing does Back close the screen.
	    		if (waitDialog != null && waitDialog.isShown()) {
	    			waitDialog.dismissOnClose(this.getSession());
	    		} else {
	    			this.getSession();
	    			UiController.finishActivity(this);
	    		}
	    		break;
	    }
	    // Returns true for every key, not only Back, so all key presses are consumed here.
	    return true;
	}

	@Override
	public final boolean handleTouchEvent(final MotionEvent event) {
		return false;
	}
	
	@Override
	protected final void refreshView() {
		// Applies the tiled background each time the view refreshes; releaseView removes it again.
		AppUtils.setRepeatBackground(this.contentLayout, this.getResources(),
				R.drawable.ic_chunk);
	}

	@Override
	public final boolean handleKeyUp(final int keyVal) {
		return false;
	}

	@Override
	protected final void releaseView() {
		// Hides any pending dialog and drops the background when the screen is released.
		hideWaitDialog();
		AppUtils.clearBackground(this.contentLayout);
	}

	@Override
	public final void updateMenu() {
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
	            case 4:
	                this.getSession();
	                UiController.finishActivity(this);
	                break;
	            case 5:
	            	// Input made only of whitespace trims to empty, so it shows the hint string as
	            	// a toast and nothing is sent.
	            	String report = reportInput.getText().toString().trim();
			if (TextUtils.isEmpty(report)) {
                Toasts.showResourceToast(this, R.string.report_hide,
                        Toast.LENGTH_SHORT, null);
	        }else{
		        // The first send creates the dialog; later sends reuse it and set the message
		        // again.
		        if (waitDialog == null) {
				waitDialog = ProgressDialog.createWithProgress(this,
						R.string.please_wait, 0);
			} else {
				waitDialog.setMessageId(R.string.please_wait);
			}
			waitDialog.setCancelable(true);
			waitDialog.setDismissCode(139);
			waitDialog.show(this.rootLayout);
			// Sends the account level, composeId(0), the trimmed text and the byte 1. The reply
			// comes back to this view as a listener.
			this.getSession().getRequestSender()
					.requestPullBack(reportInfo
							.getLevel(), composeId(0), report, (byte) 1, this);
	        }		
                    break;
            	}
    	}
}
