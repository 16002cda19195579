/*
 * TextWatcher for the blessing view whose three callbacks are all empty, so attaching it leaves
 * both the text and the view unchanged.
 */
package com.melleren.meefon.gui.garden;

import android.text.Editable;
import android.text.TextWatcher;

final class SendMeeBlessTextWatcher implements TextWatcher {

	final SendMeeBlessView view;

	SendMeeBlessTextWatcher(SendMeeBlessView view2) {
		view = view2;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
