package com.melleren.meefon.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.RunningApp;
import com.melleren.meefon.gui.home.HomeView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/**
 * J41: the session polls the server (49) while it runs; a letter the poll brings (50) is announced
 * by a toast and the notify sound while a screen shows, and by the status bar notification while
 * none does.
 */
public class AutoLoginTaskTest extends RunningApp {
	@Test
	public void aLetterFetchedByThePollIsAnnouncedBySoundWhileAScreenShowsAndByNotificationInTheBackground() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Store.Member bee = server.store.add("bee@example.com", "pw", "Bee", "");
		HomeView home = loggedIn("ann@example.com", "Ann", "secret1");
		int ann = server.store.find("ann@example.com").id;
		NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

		sendLetter(bee, ann, "hello Ann");
		poll(() -> !players.isEmpty());
		assertEquals(R.raw.notify, players.get(0).getSourceResId());
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg);
		assertEquals(home.getString(R.string.str_new_msg_notify), toast.getText().toString());
		assertEquals(0, shadowOf(notifications).size());

		ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
		sendLetter(bee, ann, "are you there?");
		poll(() -> shadowOf(notifications).size() > 0);
		assertEquals("Bee sent you a message", shadowOf(notifications).getNotification(1).tickerText.toString());
		assertEquals(1, players.size());
	}

	/** Waits for the next poll (30 s after the screen last came back), then for its reply's effect. */
	private void poll(BooleanSupplier effect) throws InterruptedException {
		for (int i = 0; i < 400 && !effect.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle(100);
		}
		assertTrue("no effect; server: " + server.log, effect.getAsBoolean());
	}

	/** Bee's client sends a text letter (53) to the member with the given id. */
	private void sendLetter(Store.Member from, int to, String text) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeUTF(from.nickname);
		out.writeInt(to);
		out.writeByte(0);
		out.writeUTF(text);
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		DataOutputStream header = new DataOutputStream(packet);
		header.writeInt(53);
		header.writeInt(1);
		header.writeShort(1);
		header.writeInt(0);
		header.writeByte(0);
		header.writeInt(body.size());
		body.writeTo(packet);
		HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/MobileProtocol/portal?ID=53&MemID=" + from.id).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(packet.toByteArray());
		assertEquals(200, connection.getResponseCode());
		connection.disconnect();
	}
}
