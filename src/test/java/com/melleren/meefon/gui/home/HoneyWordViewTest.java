/*
 * Drives the chat screen, HoneyWordView, opened from the feed and from the friend list. One test
 * whispers to a friend and checks bee's inbox slot 3 and the local message model. Another whispers
 * to a member who asked first and confirms the dialog, so request 23 adds him. A third blocks from
 * the chat's menu, and a fourth checks the emoji panel's delete key and that a pack request with
 * an empty reply is sent only once.
 */
package com.melleren.meefon.gui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.model.FriendInfo;
import com.melleren.meefon.widget.EmojiEditText;
import com.melleren.meefon.widget.EmojiPageView;
import com.melleren.meefon.widget.EmojiTabLayout;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Store;

/** A whisper (35) to a friend, opened from his blow on the feed, goes out as letter 53; the chat's block is 139. */
public class HoneyWordViewTest extends HomeApp {
	@Test
	public void aTextWhisperReachesTheFriend() throws Exception {
		Store.Blow blow = friendsBlow();
		HomeView home = home();
		// whisper long-presses the first feed row, which is bee's blow because friendsBlow made
		// him a friend before home() pulled the feed.
		HoneyWordView chat = whisper(home);

		TextInputBar input = find(chat, TextInputBar.class);
		input.setText("hi bee");
		input.findViewById(3).performClick();
		Store.Member bee = server.store.member(blow.author);
		// The inbox size and the 53/54 log line are awaited together, so the content check below
		// reads a delivered letter.
		until(() -> bee.inbox[3].size() == 1 && server.log.contains("request 53 -> reply 54"));
		assertTrue(new String(bee.inbox[3].get(0), StandardCharsets.UTF_8).contains("hi bee"));
		until(() -> chat.getBusinessLayer().getSettings().getHoneyWordModel().getMessages().size() == 1);
		assertNotNull(text(chat, "hi bee"));
		assertEquals("", input.getText());
		draw(chat);
	}

	@Test
	public void whisperingBackAddsTheMemberWithNameAndPicture() throws Exception {
		HomeView home = home();
		Store.Member cee = server.store.add("c@x.org", "pw", "cee", "");
		cee.avatar = "/avatar/2026/12/15/" + cee.id + ".jpg";
		// Only cee's side holds the friendship, so the list of people who asked
		// (str_honey_i_people) is where he shows up first.
		cee.friends.add(server.store.find("a@x.org").id); // cee asked ay, who has not answered
		home.getBusinessLayer().setOnlyFriend(true); // as the settings' "only friends" switch does
		MyFriendListView mine = friendList(home);
		text(mine, mine.getString(R.string.str_honey_i_people)).performClick();
		until(() -> text(mine, "cee") != null);
		// Long-pressing that list's first row opens the menu whose whisper entry leads to the chat
		// with cee.
		mine.listView.getOnItemLongClickListener().onItemLongClick(mine.listView, null, mine.listView.getHeaderViewsCount(), 0);
		tapText(mine, mine.getString(R.string.str_mee_send_whisper));
		HoneyWordView chat = (HoneyWordView) next(mine);
		TextInputBar input = find(chat, TextInputBar.class);
		input.setText("hi cee");
		input.findViewById(3).performClick(); // "Whisper again?"
		idle(500);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the dialog sends request 23; its reply is what lets the Friends tab list cee
		// afterwards.
		until(() -> server.log.contains("request 23 -> reply 24"));
		idle(500);
		mine.findViewById(0).performClick(); // the Friends tab (id 0): cee by name and picture
		until(() -> text(mine, "cee") != null);
		assertEquals(cee.avatar, ((FriendInfo) mine.getBusinessLayer().getHomeProcess().getRelationList((byte) 0).get(0)).getNickname());
	}

	@Test
	public void blockingTheFriendFromTheChatPullsHimBack() throws Exception {
		Store.Blow blow = friendsBlow();
		HoneyWordView chat = whisper(home());
		chat.findViewById(11).performClick(); // "Block" in the title bar opens its menu
		ArrayList<View> rows = new ArrayList<View>();
		chat.getWindow().getDecorView().findViewsWithText(rows, chat.getString(R.string.string_pull_back), View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText also matches longer texts that contain the string, so only exact
		// matches are kept.
		rows.removeIf(v -> !chat.getString(R.string.string_pull_back).equals(((TextView) v).getText().toString()));
		((View) rows.get(rows.size() - 1).getParent()).performClick(); // its "Block" row (the button comes first)
		// The confirm dialog appears after the menu tap; idling lets it show before its positive
		// button is pressed.
		idle(500);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Store.Member ay = server.store.find("a@x.org");
		until(() -> server.log.contains("request 139 -> reply 140") && chat.getString(R.string.string_pull_blank_sucess).equals(toast()));
		assertTrue(ay.blocked.contains(blow.author));
		assertFalse(ay.friends.contains(blow.author));
		assertFalse(chat.getBusinessLayer().isFriend(blow.author));
		// The chat records RESULT_OK for the screen that opened it.
		assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
	}

	@Test
	public void theEmojiPanelDeletesAStrayBracketAndAsksForAnEmptyPackOnce() throws Exception {
		friendsBlow();
		HoneyWordView chat = whisper(home());
		find(chat, TextInputBar.class).findViewById(1).performClick(); // the emoji panel
		idle(300);
		EmojiEditText editor = find(chat, EmojiEditText.class);
		// Committing through the editor's input connection types "a]" as a keyboard would, which
		// leaves a stray closing bracket for the delete key to remove.
		editor.onCreateInputConnection(new EditorInfo()).commitText("a]", 1); // typed on the keyboard
		find(chat, EmojiPageView.class).findViewById(200).performClick(); // the panel's delete key
		assertEquals("a", editor.getText().toString());

		// the built-in props pack (code 1) has no files on the stand-in: reply 116 is empty
		ViewGroup strip = (ViewGroup) ((ViewGroup) find(chat, EmojiTabLayout.class).getChildAt(3)).getChildAt(0);
		((ViewGroup) strip.getChildAt(0)).findViewById(1).performClick();
		until(() -> server.log.contains("request 115 -> reply 116") && chat.getString(R.string.str_no_emotion).equals(toast()));
		for (int i = 0; i < 20; i++) { // time for more rounds, were the empty reply to ask again
			Thread.sleep(50);
			idle(50);
		}
		// The empty reply 116 brings the toast, but no second 115 is sent during the twenty rounds
		// of about 50 ms.
		assertEquals(1, Collections.frequency(server.log, "request 115 -> reply 116"));
	}
}
