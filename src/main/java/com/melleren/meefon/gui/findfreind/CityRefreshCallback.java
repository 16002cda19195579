package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.widget.RefreshCallback;

final class CityRefreshCallback
  implements RefreshCallback
{
  final MeeCityView cityView;

  CityRefreshCallback(MeeCityView paramMeeCityView)
  {
    this.cityView = paramMeeCityView;
  }

  @Override
  public final void onRefresh()
  {
    // Refresh reissues the people request, while paging goes through loadNextPage.
    this.cityView.requestPeople();
  }
}
