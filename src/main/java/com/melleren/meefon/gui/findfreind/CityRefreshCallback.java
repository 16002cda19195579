/*
 * Once the refresh action completes, asks the city view to request people again.
 */
package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.widget.Action;

final class CityRefreshCallback
  implements Action
{
  final MeeCityView cityView;

  CityRefreshCallback(MeeCityView paramMeeCityView)
  {
    this.cityView = paramMeeCityView;
  }

  @Override
  public final void onComplete()
  {
    this.cityView.requestPeople();
  }
}
