/*
 * One test stores an avatar picture, lists it on the member's archive screen, opens it in the
 * avatar browser and taps Save. It expects the success toast and a broadcast whose data path
 * points to an existing file.
 */
package com.melleren.meefon.gui.mee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HorizontalScrollView;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.home.HomeView;

import java.io.File;
import java.util.List;

import org.junit.Test;

/** A tapped avatar opens in the browser, and Save writes it to the SD card. */
public class AvatarBrowserTest extends MeeScreens {
	@Test
	public void avatarIsSavedToTheCard() throws Exception {
		// The store key has no leading slash, while the member's avatar entry keeps it.
		server.store.files.put("avatar/1/2020/01/01/1.png", png(60));
		HomeView home = loggedIn("ann@example.com", "Annie", "secret1");
		// The avatar is added after login and before the archive opens, so the archive lists it.
		server.store.find("Annie").avatars.add("/avatar/1/2020/01/01/1.png");
		MyArchiveView me = openArchive(home);
		until(() -> server.log.contains("request 91 -> reply 92"));
		// The fetch is logged first, then the idle lets the strip build the picture view with id 1
		// before it is clicked.
		idle(200);
		find(me, HorizontalScrollView.class).findViewById(1).performClick();
		AvatarBrowser browser = (AvatarBrowser) next(me);
		until(() -> browser.findViewById(R.id.btnsave) != null);
		draw(browser);
		browser.findViewById(R.id.btnsave).performClick();
		assertEquals(browser.getString(R.string.str_save_pic_successed), toast());
		List<Intent> sent = shadowOf(browser.getApplication()).getBroadcastIntents();
		// The last broadcast is taken as the media scan notice, and its data path must name a file
		// that now exists.
		assertTrue(new File(sent.get(sent.size() - 1).getData().getPath()).isFile()); // the media scanner is told of the saved file
	}
}
