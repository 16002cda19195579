/*
 * Gallery subclass that turns each fling into a single-step selection move, plays an animation on
 * a separate view once per horizontal drag, and forwards taps as item positions. Fling and tap
 * handling both go around Gallery's normal logic. A fling becomes a synthetic D-pad key press with
 * zero horizontal velocity, and the tap position is read from Gallery's internal state by
 * reflection. The first width the view gets is written into its layout params, so later size
 * changes do not alter the laid-out width. A scrollable flag, when false, swallows every touch
 * before Gallery sees it.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.melleren.meefon.R;

import java.lang.reflect.Field;

/**
 * Gallery that moves by one item per fling and reports taps by item position through
 * IntResultListener.
 */
public class BothAlignGallery extends Gallery {
	
    private int paddingLeftPx;
    
    int pendingPosition;
    
    private View animatedView;
    
    private int scrollOffset;
    
    /**
     * -1 matches no real gesture, so the first horizontal drag always starts the animation.
     */
    private long animatedDownTime = -1;
    
    /**
     * True if the available width is set, so we stop resizing
     */
    private boolean widthFixed;
    private int fixedWidth;
    private Camera camera;
    
    private boolean scrollable = true;
    
    /**
     * Optional; when null, taps are not reported.
     */
    private IntResultListener tapListener;
    
    public BothAlignGallery(final Context context) {
        super(context);
        camera = new Camera();
        pendingPosition = 0;
        setStaticTransformationsEnabled(true);
    }
    
    public BothAlignGallery(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readPaddingLeft(context, attrs);
        camera = new Camera();
        pendingPosition = 0;
        setStaticTransformationsEnabled(true);
    }
    
    public BothAlignGallery(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        readPaddingLeft(context, attrs);
        camera = new Camera();
        pendingPosition = 0;
        setStaticTransformationsEnabled(true);
    }

    private void readPaddingLeft(final Context context, final AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.paddingLeft });
        paddingLeftPx = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }
    
    public final void setAnimatedView(final View view) {
    	animatedView = view;
    }
    
    public final void setTapListener(final IntResultListener listener) {
    	tapListener = listener;
    }
    
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
    	// Returning true without calling super consumes the event, so when not scrollable neither
    	// the gallery nor its children get any touch.
    	if (!scrollable) {
    		return true;
    	} else {
    		return super.dispatchTouchEvent(ev);
    	}
    }
    
    @Override
    protected boolean getChildStaticTransformation(final View child, final Transformation t) {
    	return super.getChildStaticTransformation(child, t);
    }
    
    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        // A rightward swipe (end X greater than start X) sends DPAD_LEFT, which moves the
        // selection one item back; a leftward swipe moves it one item forward.
        onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        if (!scrollable) {
    		return true;
    	} else {
    		// Horizontal velocity is passed as 0, so the fling adds no momentum beyond the
    		// key-driven one-item move.
    		return super.onFling(e1, e2, 0, velocityY);
    	}
    }
    
    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
    	// Only a drag with horizontal movement counts, and only once per gesture: the down time
    	// identifies the gesture, so repeated onScroll calls within one drag do not restart the
    	// animation. animatedView must be set before the first drag, as it is used without a null
    	// check.
    	if (e1.getX() != e2.getX() && e1.getDownTime() != animatedDownTime) {
			animatedDownTime = e1.getDownTime();
			animatedView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.left_in));
		}
    	if (!scrollable) {
    		return true;
    	} else {
    		return super.onScroll(e1, e2, distanceX, distanceY);
    	}
    }
    
    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
    	Field tapField;
		try {
			// Gallery keeps the touched position in a private field
			tapField = BothAlignGallery.class.getSuperclass().getDeclaredField("mDownTouchPosition");
			tapField.setAccessible(true);
			int tapPosition = tapField.getInt(this);
			// A negative position means the touch hit no item, so nothing is reported.
			if (tapListener != null && tapPosition >= 0) {
				tapListener.onResult(tapPosition);
			}
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		// super is not called and false is returned, so Gallery's own tap handling, such as
		// selecting or clicking the item, does not run.
		return false;
    }
    
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Runs once: the first width seen is fixed into the layout params, so later size changes
        // still reach super but no longer change the requested width.
        if (!widthFixed) {
        	fixedWidth = w;
        	this.getLayoutParams().width = fixedWidth;
        	widthFixed = true;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Shifts the touch left by scrollOffset before Gallery hit-tests it; with an offset of 0
        // the event is unchanged.
        event.offsetLocation(-scrollOffset, 0);
    	return super.onTouchEvent(event);
    }
}
