package com.melleren.meefon.gui.mee;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.melleren.meefon.model2.SynchronousAccountTable;

import org.junit.Test;

/** J14: a Weibo account is bound from the sync settings (Weibo stand-in) and unbound by a second tap. */
public class SynchronousViewTest extends MeeScreens {
	@Test
	public void weiboAccountIsBoundThenUnbound() throws Exception {
		MyArchiveView me = openArchive(loggedIn("ann@example.com", "Annie", "secret1"));
		me.findViewById(1).performClick();
		SysSettingsView settings = (SysSettingsView) next(me);
		settings.findViewById(3).performClick();
		SynchronousView sync = (SynchronousView) next(settings);
		draw(sync);
		ListView rows = find(sync, ListView.class);
		SynchronousAccountTable accounts = sync.getBusinessLayer().getSettings().getPlaylistStore();
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertTrue(accounts.findAccount(1).isValid());
		assertTrue(accounts.isChecked(1));

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertFalse(accounts.isChecked(1));
	}
}
