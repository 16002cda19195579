/*
 * When locating fails, posts a DelayedReloadTask to the session with a delay of 100; that task
 * resets paging and reloads the grid from page one.
 */
package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.data.LocateCallback;

final class CityDelayedReloadCallback
  implements LocateCallback
{
  final MeeCityView cityView;

  CityDelayedReloadCallback(MeeCityView paramMeeCityView)
  {
    this.cityView = paramMeeCityView;
  }

  @Override
  public final void onLocateFail()
  {
    this.cityView.getSession().postRunnableDelayed(new DelayedReloadTask(this), 100L);
  }
}
