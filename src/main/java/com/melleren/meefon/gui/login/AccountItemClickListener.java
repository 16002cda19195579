/*
 * Handles a tap in the account list: it stores the tapped Entry in
 * ForgetPasswordView.selectedAccount and then asks that view to retrieve the password for the
 * entry's id.
 */
package com.melleren.meefon.gui.login;

import android.view.View;
import android.widget.AdapterView;

import com.melleren.meefon.model.Entry;

final class AccountItemClickListener implements AdapterView.OnItemClickListener {
	final ForgetPasswordView view;

	AccountItemClickListener(ForgetPasswordView view) {
		this.view = view;
	}

	@Override
	public final void onItemClick(final AdapterView parentView, View childView, int position, long id) {
		this.view.selectedAccount = (Entry) parentView.getItemAtPosition(position);
		this.view.retrievePassword(this.view.selectedAccount.getId());
	}
}
