/*
 * Follows one blessing from the garden's grid to a text message. Selecting a grid item opens its
 * details, and the friend-choice popup leads to the phone-number screen. The typed number is
 * handed back to the details view, and the send screen's button makes the default SmsManager send
 * a multipart message. The checks read Robolectric's shadow of that manager for the destination
 * and the joined parts.
 */
package com.melleren.meefon.gui.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.melleren.meefon.RunningApp;
import com.melleren.meefon.gui.postCard.InputPhoneView;
import com.melleren.meefon.pl.gif.GifView;
import com.melleren.meefon.widget.FriendChoicePopup;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Garden "blessings" shows the blessing pictures (183); one, sent to a typed number, gets the
 * server's suffix (185) and goes out by text message.
 */
public class MeeBlessViewTest extends RunningApp {
	@Test
	public void blessingGoesOutByTextMessage() throws Exception {
		MeeBlessView bless = (MeeBlessView) garden(loggedIn("a@x.org", "ay", "pw"), ListView.class, 7);
		GridView grid = find(bless, GridView.class);
		// The grid fills from the server, so the test waits for at least one item before it
		// selects position 0.
		until(() -> grid.getAdapter().getCount() > 0);
		draw(bless);
		grid.getOnItemSelectedListener().onItemSelected(grid, null, 0, 0);
		MeeBlessDetailsView details = (MeeBlessDetailsView) next(bless);
		until(() -> { GifView picture = find(details, GifView.class); picture.measure(0, 0); return picture.getMeasuredWidth() > 0; }); // the blessing's picture
		details.findViewById(3).performClick();
		find(details, FriendChoicePopup.class).findViewById(7).performClick();
		InputPhoneView numbers = (InputPhoneView) next(details);
		find(numbers, EditText.class).setText("13800000001");
		numbers.findViewById(3).performClick();
		// The number screen's result is handed back to the details view, so the typed number
		// becomes the recipient checked below.
		result(details, numbers);
		details.findViewById(2).performClick();
		SendMeeBlessView send = (SendMeeBlessView) next(details);
		send.findViewById(3).performClick();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		until(() -> sms.getLastSentMultipartTextMessageParams() != null);
		draw(send);
		assertEquals("13800000001", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
		// The parts are joined before the suffix check because a multipart message can split the
		// text anywhere; " -- ay" is the nickname passed to loggedIn.
		assertTrue(String.join("", sms.getLastSentMultipartTextMessageParams().getParts()).endsWith(" -- ay"));
	}
}
