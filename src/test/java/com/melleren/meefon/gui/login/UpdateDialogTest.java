/*
 * One test has the server's store advertise a version and a change list, logs in, and expects the
 * latest alert dialog to ask about updating. Accepting opens the update check screen, which must
 * show the version and each change once its progress dialog is gone. Update now must start a view
 * intent for the app file on the test server.
 */
package com.melleren.meefon.gui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.RunningApp;
import com.melleren.meefon.gui.home.HomeView;
import com.melleren.meefon.gui.mee.UpdateCheckView;
import com.melleren.meefon.widget.ProgressDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The server offers a newer version at login; the prompt leads to the update check (5), which shows it and opens its address. */
public class UpdateDialogTest extends RunningApp {
	@Test
	public void newerVersionIsOfferedAndOpened() throws Exception {
		server.store.version = "2.8.0";
		// Each Item element is expected to show as its own text on the check screen.
		server.store.changes = "<Item>Faster start</Item><Item>Postcards with music</Item>";
		HomeView home = loggedIn("ann@example.com", "Ann_01", "secret1");
		// The prompt is raised during login, so it is read as the latest alert dialog right after
		// loggedIn returns.
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(prompt);
		assertEquals(home.getString(R.string.autoupdate_message_choose),
				((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the tasks queued by the button click, so the started screen can be taken
		// next.
		idle(0);

		Activity check = next(home);
		assertEquals(UpdateCheckView.class, check.getClass());
		until(() -> !shows(check, ProgressDialog.class));
		// The label is the autoupdate_version string with the version appended directly, with no
		// separator.
		assertNotNull(text(check, home.getString(R.string.autoupdate_version) + "2.8.0"));
		assertNotNull(text(check, "Faster start"));
		assertNotNull(text(check, "Postcards with music"));
		draw(check);
		check.findViewById(3).performClick(); // Update now
		Intent browser = shadowOf(check).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The opened address is the test server's base address plus /files/meefon.apk.
		assertEquals(server.url() + "/files/meefon.apk", browser.getDataString());
	}
}
