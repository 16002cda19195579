package com.melleren.meefon.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melleren.meefon.R;

/**
 * Holds a scrolling view with a PullToRefreshHeader hidden below it. Pulling up at the end of the
 * view shows the header; releasing it once fully shown keeps it in its refreshing state and
 * triggers the listener until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

	private final T refreshableView;
	final FrameLayout contentFrame;
	private final PullToRefreshHeader footer;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int touchSlop;
	private PullScrollRunnable scrollTask;
	private Callback2 refreshListener;
	private int state = PULL;
	private int footerHeight;
	private float downY;
	private boolean dragging;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		contentFrame = new FrameLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		contentFrame.addView(refreshableView, new FrameLayout.LayoutParams(-1, -1));
		addView(contentFrame, new LinearLayout.LayoutParams(-1, 0, 1f));
		footer = new PullToRefreshHeader(context, 2, context.getString(R.string.push_to_load_release_label),
				context.getString(R.string.push_to_load_pull_label),
				context.getString(R.string.push_to_load_refreshing_label));
		addView(footer, new LinearLayout.LayoutParams(-1, -2));
		footer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		footerHeight = footer.getMeasuredHeight();
		// The negative padding keeps the footer below the visible area until it is scrolled in.
		setPadding(0, 0, 0, -footerHeight);
		footer.reset();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its last row, so a pull up should reveal the footer. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(Callback2 listener) {
		refreshListener = listener;
	}

	public final void onRefreshComplete() {
		if (state != PULL) {
			state = PULL;
			footer.reset();
			smoothScrollTo(0);
		}
	}

	final void setScrollPosition(int y) {
		scrollTo(0, y);
	}

	private void smoothScrollTo(int y) {
		if (scrollTask != null)
			scrollTask.stop();
		scrollTask = null;
		if (getScrollY() != y) {
			scrollTask = new PullScrollRunnable(this, handler, getScrollY(), y);
			handler.post(scrollTask);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && state != REFRESHING
				&& downY - ev.getY() > touchSlop && isReadyForPull()) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return state != REFRESHING && isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			// Half the finger's travel, so the footer follows with some resistance.
			int pulled = Math.max(0, Math.round((downY - ev.getY()) / 2));
			setScrollPosition(pulled);
			if (state == PULL && pulled >= footerHeight) {
				state = RELEASE;
				footer.flipToRelease();
			} else if (state == RELEASE && pulled < footerHeight) {
				state = PULL;
				footer.flipToPull();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (state == RELEASE) {
				state = REFRESHING;
				footer.showRefreshing();
				smoothScrollTo(footerHeight);
				if (refreshListener != null)
					refreshListener.onTrigger();
			} else if (state == PULL) {
				smoothScrollTo(0);
			}
			return true;
		}
		return false;
	}
}
