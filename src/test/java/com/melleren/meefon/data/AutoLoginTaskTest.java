package com.melleren.meefon.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.home.HomeApp;
import com.melleren.meefon.gui.home.HomeView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.Store;

/**
 * The session polls the server (49) while it runs; a letter the poll brings (50) is announced
 * by a toast and the notify sound while a screen shows, and by the status bar notification while
 * none does.
 */
public class AutoLoginTaskTest extends HomeApp {
	@Test
	public void aLetterFetchedByThePollIsAnnouncedBySoundWhileAScreenShowsAndByNotificationInTheBackground() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Store.Member bee = server.store.add("bee@example.com", "pw", "Bee", "");
		HomeView home = loggedIn("ann@example.com", "Ann", "secret1");
		int ann = server.store.find("ann@example.com").id;
		NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

		request(bee, 53, ann, (byte) 0, "hello Ann"); // Bee's client sends a text letter
		untilPolled(() -> !players.isEmpty());
		assertEquals(R.raw.notify, players.get(0).getSourceResId());
		assertEquals(home.getString(R.string.str_new_msg_notify), toast());
		assertEquals(0, shadowOf(notifications).size());

		ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
		request(bee, 53, ann, (byte) 0, "are you there?");
		untilPolled(() -> shadowOf(notifications).size() > 0);
		assertEquals("Bee sent you a message", shadowOf(notifications).getNotification(1).tickerText.toString());
		assertEquals(1, players.size());
	}
}
