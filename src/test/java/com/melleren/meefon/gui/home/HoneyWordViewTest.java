package com.melleren.meefon.gui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.melleren.meefon.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Store;

/** J22: a whisper (35) to a friend, opened from his blow on the feed, goes out as letter 53; the chat's block is 139. */
public class HoneyWordViewTest extends HomeApp {
	@Test
	public void aTextWhisperReachesTheFriend() throws Exception {
		Store.Blow blow = friendsBlow();
		HomeView home = home();
		HoneyWordView chat = whisper(home);

		TextInputBar input = find(chat, TextInputBar.class);
		input.setText("hi bee");
		input.findViewById(3).performClick();
		Store.Member bee = server.store.member(blow.author);
		until(() -> bee.inbox[3].size() == 1 && server.log.contains("request 53 -> reply 54"));
		assertTrue(new String(bee.inbox[3].get(0), StandardCharsets.UTF_8).contains("hi bee"));
		until(() -> chat.getBusinessLayer().getSettings().getHoneyWordModel().getMessages().size() == 1);
		assertNotNull(text(chat, "hi bee"));
		assertEquals("", input.getText());
		draw(chat);
	}

	@Test
	public void blockingTheFriendFromTheChatPullsHimBack() throws Exception {
		Store.Blow blow = friendsBlow();
		HoneyWordView chat = whisper(home());
		chat.findViewById(11).performClick(); // "Block" in the title bar opens its menu
		ArrayList<View> rows = new ArrayList<View>();
		chat.getWindow().getDecorView().findViewsWithText(rows, chat.getString(R.string.string_pull_back), View.FIND_VIEWS_WITH_TEXT);
		rows.removeIf(v -> !chat.getString(R.string.string_pull_back).equals(((TextView) v).getText().toString()));
		((View) rows.get(rows.size() - 1).getParent()).performClick(); // its "Block" row (the button comes first)
		idle(500);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Store.Member ay = server.store.find("a@x.org");
		until(() -> server.log.contains("request 139 -> reply 140") && chat.getString(R.string.string_pull_blank_sucess).equals(toast()));
		assertTrue(ay.blocked.contains(blow.author));
		assertFalse(ay.friends.contains(blow.author));
		assertFalse(chat.getBusinessLayer().isFriend(blow.author));
		assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
	}
}
