package com.melleren.meefon.gui.postCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;

import com.melleren.meefon.RunningApp;
import com.melleren.meefon.gui.garden.GardenView;
import com.melleren.meefon.gui.home.HomeView;
import com.melleren.meefon.model.FriendInfo;
import com.melleren.meefon.widget.FriendChoicePopup;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

import server.Store;

/**
 * J38: garden "Postcards" shows the templates (147); the chosen card, sent to a typed number with a
 * signature (151), goes out as a text message from SendSMSView.
 */
public class MeePostCardViewTest extends RunningApp {
	@Test
	public void cardToATypedNumberGoesOutByTextMessage() throws Exception {
		SendMeePostcardView send = sendFirstCard(loggedIn("a@x.org", "ay", "pw"));
		send.findViewById(4).performClick();
		find(send, FriendChoicePopup.class).findViewById(7).performClick();
		InputPhoneView numbers = (InputPhoneView) next(send);
		find(numbers, EditText.class).setText("13800000002");
		numbers.findViewById(3).performClick();
		shadowOf(send).receiveResult(numbers.getIntent(), Activity.RESULT_OK, shadowOf(numbers).getResultIntent());
		((EditText) send.findViewById(1)).setText("Happy new year");
		lastEditText(send).setText("Ay");
		send.findViewById(3).performClick();
		until(() -> shadowOf(send).peekNextStartedActivity() != null);
		draw(send);
		SendSMSView sms = (SendSMSView) next(send);
		sms.findViewById(3003).performClick();
		ShadowSmsManager sent = shadowOf(SmsManager.getDefault());
		assertEquals("13800000002", sent.getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertTrue(server.log.contains("request 151 -> reply 152"));
	}

	/** J39: Mee friends are picked in SelectFriendView (33); the card goes to the friend's postcards (151). */
	@Test
	public void cardToAMeeFriendReachesTheirPostcards() throws Exception {
		Store.Member bee = server.store.add("b@x.org", "pw", "bee", "");
		HomeView home = loggedIn("a@x.org", "ay", "pw");
		Store.Member me = server.store.find("a@x.org");
		me.friends.add(bee.id);
		bee.friends.add(me.id);
		SendMeePostcardView send = sendFirstCard(home);
		send.findViewById(4).performClick();
		find(send, FriendChoicePopup.class).findViewById(3).performClick();
		SelectFriendView friends = (SelectFriendView) next(send);
		ListView list = find(friends, ListView.class);
		until(() -> rowOf(list, bee.id) >= 0);
		draw(friends);
		int row = rowOf(list, bee.id);
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
		friends.findViewById(2).performClick();
		shadowOf(send).receiveResult(friends.getIntent(), Activity.RESULT_OK, shadowOf(friends).getResultIntent());
		send.findViewById(3).performClick();
		until(send::isFinishing);
		assertEquals(bee.id, server.store.postcards.get(server.store.postcards.size() - 1).to);
	}

	private static int rowOf(ListView list, int friendId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof FriendInfo && ((FriendInfo) list.getAdapter().getItem(i)).getId() == friendId)
				return i;
		return -1;
	}

	private SendMeePostcardView sendFirstCard(HomeView home) throws Exception {
		tab(home, 4);
		GardenView garden = (GardenView) next(home);
		find(garden, GridView.class).performItemClick(null, 0, 0);
		MeePostCardView cards = (MeePostCardView) next(garden);
		Gallery gallery = find(cards, Gallery.class);
		until(() -> gallery.getAdapter().getCount() > 0);
		draw(cards);
		gallery.getOnItemSelectedListener().onItemSelected(gallery, null, 0, 0);
		cards.findViewById(2).performClick();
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
