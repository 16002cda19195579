/*
 * Login screen that validates an account and password, stores them as login type 0, and opens view
 * 8 or 9 depending on the stored login count. loadData builds the layout once and prefills the
 * account from a SavedAccount argument or the cached type-0 user id. It also attaches an
 * email-suffix suggestion adapter, which releaseView detaches and refreshView restores. Sina and
 * QQ buttons go through loginWithType, which reuses a valid cached session or starts SDK
 * authorization; onActivityResult forwards results to the Tencent instance it keeps.
 */
package com.melleren.meefon.gui.login;

import android.content.Intent;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.melleren.meefon.R;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.model2.UserInfoStore;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;

import java.util.Arrays;

public class LoginView extends BaseView implements View.OnClickListener {

	private View contentView;
	AutoCompleteTextView accountInput;
	private EditText passwordInput;
	private ImageButton loginButton;
	private SavedAccount savedAccount;

	private EmailSuggestAdapter accountAdapter;
	private String[] mailSuffixes;

	private Tencent tencent;

	private void loginWithType(int type) {

		DataManager dataManager = getBusinessLayer()
				.getSettings();
		 // A valid cached session for the type skips SDK authorization: the type is saved, and
		 // view 8 opens when the login count is zero or less, otherwise view 9.
		 if (dataManager.getCacheStore().isValid(type)) {
		 dataManager.getSettings().setLoginType(type);
		 if(dataManager.getSettings().getLoginCount()<=0){
		 getSession();
		 UiController.openView(8, 1, null, this);
		 }else{
		 getSession();
		 UiController.openView(9, 1, null, this);
		 }
		 } else {
		 // Only types 1 and 4 have an SDK path; any other type without a valid cache does nothing.
		 if (1 == type) {

			 Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.sso.example/otherlogin/sinaLogin.action")
					 .authorize(this, new LoginWeiboListener(this,type));
		 } else if (4 == type) {

			 tencent=Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
			 tencent.login(this,"all",new LoginQqListener(this));
		 }
		 }
	}

	@Override
	protected final void handleMessage(Message msg) {

	}

	// shows login layout
	@Override
	protected final void loadData(Object paramObject) {

		// Suffixes are reloaded on every call, but the adapter is built from them only on the
		// first inflation.
		mailSuffixes = getResources().getStringArray(R.array.login_mail);

		// A SavedAccount argument replaces the kept one; null or other arguments leave the earlier
		// value in place.
		if ((paramObject != null)
				&& ((paramObject instanceof SavedAccount)))
			savedAccount = ((SavedAccount) paramObject);
		if (contentView == null) {
			contentView = LayoutInflater.from(this).inflate(
					R.layout.login_layout, null);
			accountInput = (AutoCompleteTextView) contentView
					.findViewById(R.id.accout);

			accountInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
					| InputType.TYPE_CLASS_TEXT);
			SessionManager sessionManager = getBusinessLayer();
			DataManager dataManager;
			UserInfoStore userStore;
			String account = null;
			// Each link of the chain is null-checked, so a missing session, manager or store
			// leaves account null and the field empty.
			if (sessionManager != null
					&& (dataManager = sessionManager
							.getSettings()) != null
					&& (userStore = dataManager.getCacheStore()) != null) {
				account = userStore.getUserId(0);
			}
			if (savedAccount != null) {
				accountInput.setText(savedAccount.account);
			} else {
				accountInput.setText(account);
			}
			// Caps typing at 50 characters, the same upper bound the login check applies to
			// emails.
			accountInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
			// ！！！！！！！！！！！！！===== 自动补全设置
			accountAdapter = new EmailSuggestAdapter(this,
					Arrays.asList(mailSuffixes));
			accountInput.setAdapter(accountAdapter);

			passwordInput = ((EditText) contentView.findViewById(R.id.password));
			if (savedAccount != null)
				passwordInput.setText(savedAccount.password);
			// longest allowed length of password
			passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
			loginButton = (ImageButton) contentView
					.findViewById(R.id.btn_login);

		}
		getRootLayout().removeAllViews();
		getRootLayout().addView(contentView);
	}

	@Override
	protected final void releaseView() {

		// Re-enables the button disabled by a login click and detaches the suggestion adapter
		// until refreshView restores it.
		this.loginButton.setEnabled(true);
		if (accountInput.getAdapter() != null) {
			accountInput.setAdapter(null);
		}
	}

	@Override
	protected final void refreshView() {

		this.loginButton.setEnabled(true);
		if ((accountAdapter != null)
				&& (accountInput.getAdapter() == null))
			accountInput.setAdapter(accountAdapter);
	}

	@Override
	public final void updateMenu() {

	}

	@Override
	public final boolean handleKeyDown(int paramInt) {

		switch (paramInt) {
		case KeyEvent.KEYCODE_BACK:
			// Back opens view 80; this and every other key are reported as handled.
			getSession();
			UiController.openView(80, 1, null, this);
		}
		return true;
	}

	@Override
	public final boolean handleKeyUp(int paramInt) {

		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// tencent stays null until a QQ login is started in loginWithType.
		if(tencent!=null){
			tencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent paramMotionEvent) {

		return false;
	}

	@Override
	public void onClick(View view) {
		if (AppUtils.isKeyboardActive(this)) {
			AppUtils.hideKeyboard(this);
		}

		switch (view.getId()) {
		case R.id.top_left_btn:
			getSession();
			UiController.openView(80, 1, null, this);
			break;
		case R.id.btn_login:

			// Disabled to block repeat taps while validating; re-enabled below if any check fails.
			loginButton.setEnabled(false);
			// get username and password
			boolean breakout = true;
			String accout = accountInput.getText().toString().trim();
			if (accout != null && !"".equals(accout))// username not empty
			{
				// All-digit accounts must not start with 0 and may have at most 20 digits, e.g.
				// "0123" fails and "123" passes; other accounts must be valid emails of at most 50
				// characters.
				if (AppUtils.isDigitsOnly(accout)) {
					if (accout.subSequence(0, 1).toString().equals("0")) {// 第一位不能是0
						accountInput.requestFocus();
						accountInput.setError(getResources().getString(
								R.string.str_email_NOlength));
						breakout = false;
					} else {
						if (accout.length() > 20) {
							accountInput.requestFocus();
							accountInput.setError(getResources().getString(
									R.string.str_email_NOlength));
							breakout = false;
						}
					}
				} else {
					if (!AppUtils.isValidEmail(accout)) {
						accountInput.requestFocus();
						accountInput.setError(getResources().getString(
								R.string.str_mail_error));
						breakout = false;
					} else {
						if (accout.length() > 50) {
							accountInput.requestFocus();
							accountInput.setError(getResources().getString(
									R.string.str_email_length));
							breakout = false;
						}
					}
				}
			} else {
				accountInput.requestFocus();
				accountInput.setError(getResources().getString(
						R.string.str_email_prompt));
				breakout = false;
			}

			// The password is checked only when the account passed, so at most one field shows an
			// error.
			String password = passwordInput.getText().toString().trim();
			if (breakout) {

				if (password != null && !"".equals(password)) {
					// password must match the expected format
					if (!AppUtils.isValidUsername(password)) {
						passwordInput.requestFocus();
						passwordInput.setError(getResources().getString(
								R.string.str_pwd_length));
						breakout = false;
					}
				} else {
					passwordInput.requestFocus();
					passwordInput.setError(getResources().getString(
							R.string.str_pwd_prompt));
					breakout = false;
				}
			}

			if (breakout) {
				DataManager dataManager = getBusinessLayer()
						 .getSettings();
				 // Credentials are saved under type 0 before navigation; the saved password is
				 // read again from the field and trimmed, matching the validated value.
				 dataManager.getSettings().setLoginType(0);
				 dataManager.getCacheStore().setUserId(0,
				 accout);
				 dataManager.getCacheStore().setPassword(0,
				 passwordInput.getText().toString().trim());
				
				// View 8 opens when the stored login count is zero or less, otherwise view 9.
				if(dataManager.getSettings().getLoginCount()<=0){
						getSession();
						UiController.openView(8, 1, null, this);
				}else{
						getSession();
						UiController.openView(9, 1, null, this);
				}
			} else {
				loginButton.setEnabled(true);
			}

			break;
		case R.id.btn_reg:
			getSession();
			UiController.openView(5, 1, null, this);
			break;
		case R.id.forgot_pwd:
			getSession();
			UiController.openView(15, 1, null, this);
			break;

		case R.id.btn_sina_login:
			// 登录Sina
			loginWithType(1);
			break;

		case R.id.btn_qq_login:
			loginWithType(4);
			break;
		default:
			break;
		}

	}

	@Override
	public final void buildMenu(GridMenuView paramGridMenuView) {

	}

	@Override
	public final void handleItemSelected(MenuItem2 paramMenuItem2) {

	}
}
