/*
 * Text watcher for the SMS send screen. Its three callbacks have empty bodies, so edits to the
 * watched field trigger nothing here.
 */
package com.melleren.meefon.gui.postCard;

import android.text.Editable;
import android.text.TextWatcher;

final class SendSMSTextWatcher implements TextWatcher {
	final SendSMSView view;

	SendSMSTextWatcher(SendSMSView view) {
		this.view = view;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
    public final void beforeTextChanged(CharSequence sequence, int start,
			int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence sequence, int start,
			int before, int count) {
	}
}
