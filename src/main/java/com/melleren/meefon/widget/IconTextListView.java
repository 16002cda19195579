/*
 * ListView with a pull-down refresh header and a pull-up load footer, each hidden behind negative
 * padding until the user drags past the first or last row. onScroll stores the visible range;
 * onTouchEvent uses it to decide when a drag may start, turns a third of the drag into padding,
 * and steps an integer state per side: header 1 idle, 2 pulling, 3 ready, 4 refreshing; footer 5
 * to 8 likewise. updateHeader and updateFooter draw each state. Releasing when ready, or
 * startLoading for the header, flags that side and runs its listener; finishLoading then resets
 * only flagged sides.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melleren.meefon.R;

import java.util.Date;

public class IconTextListView extends ListView implements AbsListView.OnScrollListener {

	private boolean headerTracking;
	private boolean footerTracking;
	private int headerTouchY;
	private int footerTouchY;
	
	
	/**
	 * Stored by onScroll; lastVisibleItem is one past the last visible position, e.g. first 3 with
	 * 5 visible gives 8.
	 */
	private int firstVisibleItem;
	private int lastVisibleItem;

	/**
	 * Layout inside the header view that receives the views passed to setHeader.
	 */
	private LinearLayout meeContainer;

	private LinearLayout headerView;
	/**
	 * Inner part of the header that is measured and padded; drags move only this layout, not the
	 * whole header view.
	 */
	private LinearLayout headerContent;
	private int headerHeight;
	private ProgressBar headerProgress;
	private TextView headerText;
	private TextView headerUpdatedAt;
	private ImageView headerArrow;

	private LinearLayout footerView;
	private int footerHeight;
	private ProgressBar footerProgress;
	private TextView footerText;
	private TextView footerUpdatedAt;
	private ImageView footerArrow;

	private Action completeAction;
	private Callback finishedCallback;

	/**
	 * Gate the header and footer branches of onTouchEvent; they stay false until
	 * setRefreshListener or setCallback is called.
	 */
	private boolean hasCompleteAction;
	private boolean hasFinishedCallback;

	/**
	 * Header and footer states are separate, so both sides can be busy at the same time.
	 */
	private int headerState;
	private int footerState;

	private boolean headerFlip;
	private boolean footerFlip;

	private RotateAnimation flipUp;
	private RotateAnimation flipDown;

	private LayoutInflater inflater;

	/**
	 * Each flag is set only when its callback is invoked, and finishLoading resets only the
	 * sides marked here.
	 */
	private boolean headerRefreshing = false;
	private boolean footerRefreshing = false;
	
	public IconTextListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IconTextListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public IconTextListView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Adds header and footer as non-selectable rows, both hidden, registers this list as its own
	 * scroll listener, and sets its look: gray one-pixel dividers, transparent selector and cache
	 * hint, fast scroll on, scrolling cache off.
	 */
	private void init(Context context) {
		
		inflater = LayoutInflater.from(context);

		// define header
		headerView = (LinearLayout) inflater.inflate(
				R.layout.pull_to_refresh_header, null);
		headerContent = (LinearLayout) headerView
				.findViewById(R.id.head_contentLayout);
		headerArrow = (ImageView) headerContent
				.findViewById(R.id.pull_to_refresh_image);
		headerArrow.setMinimumWidth(70);
		headerArrow.setMinimumHeight(50);
		headerProgress = (ProgressBar) headerContent
				.findViewById(R.id.pull_to_refresh_progress);
		headerText = (TextView) headerContent
				.findViewById(R.id.pull_to_refresh_text);
		headerUpdatedAt = (TextView) headerContent
				.findViewById(R.id.pull_to_refresh_updated_at);
		// Measured before attaching, so headerHeight is the natural height of the inner layout and
		// serves as both threshold and hiding offset.
		measureView(headerContent);

		headerHeight = headerContent.getMeasuredHeight();

		headerContent.setPadding(0, headerHeight * -1, 0, 0);
		headerContent.invalidate();

		meeContainer = (LinearLayout) headerView
				.findViewById(R.id.show_mee_layout);
		// As list rows, header and footer are counted by the adapter that getAdapter returns, so
		// getCount() - 1 is the footer's position in the checks below.
		addHeaderView(headerView, null, false);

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

		footerView.setPadding(0, 0, 0, footerHeight * -1);
		footerView.invalidate();
		addFooterView(footerView, null, false);

		// The header and footer checks read the range that onScroll stores, so this listener must
		// be in place before drags matter.
		setOnScrollListener(this);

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

		headerState = 1;
		hasCompleteAction = false;

		footerState = 5;
		hasFinishedCallback = false;

		this.setScrollingCacheEnabled(false);
		setFastScrollEnabled(true);
		setFadingEdgeLength(0);
		setDivider(new ColorDrawable(Color.GRAY));
		setDividerHeight(1);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
		setCacheColorHint(Color.TRANSPARENT);

	}

	/**
	 * Measures a detached view: a positive fixed height is measured exactly, any other height
	 * unconstrained, so the result is the height its content needs.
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
	 * Redraws header views for headerState only; callers set the state first.
	 */
	private void updateHeader() {
		switch (this.headerState) {
		// Idle: hides the inner layout again with negative padding and resets the arrow image.
		case 1:
			headerContent.setPadding(0, headerHeight * -1, 0, 0);
			headerProgress.setVisibility(View.GONE);
			headerArrow.clearAnimation();
			headerArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			headerText.setText(R.string.pull_to_refresh_pull_label);

			headerUpdatedAt.setVisibility(View.VISIBLE);
			break;
		case 2:
			headerProgress.setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			headerUpdatedAt.setVisibility(View.VISIBLE);

			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.VISIBLE);
			// Returning from ready, flipDown turns the arrow back; a pull starting from idle only
			// sets the text.
			if (headerFlip) {
				headerFlip = false;

				headerArrow.clearAnimation();
				headerArrow.startAnimation(flipDown);

				headerText.setText(R.string.pull_to_refresh_pull_label);
			} else {
				headerText.setText(R.string.pull_to_refresh_pull_label);
			}
			break;
		// Ready: flipUp turns the arrow to -180 degrees and the text asks the user to release.
		case 3:
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			headerUpdatedAt.setVisibility(View.VISIBLE);

			headerArrow.clearAnimation();
			headerArrow.startAnimation(flipUp);

			headerText.setText(R.string.pull_to_refresh_release_label);
			break;
		// Refreshing: padding 0 shows the whole header and the progress bar replaces the arrow
		// until finishLoading.
		case 4:
			headerContent.setPadding(0, 0, 0, 0);
			headerProgress.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.GONE);
			headerText.setText(R.string.pull_to_refresh_refreshing_label);

			headerUpdatedAt.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void updateFooter() {
		switch (this.footerState) {
		case 5:
			// Idle: the footer is hidden with the same negative bottom padding set in init.
			footerView.setPadding(0, 0, 0, footerHeight * -1);
			footerProgress.setVisibility(View.GONE);
			footerArrow.clearAnimation();
			footerArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			footerText.setText(R.string.push_to_load_pull_label);

			footerUpdatedAt.setVisibility(View.VISIBLE);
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
		case 7:
			footerArrow.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerText.setVisibility(View.VISIBLE);
			footerUpdatedAt.setVisibility(View.VISIBLE);

			footerArrow.clearAnimation();
			footerArrow.startAnimation(flipUp);

			footerText.setText(R.string.push_to_load_release_label);
			break;
		case 8:
			// Loading: padding 0 keeps the footer shown with its progress bar.
			this.footerView.setPadding(0, 0, 0, 0);
			footerProgress.setVisibility(View.VISIBLE);
			footerArrow.clearAnimation();
			footerArrow.setVisibility(View.GONE);
			footerText.setText(R.string.push_to_load_refreshing_label);

			footerUpdatedAt.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * The header is marked as refreshing before onComplete runs, so a finishLoading call made
	 * from inside onComplete still resets it. Without a complete action nothing happens.
	 */
	private void triggerComplete() {
		if (this.completeAction != null) {
			this.headerRefreshing = true;
			this.completeAction.onComplete();
		}
	}

	/**
	 * Both sides share one timestamp; a side that is not flagged keeps its state and label, so a
	 * call with nothing pending has no effect.
	 */
	public final void finishLoading() {
		Date date = new Date();

		if (this.headerRefreshing) {
			this.headerRefreshing = false;
			this.headerState = 1;
			this.headerUpdatedAt.setText(R.string.pull_to_refresn_last_update_label);
			this.headerUpdatedAt.append(date.toLocaleString());
			updateHeader();
		}

		if (this.footerRefreshing) {
			this.footerRefreshing = false;
			this.footerState = 5;
			this.footerUpdatedAt.setText(R.string.pull_to_refresn_last_update_label);
			this.footerUpdatedAt.append(date.toLocaleString());
			updateFooter();
		}

	}

	/**
	 * Each call appends to the container inside the header rather than replacing earlier views.
	 */
	public final void setHeader(ViewGroup vw) {
		meeContainer.addView(vw);
	}

	public final void setCallback(Callback callback) {
		this.finishedCallback = callback;
		this.hasFinishedCallback = true;
	}

	/**
	 * Also enables the header branch of onTouchEvent; the flag stays set even for a null action,
	 * in which case triggerComplete does nothing.
	 */
	public final void setRefreshListener(Action completeAction) {
		this.completeAction = completeAction;
		this.hasCompleteAction = true;
	}

	/**
	 * Shows the refreshing header without a drag and then runs the action; the header stays busy
	 * until finishLoading, which resets it only if an action was set and ran.
	 */
	public final void startLoading() {
		this.headerState = 4;
		updateHeader();

		triggerComplete();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		/**
		 * refresh
		 */
		if (this.hasCompleteAction) {
			// Only down, up and move are handled; other actions go straight to ListView.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A drag may begin only while the first row is visible; a later move event also
				// starts tracking once scrolling brings it into view.
				if ((this.firstVisibleItem == 0) && (!this.headerTracking)) {
					this.headerTracking = true;
					this.headerTouchY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:

				// Release counts only if the list is still at its top; otherwise the header keeps
				// its state and just the tracking flags are cleared.
				if (getFirstVisiblePosition() == 0) {
					if (this.headerState != 4) {

						if (this.headerState == 2) {
							this.headerState = 1;
							updateHeader();
						}

						// Runs after the pulling check, so at most one transition happens per up
						// event; entering refreshing runs the action through triggerComplete.
						if (this.headerState == 3) {
							this.headerState = 4;
							updateHeader();
							triggerComplete();
						}
					}
				}
				this.headerTracking = false;
				this.headerFlip = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) ev.getY();
				if ((!this.headerTracking) && (this.firstVisibleItem == 0)) {
					this.headerTracking = true;
					this.headerTouchY = y;
				}

				// Nothing moves while refreshing.
				if ((this.headerState != 4) && (this.headerTracking)) {
					if (getFirstVisiblePosition() == 0) {
						if (this.headerState == 3) {
							// Selecting row 0 on each move in this state holds the list at its
							// top, so the drag grows the header instead of scrolling.
							setSelection(0);
							// With headerHeight 60, a drag of 150 px gives 150/3 = 50, below 60,
							// so a ready header drops back to pulling; at or above the start point
							// it becomes idle.
							if (((y - this.headerTouchY) / 3 < this.headerHeight)
									&& (y - this.headerTouchY > 0)) {
								this.headerState = 2;
								updateHeader();
							} else if (y - this.headerTouchY <= 0) {
								this.headerState = 1;
								updateHeader();
							}

						}

						if (this.headerState == 2) {
							setSelection(0);
							if ((y - this.headerTouchY) / 3 >= this.headerHeight) {
								this.headerState = 3;
								this.headerFlip = true;
								updateHeader();
							} else if (y - this.headerTouchY <= 0) {
								this.headerState = 1;
								updateHeader();
							}
						}

						// Checked after the other two, so one move can go from idle to pulling and
						// still get its padding in the same event.
						if ((this.headerState == 1)
								&& (y - this.headerTouchY > 0)) {
							this.headerState = 2;
							updateHeader();
						}
						// The header follows at a third of the finger's speed: 150 px gives -60 +
						// 50 = -10, and 180 px gives 0, fully shown.
						if (this.headerState == 2) {
							this.headerContent.setPadding(
									0,
									-1
											* this.headerHeight
											+ (y - this.headerTouchY) / 3, 0, 0);
						}

						if (this.headerState == 3) {
							this.headerContent
									.setPadding(
											0,
											(y - this.headerTouchY) / 3
													- this.headerHeight, 0, 0);
						}

					}
				}
				break;
			}
		}

		/**
		 * finished
		 */
		if (this.hasFinishedCallback) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// An adapter must be set before touches reach here, since its count is read; a
				// footer drag starts once the stored range reaches the last row, e.g. with a count
				// of 20, lastVisibleItem 19 or more.
				if ((this.lastVisibleItem >= this.getAdapter().getCount() - 1)
						&& (!this.footerTracking)) {
					this.footerTracking = true;
					this.footerTouchY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:

				// Release counts only while the footer row is the last visible position; otherwise
				// just the tracking flags are cleared.
				if (getLastVisiblePosition() == this.getAdapter().getCount() - 1) {
					if (this.footerState != 8) {

						if (this.footerState == 6) {
							this.footerState = 5;
							updateFooter();
						}

						if (this.footerState == 7) {
							this.footerState = 8;
							updateFooter();

							// footerRefreshing is set before onFinished runs, so a finishLoading
							// call from inside it resets the footer; with no callback the footer
							// stays loading.
							if (this.finishedCallback != null) {
								this.footerRefreshing = true;
								this.finishedCallback.onFinished();
							}
						}

					}
				}

				this.footerTracking = false;
				this.footerFlip = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) ev.getY();

				if ((!this.footerTracking)
						&& (this.lastVisibleItem >= this.getAdapter()
								.getCount() - 1)) {
					this.footerTracking = true;
					this.footerTouchY = y;
				}
				if ((this.footerState != 8) && (this.footerTracking)) {
					if (getLastVisiblePosition() == this.getAdapter()
							.getCount() - 1) {
						if (this.footerState == 7) {
							// Selecting the adapter count on each move in this state holds the
							// list at its end while the footer is pulled.
							setSelection(getAdapter().getCount());
							// Footer distance counts upward motion: moving from y 500 to 350 gives
							// (500 - 350) / 3 = 50, compared with footerHeight.
							if (((footerTouchY - y) / 3 < this.footerHeight)
									&& (footerTouchY - y > 0)) {
								this.footerState = 6;
								updateFooter();
							} else if (footerTouchY - y <= 0) {
								this.footerState = 5;
								updateFooter();
							}
						}

						if (this.footerState == 6) {
							setSelection(getAdapter().getCount());
							if ((footerTouchY - y) / 3 >= this.footerHeight) {
								this.footerState = 7;
								this.footerFlip = true;
								updateFooter();
							} else if (footerTouchY - y <= 0) {
								this.footerState = 5;
								updateFooter();
							}
						}

						if ((this.footerState == 5)
								&& (footerTouchY - y > 0)) {
							this.footerState = 6;
							updateFooter();
						}

						// Bottom padding grows from minus footerHeight toward 0 at a third of the
						// upward drag.
						if (this.footerState == 6) {
							this.footerView
									.setPadding(
											0,
											0,
											0,
											-1
													* this.footerHeight
													+ (footerTouchY - y) / 3);
						}

						if (this.footerState == 7) {
							this.footerView
									.setPadding(
											0,
											0,
											0,
											(footerTouchY - y) / 3
													- this.footerHeight);
						}
					}
				}
				break;
			}
		}
		// The pull logic only watches events; ListView still receives each one, and its return
		// value is returned.
		return super.onTouchEvent(ev);
	}

}
