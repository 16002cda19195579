package com.melleren.meefon.gui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.melleren.meefon.R;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import server.Store;

/** "add" on a stranger's profile opens the invitation (69); its note goes out with 23 and reaches him. */
public class AddFriendViewTest extends HomeApp {
	@Test
	public void inviteAStranger() throws Exception {
		Store.Member bee = server.store.add("b@x.org", "pw", "bee", "");
		MeeArchiveView profile = profile(home(), "bee");
		profile.findViewById(3).performClick();
		Activity invite = next(profile);
		assertEquals(AddFriendView.class, invite.getClass());
		((EditText) invite.findViewById(3000)).setText("be my friend");
		invite.findViewById(3003).performClick();
		until(() -> invite.isFinishing());
		assertTrue(server.store.find("a@x.org").friends.contains(bee.id));
		assertTrue(new String(bee.inbox[1].get(0), StandardCharsets.UTF_8).contains("be my friend"));

		// The profile's button switches to the cancel text only after the invitation's result
		// reaches it.
		result(profile, invite);
		assertEquals(profile.getString(R.string.string_canel_mee_ta), ((Button) profile.findViewById(3)).getText());
	}
}
