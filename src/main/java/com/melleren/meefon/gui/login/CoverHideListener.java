/*
 * When the animation it listens to ends, calls showSignatureInput on the CoverView. Start and
 * repeat events do nothing.
 */
package com.melleren.meefon.gui.login;

import android.view.animation.Animation;

final class CoverHideListener implements Animation.AnimationListener {

	final CoverView view;

	CoverHideListener(CoverView view) {
		this.view = view;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.view.showSignatureInput();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}
}
