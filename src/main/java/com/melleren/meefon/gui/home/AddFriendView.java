/*
 * Builds the add-friend invite page and sends the invite. loadData builds the view tree once and
 * reattaches it on each call. The send button checks the trimmed message, then sendInvite shows a
 * cancelable progress dialog and asks the request sender to add the friend's getLevel() value with
 * that message. handleMessage handles reply type 24: it hides the dialog, stores the friend
 * locally when the result byte is 1, and shows a success or a repeat toast. onTextChanged hides
 * the dialog for request type 23 and shows any error description.
 */
package com.melleren.meefon.gui.home;

import android.graphics.Typeface;
import android.os.Message;
import android.text.InputFilter;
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
import com.melleren.meefon.data.RelationType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.StateResponse2;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.DialogHelper;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.SelectListener;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友页面。
 */
public class AddFriendView extends BaseView implements View.OnClickListener {
	/**
	 * The friend being invited, set from the loadData data. Its getLevel() value is sent with the
	 * invite and passed first to addFriend().
	 */
	public AccountInfo friendInfo;

	/**
	 * Looked up only while the page is first built, so it reflects the friend passed on the first
	 * loadData call.
	 */
	public RelationType relationType;

	/**
	 * Created on the first sendInvite and reused after that. It stays null until then.
	 */
	private ProgressDialog loadingDialog;

	/**
	 * Passed to the choice dialog shown when the invite text is empty.
	 */
	SelectListener dialogListener = new InviteDialogListener(this);

	/**
	 * Root of the page, built once and reattached on each loadData.
	 */
	private LinearLayout rootLayout15;

	private LinearLayout contentLayout;

	/**
	 * Gets a repeating background in refreshView and has it cleared in releaseView.
	 */
	private ScrollView scrollView;

	/**
	 * Limited to 140 characters by the filter set in loadData.
	 */
	private EditText inviteEditText;

	/**
	 * Skips a null or hidden dialog, so it can be called before any invite was sent.
	 */
	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShown()) {
			loadingDialog.reset();
		}
	}

	/**
	 * 发送添加好友邀请。
	 */
	public final void sendInvite() {
		// The first call creates the dialog. Later calls only reset its message, so one dialog
		// instance serves every send.
		if (null == this.loadingDialog) {
			this.loadingDialog = ProgressDialog.createWithProgress(
					AddFriendView.this,
					R.string.str_add_meeFriend,
					0);
		} else {
			this.loadingDialog.setMessageId(R.string.str_add_meeFriend);
		}
		this.loadingDialog.setCancelable(true);
		// The dismiss code 23 is the same value onTextChanged checks before hiding the dialog.
		this.loadingDialog.setDismissCode(23);
		// The dialog is shown over rootLayout, the container that loadData fills.
		this.loadingDialog.show(this.rootLayout);

		// The message is read and trimmed at send time, so leading and trailing spaces are not
		// sent.
		String message = inviteEditText.getText().toString().trim();
		List<Integer> types = new ArrayList<Integer>();
		// The request takes a list, but only this one friend's getLevel() value is sent.
		types.add(Integer.valueOf(this.friendInfo.getLevel()));
		// This view is passed as the receiver of the reply.
		this.getSession().getRequestSender().addFriends(types, message, composeId(1), this);
	}

	/**
	 * 添加好友返回结果。
	 */
	@Override
	protected final void handleMessage(final Message msg) {
		// 只处理最高字节为 0 的消息。
		if ((msg.what >> 24 & 0xff) == 0) {
			// Only arg1 value 24 is handled. Any other value is ignored even when its top byte is
			// 0.
			switch (msg.arg1) {
			case 24:
				dismissLoading();
				StateResponse2 response = (StateResponse2) msg.obj;
				// The reply is cast to StateResponse2, and its single byte decides the outcome.
				byte result = response.getValue();
				// The listener is built before the check but is used only by the success toasts.
				AddFriendResultListener listener = new AddFriendResultListener(
						this, result);
				// A result of 1 means success. For example, 1 records the friend and shows a
				// success toast, while 0 or any other value shows the repeat toast with no
				// callback.
				if (result == 1) {
					// The friend is stored through the business layer with an empty string as the
					// last argument, before the toast is shown.
					getBusinessLayer().addFriend(friendInfo.getLevel(), friendInfo.getNickname(),
							friendInfo.getNameA(), friendInfo.getStatus(), "");

					// The success text depends on the relation found when the page was built:
					// FriendOfRelation gets the reply-success string and any other relation gets
					// the plain success string.
					if (RelationType.FriendOfRelation == relationType) {
						Toasts.showToastWithCallback(AddFriendView.this, getResources().getString(R.string.str_add_meefriend_reply_success), Toast.LENGTH_SHORT, listener);
					} else {
						Toasts.showToastWithCallback(AddFriendView.this, getResources().getString(R.string.str_add_meefriend_success), Toast.LENGTH_SHORT, listener);
					}
				} else {
					Toasts.showToastWithCallback(AddFriendView.this, getResources().getString(R.string.str_add_meefriend_repeat), Toast.LENGTH_SHORT, null);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final void onTextChanged(final ErrorType type, final int requestType,
			final int transId, final int result, final String description) {
		// Only request type 23 hides the loading dialog. Other types still reach the toast below.
		if (requestType == 23) {
			dismissLoading();
		}
		// A description is shown only while the page is visible, and a null description shows
		// nothing.
		if (isVisible() && description != null) {
			Toasts.showToastWithCallback(this, description, Toast.LENGTH_SHORT, null);
		}
	}

	@Override
	public final void buildMenu(final GridMenuView menu) {

	}

	@Override
	public final void handleItemSelected(final MenuItem2 item) {

	}

	@Override
	protected final void loadData(final Object data) {
		// friendInfo is replaced on every call, even when the page is not rebuilt, so sendInvite
		// always uses the latest friend.
		friendInfo = (AccountInfo) data;

		// The whole view tree is built only the first time. Later calls skip this block and keep
		// the earlier text and layout.
		if (null == rootLayout15) {
			relationType = getBusinessLayer().getRelation(friendInfo.getLevel());
			
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			rootLayout15 = new LinearLayout(this);
			rootLayout15.setOrientation(LinearLayout.VERTICAL);
			rootLayout15.setLayoutParams(layoutParams);
			
			// 创建标题栏，并将它加入主布局中。
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			RelativeLayout topMenu = new RelativeLayout(this);
			topMenu.setLayoutParams(params);
			topMenu.setBackgroundResource(R.drawable.ic_menu_topbg);
			rootLayout15.addView(topMenu);
			
			RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			titleLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			titleLayout.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
			ImageButton backButton = new ImageButton(this);
			// onClick matches this id to go back.
			backButton.setId(3002);
			backButton.setLayoutParams(titleLayout);
			backButton.setBackgroundResource(R.drawable.ic_btn_back);
			backButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
			backButton.setOnClickListener(this);
			topMenu.addView(backButton);
			
			
			RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			TextView titleText = new TextView(this);
			titleText.setText(R.string.str_invited);
			titleText.setTextColor(getResources().getColor(R.color.tab_title_text_color));
			titleText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			titleText.setTypeface(Typeface.DEFAULT_BOLD);
			titleText.setLayoutParams(titleTextParams);
			topMenu.addView(titleText);
			
			
			RelativeLayout.LayoutParams inviteLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			inviteLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			inviteLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			inviteLayout.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
			
			Button sendButton = new Button(this);
			// onClick matches this id to validate the message and send it.
			sendButton.setId(3003);
			sendButton.setLayoutParams(inviteLayout);
			sendButton.setText(R.string.btn_Send);
			sendButton.setTextColor(getResources().getColor(R.color.white));
			sendButton.setBackgroundResource(R.drawable.ic_btn_yellow);
			sendButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			sendButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
			sendButton.setOnClickListener(this);
			topMenu.addView(sendButton);
			
			scrollView = new ScrollView(this);
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			scrollView.setLayoutParams(layoutParams2);
			scrollView.setVerticalScrollBarEnabled(true);
			rootLayout15.addView(scrollView);
			
			contentLayout = new LinearLayout(this);
			FrameLayout.LayoutParams linearLayout = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setLayoutParams(linearLayout);
			scrollView.addView(contentLayout);
			

			LinearLayout.LayoutParams inviteContentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			LinearLayout inviteContentLayout = new LinearLayout(this);
			inviteContentLayout.setOrientation(LinearLayout.VERTICAL);
			inviteContentLayout.setLayoutParams(inviteContentLayoutParams);
			// Id 5 matches no case in onClick, so a click here only falls to default.
			inviteContentLayout.setId(5);
			inviteContentLayout.setOnClickListener(this);
			inviteContentLayout.setBackgroundColor(getResources().getColor(R.color.color_backgroud));
			contentLayout.addView(inviteContentLayout);

			LinearLayout.LayoutParams paramsTwo = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			paramsTwo.setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace * 2);
			LinearLayout linearLayoutTwo = new LinearLayout(this);
			linearLayoutTwo.setBackgroundResource(R.drawable.ic_write_box_up);
			linearLayoutTwo.setLayoutParams(paramsTwo);
			inviteContentLayout.addView(linearLayoutTwo);

			// 为文本框设置布局属性并添加邀请输入框。
			RelativeLayout.LayoutParams inviteEditBoxParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			inviteEditBoxParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			inviteEditBoxParams.setMargins(0, 0, ScreenConfig.smallSpace, ScreenConfig.smallSpace);
			inviteEditText = new EditText(this);
			// This id is set but not matched by onClick.
			inviteEditText.setId(3000);
			inviteEditText.setLayoutParams(inviteEditBoxParams);
			// The box starts with default invite text, so sending without editing sends that text.
			inviteEditText.setText(R.string.str_invited_content);
			inviteEditText.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			inviteEditText.setLines(6);
			inviteEditText.setTextColor(getResources().getColor(R.color.blower_content_color));
			inviteEditText.setGravity(Gravity.TOP | Gravity.LEFT);
			inviteEditText.setBackgroundDrawable(null);
			// The length filter caps input at 140 characters, and typing past that is dropped.
			InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(140) };
			inviteEditText.setFilters(filters);
			linearLayoutTwo.addView(inviteEditText);
			
			
			LinearLayout.LayoutParams divideLineLayout = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			ImageView divideLineView = new ImageView(this);
			divideLineView.setLayoutParams(divideLineLayout);
			divideLineView.setBackgroundResource(R.drawable.ic_multi_split);
			contentLayout.addView(divideLineView);
			
			LinearLayout.LayoutParams tipsLayout = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			LinearLayout tipsLinearLayout = new LinearLayout(this);
			tipsLinearLayout.setLayoutParams(tipsLayout);
			tipsLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			contentLayout.addView(tipsLinearLayout);

			LinearLayout.LayoutParams tips1Params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tips1Params.setMargins(ScreenConfig.largeSpace, 0, ScreenConfig.smallSpace, 0);
			TextView tipsOneTextView = new TextView(this);
			tipsOneTextView.setLayoutParams(tips1Params);
			tipsOneTextView.setText(getResources().getString(R.string.str_reg_two_tips) + ":");
			tipsOneTextView.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
			tipsOneTextView.setTextColor(getResources().getColor(R.color.green_light));
			tipsLinearLayout.addView(tipsOneTextView);

			LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tipsParams.setMargins(0, 0, 0, ScreenConfig.smallSpace);
			TextView tipsTwoTextView = new TextView(this);
			tipsTwoTextView.setLayoutParams(tipsParams);
			tipsTwoTextView.setText(getResources().getString(R.string.str_invited_tips));
			tipsTwoTextView.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
			tipsTwoTextView.setTextColor(getResources().getColor(R.color.white));
			tipsLinearLayout.addView(tipsTwoTextView);
		}

		// The container is cleared before the cached tree is added, so the tree is never attached
		// twice.
		this.rootLayout.removeAllViews();
		this.rootLayout.addView(rootLayout15);
	}

	@Override
	public final boolean handleKeyDown(final int keyCode) {
		// Back dismisses a visible loading dialog; otherwise it closes the page.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (loadingDialog != null && loadingDialog.isShown()) {
				loadingDialog.dismissOnClose(this.getSession());
			} else {
				this.getSession();
				UiController.finishActivity(this);
			}
			break;
		default:
			break;
		}
		// Every key is reported as handled, including keys other than back.
		return true;
	}

	@Override
	public final boolean handleKeyUp(final int keyCode) {
		return false;
	}

	@Override
	protected final void refreshView()  {
		// The repeating background is applied on each refresh.
		AppUtils.setRepeatBackground(scrollView, getResources(), R.drawable.ic_chunk);
	}

	@Override
	protected final void releaseView() {
		// The dialog is hidden and the scroll background cleared when the view is released.
		dismissLoading();
		AppUtils.clearBackground(scrollView);
	}

	@Override
	public final void updateMenu() {

	}

	@Override
	public final boolean handleTouchEvent(final MotionEvent event) {
		return false;
	}

	/**
	 * 按钮点击事件。
	 * 
	 */
	public void onClick(final View v) {
		int id = v.getId();
		// Both top-bar buttons hide an open soft keyboard before acting.
		if (id == 3002 || id == 3003) {
			if (AppUtils.isKeyboardActive(this)) {
				AppUtils.hideKeyboard(this);
			}
		}
		switch (id) {
		case 3002:
			this.getSession();
			UiController.finishActivity(this);
			break;
		case 3003:
			// The text is trimmed first, so input made only of spaces counts as empty and opens
			// the choice dialog instead of sending.
			String note = inviteEditText.getText().toString().trim();
			if (null == note || "".equals(note)) {
				DialogHelper.showResChoiceDialog(0,
						this, R.string.str_no_invited,
						R.string.button_ok, R.string.button_cancel,
						dialogListener);
				// Nothing is sent from here after the dialog is shown.
				return;
			}
			sendInvite();
			break;
		default:
			break;
		}
	}

}
