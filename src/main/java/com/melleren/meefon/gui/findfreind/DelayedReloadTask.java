package com.melleren.meefon.gui.findfreind;

final class DelayedReloadTask
  implements Runnable
{
  final CityDelayedReloadCallback parent;

  DelayedReloadTask(CityDelayedReloadCallback paramCityDelayedReloadCallback)
  {
    this.parent = paramCityDelayedReloadCallback;
  }

  @Override
  public final void run()
  {
    // List and selection are cleared before the grid is reset, so requestFriends refills it from
    // empty.
    MeeCityView.clearList(this.parent.cityView);
    MeeCityView.resetSelection(this.parent.cityView);
    this.parent.cityView.gridView.reset();
    this.parent.cityView.requestFriends();
  }
}
