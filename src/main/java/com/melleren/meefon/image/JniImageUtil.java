/*
 * Wraps native pixel filters from the imageutil library behind methods that take a Bitmap and
 * return a Bitmap. Each public wrapper returns null for a null bitmap and copies the pixels into a
 * row-major int array of width times height. It passes that array, the dimensions and any effect
 * parameters to a native method, then builds a same-size bitmap from the returned array: ARGB_8888
 * when the source has alpha, RGB_565 otherwise. lomo differs: it first draws the source through a
 * ColorMatrix filter and then runs its native pass over that result in place.
 */
package com.melleren.meefon.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class JniImageUtil {
	static {
		// The library loads once, when the class is initialised. If it cannot be found, the first
		// use of the class throws UnsatisfiedLinkError and the class stays unusable.
		System.loadLibrary("imageutil");
	}

	/**
	 * Each native takes pixels laid out row by row with the given width and height and returns an
	 * array. Callers pass that array to createBitmap or setPixels, which need at least width times
	 * height entries.
	 */
	private static native int[] toGray(int[] buf, int width, int height);

	private static native int[] toRelief(int[] buf, int width, int height);

	private static native int[] toVague(int[] buf, int width, int height,
			int size);

	private static native int[] toChangeToOil(int[] buf, int width, int height);

	/**
	 * The wrappers fill cX, cY and R with a computed centre point and radius. A is passed through
	 * unchanged.
	 */
	private static native int[] toSunshine(int[] buf, int width, int height,
			int cX, int cY, int R, int A);

	private static native int[] toNegatives(int[] buf, int width, int height);

	private static native int[] toMagnifier(int[] buf, int width, int height,
			int cX, int cY, int R, float A);

	private static native int[] toDistortingMirror(int[] buf, int width,
			int height, int cX, int cY, int R, float A);

	public static native int[] toChangeToLomo(int[] buf, int width, int height,
			int cX, int cY, int R);

	public static native int[] toChangeToNeon(int[] buf, int width, int height);

	public static native int[] toChangeToTV(int[] buf, int width, int height);

	public static native int[] toChangeToBrick(int[] buf, int width, int height);

	public static native int[] toChangeToOld(int[] buf, int width, int height);

	public static native int[] toChangeToSharpen(int[] buf, int width,
			int height);

	public static Bitmap grayscale(Bitmap bitmap) {
		Bitmap output = null;
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] buf = new int[w * h];
		// getPixels with stride w fills buf row by row, so pixel (x, y) lands at index x + y * w.
		bitmap.getPixels(buf, 0, w, 0, 0, w, h);
		// The config follows hasAlpha: a source with alpha gets ARGB_8888, otherwise RGB_565,
		// which uses half the bytes per pixel.
		output = Bitmap.createBitmap(
				toGray(buf, w, h),
				w,
				h,
				bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		return output;
	}

	public static Bitmap relief(Bitmap bitmap) {
		Bitmap output = null;
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] buf = new int[w * h];
		bitmap.getPixels(buf, 0, w, 0, 0, w, h);
		output = Bitmap.createBitmap(
				toRelief(buf, w, h),
				w,
				h,
				bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		return output;
	}

	public static Bitmap blur(Bitmap bitmap) {
		Bitmap output = null;
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] buf = new int[w * h];
		bitmap.getPixels(buf, 0, w, 0, 0, w, h);
		output = Bitmap.createBitmap(
				toVague(buf, w, h, 3),
				w,
				h,
				bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		return output;
	}

	public static Bitmap oilPaint(Bitmap bitmap) {
		Bitmap output = null;
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] buf = new int[w * h];
		bitmap.getPixels(buf, 0, w, 0, 0, w, h);
		output = Bitmap.createBitmap(toChangeToOil(buf, w, h), w, h,
				bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		return output;
	}

	public static Bitmap sunshine(Bitmap bitmap) {
		Bitmap output = null;
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] buf = new int[w * h];
		bitmap.getPixels(buf, 0, w, 0, 0, w, h);
		// The centre sits a third of the way in from the top-left, and the radius is the smaller
		// coordinate. For w = 300, h = 600 this gives centre (100, 200) and R = 100, with 150
		// passed as A.
		int pointX = w / 3;
		int pointY = h / 3;
		int R = Math.min(pointX, pointY);
		output = Bitmap.createBitmap(toSunshine(buf, w, h, pointX, pointY, R,
				150), w, h, bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565);
		return output;
	}

	public static Bitmap negative(Bitmap bitmap) {
		Bitmap output = null;
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] buf = new int[w * h];
		bitmap.getPixels(buf, 0, w, 0, 0, w, h);
		output = Bitmap.createBitmap(toNegatives(buf, w, h), w, h,
				bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		return output;
	}

	public static Bitmap magnify(Bitmap bitmap) {
		Bitmap output = null;
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] buf = new int[w * h];
		bitmap.getPixels(buf, 0, w, 0, 0, w, h);
		// The centre is the image midpoint, with a fixed radius of 100 and a factor of 2 whatever
		// the image size.
		int pointX = w / 2;
		int pointY = h / 2;
		output = Bitmap.createBitmap(
				toMagnifier(buf, w, h, pointX, pointY, 100, 2), w, h,
				bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		return output;
	}

	public static Bitmap distortMirror(Bitmap bitmap) {
		Bitmap output = null;
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] buf = new int[w * h];
		bitmap.getPixels(buf, 0, w, 0, 0, w, h);
		// Same midpoint and fixed radius 100 and factor 2 as magnify, but passed to the distorting
		// native.
		int pointX = w / 2;
		int pointY = h / 2;
		output = Bitmap.createBitmap(toDistortingMirror(buf, w, h, pointX,
				pointY, 100, 2), w, h, bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565);
		return output;
	}

	public static Bitmap lomo(Bitmap bitmap) {
		Bitmap output = null;
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// The output must be mutable because a Canvas draws into it and setPixels later rewrites
		// it. createBitmap with a width, height and config returns a mutable bitmap.
		output = Bitmap.createBitmap(w, h,
				bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();

		paint.setAntiAlias(true);
		// x, y and z reduce to 0.9480315, 1.1480315 and 0.9480315, so m1 scales red and blue down,
		// scales green up and leaves alpha.
		float x = 0.9480315f + 0.0f + 0.0f + 0.0f;
		float y = 0.0f + 1.1480315f + 0.0f - 0.0f;
		float z = 0.0f + 0.0f + x;
		ColorMatrix m1 = new ColorMatrix(new float[] { x, 0, 0, 0, 0, 0, y, 0,
				0, 0, 0, 0, z, 0, 0, 0, 0, 0, 1, 0 });
		ColorMatrix m2 = new ColorMatrix();
		// Saturation is reduced to 0.85 of the original.
		m2.setSaturation(0.85f);
		ColorMatrix m3 = new ColorMatrix();
		// m3 rotates hue by 5 degrees about the red, green and blue axes in turn, reusing the
		// rotation matrix for the second and third steps.
		m3.setRotate(0, 5f);
		ColorMatrix rotation = new ColorMatrix();
		rotation.setRotate(1, 5f);
		m3.postConcat(rotation);
		rotation.setRotate(2, 5f);
		m3.postConcat(rotation);

		ColorMatrix imagematrix = new ColorMatrix();
		// Post-concatenating in this order applies m1 first, then m2, then m3.
		imagematrix.postConcat(m1);
		imagematrix.postConcat(m2);
		imagematrix.postConcat(m3);

		paint.setColorFilter(new ColorMatrixColorFilter(imagematrix));

		canvas.drawBitmap(bitmap, 0, 0, paint);

		// Integer arithmetic: w = 400 gives 200 * 95 / 100 = 190. The radius depends only on the
		// width.
		int R = w / 2 * 95 / 100;
		int pointX = w / 2;
		int pointY = h / 2;
		int[] buf = new int[w * h];
		// Pixels are read back from the filtered output, not from bitmap, so the native pass works
		// on the colour-adjusted image and its result overwrites output in place.
		output.getPixels(buf, 0, w, 0, 0, w, h);
		output.setPixels(toChangeToLomo(buf, w, h, pointX, pointY, R), 0, w, 0,
				0, w, h);
		return output;
	}

	public static Bitmap neon(Bitmap bitmap) {
		Bitmap output = null;
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] buf = new int[w * h];
		bitmap.getPixels(buf, 0, w, 0, 0, w, h);
		output = Bitmap.createBitmap(toChangeToNeon(buf, w, h), w, h,
				bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		return output;
	}

	public final static Bitmap tv(Bitmap bitmap) {
		Bitmap output = null;
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] buf = new int[w * h];
		bitmap.getPixels(buf, 0, w, 0, 0, w, h);
		output = Bitmap.createBitmap(toChangeToTV(buf, w, h), w, h,
				bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		return output;
	}

	public static Bitmap brick(Bitmap bitmap) {
		Bitmap output = null;
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] buf = new int[w * h];
		bitmap.getPixels(buf, 0, w, 0, 0, w, h);
		output = Bitmap.createBitmap(toChangeToBrick(buf, w, h), w, h,
				bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		return output;
	}

	public static Bitmap old(Bitmap bitmap) {
		Bitmap output = null;
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] buf = new int[w * h];
		bitmap.getPixels(buf, 0, w, 0, 0, w, h);
		output = Bitmap.createBitmap(toChangeToOld(buf, w, h), w, h,
				bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		return output;
	}

	public static Bitmap sharpen(Bitmap bitmap) {
		Bitmap output = null;
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] buf = new int[w * h];
		bitmap.getPixels(buf, 0, w, 0, 0, w, h);
		output = Bitmap.createBitmap(toChangeToSharpen(buf, w, h), w, h,
				bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		return output;
	}
}
