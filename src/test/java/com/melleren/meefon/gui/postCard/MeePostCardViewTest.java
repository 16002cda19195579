package com.melleren.meefon.gui.postCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.RunningApp;
import com.melleren.meefon.gui.home.HomeView;
import com.melleren.meefon.model.FriendInfo;
import com.melleren.meefon.widget.FriendChoicePopup;
import com.melleren.meefon.widget.ImageEditView;
import com.melleren.meefon.widget.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSmsManager;

import server.Store;

/**
 * Garden "Postcards" shows the templates (147); the chosen card, sent to a typed number with a
 * signature (151), goes out as a text message from SendSMSView.
 */
public class MeePostCardViewTest extends RunningApp {
	private MeePostCardView cards;
	private final Instrumentation life = new Instrumentation();

	@Test
	public void cardToATypedNumberGoesOutByTextMessage() throws Exception {
		SendMeePostcardView send = sendFirstCard(loggedIn("a@x.org", "ay", "pw"));
		typeNumber(send, "13800000002");
		assertEquals("13800000002", textedTo(send));
	}

	/**
	 * A card made of a photo (DiyPostcardView): the photo picked from the album is cropped, a filter of the native
	 * image library turns it grey, and the card goes out with that picture (151).
	 */
	@Test
	public void homemadeCardWithAFilterIsSent() throws Exception {
		SendMeePostcardView send = homemadeCard(loggedIn("a@x.org", "ay", "pw"));
		typeNumber(send, "13800000002");
		textedTo(send);
		byte[] sent = server.store.files.entrySet().stream().filter(e -> e.getKey().startsWith("card/u"))
				.findFirst().get().getValue();
		int center = BitmapFactory.decodeByteArray(sent, 0, sent.length).getPixel(100, 60);
		assertTrue(Math.abs(Color.red(center) - Color.blue(center)) < 8);
	}

	/** A homemade card over 500 KB to a Mee friend: 151 names the card's picture, which is uploaded in chunks (13, 15). */
	@Test
	public void largeHomemadeCardIsUploaded() throws Exception {
		Store.Member bee = server.store.add("b@x.org", "pw", "bee", "");
		SendMeePostcardView send = homemadeCard(loggedIn("a@x.org", "ay", "pw"));
		byte[] big = largePicture(send);
		pickFriend(send, bee);
		send.findViewById(3).performClick();
		until(() -> server.log.contains("request 151 -> reply 152"));
		uploaded(big);
	}

	/** The same card to a friend and a typed number: the upload goes on while the text message screen is open. */
	@Test
	public void largeHomemadeCardToAFriendAndANumberIsUploaded() throws Exception {
		Store.Member bee = server.store.add("b@x.org", "pw", "bee", "");
		SendMeePostcardView send = homemadeCard(loggedIn("a@x.org", "ay", "pw"));
		byte[] big = largePicture(send);
		typeNumber(send, "13800000002");
		pickFriend(send, bee);
		assertEquals("13800000002", textedTo(send));
		uploaded(big);
		until(send::isFinishing); // "sent" closes the screen once the picture is up
	}

	/** Makes the homemade card's picture 600 KB, over the size sent in chunks; returns its bytes. */
	private static byte[] largePicture(SendMeePostcardView send) throws Exception {
		byte[] big = new byte[600 * 1024];
		new java.util.Random(1).nextBytes(big);
		Files.write(new File(((PostCardParams) send.getIntent().getSerializableExtra("SerializableParam")).remark).toPath(), big);
		return big;
	}

	/** Waits until the last card's picture on the server is the given one. */
	private void uploaded(byte[] picture) throws InterruptedException {
		String name = server.store.postcards.get(server.store.postcards.size() - 1).picture.substring(1);
		until(() -> Arrays.equals(picture, server.store.files.get(name)));
	}

	/** A card made of a photo picked from the album, cropped and turned grey by a filter (DiyPostcardView). */
	private SendMeePostcardView homemadeCard(HomeView home) throws Exception {
		File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		Bitmap red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			red.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		MeePostCardView cards = (MeePostCardView) garden(home, GridView.class, 0);
		cards.findViewById(3).performClick(); // make my own
		cards.findViewById(5004).performClick(); // from the album
		shadowOf(cards).receiveResult(shadowOf(cards).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo))); // the album's answer
		find(cards, ImageEditView.class).findViewById(2).performClick(); // crop: OK
		DiyPostcardView diy = (DiyPostcardView) next(cards);
		Gallery filters = find(diy, Gallery.class);
		filters.getOnItemSelectedListener().onItemSelected(filters, null, 1, 1); // grey
		idle(500);
		draw(diy);

		diy.findViewById(2).performClick(); // done
		return (SendMeePostcardView) next(diy);
	}

	/** Picks "type a number" as the recipient and types it (InputPhoneView). */
	private void typeNumber(SendMeePostcardView send, String number) {
		send.findViewById(4).performClick();
		find(send, FriendChoicePopup.class).findViewById(7).performClick();
		InputPhoneView numbers = (InputPhoneView) next(send);
		find(numbers, EditText.class).setText(number);
		numbers.findViewById(3).performClick();
		result(send, numbers);
	}

	/** A phone contact is picked in SelectPhoneFriendView (the phone's contacts); the card goes out by text message. */
	@Test
	public void cardToAPhoneContactGoesOutByTextMessage() throws Exception {
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
		SendMeePostcardView send = sendFirstCard(loggedIn("a@x.org", "ay", "pw"));
		send.findViewById(4).performClick();
		find(send, FriendChoicePopup.class).findViewById(4).performClick();
		SelectPhoneFriendView contacts = (SelectPhoneFriendView) next(send);
		until(() -> text(contacts, "Cy") != null);
		draw(contacts);
		ListView list = find(contacts, ListView.class);
		View row = list.getChildAt(list.getHeaderViewsCount());
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		contacts.findViewById(2).performClick();
		result(send, contacts);
		assertEquals("13800000003", textedTo(send)); // the country code dropped
	}

	/** The phone's contacts: one, with a number in international form. */
	private static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { 1, "Cy", "+8613800000003", "Cy" });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Writes the card's message and signature, sends it (151) and the text message SendSMSView offers; returns its number. */
	private String textedTo(SendMeePostcardView send) throws Exception {
		((EditText) send.findViewById(1)).setText("Happy new year");
		lastEditText(send).setText("Ay");
		send.findViewById(3).performClick();
		until(() -> shadowOf(send).peekNextStartedActivity() != null);
		assertNull(find(send.getWindow().getDecorView(), ProgressDialog.class, ProgressDialog::isShown)); // "Sending..." is gone
		draw(send);
		life.callActivityOnPause(send); // the text message screen stops the sending one, as on a phone
		life.callActivityOnStop(send);
		SendSMSView sms = (SendSMSView) next(send);
		sms.findViewById(3003).performClick();
		assertTrue(server.log.contains("request 151 -> reply 152"));
		life.callActivityOnRestart(send);
		life.callActivityOnStart(send);
		life.callActivityOnResume(send);
		ShadowSmsManager sent = shadowOf(SmsManager.getDefault());
		return sent.getLastSentMultipartTextMessageParams().getDestinationAddress();
	}

	/**
	 * Mee friends are picked in SelectFriendView (33), where the sender's own row shows their name; the card
	 * goes to the friend's postcards (151); while 151 is unanswered, "Sending postcard…" counts up. Back on the cards,
	 * the card's picture shows in full.
	 */
	@Test
	public void cardToAMeeFriendReachesTheirPostcards() throws Exception {
		Store.Member bee = server.store.add("b@x.org", "pw", "bee", "");
		HomeView home = loggedIn("a@x.org", "ay", "pw");
		SendMeePostcardView send = sendFirstCard(home);
		pickFriend(send, bee);
		synchronized (server.store.postcards) { // holding its list keeps the stand-in from storing the card: 151 waits
			send.findViewById(3).performClick();
			ProgressDialog sending = find(send.getWindow().getDecorView(), ProgressDialog.class, ProgressDialog::isShown);
			idle(1000); // the ticker adds 1% every 200 ms
			String label = ((TextView) sending.findViewById(R.id.message)).getText().toString(); // "Sending postcard…     4%"
			assertTrue(label, sending.isShown() && Integer.parseInt(label.replaceAll("\\D", "")) > 1);
		}
		until(send::isFinishing);
		assertEquals(bee.id, server.store.postcards.get(server.store.postcards.size() - 1).to);
		life.callActivityOnRestart(cards);
		life.callActivityOnStart(cards);
		life.callActivityOnResume(cards);
		until(() -> find(cards.currentFrame, TextView.class,
				v -> v.isShown() && v.getText().toString().equals(cards.getString(R.string.image_loading))) == null);
	}

	/** Makes bee a friend and picks it in SelectFriendView (33). */
	private void pickFriend(SendMeePostcardView send, Store.Member bee) throws Exception {
		Store.Member me = server.store.find("a@x.org");
		me.friends.add(bee.id);
		bee.friends.add(me.id);
		send.findViewById(4).performClick();
		find(send, FriendChoicePopup.class).findViewById(3).performClick();
		SelectFriendView friends = (SelectFriendView) next(send);
		ListView list = find(friends, ListView.class);
		until(() -> rowOf(list, bee.id) >= 0 && list.getChildAt(rowOf(list, bee.id) - list.getFirstVisiblePosition()) != null);
		draw(friends);
		assertNotNull(text(friends, "ay"));
		int row = rowOf(list, bee.id);
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
		friends.findViewById(2).performClick();
		result(send, friends);
		assertNotNull(text(send, bee.nickname)); // the recipient's button
	}

	private static int rowOf(ListView list, int friendId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof FriendInfo && ((FriendInfo) list.getAdapter().getItem(i)).getId() == friendId)
				return i;
		return -1;
	}

	/** Picks the first card and opens its sending screen, which stops the cards' screen as on a phone. */
	private SendMeePostcardView sendFirstCard(HomeView home) throws Exception {
		cards = (MeePostCardView) garden(home, GridView.class, 0);
		Gallery gallery = find(cards, Gallery.class);
		until(() -> gallery.getAdapter().getCount() > 0);
		draw(cards);
		gallery.getOnItemSelectedListener().onItemSelected(gallery, null, 0, 0);
		cards.findViewById(2).performClick();
		life.callActivityOnPause(cards);
		life.callActivityOnStop(cards);
		return (SendMeePostcardView) next(cards);
	}

	private static EditText lastEditText(Activity activity) {
		EditText last = null;
		for (android.view.View v : activity.getWindow().getDecorView().getTouchables())
			if (v instanceof EditText)
				last = (EditText) v;
		return last;
	}
}
