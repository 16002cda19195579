/*
 * Animates a pull-to-refresh scroll from startValue to endValue over about 190 ms. It re-posts
 * itself every 16 ms on the given handler and passes each position to owner.setScrollPosition. The
 * first run only records the start time, and stop() ends it early by clearing running and removing
 * pending posts.
 */
package com.melleren.meefon.widget;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

final class PullScrollRunnable
    implements Runnable
{

    private final int startValue;
    private final int endValue;
    private final Interpolator interpolator;
    private final Handler handler;
    final PullToRefreshBase owner;
    private boolean running;
    private long startTime;
    private int currentPos;

    public PullScrollRunnable(PullToRefreshBase pullToRefreshBase, Handler handler, int fromYValue, int toYValue)
    {
        owner = pullToRefreshBase;
        running = true;
        // -1 marks "not started"; currentPos -1 means no position has been set yet.
        startTime = -1L;
        currentPos = -1;
        this.handler = handler;
        startValue = fromYValue;
        endValue = toYValue;
        interpolator = new AccelerateDecelerateInterpolator();
    }

    public final void stop()
    {
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public final void run()
    {
        if(startTime == -1L)
            startTime = System.currentTimeMillis();
        else
        {
            // Elapsed time scaled to 0..1000 and clamped. For example, 95 ms gives 500, and the
            // accelerate-decelerate curve at 0.5 gives 0.5, so a scroll from 100 to 0 is at 50.
            long normalizedTime = (1000L * (System.currentTimeMillis() - startTime)) / 190L;
            normalizedTime = Math.max(Math.min(normalizedTime, 1000L), 0L);
            int deltaY = Math.round((startValue - endValue) * interpolator.getInterpolation((float)normalizedTime / 1000F));
            currentPos = startValue - deltaY;
            owner.setScrollPosition(currentPos);
        }
        // Re-posting stops once the position equals endValue, which the clamp guarantees when the
        // normalized time reaches 1000.
        if(running && endValue != currentPos)
            handler.postDelayed(this, 16L);
    }
}
