/*
 * Smoothly scrolls the ScrollView vertically by the negated drag distance of the owner, read when
 * the task runs and cast to int first.
 */
package com.melleren.meefon.gui.findfreind;

import android.widget.ScrollView;

final class ScrollOffsetTask
  implements Runnable
{
  final PullScrollTouchListener owner;
  private final ScrollView scrollView;

  ScrollOffsetTask(PullScrollTouchListener paramPullScrollTouchListener, ScrollView paramScrollView)
  {
    this.owner = paramPullScrollTouchListener;
    this.scrollView = paramScrollView;
  }

  @Override
  public final void run()
  {
    this.scrollView.smoothScrollBy(0, -(int)this.owner.dragDistance);
  }
}
