package com.melleren.meefon.gui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.melleren.meefon.RunningApp;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.home.HomeView;
import com.melleren.meefon.widget.ProgressDialog;

import org.junit.Test;

/** A returning member (cover on, as installed) sees the cover, writes a signature on it and logs in again with the password typed there. */
public class CoverViewTest extends RunningApp {
	/** The edit box the cover shows (it shows one at a time: password or signature). */
	private static EditText shownBox(Activity cover) {
		return find(cover.getWindow().getDecorView(), EditText.class, View::isShown);
	}

	@Test
	public void signatureStaysAndPasswordLogsInAgain() throws Exception {
		server.store.add("ann@example.com", "secret1", "Ann_01", "");
		DataManager data = service.get().getApp().getSettings();
		data.load();
		data.getSettings().setLoginType(0);
		data.getCacheStore().setUserId(0, "ann@example.com");
		data.getCacheStore().setPassword(0, "before1"); // changed since on another phone
		data.save();
		CoverView cover = (CoverView) start();

		cover.findViewById(4).performClick(); // Edit
		cover.findViewById(4).performClick(); // Signature
		idle(1000);
		shownBox(cover).setText("Out walking");
		cover.findViewById(10).performClick(); // confirm
		idle(1000);
		assertNotNull(text(cover, "Out walking"));
		assertEquals("Out walking", data.getPlayerStore().getCoverSignature());
		cover.findViewById(5).performClick(); // the arrow: back to the cover
		idle(1000);

		EditText password = shownBox(cover);
		assertEquals("before1", password.getText().toString()); // remembered
		password.setText("secret1");
		draw(cover);
		cover.findViewById(8).performClick();
		BaseView home = (BaseView) next(cover);
		assertEquals(HomeView.class, home.getClass());
		until(() -> home.getBusinessLayer().getServerInfo() != null && !shows(home, ProgressDialog.class));
		assertTrue(server.log.contains("request 9 -> reply 10"));
		assertEquals(server.store.find("ann@example.com").id, home.getBusinessLayer().getMemberId());
		assertEquals("secret1", data.getCacheStore().getPassword(0));
	}
}
