/*
 * Builds an invite-friend screen as a BaseView and routes its input to an SMS composer. loadData
 * builds the view tree once and re-attaches it to rootLayout on every call. The tree holds a top
 * bar with a back button and a bordered box of three text rows split by dividers. Only the back
 * button (id 1) and the phone row (id 5) get listeners: the row opens an SMS composer with a body
 * from resources and tints its container while pressed. A group-0 message with arg1 146 also
 * composes an SMS, with a phone number appended to that body.
 */
package com.melleren.meefon.gui.garden;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.model.StringMessage;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.PhoneUtils;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;

public class InviteFriendView extends BaseView implements View.OnClickListener, View.OnTouchListener {

	private LinearLayout rootLayout12;

	private LinearLayout phoneInviteContainer;

	private ProgressDialog controller;

	@Override
	protected final void handleMessage(final Message msg) {
		// The top 8 bits of msg.what pick the group, so any non-negative what below 0x01000000 is
		// group 0, while 0x01000092 is group 1 and is ignored.
		final int groupId = (msg.what >> 24) & 0x000000FF;
		switch (groupId) {
		case 0:
			switch (msg.arg1) {
			case 146:
				if (controller != null && controller.isShown()) {
					controller.hide();
				}

				// With a null payload the SMS body is sent with nothing appended.
				String phoneNumber = "";
				if (msg.obj != null) {
					final StringMessage stringMessage = (StringMessage) msg.obj;
					phoneNumber = stringMessage.getText();
				}

				// The number is appended right after the body text with no separator, so a body
				// ending in a space keeps them apart.
				final StringBuilder sb = new StringBuilder().append(getResources().getString(
						R.string.invitting_friend_sms_body));
				sb.append(phoneNumber);
				PhoneUtils.composeSms(InviteFriendView.this, sb.toString());
				break;
			default:
				break;
			}
			break;
		}
	}

	@Override
	public final void onTextChanged(final ErrorType type, final int control, final int errorTitle,
			final int errorMessage, final String text) {
		// Controls 0 and 145 reset a showing dialog; every other control value goes straight to
		// composing.
		switch (control) {
		case 0:
		case 145:
			if (controller != null && controller.isShown()) {
				controller.reset();
			}
			break;
		}
		// This runs for every control value, not only the two listed above.
		PhoneUtils.composeSms(InviteFriendView.this, getResources().getString(R.string.invitting_friend_sms_body));
	}

	@Override
	public final void buildMenu(final GridMenuView menu) {
	}

	@Override
	public final void handleItemSelected(final MenuItem2 item) {

	}

	@Override
	protected final void loadData(final Object data) {
		// The tree is built only on the first call; later calls reuse it, so phoneInviteContainer
		// and the listeners are set just once.
		if (rootLayout12 == null) {
			final LinearLayout.LayoutParams lpRoot = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			rootLayout12 = new LinearLayout(this);
			rootLayout12.setLayoutParams(lpRoot);
			rootLayout12.setOrientation(LinearLayout.VERTICAL);

			/** Build menu top */
			final LinearLayout.LayoutParams lpRoot1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			final RelativeLayout linearTop = new RelativeLayout(this);
			linearTop.setLayoutParams(lpRoot1);
			linearTop.setBackgroundResource(R.drawable.ic_menu_topbg);
			rootLayout12.addView(linearTop);

			final RelativeLayout.LayoutParams lpBackButton = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpBackButton.setMargins(ScreenConfig.defaultSpace, 0, 0, 0);
			// -1 is RelativeLayout.TRUE, which turns the rule on.
			lpBackButton.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			lpBackButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

			final ImageButton btnBack = new ImageButton(this);
			// Id 1 is the value onClick matches to leave the screen.
			btnBack.setId(1);
			btnBack.setBackgroundResource(R.drawable.ic_btn_back);
			btnBack.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace);
			btnBack.setLayoutParams(lpBackButton);
			btnBack.setOnClickListener(this);
			linearTop.addView(btnBack);

			/** Content area below the top bar */
			final LinearLayout.LayoutParams lpRoot3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			final LinearLayout phoneContainer = new LinearLayout(this);
			// Id 2 is the anchor named in the split image's BELOW rule.
			phoneContainer.setId(2);
			phoneContainer.setOrientation(LinearLayout.VERTICAL);
			phoneContainer.setBackgroundColor(getResources().getColor(R.color.color_backgroud));
			phoneContainer.setLayoutParams(lpRoot3);
			rootLayout12.addView(phoneContainer);

			/** Bordered box holding the invite options */
			final LinearLayout.LayoutParams lpi = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lpi.setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace * 2, ScreenConfig.defaultSpace,
					ScreenConfig.largeSpace * 4);
			final LinearLayout phoneMainLayout = new LinearLayout(this);
			phoneMainLayout.setBackgroundResource(R.drawable.corner_border);
			phoneMainLayout.setLayoutParams(lpi);
			phoneMainLayout.setOrientation(LinearLayout.VERTICAL);
			phoneContainer.addView(phoneMainLayout);

			final Drawable arrow = getResources().getDrawable(R.drawable.ic_arrow);

			final LinearLayout.LayoutParams lpCi = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Kept in a field so onTouch can tint this wrapper, which holds only the phone row, as
			// pressed feedback.
			phoneInviteContainer = new LinearLayout(this);
			phoneInviteContainer.setLayoutParams(lpCi);
			phoneInviteContainer.setBackgroundDrawable(null);
			phoneMainLayout.addView(phoneInviteContainer);

			// Only this row gets an arrow, an id and listeners; the msn and email rows below get
			// none, so taps on them do nothing here.
			TextView item = createMenuItem(this, R.string.get_more_friend_by_phone, arrow);
			item.setId(5);
			item.setTextColor(getResources().getColor(R.color.green_light));
			item.setOnClickListener(this);
			item.setOnTouchListener(this);
			phoneInviteContainer.addView(item);

			phoneMainLayout.addView(createDivider(this));
			item = createMenuItem(this, R.string.get_more_friend_by_msn, null);
			phoneMainLayout.addView(item);

			phoneMainLayout.addView(createDivider(this));
			item = createMenuItem(this, R.string.get_more_friend_by_email, null);
			phoneMainLayout.addView(item);

			final ImageView split = new ImageView(this);
			final RelativeLayout.LayoutParams lpi1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpi1.addRule(RelativeLayout.BELOW, 2);
			split.setLayoutParams(lpi1);
			split.setBackgroundResource(R.drawable.ic_multi_split);
			rootLayout12.addView(split);
		}

		// rootLayout is emptied first because the cached tree can have only one parent, and
		// addView throws IllegalStateException for a view that still has one.
		rootLayout.removeAllViews();
		rootLayout.addView(rootLayout12);
	}

	@Override
	public final boolean handleKeyDown(final int keyCode) {
		// Every key code returns true, so all keys are reported as handled, though only BACK acts.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With a dialog showing, back dismisses it with the session; otherwise it finishes the
			// activity, as the back button in onClick does.
			if (controller != null && controller.isShown()) {
				controller.dismissOnClose(getSession());
			} else {
				getSession();
				UiController.finishActivity(this);
			}
			break;
		}
		return true;
	}

	@Override
	public final boolean handleTouchEvent(final MotionEvent event) {
		// False reports touch events as not consumed by this view.
		return false;
	}

	@Override
	protected final void refreshView() {
		// Tiles ic_chunk over the cached tree; this needs loadData to have run first, since
		// rootLayout12 is built there.
		AppUtils.setRepeatBackground(rootLayout12, getResources(), R.drawable.ic_chunk);
	}

	@Override
	public final boolean handleKeyUp(final int keyCode) {
		return false;
	}

	@Override
	protected final void releaseView() {
		// The background cleared here is set again by refreshView.
		if ((controller != null) && controller.isShown()) {
			controller.reset();
		}
		AppUtils.clearBackground(rootLayout12);
	}

	@Override
	public final void updateMenu() {
	}

	@Override
	public void onClick(final View view) {
		// Ids are the ones set in loadData: 1 is the back button and 5 is the phone row.
		final int id = view.getId();

		switch (id) {
		case 1:
			getSession();
			UiController.finishActivity(this);
			return;
		case 5:
			// The composer gets the plain body; no number is appended on this path.
			PhoneUtils.composeSms(InviteFriendView.this, getResources().getString(R.string.invitting_friend_sms_body));
			break;
		}
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		final int id = view.getId();
		final int action = event.getAction();

		// Down tints the wrapper light grey and up clears it; other actions leave the tint as it
		// is.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			switch (id) {
			case 5:
				phoneInviteContainer.setBackgroundColor(Color.LTGRAY);
				break;
			}
			break;

		case MotionEvent.ACTION_UP:
			switch (id) {
			case 5:
				phoneInviteContainer.setBackgroundDrawable(null);
				break;
			}

			break;
		}

		// Returning false leaves the event unconsumed, so the click listener on the same view
		// still gets its onClick.
		return false;
	}

	private static View createDivider(final Context context) {
		final View divider = new ImageView(context);
		divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
		divider.setBackgroundResource(R.drawable.common_line);

		return divider;
	}

	/**
	 * A null drawable leaves the row without a right-hand icon; the text is vertically centred
	 * between largeSpace margins above and below and uses the big font size from TextHelper.
	 */
	private static TextView createMenuItem(final Context context, final int textResId, final Drawable drawable) {
		final LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textLP.setMargins(ScreenConfig.defaultSpace, ScreenConfig.largeSpace, ScreenConfig.defaultSpace,
				ScreenConfig.largeSpace);

		final TextView view = new TextView(context);
		view.setLayoutParams(textLP);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setBackgroundDrawable(null);
		view.setText(textResId);
		view.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
		view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		view.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));

		return view;
	}

}
