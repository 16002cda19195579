/*
 * Feeds small hand-built bitmaps to ImageEffects.applyEffect under numbered effects and checks
 * chosen pixels of each result. halves() gives a bright and a dark half for per-pixel colour
 * effects and the mosaic. spot() gives one bright pixel on flat gray for effects that look at
 * neighbours. A red ramp makes the source column of a moved pixel readable.
 */
package com.melleren.meefon.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEffectsTest {

	/** 6x6: the left half (250, 200, 150), the right half (20, 40, 60). */
	private static Bitmap halves() {
		Bitmap b = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 6; y++)
			for (int x = 0; x < 6; x++)
				b.setPixel(x, y, x < 3 ? Color.rgb(250, 200, 150) : Color.rgb(20, 40, 60));
		return b;
	}

	/** 7x7 gray 100 with a brighter 150 pixel in the middle. */
	private static Bitmap spot() {
		Bitmap b = Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(100, 100, 100));
		b.setPixel(3, 3, Color.rgb(150, 150, 150));
		return b;
	}

	private static int red(Bitmap b, int x, int y) {
		return Color.red(b.getPixel(x, y));
	}

	@Test
	public void colourFiltersChangeEachPixelByItsName() {
		Bitmap gray = ImageEffects.applyEffect(halves(), 1);
		int p = gray.getPixel(0, 0);
		// Pixel (0, 0) is in the bright left half, so its equal gray channels must stay above 150.
		assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p) && Color.red(p) > 150);

		// Each channel becomes 255 minus its input: 255-250=5, 255-200=55, 255-150=105.
		assertEquals(Color.rgb(5, 55, 105), ImageEffects.applyEffect(halves(), 8).getPixel(1, 1));

		Bitmap brick = ImageEffects.applyEffect(halves(), 9);
		// The bright half maps to pure white and the dark half to pure black.
		assertEquals(Color.WHITE, brick.getPixel(0, 0));
		assertEquals(Color.BLACK, brick.getPixel(5, 5));

		int old = ImageEffects.applyEffect(halves(), 10).getPixel(4, 4);
		// The right half's (20, 40, 60) comes out with red above green above blue, the reverse of
		// its input order.
		assertTrue(Color.red(old) > Color.green(old) && Color.green(old) > Color.blue(old));

		Bitmap tv = ImageEffects.applyEffect(halves(), 7);
		// Rows 0, 1 and 2 keep only the red, green and blue channel of (250, 200, 150) in turn.
		assertEquals(Color.rgb(250, 0, 0), tv.getPixel(0, 0));
		assertEquals(Color.rgb(0, 200, 0), tv.getPixel(0, 1));
		assertEquals(Color.rgb(0, 0, 150), tv.getPixel(0, 2));

		Bitmap sun = ImageEffects.applyEffect(halves(), 12);
		// (3, 2) is in the right half, whose red is 20, yet comes out brighter, while the corner
		// (5, 5) keeps 20.
		assertTrue(red(sun, 3, 2) > 20);
		assertEquals(20, red(sun, 5, 5));
	}

	@Test
	public void mosaicPaintsEachBlockInItsAverage() {
		// The 6x6 picture is one 16x16 block: half (250, 200, 150), half (20, 40, 60), so (135, 120, 105) within
		// the steps of RGB_565.
		Bitmap mosaic = ImageEffects.applyEffect(halves(), 6);
		int c = mosaic.getPixel(0, 0);
		assertEquals(c, mosaic.getPixel(5, 5));
		// The tolerances follow RGB_565: 5-bit red and blue step by 8, 6-bit green by 4. The hex
		// colour is the failure message.
		assertTrue(Integer.toHexString(c), Math.abs(Color.red(c) - 135) < 8 && Math.abs(Color.green(c) - 120) < 4
				&& Math.abs(Color.blue(c) - 105) < 8);
	}

	@Test
	public void neighbourhoodFiltersWorkOnTheSpot() {
		Bitmap blur = ImageEffects.applyEffect(spot(), 3);
		assertTrue(red(blur, 3, 3) < 150 && red(blur, 3, 3) > 100);
		Bitmap sharp = ImageEffects.applyEffect(spot(), 11);
		assertEquals(255, red(sharp, 3, 3));
		// The neighbour drops to 50, as far below 100 as the spot rises above it; the spot itself
		// is capped at 255. Corner (0, 0) sees only 100s and stays 100.
		assertEquals(50, red(sharp, 2, 3));
		assertEquals(100, red(sharp, 0, 0));
		Bitmap relief = ImageEffects.applyEffect(spot(), 2);
		// A flat area maps to 128; the pixels just before and after the spot along the diagonal
		// fall on either side of it.
		assertEquals(128, red(relief, 0, 0));
		assertTrue(red(relief, 3, 3) > 128 && red(relief, 4, 4) < 128);
		// Effect 4 returns 100 at the spot, so a lone bright pixel does not survive it.
		assertEquals(100, red(ImageEffects.applyEffect(spot(), 4), 3, 3));
		Bitmap neon = ImageEffects.applyEffect(spot(), 5);
		assertEquals(0, red(neon, 0, 0));
		assertTrue(red(neon, 3, 3) > 0);
		Bitmap lomo = ImageEffects.applyEffect(spot(), 13);
		assertTrue(red(lomo, 0, 0) < red(lomo, 3, 2));

		// Red grows by 20 per column, so a read-back red names its source column: 100 is x = 5, 80
		// is x = 4.
		Bitmap ramp = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++)
				ramp.setPixel(x, y, Color.rgb(x * 20, 0, 0));
		// Enlarged twice about (4, 4): x = 6 shows x = 5; the mirror bulge shows the centre there.
		assertEquals(100, red(ImageEffects.applyEffect(ramp, 31), 6, 4));
		assertEquals(80, red(ImageEffects.applyEffect(ramp, 32), 6, 4));
	}
}
