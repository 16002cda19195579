/*
 * Shows one account's screen: a header with a back button and the account's nickname, above a
 * FriendListPanel that fills the rest. loadData picks the account, recomputes its relation and
 * friend flag, and builds the view tree only on the first bind. refreshView then binds the list to
 * the account's level and asks it for more rows. Add and remove requests started in onClick show
 * one shared progress panel, which onTextChanged closes when a matching answer arrives; every
 * answer is also passed on to the list. Messages, image results and back presses not taken by the
 * panel go to the list panel.
 */
package com.melleren.meefon.gui.home;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.data.RelationType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TabListener;
import com.melleren.meefon.widget.TabPosition;
import com.melleren.meefon.widget.TextHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one account: a header with a back button and the account's name, above a FriendListPanel
 * list. The layout is built once and reused on later binds.
 */
public class MeeFriendListView extends BaseView implements View.OnClickListener,
		TabListener {

	/**
	 * Account shown on screen. It outlives a bind, so a loadData call without an AccountInfo keeps
	 * the previous account.
	 */
	private AccountInfo friendData;
	private TextView titleView;
	private LinearLayout headerLayout, listLayout, rootLayout;
	/**
	 * Recomputed on every loadData and read by onClick to choose between the remove and add paths.
	 */
	private boolean isFriend = false;

	public RelationType relation;
	/**
	 * Progress dialog created on first use by showPanel and reused after that; null until then.
	 */
	private ProgressDialog actionPanel;
	private FriendListPanel friendList = null;

	public final LinearLayout getHeaderLayout() {
		return headerLayout;
	}

	@Override
	protected final void loadData(Object object) {
		if (object != null && object instanceof AccountInfo) {
			friendData = (AccountInfo) object;
		} else if (friendData == null) {
			friendData = new AccountInfo();
			friendData.setLevel(-1);
			friendData.setNickname("");
			friendData.setNameA("");
			AccountInfo.doNothing();
			friendData.setStatus((byte)0);
		}
		relation = getSession().getBusinessLayer().getRelation(
				friendData.getLevel());
		isFriend = getSession().getBusinessLayer().isFriend(
				friendData.getLevel());
		// Runs only on the first bind. relation and isFriend are computed above on every bind,
		// so a later bind with another account uses that account's values.
		if (rootLayout == null) {

			final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			rootLayout = new LinearLayout(this);
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			rootLayout.setBackgroundResource(R.color.color_backgroud);
			rootLayout.setLayoutParams(params);

			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			headerLayout = new LinearLayout(this);
			headerLayout.setId(1);
			headerLayout.setLayoutParams(lParams);
			headerLayout.setBackgroundResource(R.drawable.ic_menu_topbg);
			headerLayout.setPadding(ScreenConfig.defaultSpace, 0,
					ScreenConfig.defaultSpace, 0);
			rootLayout.addView(headerLayout);

			LinearLayout.LayoutParams backButtonParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			backButtonParams.gravity = Gravity.CENTER_VERTICAL
					| Gravity.LEFT;
			ImageButton backBtn = new ImageButton(this);
			// onClick matches this id 2 to finish the activity.
			backBtn.setId(2);
			backBtn.setBackgroundResource(R.drawable.ic_btn_back);
			backBtn.setLayoutParams(backButtonParams);
			backBtn.setPadding(ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace, ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace);
			backBtn.setOnClickListener(this);
			headerLayout.addView(backBtn);

			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			titleParams.gravity = Gravity.CENTER;
			titleParams.setMargins(ScreenConfig.smallSpace, 0,
					ScreenConfig.smallSpace, 0);
			// Weight 1 gives the title all width left after the back button, so a long nickname is
			// cut with an ellipsis instead of pushing the button aside.
			titleParams.weight = 1;
			titleView = new TextView(this);
			titleView.setTextSize(TextHelper
					.getFontSize(FontSize.FONT_BIG));
			titleView.setTextColor(getResources().getColor(
					R.color.tab_title_text_color));
			titleView.setGravity(Gravity.CENTER);
			titleView.setSingleLine(true);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			titleView.setLayoutParams(titleParams);
			if (friendData != null) {
				titleView.setText(friendData.getNickname());
			}
			headerLayout.addView(titleView);

			listLayout = new LinearLayout(this);
			listLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Weight 1 gives the list all height left under the header.
			listParams.weight = 1;
			listLayout.setLayoutParams(listParams);
			rootLayout.addView(listLayout);

			final ArrayList<String> items = new ArrayList<String>();
			items.add(getResources().getString(R.string.string_archives));
			items.add(getResources().getString(R.string.str_briefing));
			items.add(getResources().getString(R.string.string_mee_friend));

			friendList = new FriendListPanel(this, this);
			listLayout.addView(friendList);
		}
		// Set on every bind so the reused title shows the current account's nickname.
		titleView.setText(friendData.getNickname());

		// Clearing first detaches rootLayout when an earlier bind already added it, since Android
		// will not add a view that still has a parent.
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout);
	}

	@Override
	protected final void refreshView() {
		if (friendData != null) {
			// With the empty account from loadData this binds level -1.
			friendList.bind(friendData.getLevel());
			friendList.loadMore();
		}
	}

	@Override
	protected final void releaseView() {
		if (actionPanel != null && actionPanel.isShown()) {
			actionPanel.hide();
		}
		friendList.release();
	}

	@Override
	protected final void handleMessage(Message msg) {
		// The top byte of what selects the source. For example, what 0x00ABCDEF gives 0 and
		// 0x01000000 gives 1, which is ignored. Only source 0 with arg1 34 reaches the list panel.
		final int id = (msg.what >> 24) & 0xff;
		switch (id) {
		case 0:
			switch (msg.arg1) {
			case 34:
				friendList.handleMessage(msg);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A friend gets a remove request with dismiss code 59. Otherwise the relation is read
		// fresh at click time: HoneyToMeRelation sends an add request for this one level with
		// dismiss code 23, and any other relation opens view 69 with this account instead.
		case 3:
			if (isFriend) {
				showPanel(R.string.str_remove_meeFriend, 59);
				if (friendData != null)
					getSession().getRequestSender().removeFriend(
							friendData.getLevel(),
							this.composeId(2), this);
			} else {
				if (friendData != null) {

					relation = getSession().getBusinessLayer().getRelation(
							friendData.getLevel());
					if (RelationType.HoneyToMeRelation == relation) {
						showPanel(R.string.str_add_meeFriend, 23);

						final List<Integer> friendLevels = new ArrayList<Integer>();
						if (friendData != null) {
							friendLevels.add(friendData.getLevel());
							getSession().getRequestSender()
									.addFriends(friendLevels, "",
											composeId(0), this);
						}
					} else {
						getSession().openView(69, 1, friendData, 102, this);
					}
				}
			}
			break;
		case 2:
			getSession();
			UiController.finishActivity(this);
			break;
		default:
			break;
		}
	}

	@Override
	public final void buildMenu(GridMenuView sender) {

	}

	@Override
	public final void handleItemSelected(MenuItem2 item) {

	}

	@Override
	public final void onTabSelected(TabPosition position) {

	}

	@Override
	public final boolean handleKeyDown(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A visible progress panel takes the back press first; only without one does the list
			// panel see it.
			if (actionPanel != null && actionPanel.isShown()) {
				actionPanel.dismissOnClose(getSession());
			} else {
				friendList.onKeyBack(keyCode);
			}

			break;
		default:
			break;
		}
		// Every key is reported as handled, including keys other than back.
		return true;
	}

	@Override
	public final boolean handleKeyUp(int keyCode) {

		return false;
	}

	@Override
	public final void updateMenu() {

	}

	@Override
	public final boolean handleTouchEvent(MotionEvent event) {

		return false;
	}

	@Override
	public final void onResult(ImageBinder token, int type, String cookie,
			List imageBitmap) {

		// Any delivered image makes the list redraw; a null token is ignored.
		if (null != token) {
			friendList.refresh();
		}

	}

	private void showPanel(int resId, int dismissId) {
		// Created once; later calls only change its message, so all requests share the same
		// dialog.
		if (null == actionPanel) {
			actionPanel = ProgressDialog.createWithProgress(this, resId, 0);
		} else {
			actionPanel.setMessageId(resId);
		}

		actionPanel.setCancelable(true);
		// onClick passes 59 for remove and 23 for add, values that onTextChanged checks, along
		// with 0, before it closes the panel.
		actionPanel.setDismissCode(dismissId);
		actionPanel.show(getRootLayout());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onTextChanged(ErrorType error, int what, int arg1,
			int arg2, String extra) {
		// close the waiting panel once an add/remove request has answered
		if ((0 == what || 59 == what || 23 == what)
				&& actionPanel != null && actionPanel.isShown()) {
			actionPanel.reset();
		}

		// Every answer reaches the list panel, whether or not it closed the dialog.
		friendList.onQueryFinished(what, extra);
	}
}
