/*
 * Loads and caches bitmaps for the UI. The static helpers decode resources, assets and files,
 * rotate and crop bitmaps, and catch OutOfMemoryError so that callers get null instead of an
 * error. Asset and file loading fall back to a subsampled decode: the sample size comes from
 * calcSampleSize and is raised by one on each of up to two further failures. Instance methods
 * lazily fill the cached emoji strings and bitmaps. getEmojiFaces cuts the smiley sheet into tiles
 * the size of the face bitmap and needs emojiValues loaded first, through loadResources or
 * getEmojiValues.
 */
package com.melleren.meefon.gui;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.melleren.meefon.R;
import com.melleren.meefon.widget.ScreenConfig;

import java.io.IOException;
import java.io.InputStream;

public final class ImageCache {
	/**
	 * Filled by loadResources(); each stays null if its decode ran out of memory, and the next
	 * loadResources() call retries it.
	 */
	public Bitmap camBitmap = null;
	public Bitmap progressBitmap = null;
	
	/**
	 * Cached string array, reloaded whenever it is null or empty.
	 */
	private String[] emojiValues;
	private Bitmap defaultFace;
	private Bitmap faceBitmap;
	/**
	 * Tiles cut from the smiley sheet, one slot per emoji value; a slot is null if its tile could
	 * not be created.
	 */
	private Bitmap[] emojiFaces;
	
    /**
     * Takes the square root of image area over target area, rounded up, then rounds that to a
     * power of two if it is 8 or less, or up to the next multiple of 8 above that. For example, a
     * 3200x2400 image against a 480x800 target gives sqrt(20) ≈ 4.47, so 5, then 8; an area ratio
     * of 200 gives 15, then 16. A target of -1 gives 1, and an image no larger than the target
     * also gives 1.
     */
    private static int calcSampleSize(BitmapFactory.Options image, int targetSize) {
        int size = 1;
        double width = image.outWidth, height = image.outHeight;
        if (targetSize == -1)
            size = 1;
        else
            size = (int) Math.ceil(Math.sqrt((width * height) / targetSize));
        
        if (128 >= size && targetSize == -1)
            size = 1;
        if (8 >= size) {
            int com = 1;
            while(com < size) {
                com *= 2;
            }
            size = com;
        }
        else
            size = ((size + 7) / 8) * 8;
        return size;
    }

    /**
     * Returns null when the context is null or decoding runs out of memory.
     */
    public static Bitmap decodeResource(Context context, int resId) {
        Bitmap bitmap = null;
        try {
        	if(context != null){
        		bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
	        }
        } catch (OutOfMemoryError e) {
        }
        return bitmap;
    }
    
    /**
     * Close errors are swallowed because the stream is being abandoned anyway.
     */
    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException ioe) {
        }
    }

    /**
     * A stream already read by a decode pass is not rewound, so each new pass closes the old
     * stream and opens the asset again; returns null if opening fails.
     */
    private static InputStream reopen(AssetManager assets, String name, InputStream in) {
        closeQuietly(in);
        try {
            return assets.open(name);
        } catch (IOException ioe) {
            return null;
        }
    }

    /**
     * First tries a full decode. Only an OutOfMemoryError leads to the bounded, subsampled passes
     * below, which target the screen area; a null decode result or a failed open is returned as
     * is.
     */
    public static Bitmap loadAsset(Context context, String name) {
        Bitmap bitmap = null;
        if(context != null){
	        AssetManager assets = context.getAssets();
	        InputStream in;
	        try {
	            in = assets.open(name);
	        } catch (IOException ioe) {
	            return bitmap;
	        }
	        
	        try {
	            bitmap = BitmapFactory.decodeStream(in);
	            in.close();
	            
	            return bitmap;
	        } catch (OutOfMemoryError e) {
	        } catch (IOException ioe) {
	            // A failure to close still returns the bitmap that was already decoded.
	            return bitmap;
	        }
	        
	        BitmapFactory.Options img = new BitmapFactory.Options();
	        // Bounds-only pass: reads outWidth and outHeight without allocating pixels.
	        img.inJustDecodeBounds = true;
	        in = reopen(assets, name, in);
	        try {
	            BitmapFactory.decodeStream(in, null, img);
	            // A width or height of -1 means the header could not be read, so null is returned.
	            if (img.mCancel || img.outWidth == -1 || img.outHeight == -1) {
	                closeQuietly(in);
	                return bitmap;
	            }
	            img.inSampleSize = calcSampleSize(img, ScreenConfig.screenWidth * ScreenConfig.screenHeight);
	            img.inJustDecodeBounds = false;
	       
	            // Disables density scaling, so only inSampleSize shrinks the image.
	            img.inScaled = false;
	            in = reopen(assets, name, in);
	            bitmap = BitmapFactory.decodeStream(in, null, img);
	            
	        } catch (OutOfMemoryError e) {
	            try {
	                // Each retry raises the sample size by one, for example from 8 to 9 and then
	                // 10; if the third attempt also fails, bitmap stays null.
	                img.inSampleSize += 1;
	                img.inJustDecodeBounds = false;
	                in = reopen(assets, name, in);
	                bitmap = BitmapFactory.decodeStream(in, null, img);
	            } catch (OutOfMemoryError e2) {
	                try {
	                    img.inSampleSize += 1;
	                    img.inJustDecodeBounds = false;
	                    in = reopen(assets, name, in);
	                    bitmap = BitmapFactory.decodeStream(in, null, img);
	                } catch (OutOfMemoryError e3) {
	                }
	            }
	        }
	        
	        closeQuietly(in);
        }
        return bitmap;
    }
    
    /**
     * Rotates clockwise by 90 degrees with filtering, so a WxH source yields an HxW bitmap; a null
     * input or lack of memory gives null.
     */
    public static Bitmap rotate90(Bitmap src) {
        Bitmap dst = null;
        
        if (src == null) {
            return dst;
        }
        
        Matrix rot = new Matrix();
        rot.reset();
        rot.setRotate(90);
    
        try {
            dst = Bitmap.createBitmap(src, 0, 0,
                src.getWidth(), src.getHeight(),
                rot, true);
        } catch (OutOfMemoryError e) {
            dst = null;
        }
        
        return dst;
    }
    
    /**
     * Clips the rectangle to the source bounds first, and Rect.intersect changes the caller's Rect
     * to the clipped area. For example, (-10,-10,50,50) on a 100x100 source becomes (0,0,50,50)
     * and yields a 50x50 bitmap; a rectangle entirely outside the source returns null.
     */
    public static Bitmap crop(Bitmap src, Rect crop) {
        Bitmap dst = null;

        if (!crop.intersect(0, 0, src.getWidth(), src.getHeight())) {
            return dst;
        }
        int dstWidth = crop.width(), dstHeight = crop.height();
        try {
            dst = Bitmap.createBitmap(src,
                crop.left, crop.top, dstWidth, dstHeight, null, false);
        } catch (OutOfMemoryError e) {
            dst = null;
        }
        
        return dst;
    }
    
    /**
     * With isScaled false, a plain decode is tried first, and an OutOfMemoryError falls through to
     * the subsampled path. With isScaled true, the file is always sampled against a target area of
     * maxWidth*maxHeight, for example 480x800.
     */
    public static Bitmap loadScaledFile(String filename, boolean isScaled, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        if (!isScaled) {
            try {
                bitmap = BitmapFactory.decodeFile(filename);
                return bitmap;
            } catch (OutOfMemoryError e) {
            }
        }
        
        BitmapFactory.Options img = new BitmapFactory.Options();
        img.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(filename, img);
            if (img.mCancel || img.outWidth == -1
                || img.outHeight == -1)
                return bitmap;
            
            img.inSampleSize = calcSampleSize(img, maxWidth * maxHeight);
            img.inJustDecodeBounds = false;
            
            img.inScaled = false;
            bitmap = BitmapFactory.decodeFile(filename, img);
        } catch (OutOfMemoryError e) {
            try {
                img.inSampleSize += 1;
                img.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(filename, img);
            } catch (OutOfMemoryError e2) {
                try {
                    img.inSampleSize += 1;
                    img.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(filename, img);
                } catch (OutOfMemoryError e3) {
                }
            }
        }
        return bitmap;
    }
    
    /**
     * Fills only what is missing, so repeated calls retry any decode that failed earlier; a null
     * context does nothing.
     */
    public final void loadResources(Context context) {
        if (context == null) {
            return;
        }
        if (emojiValues == null || emojiValues.length == 0) {
        	emojiValues = context.getResources().getStringArray(R.array.emoji_values_ch);
        }
        
        if (camBitmap == null) {
            camBitmap = ImageCache.decodeResource(context, R.drawable.cam_bn);
        }
        if (progressBitmap == null) {
            progressBitmap = ImageCache.decodeResource(context, R.drawable.honeyword_progress_bar);
        }
    }
    
    public final String[] getEmojiValues(Context context) {
        if (context == null) {
            return null;
        }
        if (emojiValues == null || emojiValues.length == 0) {
        	emojiValues = context.getResources().getStringArray(R.array.emoji_values_ch);
        }
        
        return emojiValues;
    }
    /**
     * Decodes default_face once and keeps it; getFaceBitmap decodes the same resource into its own
     * separate field.
     */
    public final Bitmap getDefaultFace(Context context) {
    	if (context == null) {
            return null;
        }

        if (this.defaultFace == null) {
        	defaultFace = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_face);
        }
        return defaultFace;
    }
    public final Bitmap getFaceBitmap(Context context) {
        if (context == null) {
            return null;
        }

        if (this.faceBitmap == null) {
            faceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_face);
        }
        
        return faceBitmap;
    }
    
    /**
     * Built once and then reused. emojiValues must already be loaded, since its length sizes the
     * array and limits how many tiles are cut.
     */
    public final Bitmap[] getEmojiFaces(Context context) {
        if (context == null) {
            return null;
        }
        if (emojiFaces == null || emojiFaces.length == 0) {
        	emojiFaces = new Bitmap[emojiValues.length];
        	final Bitmap MapBitmap;
        	final Resources res = context.getResources();
        	final Drawable drawable = res.getDrawable(R.drawable.smileymap_48);

            MapBitmap = ((BitmapDrawable) drawable).getBitmap();

        	// The tile size is taken from the face bitmap, so every tile is cut at that width and
        	// height.
        	final Bitmap bitmap = getFaceBitmap(context);
        	int faceWidth = bitmap.getWidth();
        	int faceHeight = bitmap.getHeight();

        	// Counts round to the nearest whole number. A 520-pixel-wide sheet with 48-pixel faces
        	// gives 10.83 + 0.5, so 11 columns, and the last column is clipped below to 40 pixels;
        	// a remainder under half a face is dropped.
        	int columnCount = (int)(MapBitmap.getWidth() / (float)faceWidth + 0.5);
        	int rowCount = (int)(MapBitmap.getHeight() / (float)faceHeight + 0.5);

            int galleryIndex = 0;
            int maxIndex = emojiValues.length;
            
            // Tiles are taken row by row, left to right, and stop once every emoji value has one;
            // if the sheet holds fewer tiles, the remaining slots stay null.
            for (int row = 0; row < rowCount; row++) {
                for (int column = 0; column < columnCount; column++) {
	                if (galleryIndex < maxIndex) {
	                    int x = faceWidth * column;
	                    int y = faceHeight * row;
	
	                    int tileWidth = faceWidth, tileHeight = faceHeight;
	                    if ((x + faceWidth) > MapBitmap.getWidth()) {
	                        tileWidth = MapBitmap.getWidth() - x;
	                    }
	                    if ((y + faceHeight) > MapBitmap.getHeight()) {
	                        tileHeight = MapBitmap.getHeight() - y;
	                    }
	                	Bitmap targetBitmap = null;
						// A tile that runs out of memory leaves a null slot but still advances the
						// index, which keeps later tiles aligned with their emoji values.
						try {
							targetBitmap = Bitmap.createBitmap(MapBitmap, x, y, tileWidth, tileHeight);
						} catch (OutOfMemoryError e) {
						}
	                    emojiFaces[galleryIndex++] = targetBitmap;
	                }
                }
            }
        }
        
        return emojiFaces;
    }
}
