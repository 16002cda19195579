/*
 * Registration screen built in code: a title bar with back and submit buttons sits above four
 * labelled inputs for an email or phone number, a nickname, a password and its confirmation.
 * Submitting checks the fields in a fixed order and shows only the first failure, as an error on
 * its field. When all checks pass, it shows a progress dialog and sends a register request with
 * this view as the callback target. The reply arrives in handleMessage, which either saves the
 * credentials and opens view 50 or marks the nickname field. onTextChanged closes the dialog on
 * error codes 0 or 1 and toasts the message.
 */
package com.melleren.meefon.gui.login;

import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.model.NameListResponse;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.CharLimitFilter;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

/**
 * 注册界面
 */
public class RegisterView extends BaseView implements View.OnClickListener {
	/**
	 * Holds the trimmed email, nickname and password from the last submit, because handleMessage saves
	 * them once the server accepts the registration.
	 */
	private EditText emailEdit;
	private EditText nicknameEdit;
	private EditText passwordEdit;
	private EditText confirmPwdEdit;
	private View bottomBgView;
	/**
	 * Created on the first submit that passes every check and reused after that with only its
	 * message reset. It stays null until then, which the release, key and error handlers check
	 * for.
	 */
	private ProgressDialog loadingDialog;
	private String email;
	private String nickname;
	private String password;
	/**
	 * Root of this screen's view tree; null until the first loadData call.
	 */
	private RelativeLayout rootLayout = null;

	@Override
	protected void loadData(Object params) {
		// Only the first call builds the tree. Later calls reuse the same views, so typed text and
		// field errors persist between calls.
		if (rootLayout == null) {
			RelativeLayout.LayoutParams paras = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			rootLayout = new RelativeLayout(this);
			rootLayout.setLayoutParams(paras);
			// top bg
			RelativeLayout.LayoutParams paras_top = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			paras_top.addRule(RelativeLayout.ALIGN_PARENT_TOP,
					RelativeLayout.TRUE);
			RelativeLayout relayout_top = new RelativeLayout(this);
			relayout_top.setLayoutParams(paras_top);
			// Ids 1 and 7 are anchors for the BELOW rules that stack the bottom image under the
			// title bar and the form under the image.
			relayout_top.setId(1);
			relayout_top.setBackgroundColor(getResources().getColor(
					R.color.title_background_color));
			rootLayout.addView(relayout_top);
			// left button
			RelativeLayout.LayoutParams paras_button_left = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			paras_button_left.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
			paras_button_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
					RelativeLayout.TRUE);
			Button left_button = new Button(this);
			left_button.setBackgroundResource(R.drawable.ic_login_left_button);
			left_button.setLayoutParams(paras_button_left);
			// Id 2 marks the back button and id 5 the submit button; onClick dispatches on these
			// two values.
			left_button.setId(2);
			left_button.setOnClickListener(this);
			relayout_top.addView(left_button);
			// right button
			RelativeLayout.LayoutParams paras_button_right = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			paras_button_right.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
			paras_button_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			Button right_button = new Button(this);
			right_button.setBackgroundResource(R.drawable.ic_login_right_button);
			right_button.setLayoutParams(paras_button_right);
			right_button.setId(5);
			right_button.setOnClickListener(this);
			relayout_top.addView(right_button);
			// title text
			RelativeLayout.LayoutParams paras_Text = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			paras_Text.addRule(RelativeLayout.CENTER_IN_PARENT,
					RelativeLayout.TRUE);
			TextView title_text = new TextView(this);
			title_text.setText(R.string.btn_register);
			title_text.setTextColor(getResources().getColor(R.color.white));
			title_text.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			title_text.setLayoutParams(paras_Text);
			relayout_top.addView(title_text);
			// bottom bg
			RelativeLayout.LayoutParams paras_bottom = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			paras_bottom.addRule(RelativeLayout.BELOW, 1);
			bottomBgView = new ImageView(this);
			bottomBgView.setId(7);
			bottomBgView.setLayoutParams(paras_bottom);
			rootLayout.addView(bottomBgView);
			// content
			RelativeLayout.LayoutParams paras_bottom1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			paras_bottom1.addRule(RelativeLayout.BELOW, 7);
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setId(3);
			linearLayout.setLayoutParams(paras_bottom1);
			linearLayout.setBackgroundColor(getResources().getColor(
					R.color.content_background_color));
			rootLayout.addView(linearLayout);
			// email
			LinearLayout.LayoutParams params_emailverify = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only the first row gets a top margin of two largeSpace; the other rows share
			// params_nickname with a defaultSpace top margin.
			params_emailverify.setMargins(ScreenConfig.defaultSpace,
					ScreenConfig.largeSpace * 2, ScreenConfig.largeSpace,
					ScreenConfig.defaultSpace);
			LinearLayout layout_emailverify = new LinearLayout(this);
			layout_emailverify.setOrientation(LinearLayout.HORIZONTAL);
			layout_emailverify.setLayoutParams(params_emailverify);
			linearLayout.addView(layout_emailverify);
			TextView verifyText = new TextView(this);
			verifyText.setText(R.string.tips_email);
			verifyText
					.setTextColor(getResources().getColor(R.color.register_text_color));
			verifyText
					.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			layout_emailverify.addView(verifyText);
			LinearLayout.LayoutParams params_emailEdit = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// This params object is shared by the email, nickname and password inputs, so changing
			// its margins moves all three. The confirmation input has its own params with a
			// smaller left margin.
			params_emailEdit.setMargins(ScreenConfig.largeSpace * 3, 0, 0, 0);
			emailEdit = new EditText(this);
			emailEdit.setHint(R.string.str_email);
			emailEdit.setHintTextColor(getResources()
					.getColor(R.color.hint_bg_color));
			emailEdit.setSingleLine(true);
			emailEdit.setLayoutParams(params_emailEdit);
			emailEdit.setBackgroundResource(R.drawable.register_login_text_bg);
			emailEdit
					.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			// TYPE_CLASS_TEXT selects text input and the variation requests an email keyboard. An
			// all-digit phone number is still accepted by onClick.
			emailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
					| InputType.TYPE_CLASS_TEXT);
			// Limits typing to 50 characters, the same upper bound that onClick checks.
			emailEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					50) });
			layout_emailverify.addView(emailEdit);
			// nickName
			LinearLayout.LayoutParams params_nickname = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Shared by the nickname, password and confirmation rows.
			params_nickname.setMargins(ScreenConfig.defaultSpace,
					ScreenConfig.defaultSpace, ScreenConfig.largeSpace,
					ScreenConfig.defaultSpace);
			LinearLayout layout_nickname = new LinearLayout(this);
			layout_nickname.setOrientation(LinearLayout.HORIZONTAL);
			layout_nickname.setLayoutParams(params_nickname);
			linearLayout.addView(layout_nickname);
			TextView nickText = new TextView(this);
			nickText.setText(R.string.str_nickname);
			nickText.setTextColor(getResources().getColor(R.color.register_text_color));
			nickText.setTextSize(TextHelper
					.getFontSize(FontSize.FONT_BIG));
			layout_nickname.addView(nickText);
			nicknameEdit = new EditText(this);
			nicknameEdit.setTextSize(TextHelper
					.getFontSize(FontSize.FONT_DEFAULT));
			nicknameEdit.setSingleLine(true);
			nicknameEdit.setLayoutParams(params_emailEdit);
			nicknameEdit.setBackgroundResource(R.drawable.register_login_text_bg);
			nicknameEdit.setFilters(new InputFilter[] { new CharLimitFilter() });
			layout_nickname.addView(nicknameEdit);
			// password
			LinearLayout layout_password = new LinearLayout(this);
			layout_password.setOrientation(LinearLayout.HORIZONTAL);
			layout_password.setLayoutParams(params_nickname);
			linearLayout.addView(layout_password);
			TextView pwdText = new TextView(this);
			pwdText.setText(R.string.str_pwd);
			pwdText
					.setTextColor(getResources().getColor(R.color.register_text_color));
			pwdText
					.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			layout_password.addView(pwdText);
			passwordEdit = new EditText(this);
			passwordEdit.setLayoutParams(params_emailEdit);
			passwordEdit
					.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			passwordEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
			passwordEdit
					.setBackgroundResource(R.drawable.register_login_text_bg);
			// Password and confirmation are both capped at 16 characters; onClick also requires at
			// least 6, so the accepted length is 6 to 16.
			passwordEdit
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							16) });
			layout_password.addView(passwordEdit);
			// confirm pwd
			LinearLayout layout_confirmpassword = new LinearLayout(this);
			layout_confirmpassword.setOrientation(LinearLayout.HORIZONTAL);
			layout_confirmpassword.setLayoutParams(params_nickname);
			linearLayout.addView(layout_confirmpassword);
			TextView confirmpwdText = new TextView(this);
			confirmpwdText.setText(R.string.str_confirm_pwd);
			confirmpwdText.setTextColor(getResources().getColor(R.color.register_text_color));
			confirmpwdText.setTextSize(TextHelper
					.getFontSize(FontSize.FONT_BIG));
			layout_confirmpassword.addView(confirmpwdText);
			LinearLayout.LayoutParams params_comfirmpwdEdit = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params_comfirmpwdEdit
					.setMargins(ScreenConfig.largeSpace, 0, 0, 0);
			confirmPwdEdit = new EditText(this);
			confirmPwdEdit.setLayoutParams(params_comfirmpwdEdit);
			confirmPwdEdit
					.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			confirmPwdEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
			confirmPwdEdit
					.setBackgroundResource(R.drawable.register_login_text_bg);
			confirmPwdEdit
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							16) });
			layout_confirmpassword.addView(confirmPwdEdit);
		}
		// If the cached tree is still a child of the root container, removeAllViews detaches it
		// first, because Android throws IllegalStateException when a view that already has a
		// parent is added again.
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout);
	}

	@Override
	protected void refreshView() {
		// Paired with the clearBackground in releaseView, so the tiled bitmap is only set while
		// the view is active.
		AppUtils.setRepeatXBackground(bottomBgView, getResources(), R.drawable.toplayout_bottom_bg);
	}

	@Override
	protected void releaseView() {
		// Resets the dialog only when it exists and is showing, so release works whether or not a
		// submit ever happened.
		if (loadingDialog != null && loadingDialog.isShown()) {
			loadingDialog.reset();
		}
		AppUtils.clearBackground(bottomBgView);
	}

	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean handleKeyDown(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back while the progress dialog is showing dismisses the dialog through the session
			// instead of leaving the screen.
			if (loadingDialog != null && loadingDialog.isShown()) {
				loadingDialog.dismissOnClose(getSession());
			}else{
				getSession();
				UiController.finishActivity(this);
			}
			break;
		default:
			break;
		}
		// Returns true for every key, so each key-down is reported as handled, including keys this
		// view ignores.
		return true;

	}

	@Override
	public boolean handleKeyUp(int keyCode) {
		return false;
	}


	@Override
	public void onClick(View v) {

		// The soft keyboard is hidden before either button's action runs.
		if (AppUtils.isKeyboardActive(this)) {
			AppUtils.hideKeyboard(this);
		}
		if (v.getId() == 2) {
			getSession();
			UiController.finishActivity(this);
		} else if (v.getId() == 5) {
			// The inputs are read and trimmed before any check, so the email, nickname and
			// password fields hold the latest attempt even when a check fails.
			email = emailEdit.getText().toString().trim();
			nickname = nicknameEdit.getText().toString().trim();
			password = passwordEdit.getText().toString().trim();
			String confirmPwd = confirmPwdEdit.getText().toString().trim();
			// check email\nickname\password
			if ("".equals(email)) {
				emailEdit.setError(getResources().getString(
						R.string.str_email_prompt));
				emailEdit.requestFocus();
			} else {
				// An all-digit entry is treated as a phone number and goes only through
				// isValidPhone; for example 12345 takes this path. It skips the reserved-address
				// and length checks below, which apply only to email addresses.
				if (AppUtils.isDigitsOnly(email)) {
					if (!AppUtils.isValidPhone(email)) {
						emailEdit.setError(getResources().getString(
								R.string.str_email_NOlength));
						emailEdit.requestFocus();
						return;
					}
				} else if (!AppUtils.isValidEmail(email)) {
					emailEdit.setError(getResources().getString(
							R.string.str_mail_error));
					emailEdit.requestFocus();
					return;
				} else if (email.indexOf("meefon@")>=0) {
					emailEdit.setError(getResources().getString(
							R.string.str_email_repeat));
					emailEdit.requestFocus();
					return;
				} else if (email.length() < 5 || email.length()>50) {
					emailEdit.setError(getResources().getString(
							R.string.str_email_length));
					emailEdit.requestFocus();
					return;
				}

				// Nickname checks are reached only after the email passes, because every email
				// failure returns early.
				if ("".equals(nickname)) {
					nicknameEdit.setError(getResources().getString(
							R.string.str_nickname_prompt));
					nicknameEdit.requestFocus();
				}

				else if (!AppUtils.isValidNickname(nickname)) {
					nicknameEdit.requestFocus();
					nicknameEdit.setError(getResources().getString(
							R.string.str_nickname_length));
				} else if (nickname.indexOf(getResources().getString(
						R.string.str_nickname_meefonRepeat))>=0 && AppUtils.getDisplayLength(nickname)<=6) {
					// Rejected when the nickname contains the reserved string resource and its
					// display length is 6 or less; a longer name that contains it passes this
					// check.
					nicknameEdit.setError(getResources().getString(
							R.string.str_nickname_repeat1));
					nicknameEdit.requestFocus();
				} else if ("".equals(password)) {
					passwordEdit.setError(getResources().getString(
							R.string.str_pwd_prompt));
					passwordEdit.requestFocus();
				} else if (password.length() < 6) {
					// Runs after the empty test, so a password of 1 to 5 characters gets the
					// length message.
					passwordEdit.setError(getResources().getString(
							R.string.str_pwd_length));
					passwordEdit.requestFocus();
				} else if (!AppUtils.isValidUsername(password)) {
					// The character rule for passwords comes from isValidUsername.
					passwordEdit.setError(getResources().getString(
							R.string.str_pwd_error));
					passwordEdit.requestFocus();
				} else if ("".equals(confirmPwd)) {
					confirmPwdEdit.setError(getResources().getString(
							R.string.str_confirmpwd_prompt));
					confirmPwdEdit.requestFocus();
				} else if (!confirmPwd.equals(password)) {
					// Both values were trimmed, so leading or trailing spaces never cause a
					// mismatch.
					confirmPwdEdit.setError(getResources().getString(
							R.string.str_confirmpwd_not_same_pwd));
					confirmPwdEdit.requestFocus();
				} else {
					// The dialog is built once; later submits only set its message id again.
					if (loadingDialog == null) {
						loadingDialog = ProgressDialog.createWithProgress(this,
								R.string.str_register_loading, 0);
					} else {
						loadingDialog.setMessageId(R.string.str_register_loading);
					}

					loadingDialog.setCancelable(true);
					// Set on every submit, so the reused dialog always has these settings when
					// shown.
					loadingDialog.setDismissCode(1);
					loadingDialog.show(getRootLayout());
					// This view is passed as the callback target. The reply is handled in
					// handleMessage.
					getSession().getRequestSender().register(email, nickname,
									password, composeId(0), this);
				}
			}
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		Object result = null;
		// The top byte of msg.what is the message type. For example, 0x01000005 >> 24 & 0xff gives
		// 1, and any non-negative value below 0x01000000 gives 0. The mask also drops the sign
		// bits of negative values.
		int messageType = ((msg.what) >> 24) & 0xff;

		// Hidden for every reply of any type. Replies follow a request, and a request is sent only
		// after the dialog has been created.
		loadingDialog.hide();
		if (messageType == 0) {
			// Only type 0 with arg1 2 carries a NameListResponse; every other reply is ignored
			// apart from hiding the dialog.
			switch (msg.arg1) {

			case 2: {
				result = (NameListResponse) msg.obj;
				switch (((NameListResponse) result).getType()) {
				case 1:
					// Response type 1 stores login type 0, saves the email or phone and the
					// password from the last submit in cache slot 0, then opens view 50 with the
					// response sequence.
					getBusinessLayer().getSettings().getSettings().setLoginType(0);
					getBusinessLayer().getSettings().getCacheStore().setUserId(
							0, email);
					getBusinessLayer().getSettings().getCacheStore().setPassword(
							0, password);
					getSession();
					UiController.openView(50, 1,
							((NameListResponse) result).getSequence(), this);
					break;

				case 0:
					// Response type 0 focuses the nickname field and reads it again. If its
					// display length is under 18, the error message is formatted with the names
					// from the response; at 18 or more the plain repeat message is used.
					nicknameEdit.requestFocus();
					nickname = nicknameEdit.getText().toString().trim();
					if(AppUtils.getDisplayLength(nickname)<18){
						String repeatNickname = String.format(getResources().getString(
								R.string.str_nickname_repeat),
								((NameListResponse) result).getNames());
						nicknameEdit.setError(repeatNickname);
					}else{
						nicknameEdit.setError(getResources().getString(
								R.string.str_nickname_repeat1));
					}
					break;

				default:
					break;
				}
				break;
			}

			default:
				break;
			}
		}
	}

	/**
	 * This screen has no menu, so the three menu hooks do nothing.
	 */
	@Override
	public void handleItemSelected(MenuItem2 action) {

	}

	@Override
	public void buildMenu(GridMenuView produced) {

	}

	@Override
	public void updateMenu() {

	}

	@Override
	public void onTextChanged(ErrorType errorType, int errorCode, int sequence,
			int param, String msg) {
		// Error codes 0 and 1 reset a progress dialog that is showing; other codes leave it open
		// but still reach the toast below.
		if((errorCode == 0 ||
                errorCode == 1)
				&& loadingDialog!=null
				&& loadingDialog.isShown()){
			loadingDialog.reset();
		}

		// The message is toasted only while this view is visible and only when it is not null.
		if (isVisible() && msg != null) {
			Toasts.showToastWithCallback(this, msg, Toast.LENGTH_SHORT, null);
		}
	}

}
