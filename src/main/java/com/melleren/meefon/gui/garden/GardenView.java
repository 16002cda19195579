/*
 * Builds the garden screen once and then reuses it. On the first loadData it fills gardenItems
 * with BlessingDetail entries, where score holds the background drawable, greeting holds the label
 * and phone holds a second line that starts empty, and fills findFriendTypes with BlessingRecord
 * entries. It then lays out a title, a three-column grid over gardenItems and a list over
 * findFriendTypes above a bottom bar. loadGardenInfo sends the item labels in grid order and
 * handleMessage copies the reply back by position, so the two must keep the same order. gardenId
 * comes from a result of request code 1 and is what loadBlessList opens.
 */
package com.melleren.meefon.gui.garden;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.model.GardenListResponse;
import com.melleren.meefon.widget.BottomBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The garden tab (bottom-bar tab 4): a grid of garden functions (GardenMenuClickListener) over a
 * list of ways to find people (GardenActionClickListener).
 */
public class GardenView extends BaseView {

	List gardenItems = new ArrayList();
	List findFriendTypes = new ArrayList();
	boolean firstShow = true;

	private LinearLayout rootLayout72;
	private GardenItemAdapter itemAdapter;
	/** The garden MeeBlessView last showed; it returns it on back. */
	private String gardenId = "";

	/**
	 * The background id is stored in the score field and the phone field starts empty, so a cell
	 * shows no second line until a 182 reply fills it.
	 */
	private void addMenuItem(int background, int text) {
		BlessingDetail item = new BlessingDetail();
		item.setScore(background);
		item.setGreeting(getString(text));
		item.setPhone("");
		gardenItems.add(item);
	}

	private void addFindFriendType(int icon, int label) {
		BlessingRecord record = new BlessingRecord();
		record.setValue(icon);
		record.setLabel(getString(label));
		findFriendTypes.add(record);
	}

	/** Opens the blessing pictures of the garden last shown (type 76). */
	final void loadBlessList() {
		UiController.openView(76, 1, gardenId, 1, this);
	}

	/** Asks the server (pkt 181) for the news of each garden function; r182 fills the second line. */
	final void loadGardenInfo() {
		List names = new ArrayList();
		for (int i = 0; i < gardenItems.size(); i++) {
			// Labels are sent in grid order, and the reply is matched to items by this index
			// alone.
			names.add(((BlessingDetail) gardenItems.get(i)).getGreeting());
		}
		getSession().getRequestSender().sendBulk(names, this);
	}

	final void helpView() {
		UiController.openView(46, 1, null, this);
	}

	@Override
	protected void handleMessage(Message msg) {
		// Only messages whose top byte of what is zero and whose arg1 is 182 are handled; for
		// example, what 0x01000000 is ignored even with arg1 182.
		if ((msg.what >> 24 & 0xff) != 0 || msg.arg1 != 182) {
			return;
		}
		List details = ((GardenListResponse) msg.obj).getItems();
		// The loop stops at the shorter of the reply and the item list, so extra entries on either
		// side are left alone.
		for (int i = 0; i < details.size() && i < gardenItems.size(); i++) {
			((BlessingDetail) gardenItems.get(i)).setPhone(((BlessingDetail) details.get(i)).getPhone());
		}
		// itemAdapter is created in loadData, which must have run before a 182 reply is handled.
		itemAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes or a result that is not RESULT_OK keep the previous gardenId.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			gardenId = data.getStringExtra("gardenId");
		}
	}

	@Override
	public void buildMenu(GridMenuView helper) {
	}

	@Override
	public void handleItemSelected(MenuItem2 item) {
	}

	@Override
	protected void loadData(Object saveData) {
		// The null check means the lists and views are built only on the first call, so later
		// calls add no duplicate items.
		if (rootLayout72 == null) {
			addMenuItem(R.drawable.menu_icon_postcard, R.string.garden_postcard);
			addMenuItem(R.drawable.menu_icon_postcard, R.string.garden_item_activities);
			addMenuItem(R.drawable.menu_icon_postcard, R.string.garden_item_friends);
			addMenuItem(R.drawable.menu_icon_postcard, R.string.garden_news);
			addMenuItem(R.drawable.menu_icon_postcard, R.string.menu_use_help);
			addMenuItem(R.drawable.menu_icon_postcard, R.string.garden_digest);
			addFindFriendType(R.drawable.search_icon, R.string.str_search);
			addFindFriendType(R.drawable.ic_bottom_button_find_friend, R.string.menu_meefon_nearby);
			addFindFriendType(R.drawable.ic_bottom_button_find_friend, R.string.menu_meefon_boy);
			addFindFriendType(R.drawable.girl, R.string.menu_meefon_girl);
			addFindFriendType(R.drawable.ic_bottom_button_find_friend, R.string.menu_meefon_fate);
			addFindFriendType(R.drawable.ic_bottom_button_find_friend, R.string.menu_meefon_town);
			addFindFriendType(R.drawable.search_icon, R.string.str_invited);
			addFindFriendType(R.drawable.mee_bless_icon, R.string.bless_title);

			rootLayout72 = new LinearLayout(this);
			rootLayout72.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(this);
			title.setText(R.string.string_mee_relation);
			title.setGravity(Gravity.CENTER);
			rootLayout72.addView(title);

			GridView menuGrid = new GridView(this);
			menuGrid.setNumColumns(3);
			itemAdapter = new GardenItemAdapter(this, this);
			menuGrid.setAdapter(itemAdapter);
			menuGrid.setOnItemClickListener(new GardenMenuClickListener(this));
			rootLayout72.addView(menuGrid);

			ListView actionList = new ListView(this);
			actionList.setAdapter(new GardenFindFriendAdapter(this, this));
			actionList.setOnItemClickListener(new GardenActionClickListener(this));
			// A height of 0 with weight 1 lets the list take whatever height the title, grid and
			// bottom bar leave over.
			rootLayout72.addView(actionList, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 0, 1));

			rootLayout72.addView(new BottomBar(this, 4));
		}
		// Each call swaps the cached layout back into the root, replacing whatever the root held.
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout72);
	}

	@Override
	protected void refreshView() {
	}

	@Override
	protected void releaseView() {
	}

	@Override
	public boolean handleKeyDown(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getSession().exit(this, 1, false);
		}
		// Every key is reported as handled; only back does anything, asking the session to exit.
		return true;
	}

	@Override
	public boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void updateMenu() {
	}
}
