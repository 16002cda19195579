package com.melleren.meefon.gui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import com.melleren.meefon.R;
import com.melleren.meefon.widget.EmojiTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The chat's emoji panel "more" tab lists the emotion packs (205); a free pack is downloaded
 * (115) into the store, a VIP pack only asks a member who is not VIP to become one.
 */
public class MoreEmotionViewTest extends HomeApp {
	@Test
	public void aFreePackIsDownloadedAndAVipPackIsRefused() throws Exception {
		server.store.packs.put(101, new String[] { "cats", "Mia", "Cats at play" });
		server.store.packs.put(102, new String[] { "gold", "", "" });
		server.store.vipPacks.add(102);
		for (String name : new String[] { "101a", "101b", "102a", "102b", "101/purr" })
			server.store.files.put("property/" + (name.contains("/") ? "" : "type/") + name + ".png", png(8));
		friendsBlow();
		HomeView home = home();
		HoneyWordView chat = whisper(home);
		find(chat, TextInputBar.class).findViewById(1).performClick(); // the emoji panel
		idle(300);
		// the tab strip under the panels (emoji, blessings, props): face, blessings, the packs, then "more"
		ViewGroup strip = (ViewGroup) ((ViewGroup) find(chat, EmojiTabLayout.class).getChildAt(3)).getChildAt(0);
		ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
		tabs.getChildAt(tabs.getChildCount() - 1).performClick();
		MoreEmotionView packs = (MoreEmotionView) next(chat);
		until(() -> server.log.contains("request 205 -> reply 206") && row(packs, 101) != null && row(packs, 102) != null);
		assertNull(text(packs, packs.getString(R.string.str_is_loading))); // the list's loader is gone
		assertNotNull(text(packs, "By Mia"));
		assertNotNull(text(packs, "About: Cats at play"));
		draw(packs);

		row(packs, 102).findViewById(R.id.button).performClick();
		assertEquals(packs.getString(R.string.str_not_vip_info),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertFalse(server.log.contains("request 115 -> reply 116"));

		row(packs, 101).findViewById(R.id.button).performClick();
		until(() -> packs.getString(R.string.str_download_succ).equals(toast()));
		List<Object> items = new ArrayList<Object>();
		packs.getBusinessLayer().getSettings().getAniListTable().loadEntries(packs.getBusinessLayer().getMemberId(), (short) 101, items);
		assertEquals(1, items.size());
		assertTrue(row(packs, 101).emotion.isLocked());
		assertFalse(row(packs, 102).emotion.isLocked());

		HoneyWordView again = whisper(home); // a chat opened now has the pack's tab, and its pictures show
		find(again, TextInputBar.class).findViewById(1).performClick();
		idle(300);
		find(again, EmojiTabLayout.class).findViewById(101).performClick();
		until(() -> find(again.getWindow().getDecorView(), PropCell.class, cell -> cell.getBitmap2() != null) != null);
	}

	/** The shown row of the pack with that code, or null. */
	private static MoreEmotionListItem row(MoreEmotionView packs, int code) {
		ListView list = (ListView) packs.findViewById(R.id.listView);
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i) instanceof MoreEmotionListItem && ((MoreEmotionListItem) list.getChildAt(i)).emotion.getCode() == code)
				return (MoreEmotionListItem) list.getChildAt(i);
		return null;
	}
}
