/*
 * Builds a two-frame GIF in memory, hands it to GifView as a stream and draws the view into a 2x2
 * bitmap to read pixels. It checks that the first frame shows at once and the second after its 100
 * ms delay on the main looper. It also checks that stop() leaves nothing drawn, and that a stream
 * cut off early draws nothing.
 */
package com.melleren.meefon.pl.gif;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifViewTest {

	/** A 2x2 GIF of two frames, 1/10 s each: all red, then blue over the left column only. */
	private static byte[] gif() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write("GIF89a".getBytes(), 0, 6);
		out.write(new byte[] { 2, 0, 2, 0, (byte) 0x80, 0, 0, (byte) 255, 0, 0, 0, 0, (byte) 255 }, 0, 13);
		frame(out, new int[] { 0, 0, 0, 0 }, 2);
		frame(out, new int[] { 1, 1 }, 1);
		out.write(0x3B);
		return out.toByteArray();
	}

	/** One frame of width w at the top left; a clear code before each index keeps codes 3 bits. */
	private static void frame(ByteArrayOutputStream out, int[] pixels, int w) {
		out.write(new byte[] { 0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0 }, 0, 8);
		out.write(new byte[] { 0x2C, 0, 0, 0, 0, (byte) w, 0, (byte) (pixels.length / w), 0, 0, 2 }, 0, 11);
		long bits = 0;
		int n = 0;
		for (int p : pixels) {
			// Codes are packed least-significant bit first: clear code 4 in 3 bits, then the
			// colour index in 3 more, 6 bits per pixel. Resetting before each index keeps the code
			// width from growing.
			bits |= (4L | ((long) p << 3)) << n;
			n += 6;
		}
		// End code 5 closes the data.
		bits |= 5L << n;
		n += 3;
		// Rounds bits up to bytes: 4 pixels take 24+3=27 bits and 4 bytes, 2 pixels take 15 bits
		// and 2 bytes.
		int size = (n + 7) / 8;
		out.write(size);
		for (int i = 0; i < size; i++)
			out.write((int) (bits >> (8 * i)));
		// An empty sub-block ends the frame's image data.
		out.write(0);
	}

	private static int pixel(GifView view, int x) {
		Bitmap b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		// Lays the view out at 2x2 first, so draw has bounds to paint into.
		view.layout(0, 0, 2, 2);
		view.draw(new Canvas(b));
		return b.getPixel(x, 0);
	}

	@Test
	public void playsTheFramesOfAStreamAndStops() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GifView view = new GifView(activity);
		activity.setContentView(view);
		view.setGifStream(new ByteArrayInputStream(gif()));
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals(2, view.getMeasuredWidth());
		assertEquals(Color.RED, pixel(view, 0));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The second frame paints only the left column blue, so x = 1 still shows the first
		// frame's red.
		assertEquals(Color.BLUE, pixel(view, 0));
		assertEquals(Color.RED, pixel(view, 1));

		view.stop();
		// 0 is fully transparent: nothing is drawn after stop().
		assertEquals(0, pixel(view, 0));

		view.setGifStream(new ByteArrayInputStream(Arrays.copyOf(gif(), 16))); // cut off in its colour table
		assertEquals(0, pixel(view, 0));
	}
}
