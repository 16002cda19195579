/*
 * Second half of a FlipLayout page flip. It hides the page that just turned edge-on, shows its
 * neighbour and rotates that page in from 90 to 0 degrees with deceleration. FlipLayout posts it
 * from onAnimationEnd and is also this animation's listener, so the end of this rotation moves
 * FlipLayout back to idle.
 */
package com.melleren.meefon.widget;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

final class FlipBackRunnable
    implements Runnable
{

    final FlipLayout flipper;
    private final int page;

    public FlipBackRunnable(FlipLayout flipLayout, int index)
    {
        flipper = flipLayout;
        page = index;
    }

    @Override
    public final void run() {
        float centerX = flipper.getMeasuredWidth() / 2.0F;
        float centerY = flipper.getMeasuredHeight() / 2.0F;

        // 先判断估计翻转到哪一页了，然后根据结果进行处理
        if (page > 0) {
            flipper.getChildAt(page).setVisibility(View.GONE);
            flipper.getChildAt(page - 1).setVisibility(View.VISIBLE);
            flipper.getChildAt(page - 1).requestFocus();
            // Starts edge-on and settles flat; reverse=false shrinks the depth from 310 to 0, so
            // the page comes toward the viewer as it turns.
            FlipAnimation rotation = new FlipAnimation(90F, 0F, centerX, centerY, false);
            rotation.setDuration(500L);
            rotation.setFillAfter(true);
            // 滚动减速
            rotation.setInterpolator(new DecelerateInterpolator());
            // 监听动画的完成
            rotation.setAnimationListener(flipper);
            flipper.startAnimation(rotation);
        } else{
            flipper.getChildAt(page).setVisibility(View.GONE);
            flipper.getChildAt(page + 1).setVisibility(View.VISIBLE);
            flipper.getChildAt(page + 1).requestFocus();
            FlipAnimation rotation = new FlipAnimation(90F, 0F, centerX, centerY, false);
            rotation.setDuration(500L);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            rotation.setAnimationListener(flipper);
            flipper.startAnimation(rotation);
        }
    }
}
