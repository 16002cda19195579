/*
 * Adds an overscroll pull to ScrollView: while the scroll position sits at the top or the bottom,
 * each finger move shifts the single child view by the same distance. On release the child snaps
 * back with a short animation. The child's original bounds are saved on the first shift and stay
 * non-empty while the child is displaced. Every event is still passed to ScrollView, so normal
 * scrolling is unchanged.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * The view allowing to display elastic lists.
 * 
 * Overrides the default scroll view behaviour so that the content view is pulled
 * only when the top or the end of the list is reached.
 */
public class ElasticScrollView extends ScrollView {
	
	private float lastTouchY;
	private View contentView;
	private Rect originalBounds = new Rect();
	
	public ElasticScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	 
	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
	 
		boolean handled = false;
		
		// The child is looked up on the first touch and then kept, so a child added or replaced
		// later is not picked up.
		if (contentView == null && getChildCount() > 0) {
			contentView = getChildAt(0);
		}

		if (contentView == null) {
			handled = super.onTouchEvent(ev);
		} else {		
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastTouchY = ev.getY();
					break;
					 
				case MotionEvent.ACTION_MOVE:
					float currentY = ev.getY();
					// Positive when the finger moves up; e.g. from y 300 to 280 gives 20, and the
					// child is shifted up by 20 px.
					int deltaY = (int) (lastTouchY - currentY);
					lastTouchY = currentY;
	
					int heightDiff = contentView.getMeasuredHeight() - this.getHeight();
					int scrollPosition = this.getScrollY();
					// True at the top (0) or exactly at the bottom (content height minus view
					// height).
					boolean scrolled = scrollPosition == 0 || scrollPosition == heightDiff;
					
					if (scrolled) {
						// Saves the undisplaced position only once per pull, so repeated moves
						// keep the true original.
						if (originalBounds.isEmpty()) {
							originalBounds.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
						}
	
						contentView.layout(contentView.getLeft(), contentView.getTop() - deltaY, contentView.getRight(), contentView.getBottom() - deltaY);	
					}
	
					break;
					 
				case MotionEvent.ACTION_UP:
					boolean outOfBounds = !originalBounds.isEmpty();
					if (outOfBounds) {
						// Animates from the displaced top back toward the saved top over 50 ms,
						// while the layout is reset at once to the saved bounds; clearing the
						// bounds marks the child as no longer displaced.
						TranslateAnimation swipeAnimation = new TranslateAnimation(0, 0, contentView.getTop(), originalBounds.top);
						swipeAnimation.setDuration(50);
	
						contentView.startAnimation(swipeAnimation);
						contentView.layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
						originalBounds.setEmpty();
						this.invalidate();
					}
					break;
			}
	
			handled = super.onTouchEvent(ev);
		}
		
		return handled;
	}
}
