/*
 * Maps an integer effect code from 1 to 32 to a bitmap transform and returns the result. Most
 * codes hand the bitmap to JniImageUtil, which wraps native pixel filters, or to PhotoFilters.
 * Codes 6, 14, 15, 21 and 29 are built inline from pixel arrays, Canvas drawing, a Matrix or a
 * ColorMatrix. Any other code, or an OutOfMemoryError raised before a branch assigns its result,
 * returns the caller's own bitmap object, so callers cannot assume a new bitmap comes back.
 */
package com.melleren.meefon.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

public final class ImageEffects {

	public static Bitmap applyEffect(Bitmap src, int effect) {

		// dst starts as src, and each branch assigns it only after its work completes, so an
		// unknown code or an interrupted branch leaves the input as the return value.
		Bitmap dst = src;

		try {

			if (effect == 1) {
				dst = JniImageUtil.grayscale(src);
			} else if (effect == 2) {
				dst = JniImageUtil.relief(src);
			} else if (effect == 3) {
				dst = JniImageUtil.blur(src);
			} else if (effect == 4) {
				dst = JniImageUtil.oilPaint(src);
			} else if (effect == 5) {
				dst = JniImageUtil.neon(src);
			}

			else if (effect == 6) {

				int w = src.getWidth();
				int h = src.getHeight();

				// The mosaic is RGB_565, so it carries no alpha and each block colour is stored at
				// reduced per-channel precision.
				Bitmap mosaic = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

				int[] pixArray = new int[w * h];
				src.getPixels(pixArray, 0, w, 0, 0, w, h);

				// The first pass forces every pixel's alpha byte to 0xFF while keeping its red,
				// green and blue bytes.
				for (int j = 0; j < h; j++) {
					for (int i = 0; i < w; i++) {
						pixArray[i + j * w] = ((0xFF) << 24)
								| (((pixArray[i + j * w] >> 16) & 0xFF) << 16)
								| (((pixArray[i + j * w] >> 8) & 0xFF) << 8)
								| ((pixArray[i + j * w] >> 0) & 0xFF);
					}
				}

				// The second pass walks 16x16 blocks. For w = 40 the block columns start at 0, 16
				// and 32, and the last one is only 8 pixels wide, so the bounds checks skip pixels
				// past the edge.
				for (int i = 0; i < w; i += 16) {
					for (int j = 0; j < src.getHeight(); j += 16) {
						int r = 0;
						int g = 0;
						int b = 0;
						int n = 0;
						for (int width = i; width < (i + 16); width++) {
							for (int height = j; height < (j + 16); height++) {
								if (width < src.getWidth()
										&& height < src.getHeight()) {
									// Each in-bounds pixel is added to the channel sums, which
									// are averaged over the block below.
									r += (pixArray[width + height * w] & 0x00FF0000) >>> 16;
									g += (pixArray[width + height * w] & 0x0000FF00) >>> 8;
									b += (pixArray[width + height * w] & 0x000000FF);
									n++;

								}
							}
						}

						// n is at least 1 because the block's top-left pixel (i, j) is always
						// inside the image, so these divisions never divide by zero. An 8x16 edge
						// block averages over n = 128.
						r = r / n;
						g = g / n;
						b = b / n;
						r = r << 16;
						g = g << 8;

						// Each average is at most 255 and shifted into its own byte, so adding
						// them gives the same value as OR-ing the channels. The sum is grouped
						// before the OR with the opaque alpha.
						int grid = 0xFF000000 | r + g + b;
						for (int width = i; width < (i + 16); width++) {
							for (int height = j; height < (j + 16); height++) {
								if (width < mosaic.getWidth()
										&& height < mosaic.getHeight()) {
									mosaic.setPixel(width, height, grid);
								}
							}
						}
					}

				}
				dst = mosaic;
			}

			else if (effect == 7) {
				dst = JniImageUtil.tv(src);
			} else if (effect == 8) {
				dst = JniImageUtil.negative(src);
			} else if (effect == 9) {
				dst = JniImageUtil.brick(src);
			} else if (effect == 10) {
				dst = JniImageUtil.old(src);
			} else if (effect == 11) {
				dst = JniImageUtil.sharpen(src);
			} else if (effect == 12) {
				dst = JniImageUtil.sunshine(src);
			} else if (effect == 13) {
				dst = JniImageUtil.lomo(src);
			} else if (effect == 14) {

				int w = src.getWidth();
				// For h = 101, h / 2 is 50, so source rows 50 to 99 are copied upside down and
				// srcw is 151 rows tall.
				int h = src.getHeight();
				// This will not scale but will flip on the Y axis
				Matrix matrixY = new Matrix();
				matrixY.preScale(1, -1);
				// Create a Bitmap with the flip matrix applied to it.
				// We only want the bottom half of the image
				Bitmap srcf = Bitmap.createBitmap(src, 0, (h / 2), w, (h / 2),
						matrixY, false);

				// Create a new bitmap with same width but taller to fit
				// reflection
				Bitmap srcw = Bitmap.createBitmap(w, h + (h / 2),
						Bitmap.Config.ARGB_8888);
				// Create a new Canvas with the bitmap that's big enough for
				// the image and its reflection
				Canvas canvas = new Canvas(srcw);
				// Draw in the original image
				canvas.drawBitmap(src, 0, 0, null);
				// Draw in the gap
				Paint defaultPaint = new Paint();
				// The band from row h to h + 4 is filled with a default Paint, and the flipped
				// half is drawn starting below that band.
				canvas.drawRect(0, h, w, h + 4, defaultPaint);
				canvas.drawBitmap(srcf, 0, h + 4, null);

				// Create a shader that fades the reflection from partly
				// opaque to transparent
				// This has to stay within the "inverted" image
				Paint paint = new Paint();
				// The gradient runs from alpha 0x70 at the original's bottom edge down to 0. With
				// DST_IN the rectangle keeps what is already drawn, scaled by that alpha, so the
				// band and the reflection fade out while rows above h are untouched.
				LinearGradient shader = new LinearGradient(0, src.getHeight(),
						0, srcw.getHeight() + 4, 0x70ffffff, 0x00ffffff,
						Shader.TileMode.CLAMP);
				paint.setShader(shader);
				// Set the Transfer mode to be porter duff and destination in
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				// Draw a rectangle using the paint with our linear gradient
				canvas.drawRect(0, h, w, srcw.getHeight() + 4, paint);

				dst = srcw;
			} else if (effect == 15) {

				final Bitmap brightened = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
						Bitmap.Config.RGB_565);
				final Canvas canvas = new Canvas(brightened);

				final Paint paint = new Paint();

				final ColorMatrix cm = new ColorMatrix();

				// Red and green are offset by 50, while blue and alpha are kept, so (100, 100,
				// 100) becomes (150, 150, 100), with results clamped at 255. The result is drawn
				// into an RGB_565 copy.
				cm
						.set(new float[] { 1, 0, 0, 0, 50, 0, 1, 0, 0, 50, 0, 0,
								1, 0, 0, 0, 0, 0, 1, 0 });

				final ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
				paint.setColorFilter(f);
				canvas.drawBitmap(src, 0, 0, paint);
				dst = brightened;

			} else if (effect == 16) {
				dst = PhotoFilters.applyHueShift(src);
			} else if (effect == 17) {
				dst = PhotoFilters.applyVintage(src);
			} else if (effect == 18) {
				dst = PhotoFilters.applyFadeTone(src);
			} else if (effect == 19) {
				dst = PhotoFilters.applyWarmTone(src);
			} else if (effect == 20) {
				dst = PhotoFilters.applySoftFocus(src);
			} else if (effect == 21) {	
				Matrix m = new Matrix();

				m.setTranslate(src.getWidth() + 10, src.getHeight() + 10);
				// The x scale of -1 mirrors the image left to right. Passing true to createBitmap
				// filters the resampled pixels.
				m.preScale(-1, 1);
				Bitmap dstBmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
						src.getHeight(), m, true);
				// A collection is requested only when createBitmap produced a new bitmap rather
				// than handing back src.
				if (dstBmp != src) {
					System.gc();
				}
				dst = dstBmp;
			} else if (effect == 22) {
				dst = PhotoFilters.applyMoodTone(src);
			} else if (effect == 23) {
				dst = PhotoFilters.applyGreenTone(src);
			} else if (effect == 24) {
				dst = PhotoFilters.applyColorBoost(src);
			} else if (effect == 25) {
				dst = PhotoFilters.applySoftGlow(src);
			} else if (effect == 26) {
				dst = PhotoFilters.applyCinematic(src);
			} else if (effect == 27) {
				dst = PhotoFilters.applyBrightTone(src);
			} else if (effect == 28) {
				dst = PhotoFilters.applyPastel(src);
			} else if (effect == 29) {
				float redtone = 50f;
				float greentone = 30f;
				float bluetone = 20f;

		        float redgreenred = 1.0f;
		        float redgreengreen = 0.85f;
		        float redgreenblue = 0.75f;
		        // Red gains 50, green is scaled by 0.85 and gains 30, blue is scaled by 0.75 and
		        // gains 20, and alpha is kept. For example, (200, 200, 200) becomes (250, 200,
		        // 170).
		        float colorMatrix[] = {redgreenred, 0.0f, 0.0f, 0.0f, redtone,
		                                  0.0f, redgreengreen, 0.0f, 0.0f, greentone,
		                                  0.0f, 0.0f, redgreenblue, 0.0f, bluetone,
		                                  0.0f, 0.0f, 0.0f, 1.0f , 0.0f};
				// The toned copy keeps src's config, unlike the RGB_565 outputs built by codes 6
				// and 15.
				Bitmap toned = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src
						.getConfig());
				Canvas canvas = new Canvas(toned);

				Paint paint = new Paint();
				paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
				canvas.drawBitmap(src, 0, 0, paint);
				dst = toned;


			} else if (effect == 30) {
				dst = PhotoFilters.applyNostalgic(src);
			} else if (effect == 31) {
				dst = JniImageUtil.magnify(src);
			} else if (effect == 32) {
				dst = JniImageUtil.distortMirror(src);
			}
		} catch (java.lang.OutOfMemoryError ex) {
			// out of memory: return the bitmap unchanged
		}

		// Only OutOfMemoryError is caught. Other throwables from the filters propagate to the
		// caller.
		return dst;
	}

}
