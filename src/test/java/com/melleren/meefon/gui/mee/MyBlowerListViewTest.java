/*
 * Covers the member's own blows list. A shared helper logs in, stores one forwarded blow with its
 * origin by another member, opens the list and waits for both texts to show. One test deletes that
 * blow through a long press, a menu and a confirmation. The other replies to it through
 * ReplyNoteView and waits for the comment and the updated reply count.
 */
package com.melleren.meefon.gui.mee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.home.ReplyNoteView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Store;

/** The member's own blows are listed (35/36), replied to (25/26) and deleted by a long press (129/130). */
public class MyBlowerListViewTest extends MeeScreens {
	/**
	 * Set by ownBlows on each call, so that each test can check this blow on the server
	 * afterwards.
	 */
	private Store.Blow blow;

	/** Annie's blows (the "blows" entry of her archive), once her one blow, a forward of Bo's, shows. */
	private MyBlowerListView ownBlows() throws Exception {
		MyArchiveView me = openArchive(loggedIn("ann@example.com", "Annie", "secret1"));
		// The blows are added only after the archive is open, so the list screen opened next has
		// to fetch them itself.
		blow = new Store.Blow(server.store.next(), server.store.find("Annie").id, "morning by the river");
		Store.Blow origin = new Store.Blow(server.store.next(), server.store.add("bo@example.com", "pw", "Bo", "").id, "tea at dawn");
		server.store.blows.put(origin.id, origin);
		blow.origin = origin.id; // a forward: the origin's text shows in its bubble
		server.store.blows.put(blow.id, blow);
		me.findViewById(5).performClick();
		MyBlowerListView blows = (MyBlowerListView) next(me);
		until(() -> text(blows, "morning by the river") != null && text(blows, "tea at dawn") != null);
		return blows;
	}

	@Test
	public void ownBlowsAreListedAndOneIsDeleted() throws Exception {
		MyBlowerListView blows = ownBlows();
		draw(blows);

		ListView list = find(blows, ListView.class);
		// Calls the long-click listener directly, with a null view, at the first row below the
		// list's headers.
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		idle(100);
		((View) text(blows, blows.getString(R.string.delele_this)).getParent()).performClick();
		idle(500);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> text(blows, "morning by the river") == null);
		// The server must have dropped the blow, not just the list row.
		assertFalse(server.store.blows.containsKey(blow.id));
	}

	@Test
	public void replyFromTheListReachesTheBlow() throws Exception {
		MyBlowerListView blows = ownBlows();
		blows.findViewById(8).performClick();
		ReplyNoteView note = (ReplyNoteView) next(blows);
		((EditText) note.findViewById(3000)).setText("lovely");
		note.findViewById(3003).performClick();
		// Hands the reply screen's result back to the list so that it can refresh the reply count.
		result(blows, note);
		until(() -> blow.comments.size() == 1);
		assertEquals("lovely", blow.comments.get(0).text);
		until(() -> text(blows, blows.getString(R.string.reply_amount, 1)) != null);
	}
}
