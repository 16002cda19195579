/*
 * Shows a draggable bitmap under a nine-patch crop frame and cuts out the framed region.
 * ImageEditView creates it, hands it bitmaps through setBitmap and rotate, and calls cropBitmap on
 * confirm; cropBitmap in turn scales its result through editView.listener.resize. The state they
 * share is the bitmap and the center point. onTouch moves center, onDraw draws the bitmap around
 * center, and cropBitmap intersects the bitmap's rectangle around center with a frame rectangle
 * centred in the view. center is created lazily on the first draw, touch or crop, so resetCenter
 * needs one of those to have happened first.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.ImageCache;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.model2.ImageLoader;

final class CropPreviewView extends View implements View.OnTouchListener
{
	/**
	 * Owning edit view; cropBitmap reads its package-visible listener to scale the crop.
	 */
	final ImageEditView editView;
    private Context context = null;
    /**
     * Screen position of the bitmap's middle; null until first needed, then changed in place by
     * drags.
     */
    private Point center = null;
    /**
     * Owned by this view: every replaced bitmap is recycled here.
     */
    private Bitmap bitmap = null;
    private Bitmap maskBitmap = null;
    /**
     * Both backgrounds are decoded only for their heights, which set the vertical drag limits in
     * onTouch.
     */
    private Bitmap topBackground = null;
    private Bitmap bottomBackground = null;
    /**
     * Pointer position from the previous event; each move adds the difference from it to center.
     */
    private Point lastTouch = new Point(0, 0);
    private Paint paint = new Paint();
    /**
     * True only while a gesture that began inside the bitmap's bounds is in progress.
     */
    private boolean dragging = false;
    private ImageType imageType = ImageType.AvatarImage_Type;

    public CropPreviewView(ImageEditView imageEditView, Context context, ImageType previewType)
    {
        super(context);
        editView = imageEditView;
        this.context = context;
        setOnTouchListener(this);
        imageType = previewType;
        updateMask(imageType);
        topBackground = ImageCache.decodeResource(this.context, R.drawable.ic_menu_topbg);
        bottomBackground = ImageCache.decodeResource(this.context, R.drawable.ic_bottom_bg_translucence);
    }

    /**
     * Recycles the old mask before decoding the frame for the given type; a type with no matching
     * branch leaves the mask null, so onDraw draws no frame.
     */
    private void updateMask(ImageType imageType) {
        if (null != maskBitmap)
    	{
            maskBitmap.recycle();
            maskBitmap = null;
    	}
    	if (ImageType.AvatarImage_Type == imageType)
    	{
        	maskBitmap = ImageCache.decodeResource(context, R.drawable.ic_cutting_image_trans);
    	}
    	else if (ImageType.PostCardImage_Type == imageType)
    	{
        	maskBitmap = ImageCache.decodeResource(context, R.drawable.postcard_diy_box);
    	}
    	else if (ImageType.CoverImage_Type == imageType)
    	{
        	maskBitmap = ImageCache.decodeResource(context, R.drawable.cover_cutting_image_trans);
    	}
    	else if (ImageType.ArchiveBgImage_Type == imageType)
    	{
    		maskBitmap = ImageCache.decodeResource(context, R.drawable.archive_bg_cutting_image_trans);
    	}
    	else if (ImageType.ActionImage_Type == imageType)
    	{
            maskBitmap = ImageCache.decodeResource(context, R.drawable.auction_cutting_image_trans);
    	}
    	else
    	{
    		maskBitmap = null;
    	}
    }
    
    /**
     * Puts the bitmap back in the middle of the view; center must already exist.
     */
    public final void resetCenter()
    {
        center.x = getWidth() / 2;
        center.y = getHeight() / 2;
    }

    /**
     * Takes ownership of newBitmap and recycles the old one; a null bitmap or the one already
     * shown is ignored, so the shown bitmap is not recycled while in use.
     */
    public final void setBitmap(Bitmap newBitmap)
    {
        if ((null != newBitmap) && (newBitmap != bitmap))
        {
            if ((null != bitmap) && (!bitmap.isRecycled()))
            	bitmap.recycle();
            bitmap = newBitmap;
            invalidate();
        }
    }
    
    /**
     * The mask is reloaded only on an actual type change, because updateMask recycles and decodes
     * again.
     */
    public final void setImageType(ImageType type)
	{
    	if (type != imageType)
    	{
			updateMask(type);
    	}
    	imageType = type;
	}

    /**
     * The current bitmap is dropped only once rotate90 has returned a new one; center is kept, so
     * the rotated image stays around the same point.
     */
    public final void rotate()
    {
    	Bitmap newBitmap = ImageCache.rotate90(bitmap);
    	if (null != newBitmap)
    	{
	        if ((null != bitmap) && (!bitmap.isRecycled()))
	        	bitmap.recycle();
	        bitmap = newBitmap;
            invalidate();
    	}
    }

    public final Bitmap getBitmap()
	{
	    return bitmap;
	}
    
    public final void recycle()
    {
        if ((null != bitmap) && (!bitmap.isRecycled()))
        	bitmap.recycle();
        bitmap = null;
    }
    
    /**
     * Returns a bitWidth×bitHeight bitmap of what lies inside the frame, black where the image
     * does not cover it, scaled to outWidth×outHeight when the sizes differ. It returns null when
     * no bitmap is set or when allocation runs out of memory. The do/while(false) lets the null
     * check break straight to the return.
     */
    public final Bitmap cropBitmap()
    {
        Bitmap newBitmap = null;
    	do
    	{
    		if (null == bitmap)
    			break;
    		if (null == center)
    			center = new Point(getWidth() / 2, getHeight() / 2);
    		int bitWidth = 0; int bitHeight = 0;
    		int outWidth = 0; int outHeight = 0;
    		// Avatar: the output is 300 square and the crop is the mask's width, unless the mask
    		// is narrower than 300, when crop and output both drop to 200 with no scaling. For
    		// example, a 320-wide mask crops 320×320 and is resized to 300×300.
    		if (ImageType.AvatarImage_Type == imageType)
    		{
    			outWidth = 300; outHeight = 300;
				if (maskBitmap.getWidth() < outWidth)
				{
	        		bitWidth = bitHeight = outWidth = outHeight = 200;
				}
				else
				{
				bitWidth = bitHeight = maskBitmap.getWidth();
				}
    		}
    		else if (ImageType.ActionImage_Type == imageType) {
    			bitWidth = bitHeight = maskBitmap.getWidth() - 20;
    			if (bitWidth > 460) {
        			bitWidth = bitHeight = maskBitmap.getWidth();
        			outWidth = outHeight = 460;
    			} else {
    				outWidth = outHeight = bitWidth;
    			}
    		} else if (ImageType.CoverImage_Type == imageType)
    		{
    			// The remaining types crop at the size ImageLoader gives for the matching original
    			// image type.
    			IntPair size = ImageLoader.sizeFor(com.melleren.meefon.data.ImageType.CoverOri);
    			bitWidth = size.first;
    			bitHeight = size.second;
    		}
    		else if (ImageType.ArchiveBgImage_Type == imageType)
    		{
    			IntPair size = ImageLoader.sizeFor(com.melleren.meefon.data.ImageType.ArchiveBgOri);
    			bitWidth = size.first;
    			bitHeight = size.second;
    		}
    		else
    		{
    			IntPair size = ImageLoader.sizeFor(com.melleren.meefon.data.ImageType.PostcardOri);
    			bitWidth = size.first;
    			bitHeight = size.second;
    		}
    		
    		// Frame rectangle of the crop size, centred in the view, in view coordinates.
    		Rect drawableRect = new Rect(getWidth() / 2 - bitWidth / 2, getHeight() / 2 - bitHeight / 2,
    				getWidth() / 2 + bitWidth / 2, getHeight() / 2 + bitHeight / 2);
            // The bitmap's bounds around center, also in view coordinates.
            Rect bitmapRect = new Rect(center.x - bitmap.getWidth() / 2, center.y - bitmap.getHeight() / 2,
            		center.x + bitmap.getWidth() / 2, center.y + bitmap.getHeight() / 2);
            Rect intersectRect = new Rect();

            Bitmap croppedBitmap = null;
            // intersect shrinks bitmapRect to the overlap; when there is none, nothing is copied
            // and the result stays all black.
            if (bitmapRect.intersect(drawableRect)) {
            	// intersectRect keeps the overlap in view coordinates for placing the piece on the
            	// canvas later.
            	intersectRect.set(bitmapRect);
            	
            	// Shifts the overlap into the bitmap's own pixel coordinates before cropping. For
            	// example, a 600-wide bitmap centred at x=240 starts at x=-60, so view x=0 becomes
            	// bitmap x=60.
            	bitmapRect.offset(-center.x + bitmap.getWidth() / 2, -center.y + bitmap.getHeight() / 2);
            	croppedBitmap = ImageCache.crop(bitmap, bitmapRect);
            }
            
            try {
	            Bitmap canvasBitmap = Bitmap.createBitmap(bitWidth, bitHeight, Bitmap.Config.ARGB_8888);
				Canvas newCanvas = new Canvas(canvasBitmap);
				newCanvas.drawColor(Color.BLACK);
	
				// Copy the visible part of the image inside the crop frame onto the black canvas
				if ((null != croppedBitmap) && (!intersectRect.isEmpty())) {
					// Moves the overlap from view coordinates to canvas coordinates, whose origin
					// is the frame's top-left corner.
					intersectRect.offset(-getWidth() / 2 + bitWidth / 2, -getHeight() / 2 + bitHeight / 2);
        			newCanvas.drawBitmap(croppedBitmap, intersectRect.left, intersectRect.top, null);
        			croppedBitmap.recycle();
        			croppedBitmap = null;
				}
				
				// Scales only when the output size differs from the crop size; otherwise the
				// canvas bitmap itself is returned.
				if (bitWidth != outWidth)
					newBitmap = editView.listener.resize(canvasBitmap, outWidth, outHeight, false);
				else
					newBitmap = canvasBitmap;
            }
            catch (OutOfMemoryError error)
            {
            }
    	} while(false);
		
		return newBitmap;
    }
    
    @Override
    protected final void onDraw(Canvas canvas)
    {
		// Same lazy creation as in onTouch and cropBitmap, so whichever runs first sets the
		// starting position.
		if (null == center)
			center = new Point(getWidth() / 2, getHeight() / 2);
		if (null != bitmap)
		{
			int drawLeft = center.x - bitmap.getWidth() / 2;
	        int drawTop = center.y - bitmap.getHeight() / 2;
			// Draws the bitmap with its middle at center, so dragging only has to move center.
			canvas.drawBitmap(bitmap, drawLeft, drawTop, paint);
		}
		if (null != maskBitmap) {
            // The mask is drawn on top of the bitmap as a nine-patch stretched over the full
            // screen width and the view height, using the chunk carried by the decoded resource.
            NinePatch patch = new NinePatch(maskBitmap, maskBitmap.getNinePatchChunk(), null);
            Rect rect = new Rect(0, 0, ScreenConfig.screenWidth, getHeight());
            patch.draw(canvas, rect);
		}
		super.onDraw(canvas);
    }

    /**
     * Always returns true, so the view receives the whole gesture after the down event.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
		if (null == center)
			center = new Point(getWidth() / 2, getHeight() / 2);
		
        int action = event.getAction();
        float eventX = event.getX();
        float eventY = event.getY();
        switch(action)
        {
        // A drag starts only when the down event lands inside the bitmap's current bounds.
        case MotionEvent.ACTION_DOWN:
        	if (null != bitmap)
        	{
                lastTouch.x = (int)eventX;
                lastTouch.y = (int)eventY;
                int left = center.x - bitmap.getWidth() / 2;
                int top = center.y - bitmap.getHeight() / 2;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
	            if ((new Rect(left, top, width + left, height + top)).contains(lastTouch.x, lastTouch.y))
	            {
	            	dragging = true;
	            }
	            else
	            	dragging = false;
        	}
            break;
        // UP falls through to MOVE so the final pointer position is applied before dragging ends.
        case MotionEvent.ACTION_UP:        	
        case MotionEvent.ACTION_MOVE:
        	if (dragging)
            {
	        	// Moves center by the pointer's movement since the previous event.
	        	center.x += ((int)eventX - lastTouch.x);
	        	center.y += ((int)eventY - lastTouch.y);
            	if (null != bitmap)
            	{
            		int left = center.x - bitmap.getWidth() / 2;
            		int top = center.y - bitmap.getHeight() / 2;
            		
    				// Clamps so that at least 40 pixels of the bitmap stay inside each edge:
    				// horizontally within the screen width, vertically between the heights of the
    				// top and bottom background images. For example, a 400-wide bitmap on a
    				// 480-wide screen may not start past x=440, so center.x is held at 640.
    				int max = ScreenConfig.screenWidth;
    			    int measuredHeight = getMeasuredHeight();
    			    if (left > max - 40)
    			    {
    			    	center.x = (max - 40) + bitmap.getWidth() / 2;
    			    }
    			    if (top > measuredHeight - bottomBackground.getHeight() - 40)
    			    {
    			    	center.y = (measuredHeight - bottomBackground.getHeight() - 40) + bitmap.getHeight() / 2;
    			    }
    			    if (left + bitmap.getWidth() < 40)
    			    {
    			    	center.x = -bitmap.getWidth() / 2 + 40;
    			    }
    			    if (top + bitmap.getHeight() < topBackground.getHeight() + 40)
    			    {
    			    	center.y = -bitmap.getHeight() / 2 + topBackground.getHeight() + 40;
    			    }
            	}
	            invalidate();
            }
        	// Dragging ends on UP, after the final move has been applied.
        	if (action == MotionEvent.ACTION_UP) {
            	dragging = false;
        	}
            // Updated after every move or up, so the next difference is measured from here.
            lastTouch.x = (int)eventX;
            lastTouch.y = (int)eventY;
            break;
        default:
            break;
        }
        return true;
    }
}
