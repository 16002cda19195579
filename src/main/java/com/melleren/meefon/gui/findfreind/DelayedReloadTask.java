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
    // Paging restarts at page 1 with more data allowed before the grid is reset, so requestFriends refills it from
    // the first page.
    this.parent.cityView.resetToFirstPage();
    this.parent.cityView.allowMoreData();
    this.parent.cityView.gridView.showRefreshing();
    this.parent.cityView.requestFriends();
  }
}
