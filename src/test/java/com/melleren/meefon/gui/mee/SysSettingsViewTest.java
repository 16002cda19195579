package com.melleren.meefon.gui.mee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melleren.meefon.gui.home.HomeView;
import com.melleren.meefon.gui.login.LoginView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings from the archive: "only chat with friends" goes to the server (165/166) and can be turned off again, log off opens LoginView. */
public class SysSettingsViewTest extends MeeScreens {
	@Test
	public void onlyFriendsChatIsConfirmedThenLogOff() throws Exception {
		MyArchiveView me = openArchive(loggedIn("ann@example.com", "Annie", "secret1"));
		// Back on the home tab, HomeView asks for the member's settings (11/12), where this one is kept.
		tab(me, 1);
		HomeView home = (HomeView) next(me);
		until(() -> home.getBusinessLayer().getAccountInfo() != null);
		me = openArchive(home);
		me.findViewById(1).performClick();
		SysSettingsView settings = (SysSettingsView) next(me);
		draw(settings);
		settings.findViewById(11).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> settings.getBusinessLayer().isOnline());
		assertEquals(1, server.store.find("Annie").setting);
		settings.findViewById(11).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> !settings.getBusinessLayer().isOnline());
		assertFalse(settings.onlyFriendSwitch.isChecked());

		settings.findViewById(10).performClick();
		idle(500);
		assertEquals(LoginView.class, next(settings).getClass());
	}
}
