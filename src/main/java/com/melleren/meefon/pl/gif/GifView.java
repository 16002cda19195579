package com.melleren.meefon.pl.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.melleren.meefon.widget.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF read from a stream, frame by frame at the file's delays. Without a GIF
 * it shows the still bitmap an ImageBinder set.
 */
public class GifView extends View implements Runnable {

	private GifDecoder gif;
	private int frame;
	private Bitmap bitmap;
	private GifMode mode = GifMode.FIT;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Matrix matrix = new Matrix();

	public GifView(Context context) {
		super(context);
	}

	/**
	 * Decodes the whole stream, closes it and starts the animation from the first frame.
	 */
	public final void setGifStream(InputStream in) {
		stop();
		GifDecoder decoder = new GifDecoder();
		try {
			if (decoder.read(in))
				gif = decoder;
		} catch (IOException e) {
			Logger.log(e.getMessage());
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				Logger.log(e.getMessage());
			}
		}
		requestLayout();
		invalidate();
		if (gif != null && gif.frames.size() > 1)
			postDelayed(this, gif.delays.get(0));
	}

	/**
	 * Stops the animation and frees its frames; the still bitmap stays.
	 */
	public final void stop() {
		removeCallbacks(this);
		if (gif != null) {
			for (Bitmap b : gif.frames)
				b.recycle();
			gif = null;
		}
		frame = 0;
		invalidate();
	}

	public final void setMode(GifMode mode) {
		this.mode = mode;
		invalidate();
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		requestLayout();
		invalidate();
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public final void run() {
		if (gif != null) {
			frame = (frame + 1) % gif.frames.size();
			invalidate();
			postDelayed(this, gif.delays.get(frame));
		}
	}

	private Bitmap current() {
		if (gif != null)
			return gif.frames.get(frame);
		return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Bitmap b = current();
		int w = getPaddingLeft() + getPaddingRight() + (b != null ? b.getWidth() : 0);
		int h = getPaddingTop() + getPaddingBottom() + (b != null ? b.getHeight() : 0);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap b = current();
		if (b == null)
			return;
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float sx = (float) w / b.getWidth(), sy = (float) h / b.getHeight();
		float scale = mode == GifMode.COVER ? Math.max(sx, sy) : Math.min(1f, Math.min(sx, sy));
		matrix.setScale(scale, scale);
		matrix.postTranslate(getPaddingLeft() + (w - b.getWidth() * scale) / 2,
				getPaddingTop() + (h - b.getHeight() * scale) / 2);
		canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
		canvas.drawBitmap(b, matrix, paint);
		canvas.restore();
	}
}
