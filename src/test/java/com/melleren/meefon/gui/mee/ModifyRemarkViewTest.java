package com.melleren.meefon.gui.mee;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.findfreind.MeeBlowerView;
import com.melleren.meefon.gui.home.HomeView;
import com.melleren.meefon.gui.home.MeeArchiveView;

import org.junit.Test;

import server.Store;

/** A remark on a friend, set from the friend's profile (207/208), is kept by the server and the client, and shows in her friend lists, held and pulled. */
public class ModifyRemarkViewTest extends MeeScreens {
	@Test
	public void remarkOnAFriendIsSaved() throws Exception {
		Store.Member bob = server.store.add("bob@example.com", "secret2", "Bobby", "");
		Store.Blow blow = new Store.Blow(server.store.next(), bob.id, "hello from Bobby");
		server.store.blows.put(blow.id, blow);
		bob.friends.add(bob.id + 1); // the next member made is Annie
		HomeView home = loggedIn("ann@example.com", "Annie", "secret1");
		Store.Member ann = server.store.find("Annie");
		ann.friends.add(bob.id);
		until(() -> text(home, "hello from Bobby") != null);
		ListView feed = find(home, ListView.class);
		feed.performItemClick(null, feed.getHeaderViewsCount(), 0);
		MeeBlowerView post = (MeeBlowerView) next(home);
		post.findViewById(6).performClick();
		MeeArchiveView profile = (MeeArchiveView) next(post);
		profile.findViewById(114).performClick();
		ModifyRemarkView remark = (ModifyRemarkView) next(profile);
		inputs(remark.getWindow().getDecorView()).get(0).setText("Bob from school");
		remark.findViewById(R.id.btn_finish_id).performClick();
		until(() -> remark.isFinishing());
		assertEquals("Bob from school", ann.remarks.get(bob.id));
		assertEquals("Bob from school", remark.getBusinessLayer().getNameById(bob.id));
		bob.friends.add(ann.id); // now her MEE friend: the list opens on them and pulls them (33)
		Activity friends = garden(home, GridView.class, 2);
		until(() -> text(friends, "Bob from school") != null);
		text(friends, friends.getString(R.string.str_i_honey_people)).performClick(); // the list the login's 33 brought
		until(() -> text(friends, "Bob from school") != null);
	}
}
