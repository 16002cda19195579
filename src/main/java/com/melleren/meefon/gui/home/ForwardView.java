/*
 * Builds and runs the screen for forwarding an item: a comment box with emoji support, a "forward
 * as comment" check box, and a shortened preview of the original text. loadData builds the view
 * tree once, keeps it in fields, and reattaches it to rootLayout on every call. After that,
 * onClick, handleKeyDown and onEmojiAction drive the screen through two shared flags: emojiState
 * (panel or keyboard) and commentChecked. Send puts the trimmed text, a comment flag byte and the
 * AccountInfo into the launching intent and finishes with RESULT_OK. Back paths finish without
 * setting a result here.
 */
package com.melleren.meefon.gui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.melleren.meefon.widget.EmojiAction;
import com.melleren.meefon.widget.EmojiActionListener;
import com.melleren.meefon.widget.EmojiEditText;
import com.melleren.meefon.widget.EmojiPanel;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.SmileyParser;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

public class ForwardView extends BaseView implements View.OnClickListener,EmojiActionListener {
	private LinearLayout forwardLayout;
	private ScrollView scrollView;
	private LinearLayout contentLayout;
	private EmojiEditText inputEditText;
	private EmojiPanel emojiPanel;
	private ImageView emojiButton;
	private CheckBox commentCheckBox;
	/**
	 * Flipped on each check box click in onClick, apart from the CheckBox's own checked state, and
	 * turned into commentFlag only when Send is pressed.
	 */
	private boolean commentChecked = false;
	private byte commentFlag = 0 ;
	/**
	 * 0 means the emoji panel is hidden and the button shows the face icon; 1 means the panel is
	 * visible, the keyboard is hidden and the button shows the keyboard icon.
	 */
	private int emojiState = 0;
	/**
	 * Weight is getDisplayLength plus one per '[' or ']', so bracketed codes weigh more than their
	 * raw count, e.g. "[a]" weighs getDisplayLength("[a]") + 2.
	 */
	private static int calcWeight(String s) {
		int length = AppUtils.getDisplayLength(s);
		int weight = s.length();
		for (int i = 0; i < weight;i++) {
			if ('[' == s.charAt(i) || ']' == s.charAt(i)) {
				length++;
			}
		}
		return length;
	}
	
	private AccountInfo forwardInfo;
	/**
	 * Returns text unchanged when its whole weight fits; otherwise walks it one character or one
	 * "[...]" code at a time and always appends "..." to the kept prefix. A bracket code is kept
	 * whole or dropped, never split. Assuming plain letters weigh 1 and "[x]" weighs 5, "ab[x]cd"
	 * with maxLength 4 keeps "ab" (length 2), then stops because 2 >= 4 - 5, giving "ab...".
	 */
	private static String truncateText(String text, int maxLength) {
		if (calcWeight(text) <= maxLength) {
			return text;
		}
		int length = 0;
		StringBuffer sb = new StringBuffer();
		String restString = text;

		// The limit is only checked before each step, so a plain character taken last can push
		// length past maxLength.
		while (length < maxLength) {
			String charStr = restString.substring(0, 1);

			if (charStr.equals("[")) {// 处理表情
				int i = restString.indexOf("]");
				// indexOf cannot return 0 here because index 0 is '[', so i > 0 just means a
				// closing bracket exists.
				if (i > 0) {
					charStr = restString.substring(0, i + 1);
					if (length >= (maxLength - calcWeight(charStr))) {
						break;
					} else {
						length += calcWeight(charStr);
						sb.append(charStr);
						restString = restString.substring(i + 1);
					}
				} else {
					// A '[' with no ']' after it is kept as an ordinary character with weight 1.
					sb.append(charStr);
					length += 1;
					restString = restString.substring(1);
				}
			} else {// 处理中，英文，数字
				sb.append(charStr);
				length += calcWeight(charStr);
				restString = restString.substring(1);
			}

			// Stops before substring(0, 1) would run on an empty remainder.
			if (TextUtils.isEmpty(restString)) {
				break;
			}
		}

		sb.append("...");

		return sb.toString();
	}
	/**
	 * Used only by onEmojiAction; it matches the 140-character LengthFilter and the initial "140"
	 * counter text set in loadData.
	 */
	int maxLength = 140;
	/**
	 * For request code 31 the result is set to RESULT_CANCELED on the launching intent before the
	 * toast; for every code the message is shown as a short toast.
	 */
	@Override
	public final void onTextChanged(ErrorType errorType, int requestCode,
		int statusCode, int textResource, String message) {
		switch (requestCode) {
			case 31:
				setResult(Activity.RESULT_CANCELED,getIntent());
				break;
		}
		Toasts.showToastWithCallback(this, message, Toast.LENGTH_SHORT, null);
	}

	@Override
	protected final void handleMessage(Message msg) {
		// No message.

	}

	@Override
	public final void buildMenu(GridMenuView gridMenuView) {
		// No gridview.

	}

	@Override
	public final void handleItemSelected(MenuItem2 item) {
		// No menu items.

	}

	/**
	 * The args object replaces forwardInfo only when it is an AccountInfo; any other value keeps
	 * the earlier one.
	 */
	@Override
	protected final void loadData(Object args) {
	    if (args != null && args instanceof AccountInfo) {
	    	forwardInfo = (AccountInfo)args;
	    }
	    // The tree is built only on the first call. Later calls reuse it, so the preview keeps the
	    // text taken from forwardInfo at that first build.
	    if (null == forwardLayout) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			forwardLayout = new LinearLayout(this);
			forwardLayout.setOrientation(LinearLayout.VERTICAL);
			forwardLayout.setLayoutParams(lp);

			// title panel
			RelativeLayout.LayoutParams titleLpFl = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			RelativeLayout titlePanel = new RelativeLayout(this);
			titlePanel.setLayoutParams(titleLpFl);
			titlePanel.setBackgroundResource(R.drawable.ic_menu_topbg);
			forwardLayout.addView(titlePanel);

			RelativeLayout.LayoutParams titleLp = null;
			ImageButton backBtn = null;
			{
				titleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				titleLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				titleLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				titleLp.setMargins(ScreenConfig.defaultSpace, 0,ScreenConfig.defaultSpace, 0);
				backBtn = new ImageButton(this);
				// onClick tells views apart by these numeric ids: 4000 back, 4003 send, 6 content
				// area, 2 emoji button, 3 check box.
				backBtn.setId(4000);
				backBtn.setLayoutParams(titleLp);
				backBtn.setBackgroundResource(R.drawable.ic_btn_back);
				backBtn.setPadding(ScreenConfig.largeSpace,ScreenConfig.smallerSpace, ScreenConfig.largeSpace,ScreenConfig.smallerSpace);
				backBtn.setOnClickListener(this);
				titlePanel.addView(backBtn);
			}

			TextView titleView = null;
			{
				titleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				titleLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				titleView = new TextView(this);
				titleView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
				titleView.setText(R.string.forwad_title);
				titleView.setTextColor(this.getResources().getColor(R.color.tab_title_text_color));
				titleView.setLayoutParams(titleLp);
				titlePanel.addView(titleView);
			}	

			Button sendBtn = null;
			{
				titleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				titleLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				titleLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				titleLp.setMargins(ScreenConfig.defaultSpace, 0,ScreenConfig.defaultSpace, 0);
				sendBtn = new Button(this);
				sendBtn.setId(4003);
				sendBtn.setLayoutParams(titleLp);
				sendBtn.setText(R.string.btn_Send);
				sendBtn.setTextColor(this.getResources().getColor(R.color.white));
				sendBtn.setBackgroundResource(R.drawable.ic_btn_yellow);
				sendBtn.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
				sendBtn.setPadding(ScreenConfig.largeSpace,ScreenConfig.smallerSpace, ScreenConfig.largeSpace,ScreenConfig.smallerSpace);
				sendBtn.setOnClickListener(this);
				titlePanel.addView(sendBtn);
			}

			LinearLayout.LayoutParams scrollLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			scrollView = new ScrollView(this);
			scrollView.setLayoutParams(scrollLp);
			scrollView.setVerticalScrollBarEnabled(true);
			forwardLayout.addView(scrollView);
			contentLayout = new LinearLayout(this);
			FrameLayout.LayoutParams boxlp = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setLayoutParams(boxlp);
			scrollView.addView(contentLayout);
			LinearLayout.LayoutParams boxFl = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			LinearLayout contentBox = new LinearLayout(this);
			contentBox.setOrientation(LinearLayout.VERTICAL);
			contentBox.setLayoutParams(boxFl);
			contentBox.setId(6);
			// Tapping the blank content area goes to onClick case 6, which brings the keyboard
			// back or swaps the emoji panel for it.
			contentBox.setOnClickListener(this);
			contentBox.setBackgroundColor(this.getResources().getColor(R.color.color_backgroud));
			contentLayout.addView(contentBox);
			
			LinearLayout.LayoutParams wirteBoxLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);			  
			wirteBoxLp.setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace,ScreenConfig.defaultSpace, 0);
			  
			RelativeLayout writeBox = new RelativeLayout(this);
			writeBox.setBackgroundResource(R.drawable.ic_write_box_up);
			writeBox.setLayoutParams(wirteBoxLp);
			contentBox.addView(writeBox);

			// input box
			RelativeLayout.LayoutParams wirteInputLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			wirteInputLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			wirteInputLp.setMargins(0, 0, ScreenConfig.smallSpace,ScreenConfig.smallSpace);
			  
			inputEditText = new EmojiEditText(this);
			// Id 1 is the anchor for the RelativeLayout.BELOW rules of the emoji button and the
			// counter, so it must stay set before they are laid out.
			inputEditText.setId(1);
			inputEditText.setLayoutParams(wirteInputLp);
			inputEditText.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			inputEditText.setLines(6);
			inputEditText.setTextColor(this.getResources().getColor(R.color.blower_content_color));
			inputEditText.setGravity(Gravity.TOP | Gravity.LEFT);
			inputEditText.setBackgroundDrawable(null);
			// Caps typed input at 140 characters, the same figure as the counter's start text and
			// the field maxLength.
			InputFilter[] intcom = {
				new InputFilter.LengthFilter(140)
			};
			inputEditText.setFilters(intcom);
			writeBox.addView(inputEditText);
			  
			RelativeLayout.LayoutParams emojiLp = null;
			{
			    emojiLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			    emojiLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			    emojiLp.addRule(RelativeLayout.BELOW, 1);
			    emojiLp.setMargins(0, 0, ScreenConfig.largeSpace*3,0);
			    emojiButton = new ImageView(this);
			    emojiButton.setId(2);
			    emojiButton.setLayoutParams(emojiLp);
			    // Picks the icon that matches the current emojiState.
			    if (emojiState == 0) {
					emojiButton.setImageResource(R.drawable.ic_btn_emoji_face);
				} else {
					emojiButton.setImageResource(R.drawable.emoji_keyword);
				}
			    emojiButton.setOnClickListener(this);
			    writeBox.addView(emojiButton);
			}
			  
			RelativeLayout.LayoutParams countLp = null;
			{
			    countLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			    countLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			    countLp.addRule(RelativeLayout.BELOW, 1);
			    countLp.setMargins(0, 0, ScreenConfig.smallSpace ,ScreenConfig.smallSpace);
			    remainingCountView = new TextView(this);
			    remainingCountView.setLayoutParams(countLp);
			    remainingCountView.setText("140");
			    remainingCountView.setPadding(0, 5, 0, 0);
			    remainingCountView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			    remainingCountView.setGravity(Gravity.NO_GRAVITY);
			    writeBox.addView(remainingCountView);
			}
			
			// The watcher gets this activity as its argument; remainingCountView is
			// package-visible, unlike the other view fields.
			inputEditText.addTextChangedListener(new CounterWatcher(this) );

			LinearLayout.LayoutParams sendBoxLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			sendBoxLp.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, ScreenConfig.largeSpace);
			  
			LinearLayout sendBox = new LinearLayout(this);
			sendBox.setBackgroundResource(R.drawable.ic_box_green_bottom);
			sendBox.setOrientation(LinearLayout.VERTICAL);
			sendBox.setLayoutParams(sendBoxLp);
			contentBox.addView(sendBox);

			// Forward as comment.
			LinearLayout.LayoutParams imageSelectLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			imageSelectLp.setMargins(ScreenConfig.largeSpace, 0, 0, 0);
			// Its clicks reach onClick case 3, which toggles commentChecked.
			commentCheckBox = new CheckBox(this);
			commentCheckBox.setId(3);
			commentCheckBox.setLayoutParams(imageSelectLp);
			commentCheckBox.setText(R.string.forward_as_comment);
			commentCheckBox.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			commentCheckBox.setTextColor(this.getResources().getColor(R.color.green_light));
			commentCheckBox.setButtonDrawable(R.drawable.ic_checkbox_image);
			commentCheckBox.setOnClickListener(this);
			sendBox.addView(commentCheckBox);

			LinearLayout.LayoutParams origLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			LinearLayout originalBox = new LinearLayout(this);
			originalBox.setOrientation(LinearLayout.HORIZONTAL);
			originalBox.setLayoutParams(origLp);
			sendBox.addView(originalBox);

			LinearLayout.LayoutParams origTextLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			origTextLp.setMargins(ScreenConfig.largeSpace, 0, ScreenConfig.smallSpace, 0);
			TextView originalText = new TextView(this);
			originalText.setId(5);
			originalText.setText(this.getResources().getString(R.string.original_text) + ":");
			originalText.setPadding(0, 0, 0, ScreenConfig.largeSpace);
			originalText.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			originalText.setTextColor(this.getResources().getColor(R.color.blower_content_color));
			originalText.setLayoutParams(origTextLp);
			originalBox.addView(originalText);
			  
			LinearLayout.LayoutParams origTxtLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			{
				TextView origTextView = new TextView(this);
				origTextView.setSingleLine(true);

				TextPaint paint = origTextView.getPaint();
				// Measures one wide glyph so the preview width can be expressed as a count of such
				// characters.
				int weight = (int) paint.measureText("我");
				int leftWidth = ScreenConfig.screenWidth - 2*(ScreenConfig.defaultSpace+ScreenConfig.largeSpace+ScreenConfig.smallSpace);
				// This local shadows the 140 field. For a 400 px line and a 20 px glyph it gives
				// 20, so the preview is truncated at weight 30 (20 * 3 / 2).
				int maxLength = (int) (leftWidth / weight);
				// Mode 0 previews getTagB; any other mode previews getTextD.
				String originalInfo = forwardInfo.getMode() == 0 ? forwardInfo.getTagB() : forwardInfo.getTextD();
				SmileyParser smileyParser = SmileyParser.getInstance(this);
				// Truncation runs before smiley spans are added, so bracket codes are kept whole
				// and can still be turned into images.
				CharSequence reContent = smileyParser.addSmileySpans(this, truncateText(originalInfo, maxLength * 3 / 2));
				origTextView.setText(reContent);
				origTextView.setPadding(ScreenConfig.smallSpace, 0, 0, 0);
				origTextView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
				origTextView.setTextColor(this.getResources().getColor(R.color.blower_content_color));
				origTextView.setLayoutParams(origTxtLp);
				originalBox.addView(origTextView);
			}
			LinearLayout.LayoutParams splitLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			ImageView split = new ImageView(this);
			split.setLayoutParams(splitLp);
			split.setBackgroundResource(R.drawable.ic_multi_split);
			contentLayout.addView(split);
	    }
		// Clears rootLayout first because forwardLayout and emojiPanel may still be attached from
		// an earlier call, and a view with a parent cannot be added again.
		rootLayout.removeAllViews();
		rootLayout.addView(forwardLayout);

		// Like the form, the panel is created once, starts hidden, and reports taps to
		// onEmojiAction.
		if (emojiPanel == null) {
			FrameLayout.LayoutParams emojiParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			emojiParams.gravity = Gravity.BOTTOM;
			emojiParams.setMargins(0, 0, 0, 0);
			emojiPanel = new EmojiPanel(this);
			emojiPanel.setLayoutParams(emojiParams);
			emojiPanel.setListener(this);
			emojiPanel.setVisibility(View.GONE);
		}
		// Added after the form so that, with bottom gravity, it sits over the lower part of the
		// form when shown.
		rootLayout.addView(emojiPanel);
	}
	TextView remainingCountView ;

	/**
	 * Delete removes an emoji through the edit text. Any other action inserts its text only when
	 * that text is no longer than 140 characters. The LengthFilter then applies to whatever ends
	 * up in the box.
	 */
	@Override
	public final void onEmojiAction(String actionContent, EmojiAction action) {
		if(action == EmojiAction.Delete){
			this.inputEditText.deleteEmoji();
		}else if (maxLength >= actionContent.length() ) {
			this.inputEditText.insertText(actionContent);
		}
	}

	/**
	 * Back first closes an open emoji panel and resets the icon and state. Only when the panel is
	 * already closed does it finish the activity.
	 */
	@Override
	public final boolean handleKeyDown(int keyCode) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			{
				if (emojiState == 1) {
					emojiPanel.setVisibility(View.GONE);
					emojiButton.setImageResource(R.drawable.ic_btn_emoji_face);
					emojiState = 0;
					AppUtils.hideKeyboard(this);
				} else {
					getSession();
					UiController.finishActivity(this);
				}
				break;
			}
		}
		// Returns true for every key code, not only Back, so all key-down events are reported as
		// consumed.
		return true;
	}

	@Override
	public final boolean handleKeyUp(int keyCode) {
		// Don't care.
		return false;
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * Pairs with releaseView, which clears the same repeated background.
	 */
	@Override
	protected final void refreshView() {
		AppUtils.setRepeatBackground(scrollView,this.getResources(), R.drawable.ic_chunk);
	}

	@Override
	protected final void releaseView() {
		// Pairs with refreshView: focus and the repeated background are dropped on pause and
		// set again later.
		this.inputEditText.clearFocus();
		AppUtils.clearBackground(scrollView);
	}

	@Override
	public final void updateMenu() {

	}

	 /**
	  * Dispatches on the ids given in loadData. Ids with no case, such as 5, do nothing.
	  */
	 public void onClick(View v) {
		switch (v.getId()) {
			// Finishes without calling setResult here, so the caller gets whatever result was set
			// earlier.
			case 4000: // Back button.
				getSession();
				UiController.finishActivity(this);
				break;
			case 4003: // Send Blow.
				// Text is trimmed and sent even when empty; no length or emptiness check runs
				// here.
				String content = inputEditText.getText().toString().trim();
				if (commentChecked) {
					commentFlag = 1;
				} else {
					commentFlag = 0;
				}
				  
				AppUtils.hideKeyboard(this);
				this.emojiPanel.setVisibility(View.GONE);
				// Reuses the intent that started this activity. The caller reads the keys
				// "content", "isComment" (byte 1 or 0) and "info".
				final Intent intent = getIntent();
				final Bundle bundle = new Bundle();
				bundle.putString("content", content);
				bundle.putByte("isComment", commentFlag);
				bundle.putSerializable("info", forwardInfo);
				intent.putExtras(bundle);
				this.setResult(RESULT_OK, intent);
				getSession();
				UiController.finishActivity(this);
				break;
			case 3:
				commentChecked = (!commentChecked);
				break;
			case 2:
				// Going to the panel hides the keyboard; going back requests focus before toggling
				// the keyboard so it opens on the input box.
				if (emojiState == 0) {
					emojiPanel.setVisibility(View.VISIBLE);
					AppUtils.hideKeyboard(this);
					emojiState = 1;
					emojiButton.setImageResource(R.drawable.emoji_keyword);// 表情 图标变成键盘样式
				} else {
					emojiPanel.setVisibility(View.GONE);
					inputEditText.requestFocus();
					AppUtils.toggleKeyboard(this);
					emojiState = 0;
					emojiButton.setImageResource(R.drawable.ic_btn_emoji_face);//表情小图标
				}
				break;
			case 6:
				// In state 0 the keyboard is opened only if it is not already active, since
				// toggling would otherwise close it.
				if (emojiState == 0) {
					if (!AppUtils.isKeyboardActive(this)) {
						AppUtils.toggleKeyboard(this);
					}
				} else {
					AppUtils.toggleKeyboard(this);
					emojiPanel.setVisibility(View.GONE);
					emojiState = 0;
					emojiButton.setImageResource(R.drawable.ic_btn_emoji_face);
				}
				break;
			default:
				break;
		}
	}
}
