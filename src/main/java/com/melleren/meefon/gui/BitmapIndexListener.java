/*
 * Callback interface that receives a Bitmap together with an integer index.
 */
package com.melleren.meefon.gui;

import android.graphics.Bitmap;

public abstract interface BitmapIndexListener {
	public void onBitmapIndexed(Bitmap bitmap, int index);
}
