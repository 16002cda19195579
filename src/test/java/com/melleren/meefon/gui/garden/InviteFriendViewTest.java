package com.melleren.meefon.gui.garden;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.melleren.meefon.R;
import com.melleren.meefon.RunningApp;
import com.melleren.meefon.gui.home.HomeView;

import org.junit.Test;

/** J35: garden "invite" opens the text-message composer with the invitation. */
public class InviteFriendViewTest extends RunningApp {
	@Test
	public void phoneRowOpensTheComposerWithTheInvitation() throws Exception {
		HomeView home = loggedIn("a@x.org", "ay", "pw");
		tab(home, 4);
		GardenView garden = (GardenView) next(home);
		find(garden, ListView.class).performItemClick(null, 6, 6);
		InviteFriendView invite = (InviteFriendView) next(garden);
		draw(invite);
		invite.findViewById(5).performClick();
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(invite.getString(R.string.invitting_friend_sms_body), sms.getStringExtra("sms_body"));
	}
}
