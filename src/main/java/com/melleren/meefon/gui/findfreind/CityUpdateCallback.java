/*
 * When an update finishes, asks the city view to load the next page of results.
 */
package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.widget.Callback;

final class CityUpdateCallback
  implements Callback
{
  final MeeCityView cityView;

  CityUpdateCallback(MeeCityView paramMeeCityView)
  {
    this.cityView = paramMeeCityView;
  }

  @Override
  public final void onFinished()
  {
    this.cityView.loadNextPage();
  }
}
