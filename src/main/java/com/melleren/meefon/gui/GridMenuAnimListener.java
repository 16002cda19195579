/*
 * Listens to GridMenuView's scale-out animation. When that animation ends, it posts a new
 * GridMenuDismissTask through UiController's postRunnableDelayed with a 100 ms delay; the start
 * and repeat callbacks do nothing.
 */
package com.melleren.meefon.gui;

import android.view.animation.Animation;

final class GridMenuAnimListener implements Animation.AnimationListener {
    final GridMenuView menuView;

    GridMenuAnimListener(GridMenuView gridMenuView) {
        menuView = gridMenuView;
    }

    @Override
    public final void onAnimationEnd(Animation anim) {
        UiController.getInstance().postRunnableDelayed(new GridMenuDismissTask(this), 100L);        
    }

    public final void onAnimationRepeat(Animation animation) {

    }

    public final void onAnimationStart(Animation animation) {

    }
}
