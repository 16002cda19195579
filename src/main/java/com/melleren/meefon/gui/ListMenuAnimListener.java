/*
 * Listens to ListMenuView's hide animation. Once it ends, it posts a new HideRunnable through
 * UiController's postRunnableDelayed with a 100 ms delay; the start and repeat callbacks do
 * nothing.
 */
package com.melleren.meefon.gui;

import android.view.animation.Animation;

final class ListMenuAnimListener implements Animation.AnimationListener {
    final ListMenuView menuView;

    ListMenuAnimListener(ListMenuView listmenu) {
        menuView = listmenu;
    }

    public final void onAnimationEnd(Animation animation)
    {
    	UiController.getInstance().postRunnableDelayed(new HideRunnable(this), 100L);
    }

    public final void onAnimationRepeat(Animation animation) {

    }

    public final void onAnimationStart(Animation animation) {

    }
}
