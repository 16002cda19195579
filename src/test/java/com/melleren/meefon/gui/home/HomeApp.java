package com.melleren.meefon.gui.home;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.melleren.meefon.RunningApp;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import server.Store;

/** RunningApp logged in as a@x.org ("ay") on HomeView, once its first feed page has come back. */
public abstract class HomeApp extends RunningApp {
	private final Set<Integer> friendOfA = new HashSet<Integer>();

	protected HomeView home() throws Exception {
		HomeView home = loggedIn("a@x.org", "ay", "pw");
		until(() -> home.requestMode == 3 && !home.loading);
		if (!friendOfA.isEmpty()) { // the friends' blows come with the next pull
			server.store.find("a@x.org").friends.addAll(friendOfA);
			pull(home.listView);
			until(() -> !home.loading);
		}
		return home;
	}

	/** A blow of "bee", a friend of a@x.org; home() pulls the feed that shows it. */
	protected Store.Blow friendsBlow() {
		Store.Member bee = server.store.add("b@x.org", "pw", "bee", "");
		Store.Blow blow = new Store.Blow(server.store.next(), bee.id, "hello from bee");
		server.store.blows.put(blow.id, blow);
		friendOfA.add(bee.id);
		return blow;
	}

	/** Drags the list down from its top and lets go, as a person pulls to refresh. */
	protected static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 1000; y += 100)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
	}

	/** Drags the list up from its bottom and lets go, as a person pushes for more. */
	protected static void push(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1000, 0));
		for (int y = 980; y >= 0; y -= 100)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 0, 0));
	}

	/** Taps the first blow of the feed, which opens it (MeeBlowerView). */
	protected Activity openFirstBlow(HomeView home) throws Exception {
		home.listView.performItemClick(null, home.listView.getHeaderViewsCount(), 0);
		return next(home);
	}

	/** Long-presses the first blow of the feed and picks "Whisper", which opens the chat with its author. */
	protected HoneyWordView whisper(HomeView home) {
		home.listView.getOnItemLongClickListener().onItemLongClick(home.listView, null, home.listView.getHeaderViewsCount(), 0);
		tapText(home, home.getString(com.melleren.meefon.R.string.str_send_talk));
		return (HoneyWordView) next(home);
	}

	/** Taps the parent of the text shown in the window (a menu row), as a finger on the text does. */
	protected void tapText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		idle(1000);
	}

	/** Makes two members friends both ways, as each adding the other (23) does. */
	protected static void befriend(Store.Member one, Store.Member other) {
		one.friends.add(other.id);
		other.friends.add(one.id);
	}

	/** Opens the garden's "my friends" entry (MyFriendListView) on its first tab, MEE friends. */
	protected MyFriendListView friendList(HomeView home) throws Exception {
		return (MyFriendListView) garden(home, GridView.class, 2);
	}

	/** Opens the profile (MeeArchiveView) of the member with that nickname from the garden's people list. */
	protected MeeArchiveView profile(HomeView home, String nickname) throws Exception {
		Activity city = garden(home, ListView.class, 2);
		until(() -> text(city, nickname) != null);
		((View) text(city, nickname).getParent()).performClick();
		MeeArchiveView profile = (MeeArchiveView) next(city);
		until(() -> server.log.contains("request 21 -> reply 22") && text(profile, nickname) != null);
		return profile;
	}

	/**
	 * Another member's client sends request id: its 19-byte header, then the body (the sender's
	 * nickname first, then the fields: String, Integer, Short or Byte), unzipped and, with no login
	 * key, unhidden.
	 */
	protected void request(Store.Member from, int id, Object... fields) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeUTF(from.nickname);
		for (Object field : fields)
			if (field instanceof String)
				out.writeUTF((String) field);
			else if (field instanceof Integer)
				out.writeInt((Integer) field);
			else if (field instanceof Short)
				out.writeShort((Short) field);
			else
				out.writeByte((Byte) field);
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		DataOutputStream header = new DataOutputStream(packet);
		header.writeInt(id);
		header.writeInt(1);
		header.writeShort(1);
		header.writeInt(0);
		header.writeByte(0);
		header.writeInt(body.size());
		body.writeTo(packet);
		HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/MobileProtocol/portal?MemID=" + from.id).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(packet.toByteArray());
		if (connection.getResponseCode() != 200)
			throw new AssertionError("request " + id + ": " + connection.getResponseCode());
		connection.disconnect();
	}

	/** Runs the app until the condition holds, through the session's next poll (49, 30 s after login). */
	protected void untilPolled(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle(100);
		}
		until(condition);
	}
}
