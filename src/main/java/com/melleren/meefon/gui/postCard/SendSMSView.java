/*
 * Lets the user edit a text message and send it by SMS to the recipients passed in, with progress
 * shown while the send is in flight. loadData reads the message, the ';'-separated phone string
 * and a score from a Map, builds the view tree once, counts the recipients and registers
 * sendReceiver for the "SENT_SMS_ACTION" broadcast. Pressing send reads the edited text, shows the
 * progress dialog, sets sending and hands the text, the phone string and a PendingIntent for that
 * same action to PhoneUtils.sendSms. The receiver and the text watcher get this view, and
 * stopSending, dismissProgress, sending, retryCount and phoneCount are left package-visible for
 * them. onDestroy unregisters the receiver.
 */
package com.melleren.meefon.gui.postCard;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.melleren.meefon.widget.DialogHelper;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.PhoneUtils;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;

import java.util.Map;

public class SendSMSView extends BaseView implements View.OnClickListener {

	private EditText messageEdit;
	private String message;
	private String phones;
	/**
	 * Parsed from the "score" entry of the loadData map.
	 */
	short score;
	private LinearLayout contentLayout;
	private LinearLayout rootLayout;
	private ScrollView scrollView;

	/**
	 * Number of ';'-separated recipients, set in loadData.
	 */
	int phoneCount ;
	/**
	 * Set to true just before sendSms is called and back to false only through stopSending.
	 */
	boolean sending  = false;
	/**
	 * Reset to zero at the start of each send.
	 */
	int retryCount = 0;

	private ProgressDialog progressDialog = null;

	/**
	 * Attached only to messageEdit.
	 */
	TextWatcher textWatcher = new SendSMSTextWatcher(this);

	private static final int MENU_BUTTON_BACK = 3002;
	private static final int MENU_BUTTON_SEND = 3003;
	private static final int LAYOUT_MESSAGE = 3000;

	/**
	 * Handles "SENT_SMS_ACTION" broadcasts. It is registered in loadData and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver sendReceiver = new SmsSentReceiver(this);

	/**
	 * Clears the reference after hiding, so the next send creates a new dialog; if the dialog
	 * exists but is not showing, it is kept.
	 */
	final void dismissProgress(){
		if(progressDialog != null  && progressDialog.isShown()){
			progressDialog.hide();
			progressDialog  = null;
		}
	}

	// marks the sending as finished
	static void stopSending(SendSMSView view) {
		// Static so other classes can end the sending state with only a view reference.
		view.sending = false;
	}

	@Override
	public final boolean handleKeyDown(int keyCode) {

		// Any key closes the screen, and returning false reports the key as not handled.
		AppUtils.hideKeyboard(this);
		UiController.finishActivity(this);
		return false;
	}

	@Override
    protected final void refreshView() {
        // Only the scroll area gets the tiled background; the top bar keeps its own image.
        AppUtils.setRepeatBackground(scrollView, getResources(), R.drawable.ic_chunk);
    }

	@Override
    protected final void releaseView() {
		AppUtils.clearBackground(scrollView);
		// Also hides any progress dialog still shown from a send.
		dismissProgress();
	}

	@Override
	public final void buildMenu(GridMenuView gridMenuView) {
	}

	@Override
	public final void handleItemSelected(MenuItem2 menuItem) {
	}

	@Override
	public final boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected final void handleMessage(Message msg) {
	}

	@Override
	public final void updateMenu() {
	}

	@Override
	protected final void loadData(Object param) {

		// A null parameter leaves message, phones and score as they were.
		if ( param != null ){
			Map map = (Map) param;
			message = (String) map.get("message");
			phones = (String)map.get("phones");
			// A missing or non-numeric "score" entry makes Short.valueOf throw
			// NumberFormatException, and a score outside the short range fails the same way.
			score = Short.valueOf((String)map.get("score")).shortValue();
		}

		// Views are built only on the first call; the phone label and the message box take the
		// phones and message values only then, so values passed in later calls update the fields
		// but not what is shown.
		if (rootLayout == null) {
			Bitmap chunk = BitmapFactory.decodeResource(getResources(),R.drawable.ic_chunk);
			BitmapDrawable chunkDrawable = new BitmapDrawable(chunk);
			chunkDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			chunkDrawable.setDither(true);

			FrameLayout.LayoutParams framelayout = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);

			rootLayout = new LinearLayout(this);
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			rootLayout.setLayoutParams(framelayout);


			// top layout
			RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout topLayout = new RelativeLayout(this);
			topLayout.setLayoutParams(relative);
			topLayout.setBackgroundResource(R.drawable.ic_menu_topbg);
			rootLayout.addView(topLayout);

			// back button
			relative = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			relative.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			relative.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			relative.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);

			ImageButton returnButton = new ImageButton(this);
			// onClick tells the two top buttons apart by these ids.
			returnButton.setId(MENU_BUTTON_BACK);
			returnButton.setLayoutParams(relative);
			returnButton.setBackgroundResource(R.drawable.ic_btn_back);
			returnButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
			returnButton.setOnClickListener(this);
			topLayout.addView(returnButton);

			// send button
			relative = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			relative.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			relative.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			relative.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);

			Button sendButton = new Button(this);
			sendButton.setId(MENU_BUTTON_SEND);
			sendButton.setLayoutParams(relative);
			sendButton.setText(R.string.btn_Send);
			sendButton.setTextColor(getResources().getColor(R.color.white));
			sendButton.setBackgroundResource(R.drawable.ic_btn_yellow);
			sendButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			sendButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
			sendButton.setOnClickListener(this);
			topLayout.addView(sendButton);

			// middle layout
			scrollView = new ScrollView(this);
			LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			scrollView.setLayoutParams(linear);
			scrollView.setVerticalScrollBarEnabled(true);
			scrollView.setBackgroundDrawable(chunkDrawable);

			rootLayout.addView(scrollView);

			contentLayout = new LinearLayout(this);
			framelayout = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setLayoutParams(framelayout);

			scrollView.addView(contentLayout);

			// 短信内容布局
			linear = new LinearLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout messageLayout = new LinearLayout(this);
			messageLayout.setOrientation(LinearLayout.VERTICAL);
			messageLayout.setLayoutParams(linear);
			// This layout has a click listener, but its id matches no case in onClick, so a click
			// on it does nothing.
			messageLayout.setId(5);
			messageLayout.setOnClickListener(this);
			messageLayout.setBackgroundColor(getResources().getColor(R.color.color_backgroud));
			contentLayout.addView(messageLayout);

			linear = new LinearLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout messageTips = new LinearLayout(this);
			messageTips.setOrientation(LinearLayout.HORIZONTAL);
			messageTips.setLayoutParams(linear);

			messageLayout.addView(messageTips);

			//短信发送至哪些联系人
			linear = new LinearLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			linear.setMargins(ScreenConfig.defaultSpace, 0, 0, ScreenConfig.smallSpace);

			TextView contentLabel = new TextView(this);
			contentLabel.setId(2);
			contentLabel.setText(getResources().getString(R.string.send_to) + ":");
			contentLabel.setTextColor(getResources().getColor(R.color.blower_content_color));
			contentLabel.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
			contentLabel.setLayoutParams(linear);

			messageTips.addView(contentLabel);

			linear = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			linear.setMargins(0, 0, 0, ScreenConfig.smallSpace);

			contentLabel = new TextView(this);
			contentLabel.setId(2);
			// Shows the raw phone string as given, separators included.
			contentLabel.setText(phones);
			contentLabel.setTextColor(getResources().getColor(R.color.color_article_shallow));
			contentLabel.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			contentLabel.setLayoutParams(linear);

			messageTips.addView(contentLabel);

			//分隔线
			linear = new LinearLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, 1);
			View contentLine = new View(this);
			contentLine.setLayoutParams(linear);
			contentLine.setBackgroundResource(R.drawable.common_line);
			messageLayout.addView(contentLine);

			//短信内容布局
			linear = new LinearLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			linear.setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace * 2);
			LinearLayout edit = new LinearLayout(this);
			edit.setBackgroundResource(R.drawable.ic_write_box_up);
			edit.setLayoutParams(linear);

			messageLayout.addView(edit);
			RelativeLayout.LayoutParams relative1 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			relative1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			relative1.setMargins(0, 0, ScreenConfig.smallSpace, ScreenConfig.smallSpace);

			messageEdit = new EditText(this);
			messageEdit.setId(LAYOUT_MESSAGE);
			messageEdit.setLayoutParams(relative1);
			// Prefills the box with the message from loadData, which can still be edited before
			// sending.
			messageEdit.setText(message);
			messageEdit.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			messageEdit.setLines(6);
			messageEdit.setTextColor(getResources().getColor(R.color.blower_content_color));
			messageEdit.setGravity(Gravity.TOP | Gravity.LEFT);
			messageEdit.setBackgroundDrawable(null);
			// Every edit in the message box goes to textWatcher.
			messageEdit.addTextChangedListener(textWatcher);
			edit.addView(messageEdit);

			//分隔线
			linear = new LinearLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageView splitLine = new ImageView(this);
			splitLine.setLayoutParams(linear);
			splitLine.setBackgroundResource(R.drawable.ic_multi_split);
			contentLayout.addView(splitLine);

			//发送短信提示
			linear = new LinearLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout tipsView = new LinearLayout(this);
			tipsView.setLayoutParams(linear);
			tipsView.setOrientation(LinearLayout.HORIZONTAL);
			contentLayout.addView(tipsView);

			linear = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			linear.setMargins(ScreenConfig.largeSpace, 0, ScreenConfig.smallSpace, 0);

			contentLabel = new TextView(this);
			contentLabel.setLayoutParams(linear);
			contentLabel.setText(getResources().getString(R.string.str_reg_two_tips) + ":");
			contentLabel.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
			contentLabel.setTextColor(getResources().getColor(R.color.green_light));
			tipsView.addView(contentLabel);

			linear = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			linear.setMargins(0, 0, 0, ScreenConfig.smallSpace);

			contentLabel = new TextView(this);
			contentLabel.setLayoutParams(linear);
			contentLabel.setText(getResources().getString(R.string.str_SMS_Tips));
			contentLabel.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
			contentLabel.setTextColor(getResources().getColor(R.color.white));
			tipsView.addView(contentLabel);
		}

		if (phones != null){
			// split drops trailing empty parts, so "123;456;" counts 2 recipients, while an empty
			// string still gives 1.
			String temp[] = phones.split(";");
			phoneCount = temp.length;
		}
		//register sending message
		this.registerReceiver(sendReceiver, new IntentFilter("SENT_SMS_ACTION"));

		// Clearing the host container first detaches a rootLayout kept from an earlier call before
		// it is added again.
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout);
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();
		// For both top buttons the keyboard is hidden first, but only when it is open.
		if( MENU_BUTTON_BACK == id || MENU_BUTTON_SEND == id) {
			if(AppUtils.isKeyboardActive(this)) {
				AppUtils.hideKeyboard(this);
			}
		}

		switch(id){
		case MENU_BUTTON_BACK:
			AppUtils.hideKeyboard(this);
			UiController.finishActivity(this);
			break;
		case MENU_BUTTON_SEND:
			// The message is read again from the box at click time, so edits made after loading
			// are the ones sent.
			message  = messageEdit.getText().toString();
			// An empty message shows a warning dialog instead of sending.
			if(  TextUtils.isEmpty(message) == false){
				// Each new send starts the retry count from zero.
				retryCount = 0;

				// dismissProgress sets the dialog to null, so the first send after it creates a
				// new dialog; otherwise the existing one is reused with the same message.
				if( progressDialog == null){
					progressDialog = ProgressDialog.createWithProgress(this, R.string.scratching_info, 0);
				} else {
					progressDialog.setMessageId( R.string.scratching_info);
				}
				progressDialog.show( getRootLayout() );

				// Uses the same action string that sendReceiver is registered for, so the
				// platform's sent broadcast reaches that receiver.
				PendingIntent pi = PendingIntent.getBroadcast(this, 0,
						new Intent("SENT_SMS_ACTION"), 0);
				// Set before sendSms so that sending is already true when the sent broadcast can
				// arrive.
				sending = true;
				PhoneUtils.sendSms(this, message, phones, pi);
			} else {
				DialogHelper.showWarningDialog(this, R.string.str_empty,R.string.button_ok,null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy(){
		// Pairs with the registerReceiver call in loadData.
		super.onDestroy();
		// Pairs with the registerReceiver call in loadData.
		this.unregisterReceiver(sendReceiver);
	}
}
