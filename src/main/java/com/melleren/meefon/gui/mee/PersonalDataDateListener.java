/*
 * Copies the picked date into the personal-data view's year, month and day, then calls
 * updateBirthdate, so it sees all three set. The month keeps the DatePicker's count from 0.
 */
package com.melleren.meefon.gui.mee;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class PersonalDataDateListener
  implements DatePickerDialog.OnDateSetListener
{
  final MyPersonalDataView view;

  PersonalDataDateListener(MyPersonalDataView paramMyPersonalDataView)
  {
    this.view = paramMyPersonalDataView;
  }

  @Override
  public final void onDateSet(DatePicker paramDatePicker, int paramInt1, int paramInt2, int paramInt3) {
    this.view.year = paramInt1;
    this.view.month = paramInt2;
    this.view.day = paramInt3;
    MyPersonalDataView.updateBirthdate(this.view);
  }
}
