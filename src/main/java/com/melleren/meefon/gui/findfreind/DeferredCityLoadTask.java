/*
 * Runnable that CityLoadCallback posts to the session to show loading inside the city view's
 * content layout.
 */
package com.melleren.meefon.gui.findfreind;

final class DeferredCityLoadTask
  implements Runnable
{
  final CityLoadCallback parent;

  DeferredCityLoadTask(CityLoadCallback paramCityLoadCallback)
  {
    this.parent = paramCityLoadCallback;
  }

  @Override
  public final void run()
  {
    this.parent.cityView.showLoadingIn(this.parent.cityView.contentLayout);
  }
}
