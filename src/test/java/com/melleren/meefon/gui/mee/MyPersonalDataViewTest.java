package com.melleren.meefon.gui.mee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import server.Store;

/** J10: the member edits the personal data (101/102), saves it (103/104) and the archive shows it. */
public class MyPersonalDataViewTest extends MeeScreens {
	@Test
	public void savedHobbyReachesServerAndArchive() throws Exception {
		MyArchiveView me = openArchive(loggedIn("ann@example.com", "Annie", "secret1"));
		Store.Member ann = server.store.find("Annie");
		ann.personal[5] = "chess";
		me.findViewById(2).performClick();
		MyPersonalDataView edit = (MyPersonalDataView) next(me);
		until(() -> text(edit, "chess") != null);
		text(edit, "chess").setText("rowing");
		edit.findViewById(2).performClick();
		until(() -> edit.isFinishing());
		draw(edit);
		assertEquals("rowing", ann.personal[5]);
		result(me, edit);
		assertNotNull(text(me, "rowing"));
	}
}
