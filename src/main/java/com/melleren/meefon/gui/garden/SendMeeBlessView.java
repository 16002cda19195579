/*
 * Screen that sends a blessing message by SMS to a list of receivers. loadData takes the room id
 * and member list from a SessionInfo, builds the letter-style layout once, and registers a
 * receiver for the sent-SMS broadcast. Tapping send only asks the request sender to apply for the
 * blessing. The SMS is built later, when handleMessage gets arg1 186: it joins the typed text with
 * text from the reply and sends it to every receiver, with a progress dialog shown meanwhile.
 * onDestroy unregisters the receiver that loadData registered.
 */
package com.melleren.meefon.gui.garden;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.melleren.meefon.model.NameMessage;
import com.melleren.meefon.model.SessionInfo;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.PhoneUtils;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

import java.util.List;

/**
 * 赠送别人莫非
 */
public class SendMeeBlessView extends BaseView implements View.OnClickListener {

	private ImageView hintIcon;
	private EditText messageEdit;
	private LinearLayout rootLayout;
	private LinearLayout contentLayout;
	/**
	 * Receiver numbers taken from SessionInfo.getMembers. handleMessage iterates this raw list as
	 * strings, and applySendBless receives it as is.
	 */
	List receivers;
	private SessionInfo blessInfo;
	/**
	 * Room id from the SessionInfo, passed to applySendBless as the blessing type.
	 */
	private int blessType;
	/**
	 * Count carried by the 186 reply, which is also added to the business layer's home count.
	 */
	short replyCode;
	/**
	 * Set to true just before sendSms is called.
	 */
	boolean sending = false;
	int counter = 0;
	/**
	 * Created on the first 186 reply. It is set back to null by dismissProgress, so the next reply
	 * creates it again.
	 */
	private ProgressDialog progressDialog = null;
	
	@Override
	protected void handleMessage(Message arg0) {
		int messageType = arg0.what;
		// The top 8 bits of what hold the result, and only 0 is handled. For example, what
		// 0x01000005 shifts to 1 and is ignored, while 0x00000005 shifts to 0.
		int result=messageType>>24;
		if(0==result){
			switch(arg0.arg1){
			// Reply 186 carries a NameMessage. Its name is appended straight after the trimmed
			// text from the edit box, with no separator, so "Hi" and "abc" become "Hiabc".
			case 186:
				NameMessage msg=(NameMessage) arg0.obj;
				String str=msg.getName();
				String strSend=messageEdit.getText().toString().trim();
				String content=strSend+str;
				// Each receiver is followed by a semicolon, so [a, b] becomes "a;b;" and an empty
				// list gives an empty string.
				StringBuffer memberNum = new StringBuffer();
				for(String num:(List<String>)receivers){
					memberNum.append(num).append(";");
				}
				
				replyCode = msg.getCount();
				getSession().getBusinessLayer().addHomeCount(replyCode);
				String number = memberNum.toString();			
				// An existing dialog is reused with its message reset. Otherwise a new one is
				// created, because dismissProgress may have dropped the previous one.
				if (null == progressDialog) {
					progressDialog = ProgressDialog.createWithProgress(this,R.string.scratching_info,0);
				}else{
					progressDialog.setMessageId(R.string.scratching_info);
				}
				progressDialog.show(getRootLayout());
				
				// The PendingIntent broadcasts SENT_SMS_ACTION, which is the action the receiver
				// registered in loadData listens for. That is how the send result comes back to
				// this screen.
				Intent sentIntent = new Intent(SENT_SMS_ACTION);
				PendingIntent sentPI = PendingIntent.getBroadcast(SendMeeBlessView.this, 0, sentIntent,0);
				sending = true;
				PhoneUtils.sendSms(SendMeeBlessView.this,content, number, sentPI);
				break;
			}
		}
		
	}

	TextWatcher textWatcher = new SendMeeBlessTextWatcher(this);

	@Override
	public void onTextChanged(ErrorType errorType, int errorCode,
			int dataValue, int messageType, String message) {
		// For code 185, message type 106 first clears the business layer's user flag, and then the
		// message is shown as a short toast. Every other code is passed to the superclass.
		switch (errorCode) {
		case 185:
			if(106 == messageType){
				getSession().getBusinessLayer().setUserFlag(false);
			}
			
			Toasts.showToastWithCallback(this, message, Toast.LENGTH_SHORT,null);

			break;
		default:
			super.onTextChanged(errorType, errorCode, dataValue, messageType, message);
		}
		
	}
	
	/**
	 * Resets and forgets the dialog only while it is shown. A dialog that exists but is hidden
	 * stays for reuse by the next reply.
	 */
	final void dismissProgress(){
		if(null!=progressDialog){
			if(progressDialog.isShown()){
				progressDialog.reset();
				progressDialog=null;
			}
		}
	}
	

	@Override
	public void buildMenu(GridMenuView gridMenuView) {
	}

	@Override
	public void handleItemSelected(MenuItem2 menuItem) {
	}

	@Override
	protected void loadData(Object data) {
		// Null data keeps the previous blessing type and receivers, so a later call without data
		// still sends to the same list.
		if(data!=null){
			blessInfo=(SessionInfo)data;
			blessType=blessInfo.getRoomId();
			receivers=blessInfo.getMembers();
		}
		// The view tree is built only on the first call. Later calls skip this block and reattach
		// the same rootLayout.
		if (null == rootLayout) {
			// The background bitmap is tiled in both directions with dithering to fill the whole
			// screen.
			Bitmap bmpBackground = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_chunk);
			BitmapDrawable bmpD = new BitmapDrawable(bmpBackground);
			bmpD.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
			bmpD.setDither(true);
			FrameLayout.LayoutParams  fillParentLayoutParams=new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			rootLayout=new LinearLayout(this);
			rootLayout.setBackgroundDrawable(bmpD);
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			rootLayout.setLayoutParams(fillParentLayoutParams);
			// 界面标题
			RelativeLayout.LayoutParams headLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			RelativeLayout headLayout = new RelativeLayout(this);
			headLayout.setLayoutParams(headLayoutParams);
			headLayout.setBackgroundResource(R.drawable.ic_menu_topbg);
			rootLayout.addView(headLayout);

			// 返回按钮
			RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			backParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			backParams.setMargins(ScreenConfig.defaultSpace, 0,
					ScreenConfig.defaultSpace, 0);
			ImageButton backButton = new ImageButton(this);
			// onClick tells the header buttons apart by these ids: 2 for back and 3 for send.
			backButton.setId(2);
			backButton.setLayoutParams(backParams);
			backButton.setBackgroundResource(R.drawable.ic_btn_back);

			backButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace,
					ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
			backButton.setOnClickListener(this);
			headLayout.addView(backButton);

			// 标题
			RelativeLayout.LayoutParams viewTitleParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			viewTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			TextView titleText = new TextView(this);
			titleText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			titleText.setTextColor(getResources().getColor(R.color.blower_content_color));
			titleText.setText(R.string.bless_send_title);
			titleText.setLayoutParams(viewTitleParams);
			headLayout.addView(titleText);

			// 发送按钮
			RelativeLayout.LayoutParams sendbuttonParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			sendbuttonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			sendbuttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			sendbuttonParams.setMargins(ScreenConfig.defaultSpace, 0,
					ScreenConfig.defaultSpace, 0);
			Button sendButton = new Button(this);
			sendButton.setId(3);
			sendButton.setLayoutParams(sendbuttonParams);
			sendButton.setText(R.string.btn_Send);
			sendButton.setTextColor(getResources().getColor(R.color.white));
			sendButton.setBackgroundResource(R.drawable.ic_btn_yellow);
			sendButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));

			sendButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace,
					ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
			sendButton.setOnClickListener(this);
			headLayout.addView(sendButton);

			// 信纸栏
			LinearLayout.LayoutParams paperlayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			paperlayoutParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.largeSpace,
					ScreenConfig.defaultSpace, ScreenConfig.largeSpace);
			LinearLayout paperLayout = new LinearLayout(this);
			paperLayout.setLayoutParams(paperlayoutParams);
			paperLayout.setBackgroundResource(R.drawable.ic_letter_bg);
			paperLayout.setId(5);
			rootLayout.addView(paperLayout);

			// 滚动栏
			LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			scrollViewParams.setMargins(0, 0, 0, ScreenConfig.largeSpace);
			ScrollView scrollView = new ScrollView(this);
			scrollView.setLayoutParams(scrollViewParams);
			paperLayout.addView(scrollView);

			// 内容栏
			FrameLayout.LayoutParams contentlayoutParams = new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			contentLayout = new LinearLayout(this);
			contentLayout.setLayoutParams(contentlayoutParams);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setPadding(0, 0, 0, ScreenConfig.largeSpace);
			scrollView.addView(contentLayout);

			// 标题
			LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textViewParams.setMargins(ScreenConfig.largeSpace, ScreenConfig.defaultSpace,
					ScreenConfig.largeSpace, ScreenConfig.defaultSpace);
			TextView sendBlessTo = new TextView(this);
			sendBlessTo.setId(5);
			sendBlessTo.setLayoutParams(textViewParams);
			sendBlessTo.setText(R.string.bless_send_strs);
			contentLayout.addView(sendBlessTo);

			// 赠言
			LinearLayout.LayoutParams editBoxLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			editBoxLayoutParams.setMargins(ScreenConfig.largeSpace, ScreenConfig.defaultSpace,
					ScreenConfig.largeSpace, 0);
			RelativeLayout editBox = new RelativeLayout(this);
			editBox.setLayoutParams(editBoxLayoutParams);
			editBox.setBackgroundResource(R.drawable.corner_border4);
			contentLayout.addView(editBox);

			// hint
			RelativeLayout.LayoutParams hintLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			hintLayoutParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, 0,
					0);
			hintIcon = new ImageView(this);
			hintIcon.setId(1);
			hintIcon.setLayoutParams(hintLayoutParams);
			hintIcon.setImageResource(R.drawable.ic_edit_hint_icon);
			editBox.addView(hintIcon);

			// 赠言的内容填写框
			RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// The edit field sits right of the hint icon with id 1 inside the bordered box.
			editTextParams.addRule(RelativeLayout.RIGHT_OF, 1);
			messageEdit = new EditText(this);
			// Input is limited to 512 characters. The starting prompt is set as real text, not as
			// a hint, so it becomes part of the sent message unless the user edits it.
			messageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(512)});
			messageEdit.setLayoutParams(editTextParams);
			messageEdit.setId(4);
			messageEdit.setCompoundDrawablePadding(0);
			messageEdit.setText(R.string.bless_say_something);
			messageEdit.setMinLines(4);
			messageEdit.setGravity(Gravity.TOP | Gravity.LEFT);
			messageEdit.setBackgroundDrawable(null);
			messageEdit.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			messageEdit.setPadding(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace,
					ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);
			editBox.addView(messageEdit);

			RelativeLayout.LayoutParams tipsLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			tipsLayoutParams.addRule(RelativeLayout.BELOW, 5);
			LinearLayout _linearLayout = new LinearLayout(this);
			_linearLayout.setLayoutParams(tipsLayoutParams);
			_linearLayout.setPadding(ScreenConfig.largeSpace * 2, 0, ScreenConfig.largeSpace * 2, 0);
			_linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			rootLayout.addView(_linearLayout);

			RelativeLayout.LayoutParams tipsTitleLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tipsTitleLayoutParams.setMargins(ScreenConfig.largeSpace, 0, ScreenConfig.smallSpace, 0);
			TextView textView1 = new TextView(this);
			textView1.setLayoutParams(tipsTitleLayoutParams);
			textView1.setText(getResources().getString(R.string.str_reg_two_tips) + ":");
			textView1.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
			textView1.setTextColor(getResources().getColor(R.color.green_light));
			_linearLayout.addView(textView1);

			RelativeLayout.LayoutParams temLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			temLayoutParams.setMargins(0, 0, 0, ScreenConfig.smallSpace);
			TextView textView2 = new TextView(this);
			textView2.setLayoutParams(temLayoutParams);
			String tipsString = getResources().getString(R.string.str_SMS_Tips);
			textView2.setText(tipsString);
			textView2.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
			textView2.setTextColor(getResources().getColor(R.color.white));
			_linearLayout.addView(textView2);
		}
		// This registration is paired with unregisterReceiver in onDestroy, using the same action
		// string as the PendingIntent.
		registerReceiver(sentReceiver, new IntentFilter(SENT_SMS_ACTION));
		// The built layout replaces whatever the shared root layout held before.
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout);

	}

	@Override
	public boolean handleKeyDown(int keyCode) {
		switch (keyCode) {
		// Back finishes the screen through the session.
		case KeyEvent.KEYCODE_BACK:
			getSession().finishActivity(this);
			return false;
		}
		return false;
	}

	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected void refreshView() {
	}

	@Override
	public boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	protected void releaseView() {
		// Clears the tiled background and dismisses any progress dialog that is still showing.
		AppUtils.clearBackground(rootLayout);
		dismissProgress();
	}

	@Override
	public void updateMenu() {
	}
	
	/**
	 * Receives the broadcast fired by the PendingIntent created in handleMessage.
	 */
	private BroadcastReceiver sentReceiver = new SendMeeBlessSmsReceiver(this);
	/**
	 * The PendingIntent's Intent and the IntentFilter both use this action, so the receiver only
	 * sees broadcasts that carry it.
	 */
	private static final String SENT_SMS_ACTION ="SENT_SMS_ACTION";

	
	@Override
	public void onClick(View view) {
		// Both header buttons first hide an open soft keyboard before acting.
		if(2 ==view.getId()||
				3 ==view.getId()){
			if(AppUtils.isKeyboardActive(this)){
				AppUtils.hideKeyboard(this);
			}
		}
		switch(view.getId()){
		case 2:
			getSession().finishActivity(this);
			break;
		case 3:
			// This only submits the request. The SMS is sent later, when the 186 reply reaches
			// handleMessage.
			getSession().getRequestSender().applySendBless(blessType, receivers, this);
			break;
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in loadData.
		unregisterReceiver(sentReceiver);
	}

}
