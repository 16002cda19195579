/*
 * Builds colour matrices with small helpers and applies them through draw, which paints the source
 * through a colour filter onto a fresh ARGB_8888 bitmap. chain joins steps so that each applies
 * after the ones before it. overlayBlur instead paints a blurred copy from JniImageUtil over a
 * mutable copy of the source. Each package-level method is one fixed combination of these.
 */
package com.melleren.meefon.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * The colour-tone effects of ImageEffects (codes 16 to 30). Each returns a new bitmap of the
 * source's size and leaves the source untouched.
 */
final class PhotoFilters {

	private static Bitmap draw(Bitmap src, ColorMatrix cm) {
		// The result is ARGB_8888 whatever the source's config.
		Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(dst).drawBitmap(src, 0, 0, paint);
		return dst;
	}

	/** Scales red, green and blue and then adds offset to each. */
	private static ColorMatrix tone(float r, float g, float b, float offset) {
		// The rows give red, green, blue and alpha. Offsets are in 0 to 255 units, and the alpha
		// row passes alpha through unchanged.
		return new ColorMatrix(new float[] { r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset,
				0, 0, 0, 1, 0 });
	}

	private static ColorMatrix saturation(float s) {
		ColorMatrix cm = new ColorMatrix();
		// 0 gives gray, 1 leaves colours as they are, and values above 1 strengthen them.
		cm.setSaturation(s);
		return cm;
	}

	/** Multiplies contrast around mid-gray by c. */
	private static ColorMatrix contrast(float c) {
		// The offset keeps 128 fixed. With c 1.3 the offset is -38.4, so 128 stays 128 and 200
		// becomes 221.6; with c 0.7, black rises to 38.4.
		return tone(c, c, c, 128 * (1 - c));
	}

	private static ColorMatrix sepia() {
		return new ColorMatrix(new float[] { 0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
				0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0 });
	}

	private static ColorMatrix chain(ColorMatrix... steps) {
		ColorMatrix cm = new ColorMatrix();
		for (ColorMatrix step : steps)
			cm.postConcat(step);
		return cm;
	}

	/** The blurred copy drawn over the source in mode, at alpha. */
	private static Bitmap overlayBlur(Bitmap src, PorterDuff.Mode mode, int alpha) {
		Bitmap dst = src.copy(Bitmap.Config.ARGB_8888, true);
		Bitmap blurred = JniImageUtil.blur(src);
		Paint paint = new Paint();
		paint.setAlpha(alpha);
		paint.setXfermode(new PorterDuffXfermode(mode));
		new Canvas(dst).drawBitmap(blurred, 0, 0, paint);
		// Only the blurred temporary is recycled; dst is returned and src is left as it was.
		blurred.recycle();
		return dst;
	}

	/** Turns every hue a third of the way round the colour wheel (red to green). */
	static Bitmap applyHueShift(Bitmap src) {
		return draw(src, new ColorMatrix(new float[] { 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0,
				0, 0, 0, 1, 0 }));
	}

	static Bitmap applyVintage(Bitmap src) {
		return draw(src, chain(sepia(), contrast(0.9f), tone(1.05f, 1f, 0.9f, 10)));
	}

	static Bitmap applyFadeTone(Bitmap src) {
		return draw(src, chain(saturation(0.7f), contrast(0.7f)));
	}

	static Bitmap applyWarmTone(Bitmap src) {
		return draw(src, tone(1.15f, 1.05f, 0.85f, 0));
	}

	static Bitmap applySoftFocus(Bitmap src) {
		// Alpha 128 draws the blur at about half strength over the sharp image.
		return overlayBlur(src, PorterDuff.Mode.SRC_OVER, 128);
	}

	static Bitmap applyMoodTone(Bitmap src) {
		return draw(src, chain(saturation(0.6f), tone(0.9f, 0.95f, 1.15f, 0)));
	}

	static Bitmap applyGreenTone(Bitmap src) {
		return draw(src, tone(0.9f, 1.2f, 0.9f, 0));
	}

	static Bitmap applyColorBoost(Bitmap src) {
		// A factor of 1.6 pushes colours further from gray than the source.
		return draw(src, saturation(1.6f));
	}

	static Bitmap applySoftGlow(Bitmap src) {
		// SCREEN only lightens, so the blur adds a glow without darkening anything.
		return overlayBlur(src, PorterDuff.Mode.SCREEN, 160);
	}

	static Bitmap applyCinematic(Bitmap src) {
		return draw(src, chain(saturation(0.8f), contrast(1.3f), tone(0.95f, 1f, 1.1f, 0)));
	}

	static Bitmap applyBrightTone(Bitmap src) {
		// Each channel is scaled by 1.1 and gains 30, so 100 becomes 140 and values near white
		// clip at 255.
		return draw(src, tone(1.1f, 1.1f, 1.1f, 30));
	}

	static Bitmap applyPastel(Bitmap src) {
		// Half saturation, then 0.8 plus 60, squeezes the range: black becomes 60, and white would
		// be 264, clipped to 255.
		return draw(src, chain(saturation(0.5f), tone(0.8f, 0.8f, 0.8f, 60)));
	}

	static Bitmap applyNostalgic(Bitmap src) {
		return draw(src, chain(sepia(), tone(1f, 0.95f, 0.8f, 15)));
	}
}
