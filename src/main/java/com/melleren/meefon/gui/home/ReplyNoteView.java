/*
 * Builds, in code, a compose screen for writing a reply to a note and hands the typed text back to
 * the screen that started it. loadData reads a RecommendEntry for the note (user), the default
 * reply target (extra) and the reply/original flag (checked). It builds a title bar, a text box
 * with emoji and count controls, a forward check box and a one-line excerpt of the original, then
 * attaches them and an emoji panel to rootLayout. onClick routes every tap by numeric view id, and
 * emojiState keeps the emoji panel, the emoji button icon and the soft keyboard in step across
 * onClick, handleKeyDown and onEmojiAction. Send packs the text and flags into the launching
 * Intent with RESULT_OK and finishes; back finishes without a result.
 */
package com.melleren.meefon.gui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.melleren.meefon.model.ItemInfo;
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

public class ReplyNoteView extends BaseView implements OnClickListener, EmojiActionListener{
	/**
	 * Starts at "140", matching the 140-character LengthFilter put on the input; it is not updated
	 * anywhere in this class.
	 */
	TextView countView;//字数提示
	private AccountInfo noteInfo;//微博的model
	private LinearLayout scrollContent;//容纳输入框和原文
	private LinearLayout rootLayout25;

	private ImageView emojiButton;//回复表情
	private EmojiPanel emojiPanel;//表情面板
	/**
	 * When isReply is true this must be non-null, because the title and the input hint both call
	 * replyInfo.getText() without a check.
	 */
	private ItemInfo replyInfo;//默认回复的内容
	private EmojiEditText inputEditText;//输入框
	/**
	 * Only onClick and handleKeyDown change it, and each change also swaps emojiButton's icon and
	 * the emoji panel's visibility, so the three stay consistent.
	 */
	private int emojiState = 0;//表情框状态，0关闭状态，1打开状态

	private boolean isReply = false;//true回复，false原创

	/**
	 * Flipped by each tap on forwardCheckBox (id 1) and read when the send button packs the
	 * result.
	 */
	private boolean isForward = false;//是否以转发方式回复

	private CheckBox forwardCheckBox;
	private ScrollView scrollView;
	private RecommendEntry arguments;

	/**
	 * Used only by onEmojiAction to reject an emoji string longer than this.
	 */
	int maxLength = 140;

	@Override
	protected void handleMessage(Message msg) {
	}

	@Override
	protected void loadData(Object object) {
		// A null or non-RecommendEntry argument skips this block, leaving noteInfo, replyInfo and
		// isReply at whatever they held before.
		if(object!=null && object instanceof RecommendEntry){
			arguments = (RecommendEntry) object;
			if (arguments.user != null) {
				noteInfo = arguments.user;
			}
			if (arguments.extra != null) {
				replyInfo = arguments.extra;
			}
			isReply = arguments.checked;
		}

		// The view tree is built only on the first call; later calls reuse it, so a changed
		// isReply or replyInfo on a later call does not update the title, hint or excerpt already
		// built.
		if (rootLayout25 == null) {
			android.widget.FrameLayout.LayoutParams localLayoutParams1 = new android.widget.FrameLayout.LayoutParams(-1, -1);
			rootLayout25 = new LinearLayout(this);
			rootLayout25.setOrientation(LinearLayout.VERTICAL);
			rootLayout25.setLayoutParams(localLayoutParams1);
			{//标题栏开始
				LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				RelativeLayout topRelativeLayout = new RelativeLayout(this);

				topRelativeLayout.setLayoutParams(topLayoutParams);
				topRelativeLayout.setBackgroundResource(R.drawable.ic_menu_topbg);
				rootLayout25.addView(topRelativeLayout);
				{//后退按钮
					RelativeLayout.LayoutParams topLeftLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					topLeftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
					topLeftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
					topLeftLayoutParams.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);

					ImageButton backButton = new ImageButton(this);
					// The title's RIGHT_OF rule and onClick's back case both refer to this id, so
					// they must change together.
					backButton.setId(3002);//id为3002
					backButton.setLayoutParams(topLeftLayoutParams);
					backButton.setBackgroundResource(R.drawable.ic_btn_back);
					backButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
					backButton.setOnClickListener(this);
					topRelativeLayout.addView(backButton);
				}

				{//回复对象
					RelativeLayout.LayoutParams topCenterParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					topCenterParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
					// With the title between the back button and send button, a long reply target
					// is ellipsized at the end instead of overlapping either button.
					topCenterParams.addRule(RelativeLayout.RIGHT_OF, 3002);//在后退按钮右边
					topCenterParams.addRule(RelativeLayout.LEFT_OF, 3003);//在发布按钮左边
					TextView titleTV =new TextView(this);
					titleTV.setGravity(Gravity.CENTER);
					titleTV.setEllipsize(TruncateAt.END);
					if(isReply){
						String reply = getResources().getString(R.string.reply_note);
						titleTV.setText(reply+replyInfo.getText());
					}else{
						titleTV.setText(R.string.reply_title);
					}

					titleTV.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
					titleTV.setTextColor(getResources().getColor(R.color.tab_title_text_color));
					titleTV.setLayoutParams(topCenterParams);
					topRelativeLayout.addView(titleTV);
				}
				{//发布按钮
					RelativeLayout.LayoutParams topRightLayoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
					topRightLayoutParams.addRule(android.widget.RelativeLayout.CENTER_VERTICAL, -1);
					topRightLayoutParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT, -1);
					topRightLayoutParams.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
					Button sendButton = new Button(this);
					// onClick's publish case and the title's LEFT_OF rule both match this id.
					sendButton.setId(3003);
					sendButton.setLayoutParams(topRightLayoutParams);
					sendButton.setText(R.string.btn_Send);
					sendButton.setTextColor(getResources().getColor(R.color.white));
					sendButton.setBackgroundResource(R.drawable.ic_btn_yellow);
					sendButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
					sendButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
					sendButton.setOnClickListener(this);
					topRelativeLayout.addView(sendButton);
				}
			}//标题栏结束

			{//滚动区域
				this.scrollView = new ScrollView(this);
				// The scroll view fills the rest of the vertical root below the title bar; all
				// content below is added to scrollContent, the scroll view's single child.
				LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(-1, -1);
				scrollView.setLayoutParams(localLayoutParams5);
				scrollView.setVerticalScrollBarEnabled(true);
				rootLayout25.addView(scrollView);

				this.scrollContent = new LinearLayout(this);
				FrameLayout.LayoutParams localLayoutParams6 = new FrameLayout.LayoutParams(-1, -1);
				scrollContent.setOrientation(LinearLayout.VERTICAL);
				scrollContent.setLayoutParams(localLayoutParams6);
				scrollView.addView(scrollContent);

			}
			{//输入框
				LinearLayout.LayoutParams localLayoutParams7 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				linearLayout.setLayoutParams(localLayoutParams7);
				// Tapping this container (id 5) outside the text box hides the keyboard and the
				// emoji panel in onClick.
				linearLayout.setId(5);

				linearLayout.setOnClickListener(this);
				linearLayout.setBackgroundColor(getResources().getColor(R.color.color_backgroud));
				scrollContent.addView(linearLayout);

				{//输入框
					android.widget.LinearLayout.LayoutParams localLayoutParams8 = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					localLayoutParams8.setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace,ScreenConfig.defaultSpace,0);
					android.widget.RelativeLayout relativeLayout = new android.widget.RelativeLayout(this);
					relativeLayout.setBackgroundResource(R.drawable.ic_write_box_up);
					relativeLayout.setLayoutParams(localLayoutParams8);
					linearLayout.addView(relativeLayout);


					RelativeLayout.LayoutParams editLayoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.FILL_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
					editLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
					editLayoutParams.setMargins(0, 0, ScreenConfig.smallSpace,ScreenConfig.smallSpace);
					inputEditText = new EmojiEditText(this);
					// The emoji button and count view are placed BELOW this id, and onClick uses
					// it to switch between keyboard and emoji panel.
					inputEditText.setId(3000);
					inputEditText.setLayoutParams(editLayoutParams);
					inputEditText.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
					inputEditText.setLines(6);

					if(isReply){
						String reply = getResources().getString(R.string.reply_note);
						inputEditText.setHint(reply+replyInfo.getText()+":");
						inputEditText.setHintTextColor(getResources().getColor(R.color.gray));
					}
					inputEditText.setTextColor(getResources().getColor(R.color.blower_content_color));
					inputEditText.setGravity(Gravity.TOP | Gravity.LEFT);
					// The box's look comes from the RelativeLayout's background, so the edit
					// text's own background is cleared.
					inputEditText.setBackgroundDrawable(null);
					InputFilter[] filter=new InputFilter[1];
					filter[0]=new InputFilter.LengthFilter(140);
					inputEditText.setFilters(filter);
					// The watcher field is initialized when the object is constructed, so it is
					// already non-null here.
					inputEditText.addTextChangedListener(textWatcher);
					inputEditText.setOnClickListener(this);
					relativeLayout.addView(inputEditText);

					RelativeLayout.LayoutParams emojiLayoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
					emojiLayoutParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT, -1);
					emojiLayoutParams.addRule(android.widget.RelativeLayout.BELOW, 3000);
					emojiLayoutParams.setMargins(0, 0, ScreenConfig.largeSpace*3,0);
					emojiButton = new ImageView(this);
					// onClick uses id 4 to toggle the emoji panel.
					emojiButton.setId(4);
					emojiButton.setLayoutParams(emojiLayoutParams);
					// On first build emojiState is still 0, so the face icon is chosen; the
					// keyboard icon is set later by onClick.
					if(emojiState==0){
						emojiButton.setImageResource(R.drawable.ic_btn_emoji_face);
					}else{
						emojiButton.setImageResource(R.drawable.emoji_keyword);
					}
					emojiButton.setOnClickListener(this);
					relativeLayout.addView(emojiButton);
					{//字数提示
						RelativeLayout.LayoutParams countLayoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
						countLayoutParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT, -1);
						countLayoutParams.addRule(android.widget.RelativeLayout.BELOW, 3000);
						countLayoutParams.setMargins(0, 0, ScreenConfig.smallSpace,ScreenConfig.smallSpace);
						countView = new TextView(this);
						countView.setLayoutParams(countLayoutParams);
						countView.setText("140");
						countView.setPadding(0, 5,0, 0);
						countView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
						countView.setGravity(Gravity.NO_GRAVITY);
						relativeLayout.addView(countView);
					}


				}

				{//作为原创微博回复给你
					android.widget.LinearLayout.LayoutParams localLayoutParams11 = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					localLayoutParams11.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, ScreenConfig.largeSpace);
					LinearLayout linearLayout2 = new LinearLayout(this);
					linearLayout2.setOrientation(LinearLayout.VERTICAL);
					linearLayout2.setBackgroundResource(R.drawable.ic_box_green_bottom);
					linearLayout2.setLayoutParams(localLayoutParams11);
					linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
					linearLayout.addView(linearLayout2);

					// The forward option only exists when there is a note whose getDone() is not
					// 1; otherwise forwardCheckBox stays null and isForward can never be toggled.
					if(noteInfo!=null && noteInfo.getDone()!=1){
						android.widget.LinearLayout.LayoutParams forwardLayoutParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						forwardLayoutParams.setMargins(ScreenConfig.largeSpace, 0, 0,0);
						forwardCheckBox=new CheckBox(this);
						forwardCheckBox.setId(1);
						forwardCheckBox.setLayoutParams(forwardLayoutParams);
						forwardCheckBox.setText(R.string.reply_as_forward);
						forwardCheckBox.setTextColor(getResources().getColor(R.color.green_light));
						forwardCheckBox.setButtonDrawable(R.drawable.ic_checkbox_image);
						forwardCheckBox.setOnClickListener(this);
						linearLayout2.addView(forwardCheckBox);
					}

					{//作为原创微博的回复
						android.widget.LinearLayout.LayoutParams localLayoutParams13 = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						LinearLayout horizontalLayout = new LinearLayout(this);
						horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
						horizontalLayout.setLayoutParams(localLayoutParams13);
						linearLayout2.addView(horizontalLayout);


						android.widget.LinearLayout.LayoutParams localLayoutParams14 = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						localLayoutParams14.setMargins(ScreenConfig.largeSpace, 0, ScreenConfig.smallSpace,0);

						TextView originTV = new TextView(this);
						originTV.setId(2);
						originTV.setText(getResources().getString(R.string.original_text)+":");
						originTV.setPadding(0, 0, 0,ScreenConfig.largeSpace);
						originTV.setTextColor(getResources().getColor(R.color.blower_content_color));
						originTV.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
						originTV.setLayoutParams(localLayoutParams14);
						// Kept INVISIBLE rather than GONE for replies, so the row still takes the
						// label's space.
						originTV.setVisibility(View.INVISIBLE);
						horizontalLayout.addView(originTV);
						// In this branch noteInfo is dereferenced without a null check, so an
						// original (non-reply) screen needs arguments.user.
						if(!isReply){
							originTV.setVisibility(View.VISIBLE);
							LinearLayout.LayoutParams tagBLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							TextView tagBTV = new TextView(this);
							tagBTV.setSingleLine(true);

							//按一行可容纳的字数截取原文
							int wordWidth=(int)tagBTV.getPaint().measureText("我");
							// Subtracts both side insets (large, small and default spacing, twice)
							// from the screen width; e.g. width 480, spaces 10, 5 and 8 give (480
							// - 46) / 20 = 21 characters for a 20-pixel glyph, and 21*3/2 = 31 is
							// passed as the limit, letting narrower characters use the spare room.
							int count=(ScreenConfig.screenWidth-(ScreenConfig.largeSpace+ScreenConfig.smallSpace+ScreenConfig.defaultSpace)*2)/wordWidth;
							String text = truncateText(noteInfo.getTagB(),count*3/2);
							// Emoticon codes kept whole by truncateText are then turned into
							// smiley images.
							tagBTV.setText(SmileyParser.getInstance(this).addSmileySpans(this, text));
							tagBTV.setPadding(ScreenConfig.smallSpace, 0, 0,0);
							tagBTV.setTextColor(getResources().getColor(R.color.blower_content_color));
							tagBTV.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
							tagBTV.setLayoutParams(tagBLayoutParams);
							horizontalLayout.addView(tagBTV);

						}

					}

				}



			}//输入框二结束

			{//分隔条
				LayoutParams topLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				ImageView vertSplit = new ImageView(this);
				vertSplit.setLayoutParams(topLayoutParams);
				vertSplit.setBackgroundResource(R.drawable.ic_multi_split);
				scrollContent.addView(vertSplit);
			}

		}


		rootLayout.removeAllViews();
		rootLayout.addView(rootLayout25);
		if (emojiPanel == null) {
			android.widget.FrameLayout.LayoutParams localLayoutParams2 = new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			localLayoutParams2.gravity = Gravity.BOTTOM;
			localLayoutParams2.setMargins(0, 0, 0, 0);
			emojiPanel = new EmojiPanel(this);
			emojiPanel.setLayoutParams(localLayoutParams2);
			emojiPanel.setListener(this);
			emojiPanel.setVisibility(View.GONE);
		}
		rootLayout.addView(emojiPanel);


	}





	/**
	 * Receives this view and is added to inputEditText's text-change listeners in loadData.
	 */
	TextWatcher textWatcher = new ReplyNoteTextWatcher(this);
	//显示长度，方括号额外计数
	private static int countChars(String s) {  
		int count = 0;  
		if(!TextUtils.isEmpty(s)){
			count = AppUtils.getDisplayLength(s);
			int len=s.length();
			for(int i=0;i<len;i++){
				if('['==s.charAt(i) || ']'==s.charAt(i)){
					count+=1;
				}
			}

		}
		return count;  
	}  

	/**
	 * If the counted length already fits maxCount, s is returned unchanged (including null).
	 * Otherwise it copies from the front until the count reaches maxCount, then appends "...". A
	 * "[...]" code is taken as one unit and is dropped whole, ending the copy, if it would pass
	 * the limit. A '[' with no later ']' is copied as a single character costing 1.
	 */
	private static String truncateText(String s, int maxCount) {  
		if (countChars(s) > maxCount) {  
			StringBuffer sb = new StringBuffer();  
			int currentChars = 0;  
			while (currentChars < maxCount && !TextUtils.isEmpty(s)) {  
				String nextWord = s.substring(0, 1);  
				if (nextWord.equals("[")) {  
					int endIndex = s.indexOf("]");  
					// endIndex is searched from the start of the remaining string; since s starts
					// with '[', any ']' found is at index 1 or later, so this only rejects the
					// case where there is no ']'.
					if(endIndex >0){
						//截取[]表情,如[嘻嘻]之类
						nextWord = s.substring(0, endIndex + 1);
						// The check happens before appending, so a code is never cut in half: with
						// maxCount 10, currentChars 7 and a code counting 5, 7 >= 5 stops the
						// copy.
						if (currentChars >= maxCount - countChars(nextWord)) {  
							break;  
						}  
						sb.append(nextWord);  
						s = s.substring(endIndex + 1);  
						currentChars += countChars(nextWord);  
					}else{
						sb.append(nextWord);
						currentChars += 1;  
						s = s.substring(1);  
					}


				} else {  
					sb.append(nextWord);  
					currentChars += countChars(nextWord);  
					s = s.substring(1);  
				}  
			}  
			sb.append("...");  
			return sb.toString();  
		} else {  
			return s;  
		}  
	}  
	@Override
	protected void refreshView() {
		// The background set here is released in releaseView, so each show is paired with a hide.
		AppUtils.setRepeatBackground(scrollView,getResources(),R.drawable.ic_chunk);
	}

	@Override
	public void onClick(View view) {
		// Each case matches an id given to a view in loadData: 5 input container, 4 emoji button,
		// 3000 text box, 3003 send, 1 forward check box, 3002 back.
		switch(view.getId()){
		case 5://输入区域
			AppUtils.hideKeyboard(this);
			emojiPanel.setVisibility(View.GONE);
			break;
		case 4://打开或关闭表情框
			// Opening the panel hides the keyboard so the two do not stack; closing it refocuses
			// the text box and toggles the keyboard back on.
			if(emojiState==0){
				emojiPanel.setVisibility(View.VISIBLE);
				AppUtils.hideKeyboard(this);
				emojiState =1;
				emojiButton.setImageResource(R.drawable.emoji_keyword);
			}else{
				emojiPanel.setVisibility(View.GONE);
				emojiState =0;
				emojiButton.setImageResource(R.drawable.ic_btn_emoji_face);
				inputEditText.requestFocus();
				AppUtils.toggleKeyboard(this);
			}
			break;

		case 3000://如果是emoji表情框状态打开，输入框改成输入法状态
			// With the panel closed the keyboard is toggled only when it is not already shown,
			// because a toggle would otherwise hide it.
			if(emojiState==0){
				boolean keyboardActive=AppUtils.isKeyboardActive(this);
				if(!keyboardActive)
					AppUtils.toggleKeyboard(this);
			}else{
				// With the panel open the keyboard was hidden, so a toggle brings it back while
				// the panel is closed and the icon reset.
				AppUtils.toggleKeyboard(this);
				emojiPanel.setVisibility(View.GONE);
				emojiState=0;
				emojiButton.setImageResource(R.drawable.ic_btn_emoji_face);
			}
			break;
		case 3003://发表按钮
			// Trimmed, so input of only whitespace counts as empty and shows the str_empty toast
			// instead of sending.
			String content=inputEditText.getText().toString().trim();
			if("".equals(content)){
				Toasts.showToastWithCallback(this,getResources().getString(R.string.str_empty),Toast.LENGTH_SHORT ,null);
			}else{
				AppUtils.hideKeyboard(this);
				emojiPanel.setVisibility(View.GONE);
				byte isForward=0;
				if(this.isForward){
					isForward=0;
				}else{
					isForward=1;
				}
				// The result goes back on the Intent this screen was started with, under the keys
				// content, isForward (a byte), info, replyInfo and isReply, which the caller reads
				// from its result.
				Intent intent=getIntent();
				Bundle bundle=new Bundle();
				bundle.putString("content", content);
				bundle.putByte("isForward", isForward);
				bundle.putSerializable("info", noteInfo);
				bundle.putSerializable("replyInfo", replyInfo);
				bundle.putBoolean("isReply", isReply);
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				getSession();
				UiController.finishActivity(this);
			}
			break;
		case 1://是否以转发方式回复
			isForward=isForward?false:true;
			break;
		case 3002://返回
			// Back finishes without calling setResult, so the caller gets no reply data from this
			// path.
			if(AppUtils.isKeyboardActive(this)){
				AppUtils.hideKeyboard(this);
			}
			getSession();
			UiController.finishActivity(this);
			break;
		default:break;
		}
	}

	@Override
	protected void releaseView() {
		// Pairs with refreshView: the input loses focus and the repeated background set there is
		// removed.
		inputEditText.clearFocus();
		AppUtils.clearBackground(scrollView);

	}

	@Override
	public void updateMenu() {
	}
	@Override
	public boolean handleKeyDown(int keyCode) {
		switch (keyCode) {
		// 4 is the value of Android's KEYCODE_BACK. An open emoji panel is closed first and the
		// key is consumed without leaving; a second press then finishes the screen.
		case 4:
			if (emojiState == 1) {
				emojiPanel.setVisibility(View.GONE);
				emojiButton.setImageResource(R.drawable.ic_btn_emoji_face);
				emojiState =0;
				AppUtils.hideKeyboard(this);
				break;
			}
			getSession();
			UiController.finishActivity(this);
			break;
		}
		// Every key is reported as handled, including keys other than back, which do nothing here.
		return true;
	}

	@Override
	public void onTextChanged(ErrorType errorType, int code,
			int arg1, int arg2, String content) {
		// Only the message text is used; the error type, code and both ints are ignored, and an
		// empty message shows no toast.
		if(!TextUtils.isEmpty(content)){
			Toasts.showToastWithCallback(this, content, Toast.LENGTH_SHORT,null);
		}
	}

	@Override
	public boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	public void onEmojiAction(String emoji, EmojiAction action) {
		// Delete removes an emoji through the edit text's own deleteEmoji; any other action
		// inserts the emoji string, but only if it is no longer than maxLength.
		if(action==EmojiAction.Delete){
			inputEditText.deleteEmoji();
		}else{
			if(maxLength>=emoji.length())
				inputEditText.insertText(emoji);
		}
	}

	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void handleItemSelected(MenuItem2 item) {
	}

	@Override
	public void buildMenu(GridMenuView menuView) {

	}
}
