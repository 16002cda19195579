/*
 * Draws one image either as a single bitmap or as a grid of tile bitmaps, each tile keyed by its
 * column and row packed into one Integer. putChunk adds tiles, or with a negative coordinate sets
 * the whole bitmap. Setting a whole bitmap empties the tile map, and onDraw draws the tiles if
 * there are any and otherwise the whole bitmap. imageWidth and imageHeight hold the full image
 * size: onMeasure uses them, or the layout params once scaling is enabled, and onDraw divides them
 * by the grid from setGrid to place tiles. Backgrounds are kept in a field and painted by onDraw
 * itself rather than by View.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ChunkImageView extends View {
	
    /**
     * Maps packed keys (column << 16 | row) to tile bitmaps; a null value is skipped when drawing.
     */
    private Map chunks;
    private Bitmap bitmap;
    private Paint paint;
    /**
     * When true, tiles and the whole bitmap are stretched to the layout params size instead of
     * drawn at their own pixel size.
     */
    private boolean scaled;
    private Rect destRect;
    private int columns;
    private int rows;
    private int imageWidth;
    private int imageHeight;
    private Drawable background;
    /**
     * One scratch Rect per thread, reused by setBackgroundDrawable to read drawable padding
     * without allocating.
     */
    static final ThreadLocal rectCache = new ThreadLocal();
    
    /**
     * Only this constructor takes the full image size up front and turns on the drawing cache read
     * by getCachedBitmap; the XML constructors start at 0x0 until a bitmap, chunk or background
     * sets a size.
     */
    public ChunkImageView(final Context context, final int imageWidth, final int imageHeight) {
        super(context);
        chunks = new HashMap();
        paint = new Paint();
        scaled = false;
        destRect = new Rect();
        columns = 0;
        rows = 0;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        setDrawingCacheEnabled(true);
    }

    public ChunkImageView(final Context context, final AttributeSet attributeset)
    {
        super(context, attributeset);
        chunks = new HashMap();
        paint = new Paint();
        scaled = false;
        destRect = new Rect();
        columns = 0;
        rows = 0;
    }

    public ChunkImageView(final Context context, final AttributeSet attributeset, final int defStyle)
    {
        super(context, attributeset, defStyle);
        chunks = new HashMap();
        paint = new Paint();
        scaled = false;
        destRect = new Rect();
        columns = 0;
        rows = 0;
    }

    /**
     * Replaces the whole image and always empties the tile map. A non-null bitmap of a different
     * size updates imageWidth and imageHeight and requests layout; null keeps the old size.
     */
    private void setBitmap(final Bitmap newBitmap) {
        if(bitmap != null) {
            bitmap = null;
        }
        bitmap = newBitmap;
        if(newBitmap != null && (imageWidth != bitmap.getWidth() || imageHeight != bitmap.getHeight())) {
            imageWidth = newBitmap.getWidth();
            imageHeight = newBitmap.getHeight();
            requestLayout();
        }
        for(Iterator iterator = chunks.entrySet().iterator(); iterator.hasNext();)
        {
            Entry entry = (Entry)iterator.next();
            entry.setValue(null);
        }

        chunks.clear();
    }

    public final Bitmap getCachedBitmap()
    {
        return getDrawingCache();
    }

    /**
     * (-1, -1) returns the whole bitmap; otherwise the key is built as in putChunk, so getChunk(2,
     * 3) looks up 0x00020003 and returns null if that tile was never put.
     */
    public final Bitmap getChunk(final byte x, final byte y)
    {
        if(x == -1 && y == -1) {
        	return bitmap;
        }
        // chunk keys pack the column in the high and the row in the low 16 bits
        Bitmap chunkInstance = (Bitmap)chunks.get(Integer.valueOf(0xffff & y | 0xffff0000 & x << 16));
        return chunkInstance;
    }

    public final void setImageResource(final int imageId) {
        // Clearing first drops the old bitmap and all tiles, so the check below always passes and
        // a failed load leaves the view empty.
        setBitmap(null);
        if(bitmap == null) {
            Resources resources = getResources();
            // With no resources or an id of 0, the view stays empty and neither layout nor redraw
            // is requested.
            if(resources != null && imageId != 0) {
                BitmapDrawable drawable = null;
                try {
                    // A resource that is not a BitmapDrawable throws ClassCastException here,
                    // which is caught and logged like a missing resource.
                    drawable = (BitmapDrawable)resources.getDrawable(imageId);
                } catch (Exception e) {
                    Logger.log((new StringBuilder("Unable to find resource: ")).append(imageId).toString());
                }
                if(drawable != null) {
                    setBitmap(drawable.getBitmap());
                }

                requestLayout();
                invalidate();
            }
        }
    }

    /**
     * Column and row counts divide the image size in onDraw, so both must be non-zero before any
     * tile is drawn; nothing here redraws.
     */
    public final void setGrid(final int w, final int h)
    {
        columns = w;
        rows = h;
    }

    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);
        // The field-held background is painted first, stretched over the whole view, beneath any
        // image content.
        if(background != null) {
            background.setBounds(0, 0, getRight() - getLeft(), getBottom() - getTop());
            background.draw(canvas);
        }

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        ViewGroup.LayoutParams lp = getLayoutParams();
        if(chunks.size() > 0) {
            // Each cell is the full image size divided by the grid; e.g. a 300x200 image on a 3x2
            // grid gives 100x100 cells, so tile (2, 1) is drawn at (200, 100) plus padding.
            int destW = imageWidth / columns;
            int destH = imageHeight / rows;
            // Scale factors map the full image onto the layout params size; with lp.width 150 the
            // 100-wide cells above become 50 wide, and tile (2, 1) moves to x 100.
            float scaleW = (float)lp.width / (float)imageWidth;
            float scaleH = (float)lp.height / (float)imageHeight;
            int scaledW = (int)(scaleW * (float)destW);
            int scaledH = (int)(scaleH * (float)destH);
            for(Iterator iterator = chunks.entrySet().iterator(); iterator.hasNext();) {
                Entry entry = (Entry)iterator.next();
                int n = ((Integer)entry.getKey()).intValue();
                // Unpacks the key written by putChunk: the high 16 bits are the column, the low 16
                // bits the row.
                int x = (0xffff0000 & n) >> 16;
                int y = 0xffff & n;
                Bitmap value = (Bitmap)entry.getValue();
                if(value != null) {
                    if(!scaled) {
                        // Unscaled tiles are drawn at their own pixel size from the cell's
                        // top-left corner.
                        canvas.drawBitmap(value, x * destW + paddingLeft, y * destH + paddingTop, paint);
                    } else {
                        int left = x * scaledW + paddingLeft;
                        int top = y * scaledH + paddingTop;
                        destRect.left = left;
                        destRect.top = top;
                        destRect.right = left + scaledW;
                        destRect.bottom = top + scaledH;
                        canvas.drawBitmap(value, null, destRect, paint);
                    }
                }
            }

        } else if(bitmap != null) {
            if(!scaled) {
                canvas.drawBitmap(bitmap, paddingLeft, paddingTop, paint);
            } else {
                destRect.left = paddingLeft;
                destRect.top = paddingTop;
                // The scaled whole bitmap fills a rect of the layout params size inside the
                // padding.
                destRect.right = paddingLeft + lp.width;
                destRect.bottom = paddingTop + lp.height;
                canvas.drawBitmap(bitmap, null, destRect, paint);
            }
        }
    }

    /**
     * Measures to the content size plus padding: the full image size, or with scaling the layout
     * params size. If either is non-positive, both fall back to the bitmap's own size when there
     * is a bitmap. The specs are otherwise ignored, and the assert only runs when Java assertions
     * are enabled.
     */
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        assert View.MeasureSpec.getMode(widthMeasureSpec) != 0;
        int width = imageWidth;
        int height = imageHeight;
        if(scaled) {
            android.view.ViewGroup.LayoutParams layoutparams = getLayoutParams();
            width = layoutparams.width;
            height = layoutparams.height;
        }
        if(width <= 0 || height <= 0) {
            if(bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    /**
     * Routes through setBackgroundDrawable, so the color becomes the field-held background painted
     * by onDraw.
     */
    public void setBackgroundColor(final int color) {
        ColorDrawable drawable = new ColorDrawable(color);
        setBackgroundDrawable(drawable);
    }

    /**
     * Overrides View's background handling without calling super: the drawable is kept in the
     * background field and painted in onDraw.
     */
    public void setBackgroundDrawable(final Drawable drawable) {
        if(drawable != null) {
            Rect rect = (Rect)rectCache.get();
            if(rect == null) {
                rect = new Rect();
                rectCache.set(rect);
            }
            // Padding is only replaced when the drawable reports some, e.g. a nine-patch;
            // otherwise the current padding stays.
            if(drawable.getPadding(rect)) {
                setPadding(rect.left, rect.top, rect.right, rect.bottom);
            }
            // The image size only grows to the drawable's minimum and never shrinks, so a
            // background can give an empty view a measurable size.
            if(imageWidth < drawable.getMinimumWidth()) {
                imageWidth = drawable.getMinimumWidth();
            }
            if(imageHeight < drawable.getMinimumHeight()) {
                imageHeight = drawable.getMinimumHeight();
            }
            if(background != null && background.getMinimumHeight() == drawable.getMinimumHeight()) {
                background.getMinimumWidth();
                drawable.getMinimumWidth();
            }

            // The callback lets the drawable's own invalidations reach this view, and its state
            // and visibility (0 is VISIBLE) are synced with the view.
            drawable.setCallback(this);
            if(drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
            drawable.setVisible(getVisibility() == 0, false);
            background = drawable;
        } else {
            background = null;
        }
        requestLayout();
        invalidate();
    }

    public void setBackgroundResource(final int resId) {
        Drawable drawable = null;
        // An id of 0 leaves the current background as is, unlike setBackgroundDrawable(null),
        // which clears it.
        if(resId != 0)
            drawable = getResources().getDrawable(resId);
        if(drawable != null) {
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * A negative x or y means b is the whole image and goes through setBitmap, which drops all
     * tiles. Otherwise w and h are the full image size, and a change requests layout before b is
     * stored under the packed key. Putting the same x and y again replaces that tile.
     */
    public final void putChunk(final Bitmap b, final int x, final int y, final int w, final int h) {
        if(x < 0 || y < 0) {
            setBitmap(b);
            invalidate();
            return;
        }
        if(w != imageWidth || h != imageHeight) {
            imageWidth = w;
            imageHeight = h;
            requestLayout();
        }
        chunks.put(Integer.valueOf(0xffff & y | 0xffff0000 & x << 16), b);
        invalidate();
    }

    /**
     * Recycles the bitmap behind a BitmapDrawable background and drops the background; the image
     * bitmap and tiles are left as they are, and no redraw is requested.
     */
    public final void recycle() {
        if(background != null) {
            if(background != null && background instanceof BitmapDrawable) {
                Bitmap bmp = ((BitmapDrawable)background).getBitmap();
                if(bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            background = null;
        }
    }

    /**
     * Scaling cannot be turned off again, and this requests no layout or redraw, so it applies
     * from the next measure and draw.
     */
    public final void enableScaling() {
        scaled = true;
    }

}
