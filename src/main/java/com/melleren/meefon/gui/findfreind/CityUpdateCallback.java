package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.widget.UpdateCallback;

final class CityUpdateCallback
  implements UpdateCallback
{
  final MeeCityView cityView;

  CityUpdateCallback(MeeCityView paramMeeCityView)
  {
    this.cityView = paramMeeCityView;
  }

  @Override
  public final void onUpdate()
  {
    // Update fetches the next page instead of reloading the whole list.
    this.cityView.loadNextPage();
  }
}
