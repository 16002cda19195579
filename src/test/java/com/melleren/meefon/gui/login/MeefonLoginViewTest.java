package com.melleren.meefon.gui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.melleren.meefon.RunningApp;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.findfreind.MeeTraceView;
import com.melleren.meefon.widget.ProgressDialog;

import org.junit.Test;

/** A member logs in with email and password from the login choice (MeefonLoginView); the next screen logs in (9). */
public class MeefonLoginViewTest extends RunningApp {
	@Test
	public void logsInWithEmailAndPassword() throws Exception {
		server.store.add("ann@example.com", "secret1", "Ann_01", "");
		Activity choice = start();
		choice.findViewById(5).performClick(); // the Meefon tile
		choice.findViewById(9).performClick(); // Log in
		MeefonLoginView login = (MeefonLoginView) next(choice);
		AutoCompleteTextView account = find(login, AutoCompleteTextView.class);
		// Typed with stray spaces around both: what is checked, trimmed, is what is stored and sent.
		account.setText(" ann@example.com ");
		((EditText) ((ViewGroup) account.getParent()).getChildAt(1)).setText("secret1 ");
		draw(login);
		login.findViewById(4).performClick();
		DataManager data = service.get().getApp().getSettings();
		assertEquals(0, data.getSettings().getLoginType());
		assertEquals("ann@example.com", data.getCacheStore().getUserId(0));
		assertEquals("secret1", data.getCacheStore().getPassword(0));

		// A first login opens the trace screen, which logs in behind a "Logging in" dialog.
		BaseView trace = (BaseView) next(login);
		assertEquals(MeeTraceView.class, trace.getClass());
		until(() -> trace.getBusinessLayer().getServerInfo() != null && !shows(trace, ProgressDialog.class));
		assertTrue(server.log.contains("request 9 -> reply 10"));
		assertEquals(server.store.find("ann@example.com").id, trace.getBusinessLayer().getMemberId());
		draw(trace);
	}
}
