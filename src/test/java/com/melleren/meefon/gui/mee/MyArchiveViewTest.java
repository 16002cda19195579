package com.melleren.meefon.gui.mee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import com.melleren.meefon.gui.home.HomeView;
import com.melleren.meefon.widget.ProgressDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Store;

/** The "Me" tab shows the member's archive as the server holds it (21/22); its avatars are reordered (167/168). */
public class MyArchiveViewTest extends MeeScreens {
	@Test
	public void meTabShowsTheArchive() throws Exception {
		HomeView home = loggedIn("ann@example.com", "Ann", "secret1");
		Store.Member ann = server.store.find("Ann");
		ann.personal[5] = "chess";
		ann.personal[4] = "I like rivers";
		ann.birthday = "1990-3-25";
		Store.Blow blow = new Store.Blow(server.store.next(), ann.id, "first");
		server.store.blows.put(blow.id, blow);
		MyArchiveView me = openArchive(home);
		draw(me);
		assertNotNull(text(me, "Ann"));
		assertNotNull(text(me, "chess"));
		assertNotNull(text(me, "I like rivers"));
		assertNotNull(text(me, "1"));
		assertNotNull(text(me, "Aries"));
	}

	@Test
	public void secondAvatarIsMadeTheMainOne() throws Exception {
		HomeView home = loggedIn("ann@example.com", "Annie", "secret1");
		Store.Member ann = server.store.find("Annie");
		ann.birthday = "1990-1-10";
		for (String avatar : new String[] { "/avatar/1/2020/01/01/1.png", "/avatar/1/2020/01/01/2.png" }) {
			server.store.files.put(avatar.substring(1), png(60));
			ann.avatars.add(avatar);
		}
		MyArchiveView me = openArchive(home);
		assertNotNull(text(me, "Capricorn"));
		find(me, HorizontalScrollView.class).findViewById(2).performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> server.log.contains("request 167 -> reply 168"));
		assertEquals(Arrays.asList("/avatar/1/2020/01/01/2.png", "/avatar/1/2020/01/01/1.png"), ann.avatars);
	}

	@Test
	public void leavingBeforeAPickedAvatarIsStoredKeepsTheUnloadedOneInItsSlot() throws Exception {
		HomeView home = loggedIn("ann@example.com", "Ann", "secret1");
		server.store.find("Ann").avatars.add("/avatar/1/2020/01/01/9.png"); // no such file: it never loads
		MyArchiveView me = openArchive(home);
		ViewGroup strip = (ViewGroup) find(me, HorizontalScrollView.class).getChildAt(0);
		assertEquals(2, strip.getChildCount()); // the avatar's default picture and "add"
		synchronized (server.store.files) { // the stand-in answers 125 only after the member has left
			me.onBitmapIndexed(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1); // a system avatar picked
			Instrumentation life = new Instrumentation();
			life.callActivityOnPause(me);
			life.callActivityOnStop(me); // the strip goes back to what the server holds
			assertEquals(2, strip.getChildCount());
		}
	}

	/** A VIP's background over 500 KB: 203 flags it large, 204 names the file, it is uploaded (13, 15) and shown. */
	@Test
	public void largeBackgroundIsUploadedAndShown() throws Exception {
		HomeView home = loggedIn("ann@example.com", "Ann", "secret1");
		Store.Member ann = server.store.find("Ann");
		ann.vip = 1;
		MyArchiveView me = openArchive(home);
		me.findViewById(0x0a).performClick(); // the background: the picker opens for it
		File big = new File(Environment.getExternalStorageDirectory(), "big.jpg");
		byte[] bytes = new byte[600 * 1024];
		new java.util.Random(1).nextBytes(bytes);
		Files.write(big.toPath(), bytes);
		Bitmap picked = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
		me.onBitmapNamed(picked, big.getPath()); // the picker's crop hands the picture over
		until(() -> !shows(me, ProgressDialog.class));
		assertArrayEquals(bytes, server.store.files.get(ann.background.substring(1)));
		assertSame(picked, ((BitmapDrawable) ((ImageView) me.findViewById(0x0a)).getDrawable()).getBitmap());
	}
}
