package com.melleren.meefon.gui.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;

import com.melleren.meefon.RunningApp;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.home.HomeView;

import org.junit.Test;

/**
 * The server's web pages inside the app: the digest and the VIP payment page. The WebView here runs no
 * script, so the page the screen loaded is fetched and its bridge calls are made as its links would.
 */
public class WebPagesTest extends RunningApp {
	@Test
	public void gardenDigestOpensTheServersPage() throws Exception {
		MeeDigestView digest = (MeeDigestView) garden(loggedIn("a@x.org", "ay", "pw"), GridView.class, 5);
		WebView page = find(digest, WebView.class);
		assertEquals(server.url() + "/web?id=6&pver=9&t=ay", shadowOf(page).getLastLoadedUrl());
		assertTrue(page(page).contains("apprecommand.backtoprev()"));
		((MeeDigestView.JsToJava) shadowOf(page).getJavascriptInterface("apprecommand")).backtoprev();
		until(() -> digest.isFinishing());
	}

	/** A submitted payment is checked with the server (201) on leaving; the billing stand-in says unpaid. */
	@Test
	public void leavingASubmittedPaymentAsksTheServerAndStaysUnpaid() throws Exception {
		HomeView home = loggedIn("a@x.org", "ay", "pw");
		UiController.openView(87, 1, null, home); // as the "become VIP" confirmations do
		WapPaymentView pay = (WapPaymentView) next(home);
		WebView page = find(pay, WebView.class);
		assertEquals(server.url() + "/web?id=5&pver=9&t=ay", shadowOf(page).getLastLoadedUrl());
		assertTrue(page(page).contains("aliplay.paysubmit()"));
		((WapPaymentView.JsToJava) shadowOf(page).getJavascriptInterface("aliplay")).paysubmit();
		pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		until(() -> pay.isFinishing());
		assertTrue(server.log.contains("request 201 -> reply 202"));
		assertEquals(0, home.getBusinessLayer().getUserType());
	}

	/** The page the WebView loaded, as the server answers it (status 200). */
	private static String page(WebView view) throws java.io.IOException {
		java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(shadowOf(view).getLastLoadedUrl()).openConnection();
		assertEquals(200, page.getResponseCode());
		return new String(page.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
	}
}
