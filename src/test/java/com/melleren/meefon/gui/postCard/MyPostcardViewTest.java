package com.melleren.meefon.gui.postCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.home.HomeApp;
import com.melleren.meefon.gui.home.HomeView;
import com.melleren.meefon.widget.IconTextListView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import server.Store;

/**
 * A received postcard is listed under Me > postcards (153) and opens showing its sender; through its menu it
 * is collected (93), dropped from the saved ones (157) and deleted (149). A card that comes with the poll opens
 * from the inbox's notices, which ask for its details (155). A sent card that came with the second page (after a
 * refresh that brought nothing) is deleted from the sent ones.
 */
public class MyPostcardViewTest extends HomeApp {
	private Store.Postcard card;

	/** Logs in as a@x.org, to whom "bee" sent a postcard, and opens Me > postcards on the received ones. */
	private MyPostcardView open() throws Exception {
		Store.Member bee = server.store.add("b@x.org", "pw", "bee", ""), ay = server.store.add("a@x.org", "pw", "ay", "");
		ay.avatar = "/avatar/2026/12/15/" + ay.id + ".png";
		server.store.files.put(ay.avatar.substring(1), png(60));
		HomeView home = loggedIn("a@x.org", "ay", "pw");
		card = new Store.Postcard();
		card.id = server.store.next();
		card.from = bee.id;
		card.to = server.store.find("a@x.org").id;
		card.time = "2026-12-15 10:00:00";
		server.store.postcards.add(card);
		tab(home, 5);
		Activity archive = next(home);
		archive.findViewById(6).performClick();
		MyPostcardView mine = (MyPostcardView) next(archive);
		until(() -> find(mine, PostcardListItemView.class) != null);
		return mine;
	}

	@Test
	public void receivedCardOpensWithItsMessage() throws Exception {
		MyPostcardView mine = open();
		draw(mine);
		find(mine, PostcardListItemView.class).findViewById(8).performClick();
		PostcardDetailView detail = (PostcardDetailView) next(mine);
		idle(500);
		draw(detail);
		assertNotNull(text(detail, "bee"));
		// the member's own picture in the slot under the sender's stamp
		ImageView own = find(find(detail, PostcardPreviewView.class), ImageView.class,
				v -> ((RelativeLayout.LayoutParams) v.getLayoutParams()).getRule(RelativeLayout.BELOW) == 5);
		until(() -> own.getDrawable() != null);
	}

	@Test
	public void receivedCardIsCollectedUncollectedAndDeleted() throws Exception {
		MyPostcardView mine = open();
		int me = card.to;
		menu(mine, R.string.str_enshrine);
		until(() -> mine.getString(R.string.collect_successed_tip).equals(toast()));
		assertTrue(server.store.collected.get(me).contains(card));

		text(mine, mine.getString(R.string.string_my_collected_postcard)).performClick();
		until(() -> find(mine, PostcardListItemView.class) != null && find(mine, PostcardListItemView.class).isShown());
		menu(mine, R.string.cancel_collect);
		confirm();
		until(() -> mine.getString(R.string.cancel_collect_success).equals(toast()));
		assertTrue(server.store.collected.get(me).isEmpty());

		text(mine, mine.getString(R.string.string_my_received_postcard)).performClick();
		idle(500);
		menu(mine, R.string.delele_this);
		confirm();
		until(() -> mine.getString(R.string.delete_my_postcard_succes).equals(toast()));
		assertTrue(card.toDeleted);
		draw(mine);
		assertNull(find(mine, PostcardListItemView.class));
	}

	@Test
	public void sentCardFromTheSecondPageIsDeleted() throws Exception {
		MyPostcardView mine = open();
		Store.Member cee = server.store.add("c@x.org", "pw", "cee", "");
		List<Store.Postcard> sent = new ArrayList<Store.Postcard>();
		for (int i = 0; i < 11; i++) { // one more than a page; the oldest went to cee, the rest to bee
			Store.Postcard one = new Store.Postcard();
			one.id = server.store.next();
			one.from = card.to;
			one.to = i == 0 ? cee.id : card.from;
			one.time = "2026-12-15 10:00:00";
			server.store.postcards.add(one);
			sent.add(one);
		}
		text(mine, mine.getString(R.string.string_my_sended_postcard)).performClick();
		until(() -> mine.sentList.size() == 10);
		IconTextListView list = find(mine, IconTextListView.class);
		pull(list); // a refresh that brings nothing newer leaves older pages to load
		until(() -> Collections.frequency(server.log, "request 153 -> reply 154") == 3);
		toEnd(list);
		push(list);
		until(() -> mine.sentList.size() == 11);
		toEnd(list);
		View row = text(mine, "cee");
		while (!(row instanceof PostcardListItemView))
			row = (View) row.getParent();
		menu(mine, (PostcardListItemView) row, R.string.delele_this);
		confirm();
		until(() -> mine.getString(R.string.delete_my_postcard_succes).equals(toast()));
		assertTrue(sent.get(0).fromDeleted);
		assertEquals(10, mine.sentList.size());
	}

	@Test
	public void cardFromTheInboxOpensWithItsDetailsAndIsCollectedThere() throws Exception {
		Store.Member bee = server.store.add("b@x.org", "pw", "bee", "");
		HomeView home = home();
		Store.Member ay = server.store.find("a@x.org");
		Store.Postcard template = server.store.postcards.get(0); // a catalog card
		request(bee, 151, (byte) 0, template.id, (byte) 0, (short) 1, ay.id, "Paris", "Happy new year");
		tab(home, 2);
		Activity inbox = next(home);
		inbox.findViewById(4).performClick(); // the notices tab
		untilPolled(() -> text(inbox, "bee") != null);
		View row = text(inbox, "bee");
		while (!(row.getParent() instanceof ListView))
			row = (View) row.getParent();
		ListView notices = (ListView) row.getParent();
		notices.performItemClick(row, notices.getPositionForView(row), 0);
		PostcardDetailView detail = (PostcardDetailView) next(inbox);
		Store.Postcard card = server.store.postcards.get(server.store.postcards.size() - 1);
		// the card's picture (156) comes in six tiles (161); the member leaves after three and comes back for the rest
		assertEquals(Arrays.asList("16%", "33%", "50%"), tiles(detail, 3));
		Instrumentation life = new Instrumentation();
		life.callActivityOnPause(detail);
		life.callActivityOnStop(detail);
		life.callActivityOnRestart(detail);
		life.callActivityOnStart(detail);
		life.callActivityOnResume(detail);
		assertEquals(Arrays.asList("33%", "66%", "hidden"), tiles(detail, 3));
		draw(detail);
		assertNotNull(find(find(detail, PostcardPreviewView.class), TextView.class, v -> "bee".equals(v.getText().toString())));
		assertEquals(template.id, detail.postcardData.extraCount); // the card its "forward" sends (156)

		detail.findViewById(6).performClick(); // collect
		until(() -> detail.getString(R.string.collect_successed_tip).equals(toast()));
		assertTrue(server.store.collected.get(ay.id).contains(card));
		detail.findViewById(6).performClick(); // and drop it again
		until(() -> detail.getString(R.string.cancel_collect_successed_tip).equals(toast()));
		assertTrue(server.store.collected.get(ay.id).isEmpty());
	}

	/** Taps the shown card's "more" and the menu entry with that text. */
	private void menu(Activity mine, int entry) {
		menu(mine, find(mine, PostcardListItemView.class), entry);
	}

	/** Taps that row's "more" and the menu entry with that text. */
	private void menu(Activity mine, PostcardListItemView row, int entry) {
		row.findViewById(7).performClick();
		((View) text(mine, mine.getString(entry)).getParent()).performClick();
		idle(1000); // the menu's closing animation hands the entry on
	}

	/**
	 * Runs the main looper one task at a time, as replies come in, until the card's progress label has changed count
	 * times; returns what it showed after each change ("hidden" at the end), fewer when no change comes for 10 s.
	 */
	private static List<String> tiles(Activity detail, int count) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		List<String> shown = new ArrayList<String>();
		for (int wait = 0; shown.size() < count && wait < 500;) {
			String before = progress(detail);
			if (looper.isIdle()) {
				Thread.sleep(20);
				wait++;
			} else
				looper.runOneTask();
			if (!progress(detail).equals(before))
				shown.add(progress(detail));
		}
		return shown;
	}

	/** The card's progress label ("0%" up to "99%"), or "hidden". */
	private static String progress(Activity detail) {
		for (int percent = 0; percent < 100; percent++)
			if (text(detail, percent + "%") != null)
				return percent + "%";
		return "hidden";
	}

	/** Scrolls the list down to its last row (the cards are taller than a screen's scroll step). */
	private static void toEnd(ListView list) {
		while (list.getLastVisiblePosition() < list.getAdapter().getCount() - 1)
			list.scrollListBy(list.getHeight() / 2);
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
