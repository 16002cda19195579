/*
 * Runs two profile flows on MeeArchiveView. The first opens a friend's profile from the friend
 * list, checks his friend count, sends a scratch, removes him and adds him back. Because bee still
 * lists ay, that add completes at once with no invitation screen. The second pulls back a stranger
 * through the profile's menu and confirm dialog, then lets him back, watching views 102 and 103
 * swap.
 */
package com.melleren.meefon.gui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.ListMenuView;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** A member's profile (10): loaded by 21; scratch (171), remove (59), add (23), pull back (139) and let back (141). */
public class MeeArchiveViewTest extends HomeApp {
	@Test
	public void scratchRemoveAndAddBackAFriend() throws Exception {
		HomeView home = home();
		Store.Member me = server.store.find("a@x.org"), bee = server.store.add("b@x.org", "pw", "bee", "");
		// befriend puts each member in the other's friends, which both the friend-list row and the
		// re-add below depend on.
		befriend(me, bee);
		MyFriendListView friends = friendList(home);
		until(() -> text(friends, "bee") != null);
		friends.listView.performItemClick(null, friends.listView.getHeaderViewsCount(), 0);
		MeeArchiveView profile = (MeeArchiveView) next(friends);
		until(() -> server.log.contains("request 21 -> reply 22") && text(profile, "bee") != null);
		// bee has one friend (me) and no postcards: his "Friends" box counts 1
		TextView label = text(profile, profile.getString(R.string.string_mee_friend));
		assertEquals("1", ((TextView) ((ViewGroup) label.getParent()).getChildAt(0)).getText().toString());

		profile.findViewById(104).performClick(); // scratch him
		// Picks grid position 1 of the scratch choices; the check below looks for "hug" in the
		// letter that choice produces.
		find(profile, GridView.class).performItemClick(null, 1, 1);
		find(profile, ScratchDialogView.class).findViewById(3).performClick(); // ok
		until(() -> bee.inbox[1].size() == 1);
		assertTrue(new String(bee.inbox[1].get(0), StandardCharsets.UTF_8).contains("hug"));

		profile.findViewById(3).performClick(); // no longer a MEE friend (59)
		until(() -> !me.friends.contains(bee.id));
		until(() -> profile.getString(R.string.str_add_mee_friend).equals(((Button) profile.findViewById(3)).getText()));
		profile.findViewById(3).performClick(); // he still has me: added back at once (23)
		until(() -> me.friends.contains(bee.id));
		// No activity was started, so the add did not go through AddFriendView as a stranger's
		// does.
		assertNull(shadowOf(profile).getNextStartedActivity());
	}

	@Test
	public void pullBackAStrangerAndLetHimBack() throws Exception {
		Store.Member bee = server.store.add("b@x.org", "pw", "bee", "");
		MeeArchiveView profile = profile(home(), "bee");
		Store.Member me = server.store.find("a@x.org");
		profile.findViewById(102).performClick();
		find(profile, ListMenuView.class).findViewById(2).performClick(); // its first entry: pull back
		// Idling lets the confirm dialog appear before ShadowDialog fetches the latest one.
		idle(1000);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Both the server's blocked set and view 103 are awaited, because the view shows only
		// after the reply arrives.
		until(() -> me.blocked.contains(bee.id) && profile.findViewById(103) != null && profile.findViewById(103).isShown());

		profile.findViewById(103).performClick(); // let him back
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> !me.blocked.contains(bee.id) && !profile.findViewById(103).isShown());
		assertTrue(profile.findViewById(102).isShown());
	}
}
