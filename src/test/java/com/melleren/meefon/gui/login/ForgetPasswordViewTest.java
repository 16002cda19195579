/*
 * Two tests reach the forgot-password screen from the start screen through the Meefon tile, Log in
 * and Forgot password. One lists the accounts the server links to this phone's device id, opens
 * one account's password from its row and carries it to the login screen. The other submits an
 * address and expects the mail request to be logged and a success toast.
 */
package com.melleren.meefon.gui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.RunningApp;
import com.melleren.meefon.widget.PhoneUtils;

import org.junit.Test;

/**
 * A member who forgot the password finds the accounts made on this phone (187), reads one's password (189) and
 * logs in with it; or has it mailed to the account's address (3).
 */
public class ForgetPasswordViewTest extends RunningApp {
	private ForgetPasswordView open() {
		Activity choice = start();
		choice.findViewById(5).performClick(); // the Meefon tile
		choice.findViewById(9).performClick(); // Log in
		Activity meefon = next(choice);
		meefon.findViewById(5).performClick(); // Forgot password
		return (ForgetPasswordView) next(meefon);
	}

	@Test
	public void showsThePasswordOfAnAccountMadeOnThisPhone() throws Exception {
		// Only Ann is registered with this phone's device id and Bob with another, so Ann's row
		// should be listed and Bob's should not.
		server.store.add("ann@example.com", "secret1", "Ann_01", PhoneUtils.getDeviceId2(application));
		server.store.add("bob@example.com", "secret2", "Bob_01", "another phone");
		ForgetPasswordView forgot = open();
		forgot.findViewById(R.id.go_into).performClick();
		until(() -> text(forgot, "Ann_01") != null);
		assertEquals(null, text(forgot, "Bob_01"));
		draw(forgot);

		// The nickname text is nested inside its row, so the walk climbs its parents until a view
		// contains reset_pwd, which is that account's own button.
		View row = text(forgot, "Ann_01");
		while (row.findViewById(R.id.reset_pwd) == null)
			row = (View) row.getParent();
		row.findViewById(R.id.reset_pwd).performClick(); // the row's "get the password"

		until(() -> text(forgot, "secret1") != null);
		assertNotNull(text(forgot, "ann@example.com"));
		draw(forgot);

		forgot.findViewById(R.id.reset_enter).performClick();
		// Entering from the shown password opens the login screen with the account and password
		// already filled in.
		LoginView login = (LoginView) next(forgot);
		assertEquals("ann@example.com", ((TextView) login.findViewById(R.id.accout)).getText().toString());
		assertEquals("secret1", ((EditText) login.findViewById(R.id.password)).getText().toString());
	}

	@Test
	public void mailsThePasswordToARegisteredAddress() throws Exception {
		server.store.add("ann@example.com", "secret1", "Ann_01", "");
		ForgetPasswordView forgot = open();
		((EditText) forgot.findViewById(R.id.input_email)).setText("ann@example.com");
		forgot.findViewById(R.id.enter).performClick();
		// The toast comes only after the reply, so the test waits for any toast and then checks
		// both the logged exchange and its text.
		until(() -> toast() != null);
		assertTrue(server.log.contains("request 3 -> reply 4"));
		assertEquals(forgot.getString(R.string.str_send_password_success), toast());
	}
}
