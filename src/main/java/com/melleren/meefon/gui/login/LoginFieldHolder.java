/*
 * Holds a label TextView next to the MeefonLoginView it belongs to; the byte constructor ignores
 * its extra argument.
 */
package com.melleren.meefon.gui.login;

import android.widget.TextView;

final class LoginFieldHolder {
	TextView label;
	final MeefonLoginView loginView;

	LoginFieldHolder(MeefonLoginView meefonLoginView) {
		this.loginView = meefonLoginView;
	}

	LoginFieldHolder(MeefonLoginView meefonLoginView, byte b) {
		this(meefonLoginView);
	}
}
