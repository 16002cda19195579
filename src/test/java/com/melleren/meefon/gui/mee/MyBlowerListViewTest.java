package com.melleren.meefon.gui.mee;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.melleren.meefon.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Store;

/** J17: the member's own blows are listed (35/36) and one is deleted by a long press (129/130). */
public class MyBlowerListViewTest extends MeeScreens {
	@Test
	public void ownBlowsAreListedAndOneIsDeleted() throws Exception {
		MyArchiveView me = openArchive(loggedIn("ann@example.com", "Annie", "secret1"));
		Store.Blow blow = new Store.Blow(server.store.next(), server.store.find("Annie").id, "morning by the river");
		server.store.blows.put(blow.id, blow);
		me.findViewById(5).performClick();
		MyBlowerListView blows = (MyBlowerListView) next(me);
		until(() -> text(blows, "morning by the river") != null);
		draw(blows);

		ListView list = find(blows, ListView.class);
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		idle(100);
		((View) text(blows, blows.getString(R.string.delele_this)).getParent()).performClick();
		idle(500);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> text(blows, "morning by the river") == null);
		assertFalse(server.store.blows.containsKey(blow.id));
	}
}
