/*
 * Logs in, opens the garden's invite screen and taps one row. It then checks that the activity the
 * row starts is a SENDTO intent whose sms_body extra is the app's invitation string.
 */
package com.melleren.meefon.gui.garden;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.melleren.meefon.R;
import com.melleren.meefon.RunningApp;

import org.junit.Test;

/** Garden "invite" opens the text-message composer with the invitation. */
public class InviteFriendViewTest extends RunningApp {
	@Test
	public void phoneRowOpensTheComposerWithTheInvitation() throws Exception {
		InviteFriendView invite = (InviteFriendView) garden(loggedIn("a@x.org", "ay", "pw"), ListView.class, 6);
		draw(invite);
		invite.findViewById(5).performClick();
		// getNextStartedActivity returns the intent the tapped row handed to Robolectric; no
		// composer actually runs.
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(invite.getString(R.string.invitting_friend_sms_body), sms.getStringExtra("sms_body"));
	}
}
