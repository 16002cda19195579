package com.melleren.meefon.pl.gif;

/**
 * How GifView places its image: FIT keeps it inside the view, shrinking it when it is larger;
 * COVER scales it to fill the whole view, cropping what overhangs.
 */
public enum GifMode {
	FIT, COVER
}
