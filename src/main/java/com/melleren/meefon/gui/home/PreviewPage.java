package com.melleren.meefon.gui.home;

import android.content.Context;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.melleren.meefon.pl.gif.GifView;

/**
 * A page of PropCells (PropsPage, PropsGridPage). The preview popup and its GifView are made once
 * by the first cell that shows a preview and are shared by all cells of the page.
 */
abstract class PreviewPage extends RelativeLayout {
	PopupWindow popup;
	GifView gifView;

	PreviewPage(Context context) {
		super(context);
	}
}
