/*
 * Draws one bitmap scaled to displaySize around a movable centre point, pans it by dragging, steps
 * its size with zoomIn and zoomOut, and reports a tap to an ImageClickListener. The picture comes
 * from setBitmap, with a flag saying whether this view may recycle it, or from drawTile, which
 * paints tiles into a work bitmap of at most 1200 pixels a side, built on first use and optionally
 * based on loadedBitmap. onSizeChanged creates the centre point and drag limits that onDraw and
 * onTouch read, and release recycles the work and loaded bitmaps.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.UiController;

/**
 * Custom view that shows a bitmap which can be zoomed and dragged, and recycles the bitmaps it owns.
 */
public final class ZoomImageView extends View implements View.OnTouchListener {
    /**
     * Margin used twice: the drag limits keep at least this many pixels of the image in the view,
     * and the stored touch point is held this far from each edge.
     */
    private final int padding = ScreenConfig.largeSpace * 3;

    private ImageClickListener clickListener;
    private DataManager decoder;
    private boolean clicked;
    /**
     * Centre of the drawn image in view coordinates; null until onSizeChanged, which also resets
     * it to the view's middle.
     */
    private Point center = null;
    private Bitmap currentBitmap = null;
    private Point touchDownPoint = new Point(0, 0);
    private Point lastTouchPoint = new Point(0, 0);
    private Paint paint = new Paint();
    private boolean dragging = false;
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    /**
     * Drawn width and height, first the bitmap's own size, then changed by zoomIn and zoomOut.
     */
    private IntPair displaySize = new IntPair(0, 0);

    /**
     * Set by setBitmap's ownBitmap flag and cleared by drawTile; only an owned sourceBitmap is
     * recycled when it is replaced.
     */
    private boolean ownsSourceBitmap = false;
    private Bitmap sourceBitmap = null;

    // used for tile loading
    private Bitmap workBitmap = null;
    /**
     * Optional base picture; drawTile scales it into the new work bitmap so tiles are painted over
     * it.
     */
    private Bitmap loadedBitmap = null;
    private Canvas workCanvas = null;
    private IntPair tileSize;

    public ZoomImageView(Context context, UiController uiController) {
        super(context);
        decoder = uiController.getBusinessLayer().getSettings();
        setOnTouchListener(this);
    }

    public static Bitmap emptyBitmap() {
        return null;
    }

    public final Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    /**
     * Call before the first drawTile for this base to be used; the bitmap held before is recycled
     * unless already recycled.
     */
    public final void setLoadedBitmap(Bitmap bitmap) {
        if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
            loadedBitmap.recycle();
        }
        loadedBitmap = bitmap;
    }

    /**
     * sourceWidth and sourceHeight are used as the tile's column and row, tileXCount and
     * tileYCount as the grid size; the sizes and counts matter only on the call that builds the
     * work bitmap, and the counts must then be non-zero since tileSize divides by them.
     */
    public final void drawTile(Bitmap tile, byte sourceWidth, byte sourceHeight, int destWidth, int destHeight, byte tileXCount, byte tileYCount) {
        if (destWidth < 0 || destHeight < 0 || tileXCount < 0 || tileYCount < 0) return;

        // The work bitmap is built once and reused by later tiles until clearWorkBitmap or release
        // drops it.
        if (workBitmap == null) {
            int newwidth = destWidth;
            int newheight = destHeight;
            // Fits the larger ratio side to 1200, keeping the aspect: 2400x1800 gives rates 2.0
            // and 1.5, so height becomes 900 and width 1200.
            if (destWidth > 1200 || destHeight > 1200) {
                float widthRate = (float) destWidth / 1200;
                float heightRate = (float) destHeight / 1200;
                if (widthRate > heightRate) {
                    newheight = (int) (newheight / widthRate);
                    newwidth = 1200;
                } else {
                    newwidth = (int) (newwidth / heightRate);
                    newheight = 1200;
                }
            }

            // On out-of-memory the tile is skipped and the work bitmap stays null, so the next
            // call tries to build it again.
            try {
                if (loadedBitmap != null) {
                    workBitmap = decoder.scaleBitmap(loadedBitmap, newwidth, newheight, true);
                } else {
                    workBitmap = Bitmap.createBitmap(newwidth, newheight, Bitmap.Config.ARGB_8888);
                }
            } catch (OutOfMemoryError e) {
                workBitmap = null;
                workCanvas = null;
                return;
            }

            if (workBitmap == null) {
                workCanvas = null;
                return;
            }

            workCanvas = new Canvas(workBitmap);
            // Integer division can leave unused pixels: 1000 wide in 3 columns gives cells of 333,
            // covering 999.
            tileSize = new IntPair(newwidth / tileXCount, newheight / tileYCount);

            // Drag limits come from the scaled size and the current view size; onSizeChanged
            // recomputes them when the view is resized.
            minX = -newwidth / 2 + padding;
            maxX = this.getWidth() + newwidth / 2 - padding;
            minY = -newheight / 2 + padding;
            maxY = this.getHeight() + newheight / 2 - padding;

            displaySize.first = newwidth;
            displaySize.second = newheight;
        }

        Rect source = new Rect(0, 0, tile.getWidth(), tile.getHeight());
        // Cells of 400x300 with sourceWidth 2 and sourceHeight 1 give (800,300)-(1200,600); the
        // tile is scaled to fill that cell.
        Rect dest = new Rect(tileSize.first * sourceWidth, tileSize.second * sourceHeight, tileSize.first * (sourceWidth + 1), tileSize.second * (sourceHeight + 1));
        workCanvas.drawBitmap(tile, source, dest, this.paint);

        // The previous source is recycled only if owned; the work bitmap then becomes source and
        // current without ownership, so release is what recycles it.
        if (sourceBitmap != null && ownsSourceBitmap && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        ownsSourceBitmap = false;
        sourceBitmap = workBitmap;
        this.currentBitmap = sourceBitmap;
        this.invalidate();
    }

    public final void setBitmap(Bitmap bitmap, boolean ownBitmap) {
        // Passing the current bitmap again changes nothing; otherwise the old source is recycled
        // only if owned and the zoom resets to the new bitmap's size, while a null bitmap keeps
        // the old limits and onDraw draws nothing.
        if (bitmap != this.currentBitmap) {
            this.currentBitmap = bitmap;

            if (sourceBitmap != null && ownsSourceBitmap && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }

            sourceBitmap = this.currentBitmap;
            ownsSourceBitmap = ownBitmap;

            if (currentBitmap != null) {
                this.minX = -currentBitmap.getWidth() / 2 + padding;
                this.maxX = this.getWidth() + currentBitmap.getWidth() / 2 - padding;
                this.minY = -currentBitmap.getHeight() / 2 + padding;
                this.maxY = this.getHeight() + currentBitmap.getHeight() / 2 - padding;

                displaySize.first = sourceBitmap.getWidth();
                displaySize.second = sourceBitmap.getHeight();
            }
            this.invalidate();
        }
    }

    public final void setClickListener(ImageClickListener cl) {
        clickListener = cl;
    }

    public final Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public final void zoomIn() {
        if (sourceBitmap != null) {
            // Grows by 9/8 while the width is under twice the view width, so the last step can
            // pass it: with an 800 view, 1500 becomes 1687. The drag limits are not recomputed.
            int max = this.getWidth() * 2;
            if (displaySize.first < max) {
                displaySize.first = displaySize.first * 9 / 8;
                displaySize.second = displaySize.second * 9 / 8;
                this.invalidate();
            }
        }
    }

    public final Bitmap getWorkBitmap() {
        return workBitmap;
    }

    public final void clearWorkBitmap() {
        // Drops the reference without recycling, so the next drawTile builds a fresh work bitmap;
        // sourceBitmap still points at the old one.
        workBitmap = null;
    }

    public final void zoomOut() {
        if (sourceBitmap != null) {
            int min = 16;
            // Shrinks by 7/8 while both sides exceed 16: 100 becomes 87, then 76; a step can end
            // below 16, as 17 becomes 14.
            if (displaySize.first > min && displaySize.second > min) {
                displaySize.first = displaySize.first * 7 / 8;
                displaySize.second = displaySize.second * 7 / 8;
                this.invalidate();
            }
        }
    }

    /**
     * After this onDraw and onTouch do nothing, as currentBitmap is null; sourceBitmap keeps its
     * reference.
     */
    public final void release() {
        if (workBitmap != null && !workBitmap.isRecycled()) {
            workBitmap.recycle();
            workBitmap = null;
        }
        currentBitmap = null;
        if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
            loadedBitmap.recycle();
        }
        loadedBitmap = null;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (currentBitmap != null) {
            // Centre (400,300) and size 600x400 give the box (100,100)-(700,500).
            int left = center.x - displaySize.first / 2;
            int top = center.y - displaySize.second / 2;
            Rect source = new Rect(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
            Rect dest = new Rect(left, top, left + displaySize.first, top + displaySize.second);
            canvas.drawBitmap(currentBitmap, source, dest, this.paint);
        }
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Each size change moves the image back to the middle and recomputes the limits from the
        // bitmap's pixel size, not the zoomed size.
        center = new Point(w / 2, h / 2);
        if (currentBitmap != null) {
            minX = -currentBitmap.getWidth() / 2 + padding;
            maxX = currentBitmap.getWidth() / 2 + w - padding;

            minY = -currentBitmap.getHeight() / 2 + padding;
            maxY = currentBitmap.getHeight() / 2 + h - padding;
        }
    }

    @Override
    public final boolean onTouch(View arg0, MotionEvent event) {
        if (this.currentBitmap != null) {
            int action = event.getAction();
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // starting a drag
                    clicked = true;
                    // touchDownPoint is the reference for the next move delta and is updated each
                    // event; lastTouchPoint stays at the down position for the tap test.
                    touchDownPoint.x = x;
                    touchDownPoint.y = y;
                    lastTouchPoint.x = x;
                    lastTouchPoint.y = y;

                    int width = displaySize.first;
                    int height = displaySize.second;
                    int left = center.x - width / 2;
                    int top = center.y - height / 2;
                    Rect r = new Rect(left, top, left + width, top + height);
                    // A drag only starts when the finger lands on the drawn image.
                    if (r.contains(touchDownPoint.x, touchDownPoint.y)) {
                        dragging = true;
                    } else {
                        dragging = false;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP: {
                    if (dragging) {
                        int currentX = center.x;
                        int currentY = center.y;

                        int newX = currentX + (x - touchDownPoint.x);
                        int newY = currentY + (y - touchDownPoint.y);
                        if (newX < minX) {
                            newX = minX;
                        } else if (newX > maxX) {
                            newX = maxX;
                        }

                        if (newY < minY) {
                            newY = minY;
                        } else if (newY > maxY) {
                            newY = maxY;
                        }

                        //horizontal
                        int minXWindow = displaySize.first / 2;
                        int maxXWindow = this.getWidth() - displaySize.first / 2;

                        // An image no wider than the view stays fully inside: view 800 and width
                        // 600 keep the centre in 300..500. A wider one may not open a gap on the
                        // side it moves away from: at width 1200, moving right keeps the centre at
                        // most 600, moving left at least 200. A zero delta skips this clamp.
                        if (displaySize.first <= this.getWidth()) {
                            if (newX < minXWindow) {
                                newX = minXWindow;
                            }
                            if (newX > maxXWindow) {
                                newX = maxXWindow;
                            }
                        } else {
                            if (x - touchDownPoint.x > 0) {
                                if (newX > minXWindow) {
                                    newX = minXWindow;
                                }
                            } else if (x - touchDownPoint.x < 0) {
                                if (newX < maxXWindow) {
                                    newX = maxXWindow;
                                }
                            }
                        }

                        //vertical
                        int minYWindow = displaySize.second / 2;
                        int maxYWindow = this.getHeight() - displaySize.second / 2;
                        if (displaySize.second <= this.getHeight()) {
                            if (newY < minYWindow) {
                                newY = minYWindow;
                            }
                            if (newY > maxYWindow) {
                                newY = maxYWindow;
                            }
                        } else {
                            if (y - touchDownPoint.y > 0) {
                                if (newY > minYWindow) {
                                    newY = minYWindow;
                                }
                            } else if (y - touchDownPoint.y < 0) {
                                if (newY < maxYWindow) {
                                    newY = maxYWindow;
                                }
                            }
                        }

                        if ((center.x != newX) || (center.y != newY)) {
                            center.x = newX;
                            center.y = newY;
                            // redraw the bitmap at the new position
                            this.invalidate();
                        }
                    }

                    // On release the tap fires if the finger never strayed, whether or not a drag
                    // happened.
                    if (action == MotionEvent.ACTION_UP) {
                        dragging = false;
                        if (clickListener != null && clicked) {
                            clickListener.onClick();
                            clicked = false;
                        }
                    } else {
                        // During a move the tap is cancelled once the finger leaves about 5 pixels
                        // of the down point, and stays cancelled until the next down.
                        Rect r = new Rect(x - 5, y - 5, x + 5, y + 5);
                        if (!r.contains(lastTouchPoint.x, lastTouchPoint.y)) {
                            clicked = false;
                        }
                    }

                    touchDownPoint.x = x;
                    touchDownPoint.y = y;

                    // While the finger is inside the padding margin, the next delta is measured
                    // from the margin line: with padding 30, a finger at x 10 is stored as 30.
                    if (touchDownPoint.x < padding) {
                        touchDownPoint.x = padding;
                    } else if (touchDownPoint.x > this.getWidth() - padding) {
                        touchDownPoint.x = this.getWidth() - padding;
                    }
                    if (touchDownPoint.y < padding) {
                        touchDownPoint.y = padding;
                    } else if (touchDownPoint.y > this.getHeight() - padding) {
                        touchDownPoint.y = this.getHeight() - padding;
                    }

                    break;
                }
            }
        }
        // Always consumes the event, even with no bitmap, so this view gets the whole gesture.
        return true;
    }
}
