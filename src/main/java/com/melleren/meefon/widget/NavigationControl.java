package com.melleren.meefon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pager that lays its children side by side, one page wide each, and shows one at a time. A
 * horizontal drag or slideTo moves to another page; the listener hears the SlideState of every
 * move: LeftSliding/RightSlidging towards a lower/higher index, LeftOver/RightOver past the first/
 * last page, NoSliding when a drag falls back to the same page.
 */
public final class NavigationControl extends ViewGroup {

	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private SlideStateListener listener;
	private int currentIndex;
	/** Set by initPages: sliding past either end reaches the page at the other end. */
	private boolean ring;
	private boolean dragging;
	private float downX;
	private float lastX;

	public NavigationControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public final void setSlideStateListener(SlideStateListener listener) {
		this.listener = listener;
	}

	public final int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Makes the pages a ring, so the page after the last is the first one.
	 */
	public final void initPages() {
		ring = true;
	}

	/**
	 * Shows page index (wrapped in a ring, else kept within the pages) and reports state.
	 */
	public final void slideTo(int index, SlideState state) {
		int count = getChildCount();
		boolean wrapped = false;
		if (count > 0 && (index < 0 || index >= count)) {
			wrapped = ring;
			index = ring ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		}
		currentIndex = Math.max(index, 0);
		int target = currentIndex * getWidth();
		if (!scroller.isFinished())
			scroller.abortAnimation();
		if (wrapped || getWidth() == 0) {
			scrollTo(target, 0);
		} else {
			scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 300);
			invalidate();
		}
		if (listener != null)
			listener.onSlideStateChange(state);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++)
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = i * width + (width - child.getMeasuredWidth()) / 2;
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
		if (scroller.isFinished())
			scrollTo(currentIndex * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop)
				dragging = true;
			break;
		default:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished())
				scroller.abortAnimation();
			downX = lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (lastX - ev.getX()), 0);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			float moved = downX - ev.getX();
			velocityTracker.recycle();
			velocityTracker = null;
			// A drag of a quarter page or a fling moves one page; the ends report an Over state.
			if (moved > getWidth() / 4 || velocity < -600) {
				if (currentIndex + 1 < getChildCount() || ring)
					slideTo(currentIndex + 1, SlideState.RightSlidging);
				else
					slideTo(currentIndex, SlideState.RightOver);
			} else if (moved < -getWidth() / 4 || velocity > 600) {
				if (currentIndex > 0 || ring)
					slideTo(currentIndex - 1, SlideState.LeftSliding);
				else
					slideTo(currentIndex, SlideState.LeftOver);
			} else {
				slideTo(currentIndex, SlideState.NoSliding);
			}
			break;
		}
		return true;
	}
}
