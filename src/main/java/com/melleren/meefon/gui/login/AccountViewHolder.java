/*
 * Caches a row's three text views so that recycled rows skip the findViewById lookups.
 */
package com.melleren.meefon.gui.login;

import android.widget.TextView;

final class AccountViewHolder {

	TextView nicknameText;
	TextView accountText;
	TextView resetPwdText;
	final AccountListAdapter adapter;

	AccountViewHolder(AccountListAdapter adapter) {
		this.adapter = adapter;
	}
}
