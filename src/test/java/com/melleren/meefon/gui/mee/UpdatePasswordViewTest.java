/*
 * Changes the password from the settings three times with the same inputs. A wrong old password is
 * rejected locally with a toast, and 137 is never sent. A server whose password differs refuses
 * the change, and the cached password stays "secret1". Once the server's password is restored, the
 * change succeeds and updates both the server and the cache.
 */
package com.melleren.meefon.gui.mee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.melleren.meefon.R;
import com.melleren.meefon.widget.ProgressDialog;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The password is changed from the settings (137/138); a wrong old password sends nothing, a refusal keeps the old one. */
public class UpdatePasswordViewTest extends MeeScreens {
	@Test
	public void passwordChangesOnlyWithTheOldOne() throws Exception {
		MyArchiveView me = openArchive(loggedIn("ann@example.com", "Annie", "secret1"));
		me.findViewById(1).performClick();
		SysSettingsView settings = (SysSettingsView) next(me);
		settings.findViewById(4).performClick();
		UpdatePasswordView change = (UpdatePasswordView) next(settings);
		List<EditText> in = inputs(change.getWindow().getDecorView());
		// The new password is typed twice; only the old one changes between attempts.
		in.get(0).setText("wrong1");
		in.get(1).setText("newpass2");
		in.get(2).setText("newpass2");
		change.findViewById(4).performClick();
		assertEquals(change.getString(R.string.tips_old_password_notCorrect), ShadowToast.getTextOfLatestToast());
		// The check against the old password happens on the client, so no request is logged.
		assertFalse(server.log.contains("request 137 -> reply 138"));

		// the server refuses (its password was changed elsewhere): the cached password stays the old one
		server.store.find("Annie").password = "elsewhere3";
		in.get(0).setText("secret1");
		change.findViewById(4).performClick();
		// Waits for both the reply and the progress dialog to close before the toast is read.
		until(() -> server.log.contains("request 137 -> reply 138") && !shows(change, ProgressDialog.class));
		assertEquals(change.getString(R.string.string_update_password_error), toast());
		// Cache slot 0 holds the logged-in member's password.
		assertEquals("secret1", change.getBusinessLayer().getSettings().getCacheStore().getPassword(0));

		server.store.find("Annie").password = "secret1";
		// Same inputs as before; only the server's stored password differs.
		change.findViewById(4).performClick();
		until(() -> change.isFinishing());
		assertEquals("newpass2", server.store.find("Annie").password);
		assertEquals("newpass2", change.getBusinessLayer().getSettings().getCacheStore().getPassword(0));
	}
}
