/*
 * Clears the BlowerView's preview on every touch and returns false, so the touch is not consumed
 * and still reaches the view.
 */
package com.melleren.meefon.gui.home;

import android.view.MotionEvent;
import android.view.View;

final class BlowerTouchListener implements View.OnTouchListener {

	final BlowerView blowerView;

	BlowerTouchListener(BlowerView blowerView) {
		this.blowerView = blowerView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent mv) {
		blowerView.clearPreview();
		return false;
	}
}
