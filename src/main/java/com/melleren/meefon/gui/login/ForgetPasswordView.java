/*
 * Runs a three-page password recovery screen held in a ViewFlipper: an email page, an account
 * list, and a page showing a recovered password. Clicks send requests through the session's
 * request sender, each after showProgress has shown the shared dialog with a dismiss code.
 * handleMessage takes the replies, fills accounts, selectedAccount and resetPassword, and moves
 * the flipper forward. onTextChanged hides the dialog on error codes and toasts their text. Back
 * key and top-left button step back one page, or finish the activity from the first page, and
 * updateTitle keeps the title matched to the page shown.
 */
package com.melleren.meefon.gui.login;

import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.melleren.meefon.R;
import com.melleren.meefon.model.ByteResponse;
import com.melleren.meefon.model.Entry;
import com.melleren.meefon.model.NameMsg;
import com.melleren.meefon.model.TagListMsg;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.IconTextListView;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.Toasts;

import java.util.ArrayList;
import java.util.List;

public class ForgetPasswordView extends BaseView implements View.OnClickListener {

	private EditText emailInput;
	private TextView titleView;
	private ViewFlipper flipper;
	private View contentView;
	private ProgressDialog progressDialog;

	private String email;

	/**
	 * Title per flipper page, indexed by child position, so it needs one entry for each flipper
	 * child or updateTitle throws ArrayIndexOutOfBoundsException.
	 */
	private int[] titleIds = new int[] { R.string.forget_password,
			R.string.select_account, R.string.found_password };

	private IconTextListView listView;
	private AccountListAdapter adapter;
	/**
	 * Account chosen on the list page; set in onClick before the password request and read when
	 * the reply arrives and when leaving through reset_enter.
	 */
	Entry selectedAccount;
	private String resetPassword;
	/**
	 * Replaced wholesale with the tags of each non-empty account-list reply.
	 */
	List accounts = new ArrayList();

	private void updateTitle() {
		ViewFlipper viewFlipper = flipper;
		viewFlipper.getCurrentView();
		// The current child's position picks the title, e.g. the second page (index 1) shows
		// R.string.select_account.
		int index = viewFlipper.indexOfChild(viewFlipper.getCurrentView());
		titleView.setText(titleIds[index]);
	}

	@Override
	public final void updateMenu() {

	}

	@Override
	protected final void releaseView() {
		// Only a visible dialog is reset when the view is released.
		if (progressDialog != null && progressDialog.isShown())
			progressDialog.reset();
	}

	@Override
	public final boolean handleKeyDown(int paramInt) {
		switch (paramInt) {
		case KeyEvent.KEYCODE_BACK:
			// While a request is pending, Back closes the dialog through the session instead of
			// navigating.
			if (progressDialog != null && progressDialog.isShown()) {
				progressDialog.dismissOnClose(getSession());
			} else {
				if (flipper.getCurrentView() == flipper.getChildAt(0)) {
					getSession();
					UiController.finishActivity(this);
				} else {
					flipper.showPrevious();
					updateTitle();
				}
			}
			break;
		}
		// Every key is reported as handled, including keys other than Back.
		return true;
	}

	@Override
	public final boolean handleKeyUp(int paramInt) {
		return false;
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent paramMotionEvent) {
		return false;
	}

	// shows forgot password layout
	@Override
	protected final void loadData(Object paramObject) {
		// Layout, views, adapter and item listener are built once; later calls reuse contentView
		// and only reattach it to the root layout.
		if (contentView == null) {
			contentView = LayoutInflater.from(this).inflate(
					R.layout.forgot_password_layout, null);
			titleView = (TextView) contentView.findViewById(R.id.top_txt_title);
			emailInput = (EditText) contentView.findViewById(R.id.input_email);
			flipper = (ViewFlipper) contentView
					.findViewById(R.id.forgot_pwd_flipper);
			adapter = new AccountListAdapter(this, this);
			listView = (IconTextListView) contentView
					.findViewById(R.id.listview);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AccountItemClickListener(this));
		}
		getRootLayout().removeAllViews();
		getRootLayout().addView(contentView);

	}

	@Override
	protected final void refreshView() {

	}

	// get reset password
	final void retrievePassword(int id) {
		// Dismiss code 189 matches the case in onTextChanged that hides this dialog when an error
		// arrives.
		showProgress(R.string.retrieving_password_pls_wait, 189);
		getSession().getRequestSender().requestAccountPassword(id, this);
	}

	private void showProgress(int id, int dismissCode) {
		// One dialog instance is reused: created on first use, otherwise only its message changes;
		// cancelable flag and dismiss code are set again on every call.
		if (this.progressDialog == null)
			this.progressDialog = ProgressDialog.createWithProgress(this, id, 0);
		else {
			this.progressDialog.setMessageId(id);
		}
		this.progressDialog.setCancelable(true);
		this.progressDialog.setDismissCode(dismissCode);
		this.progressDialog.show(getRootLayout());
	}

	private void hideProgress() {
		if ((this.progressDialog != null) && (this.progressDialog.isShown()))
			this.progressDialog.hide();
	}

	@Override
	public final void onTextChanged(ErrorType paramErrorType, int paramInt1,
			int paramInt2, int paramInt3, String paramString) {
		// 187, 189 and 3 are the dismiss codes given to showProgress for the account list,
		// password and mail requests, so an error for any of them hides the pending dialog.
		switch (paramInt1) {
		case 187:
			hideProgress();
			break;
		case 189:
			hideProgress();
			break;
		case 3:
			hideProgress();
			break;
		}
		// The text is toasted whatever the code, but only while the view is visible and a text is
		// supplied.
		if ((isVisible()) && (paramString != null))
			Toasts.showToastWithCallback(this, paramString, Toast.LENGTH_SHORT, null);
	}

	@Override
	protected final void handleMessage(Message msg) {

		// Messages with a non-zero top byte in what are ignored, e.g. what 0x01000000 gives 1 and
		// returns, while 0x00000005 gives 0 and is handled.
		if (((0xFF000000 & msg.what) >> 24 & 0xFF) != 0)
			return;
		switch (msg.arg1) {
		case 188:

			hideProgress();
			TagListMsg msgTags = (TagListMsg) msg.obj;
			// An empty tag list leaves the flipper on the current page and shows a failure toast.
			if (msgTags.getCount() == 0) {
				Toasts.showResourceToast(this, R.string.retrieve_failure, 0,
						null);
				return;
			}
			// Clearing first keeps a repeated request from appending duplicate accounts.
			if (accounts.size() > 0) {
				accounts.clear();
			}
			accounts.addAll(msgTags.getTags());
			flipper.showNext();
			updateTitle();
			break;
		case 190:
			hideProgress();
			NameMsg msgName = (NameMsg) msg.obj;
			TextView nickname = (TextView) contentView
					.findViewById(R.id.reset_nickname);
			TextView account = (TextView) contentView
					.findViewById(R.id.reset_account);
			TextView password = (TextView) contentView
					.findViewById(R.id.reset_password);
			// Name and url come from the account chosen in onClick, so selectedAccount must be set
			// before this reply; the reply's name field carries the password.
			nickname.setText(selectedAccount.getName());
			account.setText(selectedAccount.getUrl());
			resetPassword = msgName.getName();
			password.setText(resetPassword);

			flipper.showNext();
			updateTitle();
			break;
		// result of sending the password mail
		case 4:
			if (progressDialog != null && progressDialog.isShown()) {
				progressDialog.hide();
			}
			// Value 0 toasts the failure text and 1 the success text; any other value shows
			// nothing.
			switch (((ByteResponse) msg.obj).getValue()) {
			case 0:
				Toasts.showToastWithCallback(this, getResources().getString(
						R.string.str_send_password_fail), Toast.LENGTH_SHORT, null);
				break;
			case 1:
				Toasts.showToastWithCallback(this, getResources().getString(
						R.string.str_send_password_success), Toast.LENGTH_SHORT, null);
			}
		}
	}

	@Override
	public final void handleItemSelected(MenuItem2 paramMenuItem2) {
	}

	@Override
	public final void buildMenu(GridMenuView paramGridMenuView) {
	}

	@Override
	public void onClick(View view) {
		// Hides the soft keyboard before any click is handled.
		if (AppUtils.isKeyboardActive(this)) {
			AppUtils.hideKeyboard(this);
		}
		switch (view.getId()) {

		case R.id.top_left_btn:
			if (flipper.getCurrentView() == flipper.getChildAt(0)) {
				getSession();
				UiController.finishActivity(this);
			} else {
				flipper.showPrevious();
				updateTitle();
			}
			break;
		case R.id.enter:
			boolean flag = true;
			email = emailInput.getText().toString();
			// Checks run in order: empty, then length outside 5 to 50, then format, and the first
			// failure marks the field and blocks sending; e.g. "a@b" (3 chars) fails on length
			// before the format check.
			if (email == null || "".equals(email)) {
				emailInput.requestFocus();
				emailInput.setError(getResources().getText(
						R.string.str_email_prompt));
				flag = false;
			} else {
				if (!(email.length() >= 5 && email.length() <= 50)) {
					emailInput.requestFocus();
					emailInput.setError(getResources().getText(
							R.string.str_email_length));
					flag = false;
				} else {
					if (!AppUtils.isValidEmail(email)) {
						emailInput.requestFocus();
						emailInput.setError(getResources().getText(
								R.string.str_mail_error));
						flag = false;
					}
				}
			}
			if (flag && this != null) {
				showProgress(R.string.str_forgetpassword_loading, 3);
				getSession().getRequestSender().sendPasswordMail(email, composeId(0), this);
			}
			break;
		case R.id.go_into:
			// retrieve accounts of this email
			showProgress(R.string.retrieving_password_pls_wait, 187);
			getSession().getRequestSender().requestAccountList(this);

			break;
		case R.id.reset_pwd:
			// request the password of the selected account
			int position = Integer.valueOf(view.getTag().toString());
			selectedAccount = (Entry) adapter.getItem(position);
			retrievePassword(selectedAccount.getId());

			break;
		case R.id.reset_enter:
			// Packs the chosen account's url and the recovered password into a SavedAccount passed
			// to view 3.
			SavedAccount savedAccount = new SavedAccount();
			savedAccount.account = selectedAccount.getUrl();
			savedAccount.password = resetPassword;
			getSession();
			UiController.openView(3, 1, savedAccount, this);
			break;
		default:
			break;
		}
	}
}
