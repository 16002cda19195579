package com.melleren.meefon.gui.mee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.HorizontalScrollView;

import java.util.Arrays;

import com.melleren.meefon.gui.home.HomeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Store;

/** J9: the "Me" tab shows the member's archive as the server holds it (21/22); its avatars are reordered (167/168). */
public class MyArchiveViewTest extends MeeScreens {
	@Test
	public void meTabShowsTheArchive() throws Exception {
		HomeView home = loggedIn("ann@example.com", "Ann", "secret1");
		Store.Member ann = server.store.find("Ann");
		ann.personal[5] = "chess";
		ann.personal[4] = "I like rivers";
		Store.Blow blow = new Store.Blow(server.store.next(), ann.id, "first");
		server.store.blows.put(blow.id, blow);
		MyArchiveView me = openArchive(home);
		draw(me);
		assertNotNull(text(me, "Ann"));
		assertNotNull(text(me, "chess"));
		assertNotNull(text(me, "I like rivers"));
		assertNotNull(text(me, "1"));
	}

	@Test
	public void secondAvatarIsMadeTheMainOne() throws Exception {
		HomeView home = loggedIn("ann@example.com", "Annie", "secret1");
		Store.Member ann = server.store.find("Annie");
		for (String avatar : new String[] { "/avatar/1/2020/01/01/1.png", "/avatar/1/2020/01/01/2.png" }) {
			server.store.files.put(avatar.substring(1), png(60));
			ann.avatars.add(avatar);
		}
		MyArchiveView me = openArchive(home);
		find(me, HorizontalScrollView.class).findViewById(2).performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> server.log.contains("request 167 -> reply 168"));
		assertEquals(Arrays.asList("/avatar/1/2020/01/01/2.png", "/avatar/1/2020/01/01/1.png"), ann.avatars);
	}
}
