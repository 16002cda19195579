/*
 * Frame layout for the startup screen. buildLayout builds a container holding a ViewFlipper with a
 * welcome image. startTimer clears loaded and posts hideRunnable after 3 seconds, and
 * addBackground adds an avatar or default slide image, posts a LoadTimerTask after 50 ms and sets
 * loaded. The static autoLogin routes on the stored login type to another view or to a third-party
 * authorization. The loaded flag gates addBackground through showBackgroundIfNeeded and also gates
 * the Back/Search exit; recycle drops the flipper and container, so buildLayout must run again
 * before reuse.
 */
package com.melleren.meefon.gui.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.melleren.meefon.MainActivity;
import com.melleren.meefon.R;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.model2.ImageBinder;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;

public class LoadView extends FrameLayout {

	UiController uiController;
	ViewFlipper flipper;
	private LinearLayout container;
	Tencent tencent;

	Context context;
	int loginType;
	boolean loaded;
	private Runnable hideRunnable;

	/**
	 * Fields are reset before the arguments are stored; hideRunnable is made once and posted again
	 * by each startTimer.
	 */
	public LoadView(Context context, UiController navigator) {
		super(context);
		this.flipper = null;
		this.loginType = 0;
		this.loaded = false;
		this.context = null;
		this.uiController = null;
		this.hideRunnable = new LoadCheckRunnable(this);
		this.context = context;
		this.uiController = navigator;
	}

	/**
	 * The image is scaled to fill the view, cropping any overflow.
	 */
	private ImageView createImageView(int resid) {
		ImageView imageview = new ImageView(context);
		imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageview.setImageResource(resid);
		return imageview;
	}

	// opens the next view for the stored login type or starts the third-party login
	static void autoLogin(LoadView view) {
		DataManager dataManager = view.uiController.getBusinessLayer()
				.getSettings();
		// Type 0 checks the stored user id and password; other types check cached validity, and
		// only types 1 and 4 fall back to SDK authorization, so any other invalid type opens
		// nothing.
		int type = dataManager.getSettings().getLoginType();
		if (type == 0) {
			String uid = dataManager.getCacheStore().getUserId(type);
			String pwd = dataManager.getCacheStore().getPassword(type);
			// With both credentials present, view 80 or 9 opens depending on isShowCover; if
			// either is missing, view 4 opens.
			if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(pwd)) {
				if (view.uiController.getBusinessLayer().isShowCover()) {
					UiController.openView(80, -1, null, (Activity) view.context);
				} else {
					UiController.openView(9, -1, null, (Activity) view.context);
				}
			} else {
				UiController.openView(4, -1, null, (Activity) view.context);
			}
		} else if (dataManager.getCacheStore().isValid(type)) {
			if (view.uiController.getBusinessLayer().isShowCover()) {
				UiController.openView(80, -1, null, (Activity) view.context);
			} else {
				UiController.openView(9, -1, null, (Activity) view.context);
			}
		} else if (1 == type) {
			Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.sso.example/otherlogin/sinaLogin.action")
					.authorize(view.context, new LoadWeiboListener(view, type));
		} else if (4 == type) {
			// The instance is kept on the view for getTencent; login casts view.context to
			// MainActivity, so a different context throws ClassCastException.
			view.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", view.context.getApplicationContext());
			view.tencent.login((MainActivity) view.context, "all", new LoadQqListener(view));
		}
	}

	final void addBackground() {
		String str = uiController.getBusinessLayer().getSettings().getSettings().getAvatarUrl();
		// With no flipper, e.g. after recycle, no image is added, but the timer task is still
		// posted and loaded still set.
		if (flipper != null) {
			if (!TextUtils.isEmpty(str)) {
				ViewFlipper viewflipper = flipper;
				ImageView imageview = new ImageView(context);
				imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageBinder binder = uiController.getBusinessLayer()
						.getSettings()
						.getMediaDefaultView(ImageType.LoadPageOri, str, (BaseView) null);
				// A bitmap from getMediaDefaultView is used when one is returned, otherwise the
				// default slide.
				if (binder != null) {
					imageview.setImageBitmap(binder.getBitmap());
				} else {
					imageview.setImageResource(R.drawable.ic_slide_1);
				}
				viewflipper.addView(imageview);
			} else {
				flipper.addView(createImageView(R.drawable.ic_slide_1));
			}
		}

		LoadTimerTask loadtimertask = new LoadTimerTask(this);
		uiController.postRunnableDelayed(loadtimertask, 50L);
		loaded = true;
	}

	public final Tencent getTencent() {
		return tencent;
	}
	public final boolean onKeyDown(int paramInt) {
		switch (paramInt) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_SEARCH:
			// Back and Search exit only once loaded; before that they are swallowed.
			if (loaded)
				uiController.exit((Activity) context, 1, true);
			break;
		}
		// Both branches return true, so every key counts as handled.
		if (!loaded)
			return true;
		return true;
	}

	public final void buildLayout() {
		if (container == null) {
			// -1 is MATCH_PARENT, so this view, the container and the flipper each fill their
			// parent.
			android.widget.FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(
					-1, -1);
			layoutparams.gravity = Gravity.CENTER;
			setLayoutParams(layoutparams);
			android.widget.FrameLayout.LayoutParams layoutparams1 = new FrameLayout.LayoutParams(
					-1, -1);
			container = new LinearLayout(context);
			// Orientation 1 is LinearLayout.VERTICAL.
			container.setOrientation(1);
			container.setLayoutParams(layoutparams1);
			android.widget.LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(
					-1, -1);
			flipper = new ViewFlipper(context);
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.slide_left_in);
			// Both slide animations run 800 ms, overriding the durations in their resources.
			animation.setDuration(800L);
			Animation animation1 = AnimationUtils.loadAnimation(context,
					R.anim.slide_left_out);
			animation1.setDuration(800L);
			flipper.setInAnimation(animation);
			flipper.setOutAnimation(animation1);
			flipper.setLayoutParams(layoutparams2);

			ImageView imageview = createImageView(R.drawable.welcome);
			flipper.addView(imageview);
			container.addView(flipper);
		}
		// Any earlier children are replaced by the single container.
		removeAllViews();
		addView(container);
	}

	public final void recycle() {
		removeView(container);
		removeView(flipper);
		flipper = null;
		container = null;
		// Only requests a collection after the references are dropped.
		System.gc();
	}

	public final void startTimer() {
		// Marks loading as in progress before posting, so isLoading stays true until addBackground
		// runs.
		loaded = false;
		uiController.postRunnableDelayed(hideRunnable, 3000L);
		uiController.getBusinessLayer().getTrafficMonitor().start();
	}

	public final boolean isLoading() {
		return !loaded;
	}

	public final boolean showBackgroundIfNeeded() {
		if (!loaded) {
			addBackground();
			return true;
		}
		return false;
	}
}
