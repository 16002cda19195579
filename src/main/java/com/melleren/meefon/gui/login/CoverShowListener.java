/*
 * When the animation it listens to ends, calls showCoverPanel on the CoverView. Start and repeat
 * events do nothing.
 */
package com.melleren.meefon.gui.login;

import android.view.animation.Animation;

final class CoverShowListener implements Animation.AnimationListener {

	final CoverView view;

	CoverShowListener(CoverView view) {
		this.view = view;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.view.showCoverPanel();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
