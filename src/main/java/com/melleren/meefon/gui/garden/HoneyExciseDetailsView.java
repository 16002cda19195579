/*
 * Shows the details of one UserInfo2 entry and fills in its award images from a server reply.
 * loadData builds the view tree once, writes the entry's location, period and content text into
 * it, and attaches it to the root layout. refreshView shows a progress dialog and requests details
 * by the entry's user id. handleMessage replaces the award views with one hidden ImageView per
 * award and passes the names to loadImages. Each view becomes visible only once an image is bound,
 * either at once or later in onResult.
 */
package com.melleren.meefon.gui.garden;

import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.NameListPacket;
import com.melleren.meefon.model.UserInfo2;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Details screen for the entry passed to loadData. The layout is built once, details are requested
 * on every show, and each award image in the reply gets its own hidden view that appears once its
 * image is bound.
 */
public class HoneyExciseDetailsView extends BaseView implements View.OnClickListener {

	/**
	 * Null until the first loadData. Its null check makes the tree get built only once, so later
	 * loadData calls only re-attach it.
	 */
	private LinearLayout rootLayout;
	private RelativeLayout titleBar;
	private ScrollView scrollView;
	private LinearLayout contentLayout;
	private LinearLayout detailsLayout;
	private TextView periodView;
	private TextView contentView;
	private TextView awardShowView;
	/**
	 * Award views now in detailsLayout, in the order of the last reply's names. handleMessage
	 * removes and clears them before each new set is made.
	 */
	private List imageViews = new ArrayList();
	/**
	 * Set by loadData only when it is given a UserInfo2. refreshView sends no request while this
	 * is null.
	 */
	private UserInfo2 exciseInfo;
	/**
	 * Taken from UiController's page manager during the first build and used to create the image
	 * requests.
	 */
	private RequestManager imageLoader = null;
	/**
	 * Created by the first refreshView that has an entry and reused after that. Its dismiss code
	 * 179 links it to the check in onTextChanged.
	 */
	private ProgressDialog loadingDialog;

	/**
	 * Name i is paired with the ImageView at index i, so the names must not outnumber imageViews.
	 * An empty name leaves its view hidden. A name for which getMediaDefaultView returns a binder
	 * is shown and bound at once. Any other name is queued on one shared request with its view as
	 * the target. Example: for names "a", "" and "b", where only "b" has a binder, view 2 is bound
	 * now, "a" is queued for view 0, and view 1 stays gone.
	 */
	private void loadImages(Vector images) {
		Request request = imageLoader.createResultRequest(0, this);
		for (int i = 0; i < images.size(); i++) {
			String name = (String) images.get(i);
			if (!TextUtils.isEmpty(name)) {
				ImageBinder binder = getSession().getBusinessLayer().getSettings().getMediaDefaultView(ImageType.ActivityProductNormal,
						name, this);
				if (binder == null) {
					request.addTypedItem(name, ImageType.ActivityProductNormal, imageViews.get(i));
				} else {
					((ImageView) imageViews.get(i)).setVisibility(View.VISIBLE);
					binder.bindTo((ImageView) imageViews.get(i), this);
				}
			}
		}
		request.load();
	}

	@Override
	protected final void handleMessage(Message msg) {
		// Messages whose top byte of what is nonzero are dropped; what 0x01000000 returns here.
		// Only a top byte of 0 reaches the switch on arg1.
		if (((msg.what >> 24) & 0xff) != 0) {
			return;
		}
		switch (msg.arg1) {
		// Case 180 carries a NameListPacket holding the award count and the image names.
		case 180:
			if (loadingDialog != null && loadingDialog.isShown()) {
				loadingDialog.reset();
			}
			NameListPacket resp = (NameListPacket) msg.obj;
			int awardNum = resp.getCount();
			// Old award views are removed first, so showing the screen again does not stack a
			// second set of images.
			for (int i = 0; i < imageViews.size(); i++) {
				detailsLayout.removeView((View) imageViews.get(i));
			}
			imageViews.clear();
			// With no awards the award heading is hidden as well.
			if (awardNum == 0) {
				awardShowView.setVisibility(View.GONE);
			} else {
				// One shared LayoutParams (wrap content, centred, small side margins and smaller
				// vertical margins) is used for every award view.
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-2, -2);
				lp2.gravity = Gravity.CENTER;
				lp2.setMargins(ScreenConfig.smallSpace, ScreenConfig.smallerSpace, ScreenConfig.smallSpace,
						ScreenConfig.smallerSpace);
				for (int i = 0; i < awardNum; i++) {
					ImageView imageView = new ImageView(this);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imageView.setLayoutParams(lp2);
					// Views start gone and are made visible only when an image is bound to them,
					// so a missing image leaves no empty gap.
					imageView.setVisibility(View.GONE);
					detailsLayout.addView(imageView);
					imageViews.add(imageView);
				}
				loadImages(resp.getNames());
			}
			break;
		}
	}

	@Override
	public final void onResult(ImageBinder binder, int errorCode, String iconId, List bindedImages) {
		// Each view in bindedImages is one that loadImages passed as a target. A null binder
		// leaves those views hidden.
		if (binder != null) {
			for (int i = 0; i < bindedImages.size(); i++) {
				ImageView imageView = (ImageView) bindedImages.get(i);
				imageView.setVisibility(View.VISIBLE);
				binder.bindTo((ImageView) imageView, this);
			}
		}
	}

	@Override
	public final void onTextChanged(ErrorType errorType, int errorCode, int arg1, int arg2,
			String alertMessage) {
		// 179 is the dismiss code set in refreshView, so that code also clears the dialog.
		if ((errorCode == 0 || 179 == errorCode) && loadingDialog != null && loadingDialog.isShown()) {
			loadingDialog.reset();
		}
		// Alerts appear only while this screen is visible.
		if (isVisible() && alertMessage != null) {
			Toasts.showToastWithCallback(this, alertMessage, Toast.LENGTH_SHORT, null);
		}
	}

	@Override
	public final void buildMenu(GridMenuView gmv) {
	}

	@Override
	public final void handleItemSelected(MenuItem2 mi) {
	}

	@Override
	protected final void loadData(Object obj) {
		// Any other argument, null included, keeps the previous entry.
		if (obj != null && obj instanceof UserInfo2) {
			exciseInfo = (UserInfo2) obj;
		}
		if (rootLayout == null) {
			LinearLayout.LayoutParams lp0;
			LinearLayout.LayoutParams lp1;
			LinearLayout.LayoutParams lp2;
			LinearLayout.LayoutParams lp3;
			LinearLayout.LayoutParams lp4;
			LinearLayout.LayoutParams lp5;
			LinearLayout.LayoutParams lp6;

			LinearLayout.LayoutParams lp60;
			RelativeLayout.LayoutParams rp0;
			RelativeLayout.LayoutParams rp1;

			FrameLayout.LayoutParams flp0 = new FrameLayout.LayoutParams(-1, -1);
			rootLayout = new LinearLayout(this);
			// Orientation 1 is LinearLayout.VERTICAL. In the layout params, -1 is MATCH_PARENT and
			// -2 is WRAP_CONTENT.
			rootLayout.setOrientation(1);
			rootLayout.setLayoutParams(flp0);
			if (imageLoader == null) {
				imageLoader = UiController.getInstance().getPageManager();
			}

			// title
			lp0 = new LinearLayout.LayoutParams(-1, -2);
			titleBar = new RelativeLayout(this);
			// The back button gets id 2 so that onClick can recognise it.
			titleBar.setId(1);
			titleBar.setLayoutParams(lp0);
			titleBar.setBackgroundResource(R.drawable.ic_menu_topbg);
			titleBar.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
			rootLayout.addView(titleBar);

			rp0 = new RelativeLayout.LayoutParams(-2, -2);
			// Rules 15 and 9 with -1 (RelativeLayout.TRUE) centre the back button vertically and
			// align it to the parent's left. Rule 13 further down centres the title.
			rp0.addRule(15, -1);
			rp0.addRule(9, -1);
			ImageButton backBtn = new ImageButton(this);
			backBtn.setId(2);
			backBtn.setBackgroundResource(R.drawable.ic_btn_back);
			backBtn.setLayoutParams(rp0);
			backBtn.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallSpace, ScreenConfig.largeSpace,
					ScreenConfig.smallSpace);
			backBtn.setOnClickListener(this);
			titleBar.addView(backBtn);

			rp1 = new RelativeLayout.LayoutParams(-2, -2);
			rp1.addRule(13, -1);
			TextView menuTitle = new TextView(this);
			menuTitle.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			menuTitle.setTextColor(getResources().getColor(R.color.tab_title_text_color));
			menuTitle.setLayoutParams(rp1);
			menuTitle.setText(R.string.excise_details);
			titleBar.addView(menuTitle);

			// content
			scrollView = new ScrollView(this);
			lp1 = new LinearLayout.LayoutParams(-1, -2);
			// Weight 1 lets the scroll view take the height left below the title bar.
			lp1.weight = 1;
			scrollView.setLayoutParams(lp1);
			scrollView.setVerticalScrollBarEnabled(true);
			scrollView.setVerticalFadingEdgeEnabled(false);
			rootLayout.addView(scrollView);

			lp2 = new LinearLayout.LayoutParams(-1, -2);
			contentLayout = new LinearLayout(this);
			contentLayout.setOrientation(1);
			contentLayout.setLayoutParams(lp2);
			scrollView.addView(contentLayout);

			lp3 = new LinearLayout.LayoutParams(-1, -2);
			detailsLayout = new LinearLayout(this);
			detailsLayout.setOrientation(1);
			detailsLayout.setLayoutParams(lp3);
			detailsLayout.setPadding(ScreenConfig.defaultSpace * 2, ScreenConfig.defaultSpace,
					ScreenConfig.defaultSpace * 2, 0);
			detailsLayout.setBackgroundResource(R.color.color_backgroud);
			contentLayout.addView(detailsLayout);

			// title
			lp4 = new LinearLayout.LayoutParams(-2, -2);
			lp4.gravity = Gravity.CENTER;
			TextView excise_title = new TextView(this);
			excise_title.setTextColor(getResources().getColor(R.color.topic_title));
			excise_title.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
			excise_title.setLayoutParams(lp4);
			detailsLayout.addView(excise_title);

			lp5 = new LinearLayout.LayoutParams(-2, -2);
			lp5.gravity = Gravity.LEFT;
			lp5.setMargins(0, ScreenConfig.largeSpace, 0, ScreenConfig.smallSpace);
			TextView expriod = new TextView(this);
			expriod.setLayoutParams(lp5);
			expriod.setText(R.string.excise_expriod);
			expriod.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			expriod.setTextColor(getResources().getColor(R.color.topic_title));
			detailsLayout.addView(expriod);

			lp5 = new LinearLayout.LayoutParams(-2, -2);
			lp5.gravity = Gravity.LEFT;
			periodView = new TextView(this);
			periodView.setLayoutParams(lp5);
			periodView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			periodView.setTextColor(getResources().getColor(R.color.topic_period));
			detailsLayout.addView(periodView);

			lp5 = new LinearLayout.LayoutParams(-2, -2);
			lp5.setMargins(0, ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace);
			TextView content = new TextView(this);
			content.setLayoutParams(lp5);
			content.setTextColor(getResources().getColor(R.color.topic_title));
			content.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			content.setText(R.string.excise_content);
			detailsLayout.addView(content);

			lp60 = new LinearLayout.LayoutParams(-2, -2);
			contentView = new TextView(this);
			contentView.setLayoutParams(lp60);
			contentView.setTextColor(getResources().getColor(R.color.black));
			contentView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			detailsLayout.addView(contentView);

			lp60 = new LinearLayout.LayoutParams(-2, -2);
			lp60.setMargins(0, ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace);
			awardShowView = new TextView(this);
			awardShowView.setLayoutParams(lp60);
			awardShowView.setTextColor(getResources().getColor(R.color.topic_title));
			awardShowView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			awardShowView.setText(R.string.award_show);
			detailsLayout.addView(awardShowView);

			// The entry's texts are written only here, during the first build. A later loadData
			// with another entry changes the id that refreshView sends, but not these views.
			if (exciseInfo != null) {
				excise_title.setText(exciseInfo.getLocation());
				String displayString = exciseInfo.getNickname();
				if (displayString == null) {
					displayString = "";
				} else {
					// a 21-character period gets its middle separator replaced by a long dash
					if (displayString.length() == 21) {
						// Keeps characters 0-9 and 11-20 and puts two em dashes in place of
						// character 10. Example: "AAAAAAAAAA~BBBBBBBBBB" becomes "AAAAAAAAAA",
						// then two em dashes, then "BBBBBBBBBB".
						displayString = displayString.substring(0, 10) + "\u2014\u2014" + displayString.substring(11);
					}
				}
				periodView.setText(displayString);
				// Carriage returns are stripped, so a \r\n line end shows as one line break.
				contentView.setText(exciseInfo.getBirthday().replace("\r", ""));
			}

			lp6 = new LinearLayout.LayoutParams(-1, -2);
			ImageView splitView = new ImageView(this);
			splitView.setBackgroundResource(R.drawable.ic_multi_split);
			splitView.setLayoutParams(lp6);
			contentLayout.addView(splitView);
		}
		// The root is cleared first so it holds only this screen's tree, whether that tree was
		// just built or reused.
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout);
	}

	@Override
	public final boolean handleKeyDown(int keyCode) {
		switch (keyCode) {
		// Key code 4 is KeyEvent.KEYCODE_BACK. A dialog that is still showing is dismissed first,
		// so a back press while loading does not close the screen. The method returns false in
		// every case.
		case 4:
			if (loadingDialog != null && loadingDialog.isShown()) {
				loadingDialog.dismissOnClose(getSession());
			} else {
				getSession();
				UiController.finishActivity(this);
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case 2:
			getSession();
			UiController.finishActivity(this);
			return;
		}
	}

	@Override
	protected final void refreshView() {
		if (exciseInfo != null) {
			int userId = exciseInfo.getUserId();
			// The dialog is created once and only given its message again on later shows.
			if (loadingDialog == null) {
				loadingDialog = ProgressDialog.createWithProgress(this, R.string.get_informations, 0);
			} else {
				loadingDialog.setMessageId(R.string.get_informations);
			}
			loadingDialog.setDismissCode(179);
			loadingDialog.show(getRootLayout());
			// A new request is sent on every show that has an entry, so the award images are
			// rebuilt each time.
			getSession().getRequestSender().requestExciseDetails(userId, composeId(0), this);
		}
		// The tiled background is set on every show and cleared in releaseView.
		AppUtils.setRepeatBackground(rootLayout, getResources(), R.drawable.ic_chunk);
	}

	@Override
	public final boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	protected final void releaseView() {
		// Only a dialog that is still showing is hidden.
		if (loadingDialog != null && loadingDialog.isShown()) {
			loadingDialog.hide();
		}
		AppUtils.clearBackground(rootLayout);
	}

	@Override
	public final void updateMenu() {
	}
}
