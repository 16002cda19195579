/*
 * Scroll container that stacks a pull-down header, a row area and a pull-up footer in one vertical
 * LinearLayout, with header and footer hidden behind negative padding until the user drags past
 * the top or bottom edge. onTouchEvent measures each drag, takes a third of it, and steps an
 * integer state per side: header 4 idle, 2 pulling, 1 ready, 3 refreshing; footer 8, 6, 5, 7 in
 * the same roles. updateHeader and updateFooter redraw arrow, progress bar, text and padding for
 * the current state. Releasing when ready calls the stored callback, and the owner must call
 * onRefreshComplete to return both sides to idle.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melleren.meefon.R;

import java.util.Date;

public class GridScrollView extends ScrollView {
	/**
	 * True while a header drag is being measured; it is set on a down or move event only when the
	 * view is scrolled to the top, and cleared on every up event.
	 */
	private boolean headerTracking;
	private boolean footerTracking;
	/**
	 * Y coordinate where the current header drag started; each move measures its distance as the
	 * current y minus this value.
	 */
	private int headerTouchY;
	private int footerTouchY;

	private LinearLayout contentLayout;

	private LinearLayout headerView;
	private int headerWidth;
	private int headerHeight;
	private ProgressBar headerProgress;
	private TextView headerText;
	private TextView headerUpdatedAt;
	private ImageView headerArrow;

	private LinearLayout footerView;
	private int footerWidth;
	private int footerHeight;
	private ProgressBar footerProgress;
	private TextView footerText;
	private TextView footerUpdatedAt;
	private ImageView footerArrow;

	private Action refreshCallback;
	private Callback updateCallback;
	/**
	 * Both flags stay false until the matching setter stores a callback, so until then every touch
	 * goes straight to ScrollView.
	 */
	private boolean refreshEnabled;
	private boolean updateEnabled;

	/**
	 * Header and footer states are independent, so both sides can be busy at once; they change
	 * only in init, onTouchEvent and onRefreshComplete.
	 */
	private int headerState;
	private int footerState;

	/**
	 * Set when the header enters the ready state, so the next return to pulling plays flipDown to
	 * turn the arrow back; that redraw and every up event clear it.
	 */
	private boolean headerFlip;
	private boolean footerFlip;

	/**
	 * The two rotations are shared by the header and footer arrows; setFillAfter keeps an arrow at
	 * its final angle after the animation ends.
	 */
	private RotateAnimation flipUp;
	private RotateAnimation flipDown;

	private LayoutInflater inflater;

	public GridScrollView(Context context) {
		super(context);
		init(context);
	}

	public GridScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Builds the view tree once; ScrollView takes a single child, so header, a weighted content
	 * layout and footer all go into one vertical LinearLayout, and rows are later added to the
	 * content layout.
	 */
	private void init(Context context) {
		android.widget.FrameLayout.LayoutParams l = new android.widget.FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout pc = new LinearLayout(context);
		pc.setLayoutParams(l);
		pc.setOrientation(LinearLayout.VERTICAL);
		inflater = LayoutInflater.from(context);

		// define header
		headerView = (LinearLayout) inflater.inflate(
				R.layout.pull_to_refresh_header, null);
		headerArrow = (ImageView) headerView
				.findViewById(R.id.pull_to_refresh_image);
		headerArrow.setMinimumWidth(70);
		headerArrow.setMinimumHeight(50);
		headerProgress = (ProgressBar) headerView
				.findViewById(R.id.pull_to_refresh_progress);
		headerText = (TextView) headerView
				.findViewById(R.id.pull_to_refresh_text);
		headerUpdatedAt = (TextView) headerView
				.findViewById(R.id.pull_to_refresh_updated_at);
		// Measuring before the header is attached gives its natural height, which serves both as
		// the drag threshold and as the hiding offset.
		measureView(headerView);

		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();

		// A top padding of minus the header height hides it, e.g. a 60 px header gets -60 and
		// appears as dragging raises the padding toward 0.
		headerView.setPadding(0, headerHeight * -1, 0, 0);
		headerView.invalidate();
		Log.i("size", "width:" + headerWidth + " height:" + headerHeight);
		pc.addView(headerView);

		android.widget.LinearLayout.LayoutParams contentParams = new android.widget.LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		contentParams.weight = 1;
		contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		pc.addView(contentLayout);

		// define footer
		footerView = (LinearLayout) inflater.inflate(
				R.layout.pull_to_refresh_footer, null);
		footerArrow = (ImageView) footerView
				.findViewById(R.id.pull_to_next_pate_image);
		footerArrow.setMinimumWidth(70);
		footerArrow.setMinimumHeight(50);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.pull_to_next_pate_progress);
		footerText = (TextView) footerView
				.findViewById(R.id.pull_to_next_pate_text);
		footerUpdatedAt = (TextView) footerView
				.findViewById(R.id.pull_to_next_page_updated_at);

		measureView(footerView);
		footerHeight = footerView.getMeasuredHeight();
		footerWidth = footerView.getMeasuredWidth();

		// The footer is hidden the same way, through negative bottom padding.
		footerView.setPadding(0, 0, 0, footerHeight * -1);
		footerView.invalidate();
		Logger.log("width:" + this.footerWidth + " height:" + footerHeight);
		pc.addView(footerView);

		addView(pc);

		flipUp = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUp.setInterpolator(new LinearInterpolator());
		flipUp.setDuration(250);
		flipUp.setFillAfter(true);

		flipDown = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDown.setInterpolator(new LinearInterpolator());
		flipDown.setDuration(200);
		flipDown.setFillAfter(true);

		headerState = 4;
		footerState = 8;

		refreshEnabled = false;
		updateEnabled = false;

	}

	/**
	 * Measures a view that has no parent yet: without layout params it is treated as full width
	 * and wrap content, and its height is measured exactly only for a positive fixed height,
	 * otherwise unconstrained so it reports the height its content needs.
	 */
	private static void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec
					.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Only redraws views for headerState and never changes the state, so callers set headerState
	 * first and then call this.
	 */
	private void updateHeader() {
		switch (this.headerState) {
		// Ready to release: flipUp turns the arrow to -180 degrees and the text asks the user to
		// let go.
		case 1:
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			headerUpdatedAt.setVisibility(View.VISIBLE);

			headerArrow.clearAnimation();
			headerArrow.startAnimation(flipUp);

			headerText.setText(R.string.pull_to_refresh_release_label);
			break;
		case 2:
			headerProgress.setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			headerUpdatedAt.setVisibility(View.VISIBLE);

			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.VISIBLE);
			// Coming back from ready, flipDown turns the arrow upright again; a pull that starts
			// from idle only shows the pull text.
			if (headerFlip) {
				headerFlip = false;

				headerArrow.clearAnimation();
				headerArrow.startAnimation(flipDown);

				headerText.setText(R.string.pull_to_refresh_pull_label);
			} else {
				headerText.setText(R.string.pull_to_refresh_pull_label);
			}
			break;
		// Refreshing: padding 0 keeps the whole header shown while the progress bar replaces the
		// arrow.
		case 3:
			headerView.setPadding(0, 0, 0, 0);
			headerProgress.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.GONE);
			headerText.setText(R.string.push_to_refresh_locating_label);

			headerUpdatedAt.setVisibility(View.VISIBLE);
			break;
		// Idle: the header is hidden again with the same negative top padding used in init, and
		// the arrow image is reset.
		case 4:
			headerView.setPadding(0, headerHeight * -1, 0, 0);
			headerProgress.setVisibility(View.GONE);
			headerArrow.clearAnimation();
			headerArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			headerText.setText(R.string.pull_to_refresh_pull_label);

			headerUpdatedAt.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void updateFooter() {
		switch (this.footerState) {
		case 5:
			footerArrow.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerText.setVisibility(View.VISIBLE);
			footerUpdatedAt.setVisibility(View.VISIBLE);

			footerArrow.clearAnimation();
			footerArrow.startAnimation(flipUp);

			footerText.setText(R.string.push_to_load_release_label);
			break;
		case 6:
			footerProgress.setVisibility(View.GONE);
			footerText.setVisibility(View.VISIBLE);
			footerUpdatedAt.setVisibility(View.VISIBLE);

			footerArrow.clearAnimation();
			footerArrow.setVisibility(View.VISIBLE);
			if (footerFlip) {
				footerFlip = false;

				footerArrow.clearAnimation();
				footerArrow.startAnimation(flipDown);

				footerText.setText(R.string.push_to_load_pull_label);
			} else {
				footerText.setText(R.string.push_to_load_pull_label);
			}
			break;
		// Loading: padding 0 keeps the footer shown with its progress bar until onRefreshComplete.
		case 7:
			footerView.setPadding(0, 0, 0, 0);
			footerProgress.setVisibility(View.VISIBLE);
			footerArrow.clearAnimation();
			footerArrow.setVisibility(View.GONE);
			footerText.setText(R.string.push_to_load_refreshing_label);

			footerUpdatedAt.setVisibility(View.VISIBLE);
			break;
		case 8:
			footerView.setPadding(0, footerHeight * -1, 0, 0);
			footerProgress.setVisibility(View.GONE);
			footerArrow.clearAnimation();
			footerArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			footerText.setText(R.string.push_to_load_pull_label);

			footerUpdatedAt.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Only swaps the header text; state and padding stay as they are, so the text is seen only
	 * while the header is already shown.
	 */
	public final void showRefreshing() {
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
	}
	
	public final void addRow(View vw){
		contentLayout.addView(vw);
	}

	public final void setUpdateCallback(Callback updateCallback) {
		this.updateCallback = updateCallback;
		this.updateEnabled = true;
	}

	public final void setRefreshCallback(Action messageFetcher) {
		this.refreshCallback = messageFetcher;
		this.refreshEnabled = true;
	}

	/**
	 * Returns both sides to idle whether or not they were busy and stamps both updated-at labels
	 * with the same local time; this is the only way out of the refreshing and loading states.
	 */
	public final void onRefreshComplete() {
		this.headerState = 4;
		Date date = new Date();
		this.headerUpdatedAt
				.setText(R.string.pull_to_refresn_last_update_label);
		this.headerUpdatedAt.append(date.toLocaleString());
		updateHeader();

		this.footerState = 8;
		this.footerUpdatedAt
				.setText(R.string.pull_to_refresn_last_update_label);
		this.footerUpdatedAt.append(date.toLocaleString());
		updateFooter();

		invalidate();
	}

	public final void removeAllRows() {
		this.contentLayout.removeAllViews();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		/**
		 * refresh
		 */
		if (this.refreshEnabled) {
			// Only down, up and move are handled; any other action leaves tracking as it is.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A drag can start here only at the very top; otherwise a later move event starts
				// tracking once scrolling reaches the top.
				if ((this.refreshCallback != null) && (getScrollY() == 0)
						&& (!this.headerTracking)) {
					this.headerTracking = true;
					this.headerTouchY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:

				// While refreshing, an up event changes nothing but the tracking flags.
				if (this.headerState != 3) {

					if (this.headerState == 2) {
						this.headerState = 4;
						updateHeader();
					}

					// Runs after the pulling check, but a state just set to idle cannot match
					// here, so at most one transition happens per up event.
					if (this.headerState == 1) {
						this.headerState = 3;
						updateHeader();

						if (this.refreshCallback != null) {
							this.refreshCallback.onComplete();
						}
					}

				}

				this.headerTracking = false;
				this.headerFlip = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Tracking may begin mid-gesture: if the user scrolls up to the top during the
				// drag, the anchor is the y of the first move event seen at scrollY 0.
				int y = (int) ev.getY();

				if ((!this.headerTracking) && (getScrollY() == 0)) {
					this.headerTracking = true;
					this.headerTouchY = y;
				}
				// The checks below run in order, so one move can chain, e.g. idle to pulling, and
				// still get the padding for the new state in the same event.
				if ((this.headerState != 3) && (this.headerTracking)) {

					if (this.headerState == 1) {
						// With headerHeight 60, a drag of 150 px gives 150/3 = 50, below 60, so a
						// ready header drops back to pulling; a finger at or above the start point
						// makes it idle.
						if (((y - this.headerTouchY) / 3 < this.headerHeight)
								&& (y - this.headerTouchY > 0)) {
							this.headerState = 2;
							updateHeader();
						} else if (y - this.headerTouchY <= 0) {
							this.headerState = 4;
							updateHeader();
						}
					}

					if (this.headerState == 2) {
						// A drag of 180 px gives 60, which reaches the threshold of 60, so the
						// header becomes ready and headerFlip is set.
						if ((y - this.headerTouchY) / 3 >= this.headerHeight) {
							this.headerState = 1;
							this.headerFlip = true;
							updateHeader();
						} else if (y - this.headerTouchY <= 0) {
							this.headerState = 4;
							updateHeader();
						}
					}

					if ((this.headerState == 4) && (y - this.headerTouchY > 0)) {
						this.headerState = 2;
						updateHeader();
					}

					// The header follows the finger at a third of its speed: padding is drag/3
					// minus the height, so 150 px gives -10 and 180 px gives 0, fully shown, and
					// longer drags make it positive.
					if (this.headerState == 2) {
						headerView.setPadding(
								0,
								(y - this.headerTouchY) / 3 - this.headerHeight,
								0, 0);
					}

					if (this.headerState == 1) {
						headerView.setPadding(
								0,
								(y - this.headerTouchY) / 3 - this.headerHeight,
								0, 0);
					}

				}
				break;
			}
		}
		/**
		 * update
		 */
		if (this.updateEnabled) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A footer drag may start only when the bottom of the visible area equals the
				// scroll range, meaning the view is scrolled to its end.
				if ((this.updateCallback != null)
						&& (getScrollY() + getHeight() == computeVerticalScrollRange())
						&& (!this.footerTracking)) {
					this.footerTracking = true;
					this.footerTouchY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:

				// Same release rules as the header: pulling returns to idle, and ready becomes
				// loading and calls updateCallback.onFinished().
				if (this.footerState != 7) {

					if (this.footerState == 6) {
						this.footerState = 8;
						updateFooter();
					}

					if (this.footerState == 5) {
						this.footerState = 7;
						updateFooter();

						if (this.updateCallback != null) {
							this.updateCallback.onFinished();
						}
					}

				}

				this.footerTracking = false;
				this.footerFlip = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) ev.getY();

				if ((!this.footerTracking)
						&& (getScrollY() + getHeight() == computeVerticalScrollRange())) {
					this.footerTracking = true;
					this.footerTouchY = y;
				}
				if ((this.footerState != 7) && (this.footerTracking)) {

					if (this.footerState == 5) {
						// Footer distance counts upward motion: a finger moved from y 500 to 350
						// gives (500 - 350) / 3 = 50, compared with footerHeight.
						if (((footerTouchY - y) / 3 < this.footerHeight)
								&& (footerTouchY - y > 0)) {
							this.footerState = 6;
							updateFooter();
						} else if (footerTouchY - y <= 0) {
							this.footerState = 8;
							updateFooter();
						}
					}

					if (this.footerState == 6) {
						if ((footerTouchY - y) / 3 >= this.footerHeight) {
							this.footerState = 5;
							this.footerFlip = true;
							updateFooter();
						} else if (footerTouchY - y <= 0) {
							this.footerState = 8;
							updateFooter();
						}
					}

					if ((this.footerState == 8) && (footerTouchY - y > 0)) {
						this.footerState = 6;
						updateFooter();
					}

					// The footer grows into view through its bottom padding at a third of the
					// upward drag.
					if (this.footerState == 6) {
						this.footerView.setPadding(0, 0, 0,
								(footerTouchY - y) / 3 - this.footerHeight);
					}

					if (this.footerState == 5) {
						this.footerView.setPadding(0, 0, 0,
								(footerTouchY - y) / 3 - this.footerHeight);
					}

				}
				break;
			}
		}

		// The pull handling only observes events; ScrollView still receives every one, so content
		// scrolls normally, and its return value is passed on.
		return super.onTouchEvent(ev);
	}
}
