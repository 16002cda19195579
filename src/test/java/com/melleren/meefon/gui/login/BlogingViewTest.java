package com.melleren.meefon.gui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.melleren.meefon.RunningApp;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.widget.ProgressDialog;

import org.junit.Test;

import server.Store;

/** Logging in through Weibo or QQ from the login choice: the site's token is stored, then login 9 names it. */
public class BlogingViewTest extends RunningApp {
	/**
	 * Taps a tile on the start screen and checks the login type stored for it, reads the account
	 * uid saved under that type, then waits on the next screen until server info has arrived and
	 * no progress dialog is shown. The server stores such members under the key of the type, a
	 * colon and the uid, so the member is looked up that way. Its id must equal the member id the
	 * app holds.
	 */
	private Store.Member logInWith(int tile, int type) throws Exception {
		BlogingView choice = (BlogingView) start();
		choice.findViewById(tile).performClick();
		DataManager data = service.get().getApp().getSettings();
		assertEquals(type, data.getSettings().getLoginType());
		String uid = data.getCacheStore().getAccount(type).userUid;
		BaseView next = (BaseView) next(choice);
		until(() -> next.getBusinessLayer().getServerInfo() != null && !shows(next, ProgressDialog.class));
		draw(next);
		Store.Member member = server.store.find(type + ":" + uid);
		// The server log is the failure message, so a missing member shows what was exchanged.
		assertNotNull(server.log.toString(), member);
		assertEquals(member.id, next.getBusinessLayer().getMemberId());
		return member;
	}

	@Test
	public void weiboLoginMakesAMemberNamedAsOnWeibo() throws Exception {
		Store.Member member = logInWith(3, 1);
		// The expected nickname is the site's name followed by the member's email with its first
		// two characters dropped; tile 3 gives login type 1.
		assertEquals("weibo" + member.email.substring(2), member.nickname);
	}

	@Test
	public void qqLoginMakesAMemberNamedAsOnQq() throws Exception {
		Store.Member member = logInWith(2, 4);
		assertEquals("qq" + member.email.substring(2), member.nickname);
	}
}
