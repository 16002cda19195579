/*
 * Draggable toggle drawn from bitmaps: touches move a thumb over a track. On lift, the side of the
 * track where the finger left decides the checked state, and the ToggleListener is told only if
 * that state changed. onTouch updates thumbX, dragging and checked, then invalidates. onDraw picks
 * the track image from thumbX and draws the thumb under the finger while dragging, otherwise at a
 * fixed end. setChecked sets the state from code without calling the listener.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.melleren.meefon.R;

public class SwitchView extends View implements View.OnTouchListener{
	private ToggleListener switchListener;
	private boolean touchEnabled = true;
	/**
	 * Set by setChecked(true); the next onDraw resets thumbX to 80 and clears it.
	 */
	public boolean checkedPending = false;
	public boolean checked = false;
	private boolean dragging = false;
	public float downX = 0;
	/**
	 * Finger x while dragging; after setChecked it is 80 for checked or 0 for unchecked.
	 */
	public float thumbX = 0;

	private boolean hasListener = false;
	
	private Bitmap trackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_search_by_id);
	private Bitmap trackAltBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_search_by_nickname);
	private Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_slip);
	private Rect thumbRectOff = new Rect(0,0,thumbBitmap.getWidth(),thumbBitmap.getHeight());
	/**
	 * Thumb rectangle flush with the right end of the alternate track; its left edge is the
	 * checked position.
	 */
	private Rect thumbRectOn = new Rect(trackAltBitmap.getWidth()-thumbBitmap.getWidth(),0,trackAltBitmap.getWidth(),thumbBitmap.getHeight());
	
	public SwitchView(Context context){
		super(context);
		setOnTouchListener(this);
	}
	
	public final void setSwitchListener(ToggleListener listener){
		hasListener = true;
		switchListener = listener;
	}

	public final void setChecked(boolean flag){
		if(flag){
			checkedPending = true;
			checked = true;
			thumbX = 80;
		}else{
			checkedPending = false;
			checked = false;
			thumbX = 0;
		}
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		
		if(checkedPending){
			thumbX = 80;
			checkedPending = false;
		}
		
		// The left half of the track shows the alternate bitmap and the right half the normal one.
		// For example, on a 160 px track, thumbX 79 shows the alternate bitmap and 80 the normal
		// one.
		if(thumbX < trackBitmap.getWidth()/2){
			canvas.drawBitmap(trackAltBitmap, matrix, paint);
		}else{
			canvas.drawBitmap(trackBitmap, matrix, paint);
		}
		
		float thumbLeft;
		if(dragging){
			// While dragging, the thumb is centered on the finger and capped at the track end.
			if(thumbX >= trackBitmap.getWidth()){
				thumbLeft = trackBitmap.getWidth()-(thumbBitmap.getWidth()/2);
			}else{
				thumbLeft = thumbX - thumbBitmap.getWidth()/2;
			}
		}else{
			if(checked){
				thumbLeft = thumbRectOn.left + ScreenConfig.smallerSpace;
			}else{
				thumbLeft = thumbRectOff.left + ScreenConfig.smallerSpace;
			}
		}
		
		// The clamp keeps the thumb inside the track, inset by ScreenConfig.smallerSpace at either
		// end.
		if(thumbLeft < 0){
			thumbLeft = 0 + ScreenConfig.smallerSpace;
		}else if(thumbLeft > (trackBitmap.getWidth()-thumbBitmap.getWidth())){
			thumbLeft = trackBitmap.getWidth()-thumbBitmap.getWidth()-ScreenConfig.smallerSpace;
		}
		canvas.drawBitmap(thumbBitmap, thumbLeft, 0, paint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
		int mViewHeight = 0;
		int mViewWidth = 0;
		int MeasureHeightSpec = MeasureSpec.getMode(widthMeasureSpec);
		assert MeasureHeightSpec != MeasureSpec.UNSPECIFIED;
		// Height is the thumb's height and width follows the parent's spec; the size stays 0 by 0
		// if the thumb bitmap is empty.
		if(thumbRectOn.width() > 0 && thumbRectOn.height() > 0){
			mViewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
			mViewHeight = thumbRectOn.height();
		}
		setMeasuredDimension(mViewWidth, mViewHeight);
	}
	
	@Override
	public boolean onTouch(View view,MotionEvent event){
		boolean isDo = false;
		if(touchEnabled){
			isDo = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Downs beyond the track's width or height leave the gesture unclaimed, so no move
				// or up arrives for it.
				if((event.getX() > trackBitmap.getWidth()) || (event.getY() > trackBitmap.getHeight())){
					return false;
				}else{
					dragging = true;
					downX = event.getX();
					thumbX = downX;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				thumbX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				dragging = false;
				boolean lastPosition = checked;
				// Where the finger lifts decides, not how far it dragged. For example, on a 160 px
				// track, lifting at x 80 or more checks the switch.
				if(event.getX() >= trackBitmap.getWidth()/2){
					checked = true;
				}else{
					checked = false;
				}
				if(hasListener && (lastPosition != checked)){
					switchListener.onToggle(checked);
				}
				break;
			}
			invalidate();
		}
		return isDo;
	}
	
	@Override
	public void setEnabled(boolean enabled){
		// This only gates touch handling; super is not called, so the view's own enabled state
		// stays as it was.
		if(enabled){
			touchEnabled = true;
		}else{
			touchEnabled = false;
		}
	}
}
