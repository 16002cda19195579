/*
 * FrameLayout that switches between two stacked child pages with a two-stage 3D flip started by
 * horizontal swipes. On lift, onTouchEvent calls flipPage, which rotates the visible page from its
 * start angle to edge-on. onAnimationEnd then posts FlipBackRunnable to rotate the other page in,
 * and the second animation end updates currentIndex. animState records the stage, and touches are
 * handled only while it is idle. setShowBack switches pages directly without animation.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.melleren.meefon.gui.UiController;

public final class FlipLayout extends FrameLayout
    implements android.view.animation.Animation.AnimationListener
{

    private VelocityTracker velocityTracker;
    private float downX;
    private float lastX;
    private int touchSlop;
    /**
     * Value passed to flipPage as the flip type for a rightward swipe.
     */
    private static final int TOUCH_STATE_RESET = 0;
    /**
     * 0 when no drag is claimed; 1 once the gesture belongs to this layout, which makes
     * onInterceptTouchEvent take every following move.
     */
    private int dragState;
    /**
     * 0 while the outgoing page turns away, 1 while the incoming page turns in, 2 when idle; it
     * starts idle.
     */
    private int animState;
    private PageChangeListener pageChangeListener;
    /**
     * Index of the visible child; with two children it is 0 or 1.
     */
    private int currentIndex;

	public FlipLayout(Context context)
    {
        super(context);
        dragState = 0;
        animState = 2;
        pageChangeListener = null;
        currentIndex = 0;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // 1 is the persistent animation cache mode, so child drawing caches are kept after
        // animations.
        setPersistentDrawingCache(1);
    }

    /**
     * First half of a flip: rotates from fromDegrees to 90 about the center over 500 ms,
     * accelerating, with reverse depth. This layout is the listener, so onAnimationEnd can start
     * the second half.
     */
    private void animateFlip(float fromDegrees)
    {
        float centerX = (float)getMeasuredWidth() / 2.0F;
        float centerY = (float)getMeasuredHeight() / 2.0F;
        FlipAnimation rotation = new FlipAnimation(fromDegrees, 90F, centerX, centerY, true);
        rotation.setDuration(500L);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(this);
        startAnimation(rotation);
    }

    /**
     * Acts only with exactly two children. Every branch sets animState to 0 and starts the first
     * half. Type 0 starts at 0 degrees and any other type at 180. The listener gets the other
     * page's index, but currentIndex itself only changes when the second half ends.
     */
    private void flipPage(int flipType)
    {
        if(2 == getChildCount())
            if(flipType == 0)
            {
                // Type 0: for example, currentIndex 1 reports page 0 and currentIndex 0 reports
                // page 1.
                if(currentIndex > 0)
                {
                    animState = 0;
                    int pageIndex = currentIndex;
                    animateFlip(0.0F);
                    if(pageChangeListener != null)
                        pageChangeListener.onPageChanged(currentIndex - 1);
                } else
                {
                    animState = 0;
                    int pageIndex = currentIndex;
                    animateFlip(0.0F);
                    if(pageChangeListener != null)
                        pageChangeListener.onPageChanged(currentIndex + 1);
                }
            } else
            if(currentIndex < -1 + getChildCount())
            {
                animState = 0;
                int pageIndex = currentIndex;
                animateFlip(180F);
                if(pageChangeListener != null)
                    pageChangeListener.onPageChanged(currentIndex + 1);
            } else
            {
                animState = 0;
                int pageIndex = currentIndex;
                animateFlip(180F);
                if(pageChangeListener != null)
                    pageChangeListener.onPageChanged(currentIndex - 1);
            }
    }

    public final PageChangeListener getPageChangeListener()
    {
        return pageChangeListener;
    }

    public final void setPageChangeListener(PageChangeListener listener)
    {
        pageChangeListener = listener;
    }

    /**
     * Sets the page without animation: true shows child 1 and false shows child 0, hiding the
     * other and moving focus to the shown one. Null children are skipped, and a request matching
     * currentIndex does nothing.
     */
    public final void setShowBack(boolean needBack)
    {
        if(needBack)
        {
            if(1 != currentIndex)
            {
                currentIndex = 1;
                View childView = getChildAt(0);
                if(childView != null)
                    childView.setVisibility(View.GONE);
                childView = getChildAt(1);
                if(childView != null)
                {
                    childView.setVisibility(View.VISIBLE);
                    childView.requestFocus();
                }
            }
        } else
        if(currentIndex != 0)
        {
            currentIndex = 0;
            View childView = getChildAt(1);
            if(childView != null)
                childView.setVisibility(View.GONE);
            childView = getChildAt(0);
            if(childView != null)
            {
                childView.setVisibility(View.VISIBLE);
                childView.requestFocus();
            }
        }
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        // End of the outgoing half: move to stage 1 and post FlipBackRunnable with the unchanged
        // currentIndex, so it knows which page to hide.
        if(animState == 0)
        {
            animState = 1;
            
            UiController.getInstance().postRunnable(new FlipBackRunnable(this, currentIndex));
        } else
        if(1 == animState)
        {
            // End of the incoming half: toggle currentIndex the same way FlipBackRunnable picked
            // its page (down if above 0, else up), then go idle so touches flip again.
            if(currentIndex > 0)
                currentIndex--;
            else
                currentIndex++;
            animState = 2;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }

    /**
     * Decides whether this layout takes the gesture from its children. A down during a flip claims
     * it at once. While idle, a move of at least touchSlop from downX claims it, and every later
     * move is then intercepted.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event)
    {
        boolean startFlip = true;
        int action = event.getAction();
        if(action == 2 && dragState == 1)
            return true;
        float interceptX = event.getX();
        // Action codes are MotionEvent's: 0 down, 1 up, 2 move, 3 cancel.
        switch(action)
        {
        default:
            break;

        case 0:
            downX = interceptX;
            lastX = interceptX;
            // Claiming a down mid-flip keeps children from reacting; onTouchEvent then returns
            // false because animState is not 2.
            dragState = 2 == animState ? 0 : 1;
            break;

        case 2:
            int horzdiff = (int)Math.abs(downX - interceptX);
            if(horzdiff >= touchSlop)
                dragState = 1;
            break;

        case 1:
        case 3:
            dragState = 0;
            break;
        }
        startFlip = dragState != 0;
        return startFlip;
    }

    /**
     * Handles touches only while idle and otherwise returns false. It feeds every event to a
     * VelocityTracker from down to up and decides on up whether to flip.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        boolean isHandled = false;
        if(2 == animState)
        {
            isHandled = true;
            if(velocityTracker == null)
                velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(event);
            int horzdiff = 0;
            int action = event.getAction();
            float x = event.getX();
            switch(action)
            {
            default:
                break;

            case 0:
                downX = x;
                lastX = x;
                break;

            case 2:
                lastX = x;
                break;

            case 1:
                // Lifts that moved less than touchSlop count as taps and never flip.
                horzdiff = (int)Math.abs(lastX - downX);
                if(horzdiff < touchSlop)
                    break;
                VelocityTracker tracker = velocityTracker;
                tracker.computeCurrentVelocity(1000);
                int velocity = (int)tracker.getXVelocity();
                // A flip needs more than 400 px/s or a drag of a third of the screen width. For
                // example, on a 720 px screen a 240 px drag right flips with type 0, and 240 px
                // left with type 1.
                int swipeDistance = ScreenConfig.screenWidth / 3;
                if(velocity > 400 || lastX - downX >= swipeDistance)
                    flipPage(TOUCH_STATE_RESET);
                else
                if(velocity < -400 || downX - lastX >= swipeDistance)
                    flipPage(1);
                if(velocityTracker != null)
                {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                lastX = x;
                break;
            }
            // Up and cancel both release the tracker, so the next gesture obtains a fresh one.
            if((action == 1 || action == 3) && velocityTracker != null)
            {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            super.onTouchEvent(event);
        }
        return isHandled;
    }

}
