/*
 * A serializable pair of account and password strings, with no methods.
 */
package com.melleren.meefon.gui.login;

import java.io.Serializable;

final class SavedAccount implements Serializable {

	String account;
	String password;
}
