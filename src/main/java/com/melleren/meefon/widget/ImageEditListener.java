/*
 * Host hooks for the crop editor: confirm a result, scale bitmaps, and go back.
 */
package com.melleren.meefon.widget;

import android.graphics.Bitmap;

public interface ImageEditListener
{
    void onConfirm(Bitmap bitmap);
    Bitmap resize(Bitmap bitmap, int width, int height, boolean isZoom);
    void onBack();
}
