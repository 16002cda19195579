/*
 * Builds and shows a login screen with an account field, a password field, a submit button, a back
 * button and a forgot-password link, and checks the typed values before handing them on. loadData
 * builds the view tree once and attaches it to the root layout. refreshView and releaseView attach
 * and detach the account adapter and the header-strip background as the screen comes and goes.
 * onClick routes taps by view id: back closes the activity, submit validates the input, stores it
 * in the cache store and opens one of two follow-up views, and the link opens another view.
 * onTouch only tints the link while it is pressed.
 */
package com.melleren.meefon.gui.login;

import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;

import java.util.Arrays;

public class MeefonLoginView extends BaseView implements OnClickListener,OnTouchListener{

	private RelativeLayout rootLayout11;
	private ImageView rightParts;
	/**
	 * Account text box; its suggestions come from accountAdapter, which is built over the
	 * login_mail string array.
	 */
	AutoCompleteTextView auTView2;
	private MeefonAccountAdapter accountAdapter;
	private EditText mediumEdit;
	/**
	 * Account slot taken from the load data. Validation and the layout build only run while it is
	 * 0, and it is the index used when saving the credentials and the login type.
	 */
	private int userId =0;
	/**
	 * Submit button, kept as a field so onClick and releaseView can switch its enabled state.
	 */
	private Button oneLastBtn;
	private String[] hostname;
	
	@Override
	protected final void loadData(Object data) {
		// Read on every load because the account adapter is created from this array when the
		// layout is first built.
		hostname = getResources().getStringArray(R.array.login_mail);
		if(data != null){
			// When a load payload is present it must be an Integer, or the cast throws
			// ClassCastException.
			userId = (Integer)data;
		}
		// The tree is built only on the first load with slot 0; later loads reuse the same
		// rootLayout11 and only reattach it below.
		if(rootLayout11 == null && userId ==0){
			LayoutParams rootLayoutParams= new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			rootLayout11 =  new RelativeLayout(this);
			rootLayout11.setLayoutParams(rootLayoutParams);
			
			RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, ScreenConfig.largeSpace*4);
			topLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			RelativeLayout topLayout = new RelativeLayout(this); 
			// These numeric ids are used both by RelativeLayout rules (BELOW 2, BELOW 3, BELOW 6,
			// LEFT_OF 4) and by the id switches in onClick and onTouch, so changing one id means
			// changing every use of it.
			topLayout.setId(2);
			topLayout.setLayoutParams(topLayoutParams);
			topLayout.setBackgroundResource(R.color.title_background_color);
			rootLayout11.addView(topLayout);
			
			LayoutParams backBtnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
			backBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			Button backButton = new Button(this);
			backButton.setBackgroundResource(R.drawable.ic_login_left_button);
			backButton.setLayoutParams(backBtnParams);
			backButton.setId(8);
			topLayout.addView(backButton);
			backButton.setOnClickListener(this);
			
			LayoutParams messagePramas = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			messagePramas.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			TextView messageText = new TextView(this);
			messageText.setText(R.string.title_login);
			messageText.setTextColor(getResources().getColor(R.color.white));
			messageText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			messageText.setLayoutParams(messagePramas);
			topLayout.addView(messageText);
			
			LayoutParams imageParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// Keeps the image strip directly under the header; its repeating background is set in
			// refreshView, not here.
			imageParams.addRule(RelativeLayout.BELOW, 2);
			rightParts = new ImageView(this);
			rightParts.setId(3);
			rightParts.setLayoutParams(imageParams);
			rootLayout11.addView(rightParts);
			
			RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			bottomLayoutParams.addRule(RelativeLayout.BELOW,3);
			RelativeLayout bottomLayout = new RelativeLayout(this);
			// Left, top and right padding only, so the form starts two large spaces below the
			// strip.
			bottomLayout.setPadding(ScreenConfig.largeSpace,ScreenConfig.largeSpace*2,ScreenConfig.largeSpace, 0);
			bottomLayout.setBackgroundColor(getResources().getColor(R.color.content_background_color));
			bottomLayout.setLayoutParams(bottomLayoutParams);
			rootLayout11.addView(bottomLayout);
			
			RelativeLayout.LayoutParams inputNameParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			RelativeLayout inputNameLayout = new RelativeLayout(this);
			inputNameLayout.setId(6);
			inputNameLayout.setLayoutParams(inputNameParams);
			bottomLayout.addView(inputNameLayout);
			
			RelativeLayout.LayoutParams oneRightBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);   
			oneRightBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			oneRightBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			oneLastBtn = new Button(this);
			oneLastBtn.setBackgroundResource(R.drawable.btn_meefon_login);
			oneLastBtn.setLayoutParams(oneRightBtnParams);
			oneLastBtn.setPadding(0, ScreenConfig.defaultSpace, 0,  ScreenConfig.defaultSpace);
			oneLastBtn.setId(4);
			inputNameLayout.addView(oneLastBtn);
			oneLastBtn.setOnClickListener(this);
			
			RelativeLayout.LayoutParams oneCenterLayerParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// Places the two text fields to the left of the submit button, so the button sits at
			// the right edge of the same row.
			oneCenterLayerParams.addRule(RelativeLayout.LEFT_OF,4);
			oneCenterLayerParams.setMargins(ScreenConfig.defaultSpace,0, ScreenConfig.defaultSpace, 0);
			LinearLayout centerLayout = new LinearLayout(this);
			centerLayout.setLayoutParams(oneCenterLayerParams);
			centerLayout.setId(7);
			centerLayout.setOrientation(LinearLayout.VERTICAL);
			inputNameLayout.addView(centerLayout);
			
			LinearLayout.LayoutParams whiteEditParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			auTView2 = new AutoCompleteTextView(this);
			auTView2.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			auTView2.setBackgroundResource(R.drawable.register_login_text_bg);
			auTView2.setLayoutParams(whiteEditParams);
			auTView2.setHint(R.string.tips_email);
			auTView2.setHintTextColor(getResources().getColor(R.color.meefon_blog_hit_color));
			auTView2.setTextColor(getResources().getColor(R.color.meefon_blog_hit_color));
			auTView2.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			// Prefills from cache slot 0, so an account saved by a previous valid submit reappears
			// on the next visit.
			auTView2.setText(getBusinessLayer().getSettings().getCacheStore().getUserId(0));
			// Caps typed input at 50 characters, the same limit the email length check in onClick
			// uses.
			auTView2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
			
			accountAdapter = new MeefonAccountAdapter(this,this,Arrays.asList(hostname));
			auTView2.setAdapter(accountAdapter);
			
			centerLayout.addView(auTView2);
			
			LinearLayout.LayoutParams mediumEditParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			mediumEditParams.setMargins(0, ScreenConfig.defaultSpace, 0,0);
			mediumEdit = new EditText(this);
			
			mediumEdit.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			mediumEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mediumEdit.setBackgroundResource(R.drawable.register_login_text_bg);
			mediumEdit.setLayoutParams(mediumEditParams);
			mediumEdit.setHint(R.string.tips_pwd1);
			mediumEdit.setHintTextColor(getResources().getColor(R.color.meefon_blog_hit_color));
			mediumEdit.setTextColor(getResources().getColor(R.color.meefon_blog_hit_color));
			// The password is prefilled from the same cache slot 0 as the account name.
			mediumEdit.setText(getBusinessLayer().getSettings().getCacheStore().getPassword(0));
			// Passwords are capped at 16 characters while typing.
			mediumEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
			centerLayout.addView(mediumEdit);
			
			RelativeLayout.LayoutParams bottomLayoutTwoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			bottomLayoutTwoParams.addRule(RelativeLayout.BELOW, 6);
			bottomLayoutTwoParams.setMargins(ScreenConfig.largeSpace, ScreenConfig.defaultSpace, 0, 0);
			forgetPasswordText = new TextView(this); 
			forgetPasswordText.setLayoutParams(bottomLayoutTwoParams);
			forgetPasswordText.setText(getString(R.string.forget_password1));
			forgetPasswordText.setGravity(Gravity.CENTER);
			forgetPasswordText.setId(5);
			forgetPasswordText.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			forgetPasswordText.setTextColor(getResources().getColor(R.color.title_background_color));
			bottomLayout.addView(forgetPasswordText);	
			forgetPasswordText.setOnClickListener(this);
			forgetPasswordText.setOnTouchListener(this);
		}
		// Clearing first keeps the root from holding the tree twice when loadData runs again.
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout11);
	}
	
	
	/**
	 * Forgot-password link, created in loadData and recoloured by onTouch while pressed.
	 */
	private TextView forgetPasswordText;
	
	@Override
	protected final void handleMessage(Message msg) {
		
	}

	@Override
	protected final void refreshView() {
		AppUtils.setRepeatBackground(rightParts, getResources(), R.drawable.toplayout_bottom_bg);
		// releaseView removes the adapter, so it is put back here when the screen returns.
		if (accountAdapter != null && auTView2.getAdapter() == null) {
			auTView2.setAdapter(accountAdapter);
		}
	}

	@Override
	protected final void releaseView() {
		// Re-enables submit, which onClick leaves disabled after a valid submit opens a follow-up
		// view.
		oneLastBtn.setEnabled(true);
		if (auTView2.getAdapter() != null) {
			auTView2.setAdapter(null);
		}
		// Drops the strip background that refreshView set; the next refreshView sets it again.
		AppUtils.clearBackground(rightParts);
	}
	
	@Override
	public void onClick(View arg0) {
		// Hides the soft keyboard first so it does not stay open over the next screen or the error
		// popup.
		if (AppUtils.isKeyboardActive(this)) {
			AppUtils.hideKeyboard(this);
		}
		switch (arg0.getId()) {
		case 8: // back event, special for left-top button of login.
		{
			getSession();
			UiController.finishActivity(this);
			break;
		}
		case 4:
		{
			// Disabled first so repeated taps cannot submit twice; it is enabled again only when
			// validation fails, or in releaseView.
			oneLastBtn.setEnabled(false);
			boolean isValidInput = false;
			
			// Input is checked only for slot 0; for any other slot isValidInput stays false and
			// the button is simply re-enabled.
			if(userId==0){
				String userName = auTView2.getText().toString().trim();
				if (userName == null || "".equals(userName)) {
					auTView2.requestFocus();
					auTView2.setError(getResources().getString(R.string.str_email_prompt));
				} else if (!AppUtils.isDigitsOnly(userName)) {
					if (!AppUtils.isValidEmail(userName)) {
						auTView2.requestFocus();
						auTView2.setError(getResources().getString(R.string.str_mail_error));
					} else if (userName.length() > 50) {
						auTView2.requestFocus();
						auTView2.setError(getResources().getString(R.string.str_email_length));
					} else {
						String password = mediumEdit.getText().toString().trim();
						if (password != null && !"".equals(password)) {
							// The trimmed password must be non-empty and pass
							// AppUtils.isValidUsername; otherwise focus moves to it and
							// str_pwd_length is shown.
							if (!AppUtils.isValidUsername(password)) {
								mediumEdit.requestFocus();
								mediumEdit.setError(getResources().getString(R.string.str_pwd_length));
							} else {
								isValidInput = true;
							}
						} else {
							mediumEdit.requestFocus();
							mediumEdit.setError(getResources().getString(R.string.str_pwd_prompt));
						}
					}
				} else if (userName.subSequence(0, 1).toString().equals("0")) {
					auTView2.requestFocus();
					auTView2.setError(getResources().getString(R.string.str_email_NOlength));
				} else if (userName.length() > 20) {
					auTView2.requestFocus();
					auTView2.setError(getResources().getString(R.string.str_email_NOlength));
				} else {
					String password = mediumEdit.getText().toString().trim();
					if (password != null && !"".equals(password)) {
						if (!AppUtils.isValidUsername(password)) {
							mediumEdit.requestFocus();
							mediumEdit.setError(getResources().getString(R.string.str_pwd_length));
						} else {
							isValidInput = true;
						}
					} else {
						mediumEdit.requestFocus();
						mediumEdit.setError(getResources().getString(R.string.str_pwd_prompt));
					}
				}
			}
			if (isValidInput) {
				final DataManager dm = getBusinessLayer().getSettings();
				dm.getSettings().setLoginType(userId);
				// Saves the trimmed values under the same slot that setLoginType records, so the
				// prefill in loadData reads them back next time.
				dm.getCacheStore().setUserId(userId, auTView2.getText().toString().trim());
				dm.getCacheStore().setPassword(userId, mediumEdit.getText().toString().trim());

				// The stored login count alone picks the follow-up view: at most zero opens view
				// 8, anything higher opens view 9.
				if(dm.getSettings().getLoginCount()<=0){
					getSession();
					UiController.openView(8, 1,null,this);
				}else{
					getSession();
					UiController.openView(9, 1,null,this);
				}
			} else {
				oneLastBtn.setEnabled(true);
			}
			break;
		}
		case 5:
		{
			getSession();
			// Opens the view reached from the forgot-password link; no input is checked or saved.
			UiController.openView(15, 1,null,this);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public final boolean handleKeyDown(int keyCode) {
		switch (keyCode) {
		// Back does the same as the header back button and closes the activity; every key, Back or
		// not, is reported as handled.
		case KeyEvent.KEYCODE_BACK:
		{
			getSession();
			UiController.finishActivity(this);
		}
			break;
		default:
			break;
		}
		return true;
	}


	@Override
	public final boolean handleKeyUp(int keyCode) {
		return false;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		// Greys the link on press and restores the header colour on release, giving visual
		// feedback without a selector drawable.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(id==5){
				forgetPasswordText.setTextColor(getResources().getColor(R.color.gray));
			}
			break;
		case MotionEvent.ACTION_UP:
			if(id==5){
				forgetPasswordText.setTextColor(getResources().getColor(R.color.title_background_color));
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the click listener still sees the tap
		// and onClick runs.
		return false;
	}
	@Override
	public final boolean handleTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public final void buildMenu(GridMenuView menu) {
		
	}


	@Override
	public final void handleItemSelected(MenuItem2 action) {
		
	}


	@Override
	public final void updateMenu() {
		
	}
}
