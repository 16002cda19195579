/*
 * Watches PostCardView's exit animation and, when it ends, hands UiController a RemoveViewRunnable
 * with a 100 ms delay, which then detaches the card. Repeat and start events are ignored.
 */
package com.melleren.meefon.gui;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener
{
    final PostCardView card;
    
    AnimationEndListener(PostCardView postcardview)
    {
        card = postcardview;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        UiController.getInstance().postRunnableDelayed(new RemoveViewRunnable(this), 100L);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}
