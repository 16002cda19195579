/*
 * Callback interface that receives a Bitmap together with a String name.
 */
package com.melleren.meefon.gui;

import android.graphics.Bitmap;

public abstract interface BitmapNameListener {
	public void onBitmapNamed(Bitmap bitmap, String name);
}
