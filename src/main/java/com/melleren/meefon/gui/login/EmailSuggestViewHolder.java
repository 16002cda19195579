/*
 * Holds a suggestion row's text view so that recycled rows can reuse it.
 */
package com.melleren.meefon.gui.login;

import android.widget.TextView;

final class EmailSuggestViewHolder {

	TextView nameText;
	final LoginView view;

	EmailSuggestViewHolder(LoginView view) {
		this.view = view;
	}
}
