/*
 * Builds a postcard-sending screen in code and sends the card with its message, optional location
 * and, for phone recipients, a signature. Recipients arrive from picker screens through
 * onActivityResult and are drawn as buttons by addRecipientButtons. The send click validates them
 * and issues one request whose reply comes back to handleMessage under arg1 152. A picture file
 * over 512000 bytes is not put in that request; instead the uploader sends it under the name the
 * reply gives, and onUploadEvent closes the shared loadingDialog. onClick dispatches on the view
 * ids 1 to 7 that loadData assigns.
 */
package com.melleren.meefon.gui.postCard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.data.LocateCallback;
import com.melleren.meefon.model.FriendInfo;
import com.melleren.meefon.model.InfoResponse2;
import com.melleren.meefon.model.KeyValueEntry;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.DataPhase;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.download.TransferCallback;
import com.melleren.meefon.gui.download.TransferManager;
import com.melleren.meefon.gui.download.TransferState;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.CustomViewGroup;
import com.melleren.meefon.widget.DialogHelper;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.FriendChoicePopup;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One object acts as the click listener for its own buttons, the target of locate failures and the
 * receiver of chunked upload events, so all three flows share the fields below.
 */
public class SendMeePostcardView extends BaseView implements OnClickListener, LocateCallback, TransferCallback {
	private LinearLayout rootLayout;
	private LinearLayout locationRow;
	private FriendChoicePopup friendChoicePopup;
	private LinearLayout scrollContent;
	private PostCardParams params;
	private EditText signatureInput;
	LinearLayout recipientContainer;
	private EditText messageInput;
	ImageView editHintIcon;
	private ProgressDialog loadingDialog;
	private FrameLayout locationIconHolder;
	ImageView locationIcon;
	TextView countText;
	TextView locationText;
	boolean locationEnabled = false;
	/**
	 * 0 means the picture bytes go inline in the send request; the send click sets it to 1 when
	 * the picture file exceeds 512000 bytes, and then the picture is uploaded only after the 152
	 * reply arrives.
	 */
	private byte chunkMode = 0x00;
	/** The name 152 gave a large card's picture while it uploads; refreshView resumes it. */
	private String pendingUpload;
	/**
	 * Assigned in refreshView from the controller's popup manager; handleMessage calls startUpload
	 * on it, so refreshView must have run before a large-card reply is handled.
	 */
	TransferManager uploader;
	ImageView refreshIcon;
	/**
	 * Created in loadData with the icon's layout params so it can sit in the icon holder in place
	 * of the icon while a locate runs.
	 */
	ProgressDialog locationProgress;
	
	/**
	 * Copied from the incoming params; 0 sends only params.postcardId, and any other value sends
	 * the picture at params.remark.
	 */
	private byte cardType;
	/**
	 * 0 when the card goes to friends, who are sent as an id array; 1 when it goes to phone
	 * entries or typed numbers, which also requires a signature.
	 */
	private byte recipientType;
	/**
	 * The count from the 152 reply: above zero it is shown as gained score, below zero its
	 * negation is shown as a text-message success count, and zero shows nothing.
	 */
	private short score;
	/**
	 * Holds FriendInfo objects; the ids are sent and each friend is recorded in the service item
	 * store after a successful send.
	 */
	List friends = new ArrayList();
	/**
	 * Holds KeyValueEntry objects whose getValue strings are sent as phone numbers.
	 */
	List keyValueRecipients = new ArrayList();
	/**
	 * Holds numbers typed by hand as plain strings; they are sent after the key-value numbers.
	 */
	List manualPhones = new ArrayList();
	/**
	 * Read once when the layout is built; the location toggle shows this value and does not read
	 * the location again.
	 */
	String cachedLocation = "";
	/**
	 * Built in the 152 handler and shown as the toast body, including later from onUploadEvent
	 * once a chunked upload finishes.
	 */
	private String resultMessage = null;
	
	/**
	 * Appends one CustomViewGroup holding a button per recipient, in the order friends, key-value
	 * entries, typed numbers. Each kind gets its own remove listener, and each button is tagged
	 * with its entry. It only appends, so callers clear recipientContainer first or the buttons
	 * would pile up.
	 */
	final void addRecipientButtons(List destinations, List kvDestinations, List manualDestinations) {
		List tmpDestinations = new ArrayList();
		List tmpKvDestinations = new ArrayList();
		List tmpManualDestinations = new ArrayList();
		
		if(destinations != null) tmpDestinations.addAll(destinations);
		if(kvDestinations != null) tmpKvDestinations.addAll(kvDestinations);
		if(manualDestinations != null) tmpManualDestinations.addAll(manualDestinations);
		
		// Null arguments are copied as empty lists, so all-null or all-empty input shows the
		// receiver hint instead of an empty button group.
		if(tmpDestinations.size() <= 0 && tmpKvDestinations.size() <= 0 && tmpManualDestinations.size() <= 0) {
			addReceiverHint();
			return;
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		CustomViewGroup container = new CustomViewGroup(this);
		container.setLayoutParams(layoutParams);
		recipientContainer.addView(container);
		Iterator iterator;
		if(destinations != null && destinations.size() > 0) {
			iterator = destinations.iterator();
			while(iterator.hasNext()) {
				FriendInfo curFriend = (FriendInfo)iterator.next();
				tmpDestinations.remove(curFriend);
				ViewGroup.LayoutParams buttonLayoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				Button tmpButton = new Button(this);
				tmpButton.setText(curFriend.getText());
				tmpButton.setGravity(Gravity.CENTER);
				tmpButton.setTag(curFriend);
				tmpButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
				tmpButton.setTextColor(getResources().getColor(R.color.black));
				tmpButton.setLayoutParams(buttonLayoutParams);
				tmpButton.setOnClickListener(new RemoveRecipientClickListener(this));
				container.addView(tmpButton);
			}
		}

		if(kvDestinations != null && kvDestinations.size() > 0) {
			iterator = kvDestinations.iterator();
			while(iterator.hasNext()) {
				KeyValueEntry curKvEntry = (KeyValueEntry)iterator.next();
				tmpKvDestinations.remove(curKvEntry);
				ViewGroup.LayoutParams buttonLayoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				Button tmpButton = new Button(this);
				tmpButton.setGravity(Gravity.CENTER);
				tmpButton.setText(curKvEntry.getText());
				tmpButton.setTag(curKvEntry);
				tmpButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
				tmpButton.setTextColor(getResources().getColor(R.color.black));
				tmpButton.setLayoutParams(buttonLayoutParams);
				tmpButton.setOnClickListener(new RemovePhoneClickListener(this));
				container.addView(tmpButton);
			}
		}

		if(manualDestinations != null && manualDestinations.size() > 0) {
			iterator = manualDestinations.iterator();
			Button tmpButton = null;
			while(iterator.hasNext()) {
				String curManualPhone = (String)iterator.next();
				tmpManualDestinations.remove(curManualPhone);
				ViewGroup.LayoutParams buttonLayoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				tmpButton = new Button(this);
				tmpButton.setGravity(Gravity.CENTER);
				tmpButton.setText(curManualPhone);
				tmpButton.setTag(curManualPhone);
				tmpButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
				tmpButton.setTextColor(getResources().getColor(R.color.black));
				tmpButton.setLayoutParams(buttonLayoutParams);
				tmpButton.setOnClickListener(new RemoveNumberClickListener(this));
				container.addView(tmpButton);
			}
		}
	}

	// Drops every chosen recipient and shows the empty receiver hint again
	private void clearRecipients() {
		friends.clear();
		keyValueRecipients.clear();
		manualPhones.clear();
		recipientContainer.removeAllViews();
		addReceiverHint();
	}
	
	/**
	 * Uses an EditText only as a label: it has a hint and an icon, no background and weight 1 so
	 * it fills the row.
	 */
	final void addReceiverHint() {
		LinearLayout.LayoutParams tmpParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tmpParams.weight = 1;
		tmpParams.gravity = Gravity.CENTER_VERTICAL;
		EditText tmpEditText = new EditText(this);
		tmpEditText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
		tmpEditText.setLayoutParams(tmpParams);
		tmpEditText.setHint(R.string.receiver);
		tmpEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_letter_receive_icon, 0, 0, 0);
		tmpEditText.setBackgroundDrawable(null);
		tmpEditText.setGravity(Gravity.CENTER_VERTICAL);
		// TYPE_NULL together with setFocusable(false) keeps the soft keyboard from opening when
		// the hint is tapped.
		tmpEditText.setInputType(InputType.TYPE_NULL);
		tmpEditText.setFocusable(false);
		recipientContainer.addView(tmpEditText);
	}
	
	/**
	 * Runs after each 152 reply to turn the recipient kinds disabled by onActivityResult back on;
	 * one option is always left off. The null check is needed because the popup is created only on
	 * the first add-recipient click.
	 */
	final void resetMenuOptions() {
		if(friendChoicePopup != null) {
			friendChoicePopup.setMeefonEnabled(true);
			friendChoicePopup.setPhoneEnabled(true);
			friendChoicePopup.setInputPhoneEnabled(true);
			friendChoicePopup.setWeixinEnabled(false);
		}
	}

	@Override
	protected final void handleMessage(Message msg) {
		// Only messages whose top byte of what is zero are handled; for example what 0x01000098 is
		// ignored while 0x00000098 goes on to the arg1 switch.
		if(((msg.what >> 24) & 0xFF) != 0x00) return;

		switch(msg.arg1) {
		// 152 is the reply to the postcard request made in the send click; the home count is
		// raised by the score before any branch.
		case 152:
			resetMenuOptions();
			InfoResponse2 infoResponse = (InfoResponse2)msg.obj;
			score = infoResponse.getCount();
			getSession().getBusinessLayer().addHomeCount(score);
			//如果有要给非meefon用户发祝福短信
			if((keyValueRecipients != null && keyValueRecipients.size() > 0) || (manualPhones != null && manualPhones.size() > 0)) {
				StringBuffer numbers = new StringBuffer();
				String smSignatrue = infoResponse.getTitle();
				// An empty title in the reply is treated as a time out: the dialog closes, a toast
				// appears, and neither the text message screen nor an upload starts.
				if(TextUtils.isEmpty(smSignatrue)) {
					if(loadingDialog != null && loadingDialog.isShown()) {
						loadingDialog.reset();
					}
					Toasts.showResourceToast(this, R.string.time_out_message, Toast.LENGTH_SHORT, null);
					return;
				}
				Iterator keyvalueIt = keyValueRecipients.iterator();
				while(keyvalueIt.hasNext()) {
					KeyValueEntry keyValue = (KeyValueEntry)keyvalueIt.next();
					// Numbers are joined with a trailing separator, so entries "123" and "456"
					// give "123;456;".
					numbers.append(keyValue.getValue()).append(";");
				}

				Iterator manualIt = manualPhones.iterator();
				while(manualIt.hasNext()) {
					String manualPhone = (String)manualIt.next();
					numbers.append(manualPhone).append(";");
				}

				// The text message body is the localized prefix followed by the title from the
				// reply.
				String message = this.getString(R.string.sms_message) + smSignatrue;
				Map arg = new HashMap();
				arg.put("message", message);
				arg.put("phones", numbers.toString());
				arg.put("score", String.valueOf(score));
				if(loadingDialog != null && loadingDialog.isShown()) {
					loadingDialog.reset();
				}
				// The text message screen stops this one, which drops the upload; refreshView resumes it.
				if(1 == chunkMode) {
					pendingUpload = infoResponse.getName();
					uploader.startUpload(params.remark, pendingUpload, this.composeId(1), this, 0);
				}
				// Opens view 68 with the message, numbers and score and returns, so the result
				// toast and friend records below are skipped on this path.
				getSession().openView(68, 1, arg, this);
				return;
			}
			
			// For example, score 5 formats str_getscore with 5, and score -3 formats
			// bless_sms_success with 3.
			if(score > 0) {
				resultMessage = String.format(getResources().getString(R.string.str_getscore), score);
			} else if(score < 0) {
				resultMessage = String.format(getResources().getString(R.string.bless_sms_success), -score);
			} else {
				resultMessage = "";
			}
			//更新交友列表
			if(friends != null && friends.size() > 0) {
				Iterator friendIt = friends.iterator();
				while(friendIt.hasNext()) {
					FriendInfo friend = (FriendInfo)friendIt.next();
					// Each friend is stored with the current date and time, after the server has
					// accepted the card.
					getBusinessLayer().getSettings().getServiceItemStore().addRecord(friend.getId(), friend.getText(), friend.getNickname(), AppUtils.getCurrentDateTime());
				}
			}
			// A card without a picture is complete once the reply arrives, so the dialog closes
			// here and the toast uses the refresh callback.
			if(cardType == 0) {
				if(loadingDialog != null && loadingDialog.isShown()) {
					loadingDialog.reset();
				}
				Toasts.showTitledToast(this, getResources().getString(R.string.receive_suc), resultMessage, new PostcardRefreshCallback(this));
			} else if(1 == chunkMode) {//大图长传
				String remoteName = infoResponse.getName();
				if(remoteName != null && !"".equals(remoteName)) {
					uploader.startUpload(params.remark, remoteName, this.composeId(1), this, 0);
				}
			} else {
				if(loadingDialog != null && loadingDialog.isShown()) {
					loadingDialog.reset();
				}
				Toasts.showTitledToast(this, getResources().getString(R.string.receive_suc), resultMessage, new PostcardReloadCallback(this));
			}
		}
	}

	@Override
	protected final void loadData(final Object data) {
		if(data != null) {
			if(data instanceof PostCardParams) {
				params = (PostCardParams)data;
				cardType = params.type;
				
				// A positive count with non-empty text becomes a preselected friend; for example
				// count 42 with text "Ann" adds a friend with id 42 shown as "Ann".
				if(params.count > 0 && params.text != null && !"".equals(params.text)) {
					FriendInfo tempFriend = new FriendInfo();
					tempFriend.setText(params.text);
					tempFriend.setId(params.count);
					friends.add(tempFriend);
					recipientType = 0;
				}
			}
		}
		
		// The layout is built only on the first call. Later calls only reattach it, so recipients
		// from a later PostCardParams are not redrawn here.
		if(rootLayout == null) {
			// The pattern bitmap is tiled in both directions as the page background; releaseView
			// clears it and refreshView restores it.
			Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_chunk);
			BitmapDrawable patternDrawable = new BitmapDrawable(patternBitmap);
			patternDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			patternDrawable.setDither(true);
			
			rootLayout = new LinearLayout(this);
			LinearLayout.LayoutParams rootLayoutLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			rootLayout.setLayoutParams(rootLayoutLp);
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			rootLayout.setBackgroundDrawable(patternDrawable);
			
			//标题栏
			RelativeLayout menuBar = new RelativeLayout(this);
			LinearLayout.LayoutParams menuBarParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			menuBar.setLayoutParams(menuBarParams);
			menuBar.setBackgroundResource(R.drawable.ic_menu_topbg);
			rootLayout.addView(menuBar);
			
			RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			backLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			backLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			backLp.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
			ImageButton backButton = new ImageButton(this);
			// View ids matter here: onClick switches on ids 2 to 7, and the RelativeLayout rules
			// below refer to id 1 (messageInput) and id 6 (editHintIcon).
			backButton.setId(2);
			backButton.setLayoutParams(backLp);
			backButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
			backButton.setBackgroundResource(R.drawable.ic_btn_back);
			backButton.setOnClickListener(this);
			menuBar.addView(backButton);
			
			RelativeLayout.LayoutParams menuTitleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			menuTitleLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			TextView menuTitle = new TextView(this);
			menuTitle.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			menuTitle.setTextColor(getResources().getColor(R.color.blower_content_color));
			menuTitle.setText(R.string.string_send_honey_card);
			menuTitle.setLayoutParams(menuTitleLp);
			menuBar.addView(menuTitle);
			
			RelativeLayout.LayoutParams sendLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			sendLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			sendLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			sendLp.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
			Button cardSendButton = new Button(this);
			cardSendButton.setLayoutParams(sendLp);
			cardSendButton.setTextColor(getResources().getColor(R.color.white));
			cardSendButton.setBackgroundResource(R.drawable.ic_btn_yellow);
			cardSendButton.setOnClickListener(this);
			cardSendButton.setId(3);
			cardSendButton.setText(R.string.str_send);
			cardSendButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			cardSendButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
			menuBar.addView(cardSendButton);
			
			//笺纸外框
			LinearLayout.LayoutParams letterWrapperLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			letterWrapperLp.setMargins(ScreenConfig.defaultSpace, ScreenConfig.largeSpace, ScreenConfig.defaultSpace, ScreenConfig.largeSpace * 2);
			LinearLayout letterWrapper = new LinearLayout(this);
			letterWrapper.setLayoutParams(letterWrapperLp);
			letterWrapper.setBackgroundResource(R.drawable.ic_letter_bg);
			rootLayout.addView(letterWrapper);
			
			//滚动条
			LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			
			scrollLayoutParams.setMargins(0, 0, 0, ScreenConfig.largeSpace);
			ScrollView letterScroll = new ScrollView(this);
			letterScroll.setLayoutParams(scrollLayoutParams);
			letterWrapper.addView(letterScroll);
			
			FrameLayout.LayoutParams scrollContentParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			scrollContent = new LinearLayout(this);
			scrollContent.setLayoutParams(scrollContentParams);
			scrollContent.setOrientation(LinearLayout.VERTICAL);
			scrollContent.setPadding(0, 0, 0, ScreenConfig.largeSpace);
			letterScroll.addView(scrollContent);
			
			//收件人
			LinearLayout.LayoutParams receiverWrapperLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			receiverWrapperLp.setMargins(ScreenConfig.largeSpace, ScreenConfig.defaultSpace, ScreenConfig.largeSpace, ScreenConfig.defaultSpace);
			LinearLayout receiverWrapper = new LinearLayout(this);
			receiverWrapper.setLayoutParams(receiverWrapperLp);
			receiverWrapper.setBackgroundResource(R.drawable.corner_border4);
			receiverWrapper.setOrientation(LinearLayout.HORIZONTAL);
			scrollContent.addView(receiverWrapper);
			
			//收件人内容
			LinearLayout.LayoutParams recipientContainerLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			recipientContainerLp.weight = 1;
			recipientContainerLp.gravity = Gravity.CENTER_VERTICAL;
			recipientContainer = new LinearLayout(this);
			recipientContainer.setLayoutParams(recipientContainerLp);
			recipientContainer.setOrientation(LinearLayout.VERTICAL);
			recipientContainer.setGravity(Gravity.CENTER_VERTICAL);
			receiverWrapper.addView(recipientContainer);
			// Draws either the preselected friend from the params or the receiver hint.
			addRecipientButtons(friends, keyValueRecipients, manualPhones);
			
			//添加收件人按钮
			LinearLayout.LayoutParams addWrapperLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addWrapperLp.setMargins(ScreenConfig.smallSpace, ScreenConfig.defaultSpace, ScreenConfig.smallSpace, ScreenConfig.defaultSpace);
			LinearLayout addWrapper = new LinearLayout(this);
			addWrapper.setLayoutParams(addWrapperLp);
			addWrapper.setOrientation(LinearLayout.VERTICAL);
			receiverWrapper.addView(addWrapper);
			
			LinearLayout.LayoutParams addFriendLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ImageView addFriendButton = new ImageView(this);
			addFriendButton.setId(4);
			addFriendButton.setBackgroundResource(R.drawable.add_friend);
			addFriendButton.setOnClickListener(this);
			
			ViewGroup.LayoutParams lp = addFriendButton.getLayoutParams();
			if(lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// No layout params were set, so the fill/wrap default is used. Width and height both
			// end up as UNSPECIFIED specs, so the button is measured at the natural size of its
			// background before it is added.
			int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
			int lpHeight = lp.height;
			int childHeightMeasureSpec;
			if (lpHeight > 0) {
				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
			} else {
				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			addFriendButton.measure(childWidthMeasureSpec, childHeightMeasureSpec);

			addWrapper.addView(addFriendButton);
			
			//输入框外框
			LinearLayout.LayoutParams editWrapperLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			editWrapperLp.setMargins(ScreenConfig.largeSpace, ScreenConfig.defaultSpace, ScreenConfig.largeSpace, 0);
			RelativeLayout editWrapper = new RelativeLayout(this);
			editWrapper.setLayoutParams(editWrapperLp);
			editWrapper.setBackgroundResource(R.drawable.corner_border4);
			scrollContent.addView(editWrapper);
			
			//编辑图标
			RelativeLayout.LayoutParams editLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			editLp.setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, 0, 0);
			editHintIcon = new ImageView(this);
			editHintIcon.setId(6);
			editHintIcon.setLayoutParams(editLp);
			editHintIcon.setImageResource(R.drawable.ic_edit_hint_icon);
			editWrapper.addView(editHintIcon);
			
			//祝福语输入框
			RelativeLayout.LayoutParams messageInputLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// RIGHT_OF id 6 places the input beside the edit icon; the icon must carry that id
			// before layout runs.
			messageInputLp.addRule(RelativeLayout.RIGHT_OF, 6);
			messageInput = new EditText(this);
			messageInput.setLayoutParams(messageInputLp);
			messageInput.setId(1);
			messageInput.setCompoundDrawablePadding(0);
			messageInput.setHint(R.string.say_something);
			messageInput.setMinLines(4);
			// The message is capped at 100 characters, the same number countText starts with.
			messageInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
			messageInput.setGravity(Gravity.TOP | Gravity.LEFT);
			messageInput.setBackgroundDrawable(null);
			messageInput.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			messageInput.setPadding(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);
			editWrapper.addView(messageInput);
			
			//定位
			RelativeLayout.LayoutParams locationBarLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// BELOW id 1 puts the location row under the message input inside the same bordered
			// box.
			locationBarLp.addRule(RelativeLayout.BELOW, 1);
			locationBarLp.setMargins(0, 0, 0, ScreenConfig.smallSpace);
			locationRow = new LinearLayout(this);
			locationRow.setOrientation(LinearLayout.HORIZONTAL);
			locationRow.setLayoutParams(locationBarLp);
			locationRow.setGravity(Gravity.CENTER_VERTICAL);
			editWrapper.addView(locationRow);
			
			LinearLayout.LayoutParams locationHolder = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			locationHolder.gravity = Gravity.CENTER_VERTICAL;
			locationIconHolder = new FrameLayout(this);
			locationIconHolder.setLayoutParams(locationHolder);
			locationRow.addView(locationIconHolder);
			
			FrameLayout.LayoutParams locationIconLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			locationIconLp.gravity = Gravity.CENTER_VERTICAL;
			locationIcon = new ImageView(this);
			locationIcon.setId(5);
			locationIcon.setLayoutParams(locationIconLp);
			locationIcon.setBackgroundResource(R.drawable.ic_btn_location_selector);
			locationIcon.setOnClickListener(this);
			locationIconHolder.addView(locationIcon);
			
			locationProgress = ProgressDialog.create(this, 3);
			locationProgress.setLayoutParams(locationIconLp);
			
			LinearLayout.LayoutParams tmpLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tmpLp.weight = 1;
			tmpLp.gravity = Gravity.CENTER_VERTICAL;
			locationText = new TextView(this);
			locationText.setPadding(0, ScreenConfig.defaultSpace, ScreenConfig.smallerSpace, ScreenConfig.defaultSpace);
			locationText.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			locationText.setSingleLine();
			locationText.setEllipsize(TruncateAt.END);
			locationText.setLayoutParams(tmpLp);
			locationRow.addView(locationText);
			
			LinearLayout.LayoutParams refreshIv = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			refreshIv.gravity = Gravity.CENTER_VERTICAL;
			refreshIcon = new ImageView(this);
			refreshIcon.setId(7);
			refreshIcon.setLayoutParams(refreshIv);
			refreshIcon.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
			refreshIcon.setBackgroundResource(R.drawable.ic_refresh_address_bg);
			refreshIcon.setOnClickListener(this);
			locationRow.addView(refreshIcon);
			
			// A stored location setting of 1 means location is shown; any other value starts with
			// it off.
			locationEnabled = (getBusinessLayer().getSettings().getSettings().getLocationSetting() == 1);
			cachedLocation = getSession().getBusinessLayer().getLocationName();
			//设置定位内容
			if(locationEnabled) {
				if(cachedLocation != null && cachedLocation.length() > 0) {
					locationIcon.setBackgroundResource(R.drawable.ic_location_set);
					locationText.setText(cachedLocation);
					refreshIcon.setVisibility(View.VISIBLE);
				} else {
					locationIcon.setBackgroundResource(R.drawable.ic_btn_location_selector);
					locationText.setText(R.string.str_unable_to_locate);
					refreshIcon.setVisibility(View.VISIBLE);
				}
			} else {
				locationIcon.setBackgroundResource(R.drawable.ic_btn_location_selector);
				locationText.setText(R.string.str_click_show_location);
				refreshIcon.setVisibility(View.GONE);
			}

			//计数控件
			LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			countParams.gravity = Gravity.CENTER_VERTICAL;
			countText = new TextView(this);
			countText.setLayoutParams(countParams);
			countText.setText("100");
			countText.setPadding(0, 0, ScreenConfig.defaultSpace, 0);
			countText.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			locationRow.addView(countText);
			//add counter
			messageInput.addTextChangedListener(new PostcardTextCounter(this));
			
			LinearLayout.LayoutParams signatureLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			signatureLp.setMargins(ScreenConfig.largeSpace, ScreenConfig.defaultSpace, ScreenConfig.largeSpace, 0);
			signatureLp.gravity = Gravity.RIGHT;
			signatureInput = new EditText(this);
			signatureInput.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			signatureInput.setLayoutParams(signatureLp);
			signatureInput.setBackgroundDrawable(null);
			signatureInput.setBackgroundResource(R.drawable.corner_border4);
			signatureInput.setPadding(ScreenConfig.defaultSpace, ScreenConfig.smallSpace, ScreenConfig.defaultSpace, ScreenConfig.smallSpace);
			signatureInput.setHint(R.string.str_signatrue);
			// The signature is capped at 10 characters and stays hidden until phone recipients are
			// chosen; it is prefilled with the signature last saved by a send.
			signatureInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
			signatureInput.setVisibility(View.GONE);
			scrollContent.addView(signatureInput);
			signatureInput.setText(this.getBusinessLayer().getSettings().getSettings().getSignature());
		}
		// Runs on every call, so later calls reattach the same view tree after removing whatever
		// the root held.
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout);
	}

	@Override
	protected final void refreshView() {
		// Restores the tiled background that releaseView clears.
		AppUtils.setRepeatBackground(rootLayout, getResources(), R.drawable.ic_chunk);
		uploader = UiController.getInstance().getPopupManager();
		if(pendingUpload != null) {
			uploader.startUpload(params.remark, pendingUpload, this.composeId(1), this, 0);
		}
	}

	@Override
	protected final void releaseView() {
		if(loadingDialog != null && loadingDialog.isShown()) {
			loadingDialog.reset();
		}
		getBusinessLayer().getNetworkManager().stopLocate();
		AppUtils.clearBackground(rootLayout);
	}

	@Override
	public final boolean handleKeyDown(int keyCode) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(loadingDialog != null && loadingDialog.isShown()) {
				loadingDialog.dismissOnClose(getSession());
				return true;
			}
			
			if(friendChoicePopup != null) {
				if(friendChoicePopup.expanded) {
					friendChoicePopup.toggle();
				} else {
					getSession().finishActivity(this);
				} 
			} else {
				getSession().finishActivity(this);
			}
			break;
		}
		return true;
	}

	@Override
	public final boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	public final void buildMenu(GridMenuView sender) {

	}

	@Override
	public final void handleItemSelected(MenuItem2 item) {

	}

	@Override
	public final boolean handleTouchEvent(MotionEvent e) {
		return false;
	}

	@Override
	public final void updateMenu() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(Activity.RESULT_CANCELED != resultCode) {
			switch(requestCode) {
			case 20:// 选择meefon好友的
				if(data != null) {
					Object obj = data.getSerializableExtra("Extra_SendMeePostcard_FriendList");
					if(obj != null) {
						List friendList = (ArrayList)obj;
						if(friendList != null && friendList.size() != 0) {
							// Choosing friends turns off the phone options and hides the
							// signature, since friend sends carry ids and no signature.
							recipientType = 0;
							recipientContainer.removeAllViews();
							friends.clear();
							friends.addAll(friendList);
							this.addRecipientButtons(friends, keyValueRecipients, manualPhones);
							friendChoicePopup.setPhoneEnabled(false);
							friendChoicePopup.setInputPhoneEnabled(false);
							friendChoicePopup.setWeixinEnabled(false);
							if(signatureInput.getVisibility() == View.VISIBLE) {
								signatureInput.setVisibility(View.GONE);
							}
						}
					}
				}
				break;
			case 21:
				if(data != null) {
					Object obj = data.getSerializableExtra("Extra_SendMeePostcard_FriendList");
					if(obj != null) {
						List friendList = (ArrayList)obj;
						// Unlike the other two codes, a non-null but empty list here still clears
						// the stored phone entries.
						recipientType = 1;
						recipientContainer.removeAllViews();
						keyValueRecipients.clear();
						if(friendList != null && friendList.size() != 0) {
							keyValueRecipients.addAll(friendList);
							this.addRecipientButtons(friends, keyValueRecipients, manualPhones);
							friendChoicePopup.setMeefonEnabled(false);
							friendChoicePopup.setWeixinEnabled(false);
							if(signatureInput.getVisibility() != View.VISIBLE) {
								signatureInput.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				break;
			case 22:// 手动输入号码的
				if(data != null) {
					Object obj = data.getSerializableExtra("Extra_SendMeePostcard_FriendList");
					if(obj != null) {
						List friendList = (ArrayList)obj;
						// An empty typed-number list is ignored, so the numbers chosen earlier
						// stay.
						if(friendList == null || friendList.size() == 0) {
							break;
						}
						recipientType = 1;
						recipientContainer.removeAllViews();
						manualPhones.clear();
						manualPhones.addAll(friendList);
						this.addRecipientButtons(friends, keyValueRecipients, manualPhones);
						friendChoicePopup.setMeefonEnabled(false);
						friendChoicePopup.setWeixinEnabled(false);
						if(signatureInput.getVisibility() != View.VISIBLE) {
							signatureInput.setVisibility(View.VISIBLE);
						}
					}
				}
				break;	
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The keyboard is hidden before back, send and add-recipient clicks so it does not cover
		// the screen they lead to.
		if((2 == id ||
			3 == id ||
			4 == id) &&
			AppUtils.isKeyboardActive(this)) {
			AppUtils.hideKeyboard(this);
		}
		
		switch(id) {
		case 2://返回按钮
			getSession().finishActivity(this);
			break;
		case 3://发送按钮
			String message = messageInput.getText().toString().trim();
			AppUtils.hideKeyboard(this);
			int postcardId = 0;
			byte[] pic = null;
			short picSizeH = 0;
			short picSizeW = 0;
			byte format = 0;
			
			CachePathManager pathManager = CachePathManager.getInstance();
			// The picture path decides the mode: for example a 600000-byte file sets chunkMode 1,
			// so pic stays null and the file is uploaded after the reply.
			if(params.remark != null && pathManager.fileLength(params.remark) > 512000L) {
				chunkMode = 1;
			}
			if(cardType == 0) {
				postcardId = params.postcardId;
			} else {
				//生成图片和相关参数
				format = 0x00;
				if(chunkMode == 0) {
					String path = params.remark;
					// An empty path gives format 0; otherwise the format comes from the file, and
					// the sent width and height are the fixed PostcardOri size, not the file's own
					// size.
					format = (byte)((!"".equals(params.remark)) ? AppUtils.getImageFormat(params.remark) : 0x00);
					IntPair sizePair = ImageLoader.sizeFor(ImageType.PostcardOri);
					pic = pathManager.readAllBytes(path);
					picSizeW = (short)sizePair.first;
					picSizeH = (short)sizePair.second;
				}
			}
			int[] meefonRecipients = null;
			int receiverCount = friends.size();
			// A send is refused before the dialog opens when the chosen recipient kind has nobody:
			// no friends for type 0, or neither phone list for type 1.
			if((recipientType == 0 && receiverCount == 0) ||
					(1 == recipientType && keyValueRecipients.size() == 0 && manualPhones.size() == 0)) {
				String hintString = getResources().getString(R.string.receiver_empty);
				Toasts.showToastWithCallback(this, hintString, Toast.LENGTH_SHORT, null);
				break;
			}
			String signature = null;
			if(recipientType == 0) {
				meefonRecipients = new int[receiverCount];
				// Friend ids are copied in list order; for example friends with ids 7 and 9 give
				// {7, 9}.
				for(int i=0; i<receiverCount; i++) {
					meefonRecipients[i] = ((FriendInfo)friends.get(i)).getId();
				}
			} else {
				// Phone sends require a signature, and a non-empty one is saved to settings for
				// the next time the screen is built.
				signature = signatureInput.getText().toString();
				if(signature == null || signature.length() <=0) {
					String hintStr = getResources().getString(R.string.str_please_input_signatrue);
					Toasts.showToastWithCallback(this, hintStr, Toast.LENGTH_SHORT, null);
					return;
				} else {
					getBusinessLayer().getSettings().getSettings().setSignature(signature);
				}
			}
			String location = getSession().getBusinessLayer().getLocationName();
			// A blank location is sent whenever display is off, even if a name is known.
			if(!locationEnabled) {
				location = "";
			}
			// One dialog is created and then reused across sends; only its message is reset.
			if(loadingDialog == null) {
				loadingDialog = ProgressDialog.createWithProgress(this, R.string.card_sending, 0);
			} else {
				loadingDialog.setMessageId(R.string.card_sending);
			}
			loadingDialog.setCancelable(true);
			// Dismiss code 151 is the same id that onLayoutChanged and onError check for this send.
			loadingDialog.setDismissCode(151);
			loadingDialog.show(getRootLayout());
			loadingDialog.scheduleTick();
			
			if((friends != null && friends.size() > 0) || 
					(keyValueRecipients != null && keyValueRecipients.size() > 0) ||
					(manualPhones != null && manualPhones.size() > 0)) {
				List manualPhoneList = new ArrayList();
				// Key-value numbers come first and typed numbers after, matching the order used
				// for the text message screen in the 152 handler.
				Iterator keyvalueIt = keyValueRecipients.iterator();
				while(keyvalueIt.hasNext()) {
					KeyValueEntry value = (KeyValueEntry)keyvalueIt.next();
					manualPhoneList.add(value.getValue());
				}

				Iterator manualIt = manualPhones.iterator();
				while(manualIt.hasNext()) {
					String manualNumber = (String)manualIt.next();
					manualPhoneList.add(manualNumber);
				}
				// The reply arrives in handleMessage as arg1 152, and failures arrive in the error
				// callback below under id 151.
				getSession().getRequestSender().sendPostcard(this.composeId(1), cardType, postcardId, chunkMode, format, pic, picSizeW, picSizeH, recipientType, meefonRecipients, location, message, signature, manualPhoneList, this);
				return;
			}
			break;
		case 4://添加收件人
			// The popup is created on first use. When the params preselected a friend, the phone
			// options start disabled.
			if(friendChoicePopup == null) {
				friendChoicePopup = new FriendChoicePopup(this, this);
				if(params != null && params.count > 0 && params.text != null) {
					friendChoicePopup.setPhoneEnabled(false);
					friendChoicePopup.setInputPhoneEnabled(false);
				}
				friendChoicePopup.setWeixinEnabled(false);
			}

			// The current selections are passed in after each toggle so the popup shows what is
			// already chosen.
			friendChoicePopup.toggle();
			if(friends.size() > 0) {
				friendChoicePopup.setMeefonFriendList(friends);
			}
			if(keyValueRecipients.size() > 0) {
				friendChoicePopup.setPhoneFriendList(keyValueRecipients);	
			}
			if(manualPhones.size() > 0) {
				friendChoicePopup.setInputPhoneFriendList(manualPhones);	
			}
			break;
		case 5://location
			// Each tap flips display on or off, redraws the row and saves the setting as 1 or 0.
			locationEnabled = !locationEnabled;
			if(!locationEnabled) {
				locationIcon.setBackgroundResource(R.drawable.ic_btn_location_selector);
				locationText.setText(R.string.str_click_show_location);
				refreshIcon.setVisibility(View.GONE);
			} else {
				if(cachedLocation != null && cachedLocation.length() > 0) {
					locationIcon.setBackgroundResource(R.drawable.ic_location_set);
					locationText.setText(cachedLocation);
					refreshIcon.setVisibility(View.VISIBLE);
				} else {
					locationIcon.setBackgroundResource(R.drawable.ic_btn_location_selector);
					locationText.setText(R.string.str_unable_to_locate);
					refreshIcon.setVisibility(View.VISIBLE);
				}
			}
			getBusinessLayer().getSettings().getSettings().setLocationEnabled((byte)(locationEnabled ? 1 : 0));
			break;
		case 7:
			// The spinner replaces the icon in its holder while locating, and this object is
			// passed as the callback; onLocateFail retries through LocateRunnable.
			locationIcon.setVisibility(View.GONE);
			locationText.setText(R.string.str_refresh_locating);
			refreshIcon.setVisibility(View.GONE);
			locationProgress.show(locationIconHolder);
			getBusinessLayer().getNetworkManager().locate(this);
			break;
		}
	}

	@Override
	public final void onLayoutChanged(DataPhase phase, int id, int index, int alreadySentKb, int totalKb) {
		// Inline-send progress only: chunked sends report progress through onUploadEvent instead,
		// so this ignores them.
		if(id == 151 && chunkMode == 0) {
			switch(phase) {
			case Data_Send:
				if(loadingDialog != null) {
					loadingDialog.advanceProgress(R.string.card_sending, alreadySentKb, totalKb);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final void onUploadEvent(TransferState state, int total, int progress, String url) {
		// 0: upload failed, 1: upload finished, -1: nothing to close yet
		int outcome = 0;
		// States map to outcomes. Network failure, handshake failure and upload failure are
		// failures; handshake timeout, handshake success, progress and unknown states leave the
		// dialog open; only a finished upload succeeds.
		if(TransferState.UpLoadNetFail == state) {
			loadingDialog.setMessageId(R.string.breakpoint_net_fail);
		} else if(TransferState.UpLoadHandShakeTimeOut == state) {
			outcome = -1;
			loadingDialog.setMessageId(R.string.handshake_timeout);
		} else if(TransferState.UpLoadHandShakeFail == state) {
			loadingDialog.setMessageId(R.string.handshake_fail);
		} else if(TransferState.UpLoadHandShakeSuccess == state) {
			outcome = -1;
			loadingDialog.setMessageId(R.string.handshake_success);
		} else if(TransferState.UpLoading == state) {
			outcome = -1;
			loadingDialog.advanceProgress(R.string.card_sending, progress, total);
		} else if(TransferState.UpLoadFinished == state) {
			outcome = 1;
			loadingDialog.setMessageId(R.string.upload_finished);
		} else if(TransferState.UpLoadFail == state) {
			loadingDialog.setMessageId(R.string.upload_fail);
		} else {
			outcome = -1;
		}
		
		// A failure or a success clears pendingUpload so refreshView will not start the upload
		// again; while the outcome is -1 the name is kept.
		if(outcome != -1) {
			pendingUpload = null;
		}
		if(outcome == 0) {
			loadingDialog.reset();
			DialogHelper.showErrorDialog(this, R.string.report_fail, R.string.button_ok);
		} else if(outcome == 1) {
			loadingDialog.reset();
			// The toast body is the resultMessage built when the 152 reply was handled.
			Toasts.showTitledToast(this, getResources().getString(R.string.receive_suc), resultMessage, new PostcardLocationCallback(this));
		}
	}

	@Override
	public final void onTextChanged(ErrorType type, int id, int index, int errorCode, String description) {
		switch(id) {
		case 151:
			if(loadingDialog != null && loadingDialog.isShown()) {
				loadingDialog.reset();
			}
			Toasts.showToastWithCallback(this, description, Toast.LENGTH_SHORT, null);
			break;
		default:
			if(isVisible() && description != null) {
				Toasts.showToastWithCallback(this, description, Toast.LENGTH_SHORT, null);
			}
			break;
		}
	}

	@Override
	public final void onLocateFail() {
		// A failed locate schedules LocateRunnable on the session after a 100 ms delay.
		getSession().postRunnableDelayed(new LocateRunnable(this), 100);
	}
}
