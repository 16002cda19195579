/*
 * Delayed task that detaches the PostCardView held by its AnimationEndListener through
 * removeFromParent.
 */
package com.melleren.meefon.gui;

final class RemoveViewRunnable implements Runnable
{
    final AnimationEndListener owner;
    
    RemoveViewRunnable(AnimationEndListener animationendlistener)
    {
        owner = animationendlistener;
    }

    @Override
    public final void run()
    {
        owner.card.removeFromParent();
    }
}
