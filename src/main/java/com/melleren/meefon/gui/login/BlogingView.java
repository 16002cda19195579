/*
 * Shows the login landing screen. A background image sits between the top edge and a bottom
 * ViewFlipper. The flipper's first page holds three tiles for QQ, Sina Weibo and Meefon, and its
 * second page holds register and login buttons. The Meefon tile flips to the second page and
 * reveals the arrow, and the arrow flips back and hides again. QQ and Sina taps go to
 * handleLoginType, which opens view 8 or 9 when the cache store holds a valid entry for that type,
 * and otherwise starts SDK authorization; a QQ login's activity result returns through
 * onActivityResult to the Tencent instance made in loadData.
 */
package com.melleren.meefon.gui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melleren.meefon.R;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;

public class BlogingView extends BaseView implements OnClickListener {

	/**
	 * Whole screen tree; null until the first loadData, which uses that to decide whether to
	 * build.
	 */
	private RelativeLayout rootLayout;

	private LinearLayout thirdPartyRow;

	private LinearLayout registerRow;

	private ImageView backgroundImage;

	/**
	 * Child 0 is thirdPartyRow and child 1 is registerRow, in the order they are added, so
	 * showNext moves to the buttons and showPrevious returns to the tiles.
	 */
	private ViewFlipper viewFlipper;

	private Button registerButton;

	private Button loginButton;

	/**
	 * Visible only while registerRow is the shown page; a tap on it flips back to the tiles.
	 */
	private ImageView arrowLeft;

	private Tencent mTencent;

	/**
	 * The ids chain upward from 2, so each is distinct: qqTabId is 2, sinaTabId 3, flipperId 7 and
	 * meefonButtonId 13. Because they are final and set from constant expressions, they are
	 * constant variables that onClick can use as case labels; dropping final or the constant
	 * initializer would break that switch.
	 */
	private final int qqTabId = 2;
	private final int sinaTabId = qqTabId + 1;

	private final int thirdPartyRowId = sinaTabId + 1;
	private final int meefonTabId = thirdPartyRowId + 1;
	private final int registerRowId = meefonTabId + 1;
	private final int flipperId = registerRowId + 1;
	private final int registerButtonId = flipperId + 1;
	private final int loginButtonId = registerButtonId + 1;
	private final int arrowButtonId = loginButtonId + 1;
	private final int qqButtonId = arrowButtonId + 1;
	private final int sinaButtonId = qqButtonId + 1;
	private final int meefonButtonId = sinaButtonId + 1;

	@Override
	public final void buildMenu(GridMenuView view) {
	}

	@Override
	public final void handleItemSelected(MenuItem2 item2) {
	}

	@Override
	public final boolean handleKeyUp(final int keyCode) {
		return false;
	}

	@Override
	public final boolean handleKeyDown(final int keyCode) {
		// Every key is reported as handled; only the back key acts, and it goes to the session's
		// exit with this view, 0 and true rather than to UiController.finishActivity.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			getSession().exit(this, 0, true);
			break;
		}
		return true;
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This forwards the result to the Tencent SDK so a QQ login started in handleLoginType can
		// finish. The instance is null until loadData() has run.
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void addLoginOption(LinearLayout thirdPartyRow, int llId,
			int btnId, int btnBg, int contentTextId) {
		// FILL_PARENT width with weight 1 on every tile makes the three tiles split the row
		// evenly.
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llParams.setMargins(ScreenConfig.smallSpace, 0,
				ScreenConfig.smallSpace, 0);
		llParams.weight = 1;

		LinearLayout ll = new LinearLayout(BlogingView.this);
		ll.setPadding(ScreenConfig.smallSpace, ScreenConfig.smallSpace,
				ScreenConfig.smallSpace, ScreenConfig.smallSpace);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setId(llId);
		// Both the tile and its button carry this listener, and onClick maps either id of a pair
		// to the same action, so the tile's padding and the button both trigger it.
		ll.setOnClickListener(this);
		ll.setGravity(Gravity.CENTER);
		thirdPartyRow.addView(ll);

		LinearLayout.LayoutParams loginChoiceParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Button loginChoiceButton = new Button(BlogingView.this);
		loginChoiceButton.setBackgroundResource(btnBg);
		loginChoiceButton.setLayoutParams(loginChoiceParams);
		loginChoiceButton.setId(btnId);
		loginChoiceButton.setOnClickListener(this);
		ll.addView(loginChoiceButton);

		LinearLayout.LayoutParams loginLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView loginChoiceContextTextView = new TextView(BlogingView.this);// 内容
		loginChoiceContextTextView.setText(contentTextId);
		loginChoiceContextTextView.setLayoutParams(loginLayoutParams);
		loginChoiceContextTextView.setTextColor(getResources().getColor(
				R.color.white));
		loginChoiceContextTextView.setTextSize(TextHelper
				.getFontSize(FontSize.FONT_DEFAULT));
		ll.addView(loginChoiceContextTextView);
	}

	@Override
	protected final void loadData(Object data) {
		if (null == rootLayout) {
			FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			rootLayout = new RelativeLayout(BlogingView.this);
			rootLayout.setLayoutParams(mainLayoutParams);
			rootLayout.setBackgroundResource(R.color.blog_backgroud_color);

			// ---------------------------------------按钮部分-------------------------
			RelativeLayout.LayoutParams viewFlipperLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// The flipper is pinned to the bottom, and its id, flipperId, is the anchor for the
			// ABOVE rules of the background image and the arrow.
			viewFlipperLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			viewFlipper = new ViewFlipper(BlogingView.this);
			viewFlipper.setLayoutParams(viewFlipperLayoutParams);
			viewFlipper.setId(flipperId);
			rootLayout.addView(viewFlipper);

			FrameLayout.LayoutParams thirdPartyRowParams = new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			thirdPartyRow = new LinearLayout(BlogingView.this);
			thirdPartyRow.setOrientation(LinearLayout.HORIZONTAL);
			thirdPartyRow.setPadding(ScreenConfig.defaultSpace * 2,
					ScreenConfig.largeSpace, ScreenConfig.defaultSpace * 2,
					ScreenConfig.largeSpace);
			thirdPartyRow.setId(thirdPartyRowId);
			thirdPartyRow.setBackgroundColor(getResources().getColor(
					R.color.blog_backgroud_color));
			thirdPartyRow.setLayoutParams(thirdPartyRowParams);
			// Added first, so this is the page the flipper shows at start.
			viewFlipper.addView(thirdPartyRow);

			addLoginOption(thirdPartyRow, qqTabId, qqButtonId,
					R.drawable.ic_choose_qq, R.string.btn_qq);
			addLoginOption(thirdPartyRow, sinaTabId, sinaButtonId,
					R.drawable.ic_choose_sina, R.string.btn_sina);
			addLoginOption(thirdPartyRow, meefonTabId, meefonButtonId,
					R.drawable.ic_choose_meefon, R.string.btn_meefon_login1);

			FrameLayout.LayoutParams registerRowParams = new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			registerRow = new LinearLayout(BlogingView.this);// 直接添加ButtonLinearLayout
			registerRow.setOrientation(LinearLayout.HORIZONTAL);
			registerRow.setPadding(ScreenConfig.defaultSpace,
					ScreenConfig.largeSpace * 2, ScreenConfig.defaultSpace,
					ScreenConfig.largeSpace);
			registerRow.setId(registerRowId);
			registerRow.setBackgroundColor(getResources().getColor(
					R.color.blog_backgroud_color));
			registerRow.setGravity(Gravity.CENTER);
			registerRow.setLayoutParams(registerRowParams);
			// Second page, reached by showNext from the Meefon tile.
			viewFlipper.addView(registerRow);

			LinearLayout.LayoutParams registerButtonParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// Equal weights split the row between the register and login buttons.
			registerButtonParams.weight = 1;
			registerButtonParams.setMargins(ScreenConfig.smallSpace, 0,
					ScreenConfig.defaultSpace, 0);
			registerButton = new Button(BlogingView.this);
			registerButton.setBackgroundResource(R.drawable.ic_btn_login);
			registerButton.setText(R.string.register_new_account);// 注册账号
			registerButton.setTextColor(getResources().getColor(
					R.color.blog_register_color));
			registerButton.setTextSize(TextHelper
					.getFontSize(FontSize.FONT_BIG));
			registerButton.setLayoutParams(registerButtonParams);
			registerButton.setOnClickListener(this);
			registerButton.setId(registerButtonId);
			registerRow.addView(registerButton);

			LinearLayout.LayoutParams loginButtonParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			loginButtonParams.weight = 1;
			loginButtonParams.setMargins(ScreenConfig.defaultSpace, 0,
					ScreenConfig.smallSpace, 0);
			loginButton = new Button(BlogingView.this);
			loginButton.setBackgroundResource(R.drawable.ic_btn_login);
			loginButton.setText(R.string.exsited_login);// 直接登录
			loginButton.setTextColor(getResources().getColor(
					R.color.blog_register_color));
			loginButton.setTextSize(TextHelper
					.getFontSize(FontSize.FONT_BIG));
			loginButton.setLayoutParams(loginButtonParams);
			loginButton.setOnClickListener(this);
			loginButton.setId(loginButtonId);
			registerRow.addView(loginButton);

			// ---------------------------------------背景部分-----------------------------------------------
			RelativeLayout.LayoutParams backgroundImageParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// With both ABOVE the flipper and ALIGN_PARENT_TOP, the image is bounded by the top
			// edge and the flipper.
			backgroundImageParams
					.addRule(RelativeLayout.ABOVE, flipperId);
			backgroundImageParams
					.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			backgroundImage = new ImageView(BlogingView.this);
			backgroundImage.setLayoutParams(backgroundImageParams);
			backgroundImage.setBackgroundResource(R.drawable.blog_main_bg);
			rootLayout.addView(backgroundImage);

			// half the arrow height, so the arrow overlaps the flipper's top edge
			Bitmap bmCover = BitmapFactory.decodeResource(getResources(),
					R.drawable.cover_arrow_left_normal);
			// If decoding returns null, the offset stays 0 and the arrow just rests on the
			// flipper's edge. The bitmap is recycled at once because only its height is used.
			// Example: a 40-pixel-tall image gives 20, and the bottom margin of -20 lets the arrow
			// reach 20 pixels into the flipper.
			int arrowImageHeight = 0;
			if (bmCover != null) {
				arrowImageHeight = bmCover.getHeight() / 2;
				bmCover.recycle();
			}

			RelativeLayout.LayoutParams alertLeftImageParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			alertLeftImageParams.addRule(RelativeLayout.ABOVE, flipperId);
			// The one-argument addRule sets the rule to true, centring the arrow horizontally.
			alertLeftImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			alertLeftImageParams.setMargins(0, 0, 0, -arrowImageHeight);
			arrowLeft = new ImageView(BlogingView.this);
			arrowLeft.setBackgroundResource(R.drawable.ic_btn_cover_arrow_left);
			arrowLeft.setId(arrowButtonId);
			arrowLeft.setOnClickListener(this);
			// Starts hidden because the flipper starts on the tile page.
			arrowLeft.setVisibility(View.INVISIBLE);
			arrowLeft.setLayoutParams(alertLeftImageParams);
			rootLayout.addView(arrowLeft);

		}

		// The reused rootLayout may still be attached from an earlier loadData(), so the parent is
		// cleared before adding it again.
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout);

		// This runs on every loadData(), not only on the first build, so onActivityResult always
		// reaches the latest instance.
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID",
				getApplicationContext());
	}

	@Override
	protected final void handleMessage(Message msg) {}

	@Override
	public final void updateMenu() {}

	@Override
	protected final void refreshView() {}

	@Override
	protected final void releaseView() {}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// type: 0 = Meefon account, 1 = Sina Weibo, 4 = QQ
	private void handleLoginType(int type) {
		// Type 0 opens view 79 with 1 and the type as data, whereas the login button opens the
		// same view with 0 and null.
		if (type == 0) {
			getSession();
			UiController.openView(
					79, 1,
					Integer.valueOf(type), this);
		} else {
			DataManager dataManager = getBusinessLayer().getSettings();
			// A valid cache entry skips SDK authorization. The type is stored as the login type
			// first; then a login count of 0 or less opens view 8 and any higher count opens view
			// 9. Example: count 0 opens 8, count 3 opens 9.
			if (dataManager.getCacheStore().isValid(type)) {
				dataManager.getSettings().setLoginType(type);
				if (dataManager.getSettings().getLoginCount() <= 0) {
					getSession();
					UiController.openView(8, 1, null, this);
				} else {
					getSession();
					UiController.openView(9, 1,
							null, this);
				}
			} else {
				// With no cached account, SDK authorization starts. QQ needs mTencent, so before
				// loadData() it does nothing. Types other than 1 and 4 also do nothing here.
				if (1 == type) {
					// The auth listener receives this view and the type, which is always 1 on this
					// branch.
					Weibo.getInstance("YOUR_WEIBO_APP_KEY",
							"http://login.example/otherlogin/sinaLogin.action")
							.authorize(BlogingView.this, new BlogingAuthListener(
									BlogingView.this, type));
				} else if (4 == type
						&& null != mTencent) {
					mTencent.login(BlogingView.this, "all", new QqAuthListener(this));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case qqTabId:
		case qqButtonId:
			// Tile and button ids share a case so both reach the same action; QQ maps to type 4
			// and Sina to type 1.
			handleLoginType(4);
			break;
		case sinaTabId:
		case sinaButtonId:
			handleLoginType(1);
			break;
		case meefonTabId:
		case meefonButtonId:
			// Forward flip: the new page enters from the right and the old one leaves to the left;
			// the arrow is then shown as the way back.
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					BlogingView.this, R.anim.right_in));
			viewFlipper.setOutAnimation(BlogingView.this, R.anim.left_out);
			viewFlipper.showNext();
			arrowLeft.setVisibility(View.VISIBLE);
			break;
		case registerButtonId:
			getSession();
			// Register opens view 5; the login button below opens view 79 with 0 and no data.
			UiController.openView(5, 0, null, this);
			break;
		case loginButtonId:
			getSession();
			UiController.openView(
					79, 0, null, this);
			break;
		case arrowButtonId:
			// Reverse flip with mirrored animations, returning to the tiles and hiding the arrow
			// again.
			viewFlipper.setInAnimation(BlogingView.this, R.anim.left_in);
			viewFlipper.setOutAnimation(BlogingView.this, R.anim.right_out);
			viewFlipper.showPrevious();
			arrowLeft.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

}
