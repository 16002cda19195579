/*
 * Handles taps in the city view's popup: the popup is dismissed on every tap, and only the blower
 * tab goes on to open view 8.
 */
package com.melleren.meefon.gui.findfreind;

import android.view.View;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.UiController;

final class CityTabClickListener
  implements View.OnClickListener
{
  final MeeCityView cityView;

  CityTabClickListener(MeeCityView paramMeeCityView)
  {
    this.cityView = paramMeeCityView;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.cityView.popupWindow.dismiss();
    if (paramView.getId() == R.id.tab_meefon_blower)
    {
      this.cityView.getSession();
      UiController.openView(8, -1, null, this.cityView);
    }
  }
}
