/*
 * Covers three ways a blow leaves the composer: typed text, a stock picture from the grid, and a
 * large photo. Each test opens BlowerView from HomeView, lets HomeView receive the composer's
 * result so that it publishes, then reads the blow from the server store. The photo test delivers
 * a hand-built result intent and checks that the file's bytes arrive in chunks after the post.
 */
package com.melleren.meefon.gui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;

import com.melleren.meefon.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.junit.Test;

import server.Store;

/** A blow written on BlowerView is published by HomeView's BlowPublisher (61), a stock picture's by 169. */
public class BlowerViewTest extends HomeApp {
	@Test
	public void aTextBlowIsPublished() throws Exception {
		HomeView home = home();
		home.findViewById(4).performClick();
		Activity blower = next(home);
		((EditText) blower.findViewById(4)).setText("first blow");
		blower.findViewById(3).performClick();
		result(home, blower);
		draw(blower);
		// The store is read only after reply 62 is logged, because publishing runs on HomeView's
		// side once result delivers the composer's intent.
		until(() -> server.log.contains("request 61 -> reply 62") && String.format(home.getString(R.string.send_blower_tip2), 1).equals(toast()));
		Store.Blow blow = server.store.blows.values().iterator().next();
		assertEquals("first blow", blow.text);
		assertEquals(server.store.find("a@x.org").id, blow.author);
	}

	@Test
	public void aStockPictureIsPublished() throws Exception {
		HomeView home = home();
		home.findViewById(4).performClick();
		Activity blower = next(home);
		blower.findViewById(15).performClick(); // the picture tab
		GridView pictures = find(blower, GridView.class);
		// Position 1 lets the check below look up the same index in R.array.chatpics; the stored
		// path ends with that name plus ".gif".
		pictures.performItemClick(null, 1, 1);
		blower.findViewById(3).performClick();
		result(home, blower);
		until(() -> server.log.contains("request 169 -> reply 170") && String.format(home.getString(R.string.send_blower_tip2), 1).equals(toast()));
		Store.Blow blow = server.store.blows.values().iterator().next();
		assertTrue(blow.picture.endsWith("/" + blower.getResources().getStringArray(R.array.chatpics)[1] + ".gif"));
	}

	@Test
	public void aPictureOver500KIsUploadedAfterThePost() throws Exception {
		HomeView home = home();
		File picture = new File(Environment.getExternalStorageDirectory(), "big.jpg");
		// 520000 bytes is over 500K. With 10240-byte chunks that makes 51 pieces, since 520000 /
		// 10240 = 50.78, rounded up.
		byte[] bytes = new byte[520000];
		new Random(1).nextBytes(bytes);
		Files.write(picture.toPath(), bytes);
		home.findViewById(4).performClick();
		// what BlowerView hands back for a photo post (its picture picker needs the camera or gallery)
		Intent result = new Intent().putExtra("content", "big one").putExtra("isSending", true)
				.putExtra("isPic", (byte) 1).putExtra("picPath", picture.getPath()).putExtra("obj", (byte) 0)
				.putExtra("isPublicity", (byte) 0).putExtra("location", "")
				.putIntegerArrayListExtra("syncList", new ArrayList<Integer>());
		home.getSession().setSnapshot(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// The intent is delivered as the result of the activity HomeView started for result, so
		// HomeView handles it as though BlowerView had finished with RESULT_OK.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
		// More than 25 of the 51 chunk replies only shows the upload is under way; the complete
		// file is awaited through the store below.
		until(() -> Collections.frequency(server.log, "request 15 -> reply 16") > 25); // 51 chunks of 10240
		Store.Blow blow = server.store.blows.values().iterator().next();
		// The picture path begins with a slash that the files map's keys leave out, hence
		// substring(1).
		until(() -> server.store.files.containsKey(blow.picture.substring(1)));
		assertArrayEquals(bytes, server.store.files.get(blow.picture.substring(1)));
	}
}
