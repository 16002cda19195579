/*
 * Keeps a grid cell's image view with its layout so recycled cells skip the lookup.
 */
package com.melleren.meefon.gui.home;

import android.widget.ImageView;

final class GridItemHolder {
    GridItemHolder(final PictureGridAdapter adapter) {
        this.adapter = adapter;
    }

    final PictureGridAdapter adapter;

    ImageView image;
}
