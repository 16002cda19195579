/*
 * When locating fails, resets paging to the first page, queues a DeferredCityLoadTask that shows
 * loading in the content layout, then requests friends.
 */
package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.data.LocateCallback;

final class CityLoadCallback
  implements LocateCallback
{
  final MeeCityView cityView;

  CityLoadCallback(MeeCityView paramMeeCityView)
  {
    this.cityView = paramMeeCityView;
  }

  @Override
  public final void onLocateFail()
  {
    this.cityView.resetToFirstPage();
    this.cityView.getSession().postRunnable(new DeferredCityLoadTask(this));
    this.cityView.requestFriends();
  }
}
