/*
 * Copies the date chosen in a DatePickerDialog into RegisterTwoView's mYear, mMonth and mDay, then
 * calls updateBirthdateText so the text reflects the new values; monthOfYear stays zero-based as
 * the picker gives it.
 */
package com.melleren.meefon.gui.login;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class RegisterDateListener implements DatePickerDialog.OnDateSetListener {
	
	final RegisterTwoView registerView;
	
	RegisterDateListener(RegisterTwoView registView) {
		this.registerView = registView;
	}	

	@Override
	public final void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
		registerView.mYear = year;
		registerView.mMonth = monthOfYear;
		registerView.mDay = dayOfMonth;
		registerView.updateBirthdateText();
	}
}
