/*
 * Decides how a drag is shared between an outer ScrollView and an IconTextListView nested inside
 * it. On each move it stores the vertical delta in dragDistance and checks whether the scroll view
 * sits at its top or bottom and whether the list sits at its own top or bottom edge. From that it
 * either lets the list's parents intercept and posts a ScrollBackRunnable, or keeps the gesture in
 * the list. dragDistance is package-visible because the posted runnables read it when they run.
 */
package com.melleren.meefon.gui.findfreind;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.melleren.meefon.widget.IconTextListView;

final class PullScrollTouchListener implements View.OnTouchListener {
	private float lastTouchY;
	private final IconTextListView listView;
	float dragDistance;
	private boolean atBottomEdge;
	private boolean scrolledToBottom;
	private boolean scrolledToTop;
	private boolean atTopEdge;
	private final ScrollView scrollView;
	
	PullScrollTouchListener(final ScrollView scrollView, final IconTextListView listView) {
		this.scrollView = scrollView;
		this.listView = listView;
		this.atTopEdge = false;
		this.atBottomEdge = false;
		this.scrolledToTop = false;
		this.scrolledToBottom = false;
		this.dragDistance = 0.0f;
		this.lastTouchY = 0.0f;
	}
	
	// Hands the drag to the list or the outer scroll view depending on which edge is reached.
	@Override
	public final boolean onTouch(final View view, final MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
			// Action 2 is ACTION_MOVE. A finger moving from y 300 to y 320 gives a dragDistance of
			// 20, so positive values mean a downward drag.
			case 2: {
				this.dragDistance = motionEvent.getY() - this.lastTouchY;
				this.lastTouchY = motionEvent.getY();
				// All four flags are cleared on every move, so each one reflects only the current
				// event.
				this.atTopEdge = false;
				this.atBottomEdge = false;
				this.scrolledToTop = false;
				this.scrolledToBottom = false;
				int bottom;
				// With no child, the content bottom is taken as the scroll view's own height.
				if (this.scrollView.getChildCount() == 0) {
					bottom = this.scrollView.getHeight();
				}
				else {
					bottom = this.scrollView.getChildAt(0).getBottom();
				}
				// The else-if makes the two flags exclusive: at scrollY 0 the view is never marked
				// as at its bottom, even when its content fits.
				if (this.scrollView.getScrollY() == 0) {
					this.scrolledToTop = true;
				}
				else if (this.scrollView.getScrollY() + this.scrollView.getHeight() >= bottom) {
					this.scrolledToBottom = true;
				}
				final View childAt = this.listView.getChildAt(0);
				final View childAt2 = this.listView.getChildAt(this.listView.getChildCount() - 1);
				// The list is at its top edge only when its first row sits exactly at the top and
				// the drag is downward. The bottom test mirrors this for an upward drag.
				if (childAt != null && this.listView.getFirstVisiblePosition() == 0 && childAt.getTop() == 0 && this.dragDistance > 0.0f) {
					this.atTopEdge = true;
				}
				if (childAt2 != null && this.listView.getLastVisiblePosition() == this.listView.getCount() - 1 && childAt2.getBottom() <= this.listView.getMeasuredHeight() && this.dragDistance < 0.0f) {
					this.atBottomEdge = true;
				}
				// Unless the outer view is at its bottom, the list lets its parents intercept
				// again, and the outer view is scrolled against the drag delta.
				if (!this.scrolledToBottom) {
					this.listView.requestDisallowInterceptTouchEvent(false);
					this.scrollView.post(new ScrollBackRunnable(this, this.scrollView));
					break;
				}
				// At the bottom the list keeps the gesture. A downward drag at the list's top edge
				// still hands it back and posts a ScrollOffsetTask.
				this.listView.requestDisallowInterceptTouchEvent(true);
				if (this.atTopEdge) {
					this.listView.requestDisallowInterceptTouchEvent(false);
					this.scrollView.post(new ScrollOffsetTask(this, this.scrollView));
				}
				break;
			}
			case 1: {
				// Action 1 is ACTION_UP. Clearing dragDistance makes any runnable still queued
				// scroll by zero.
				this.dragDistance = 0.0f;
				break;
			}
			case 0: {
				// Action 0 is ACTION_DOWN. It only seeds lastTouchY, so the first move measures
				// from the touch-down point.
				this.lastTouchY = motionEvent.getY();
				break;
			}
			default:
				break;
		}
		// This runs for every action, and returning false leaves the event to the view's own
		// handling.
		this.scrollView.requestDisallowInterceptTouchEvent(true);
		return false;
	}
}
