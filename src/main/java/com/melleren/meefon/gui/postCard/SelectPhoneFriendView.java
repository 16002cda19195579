/*
 * Shows the device's phone contacts in a multi-choice list with a search box, a letter index and a
 * done button that returns the chosen friends to the calling screen. loadData creates the contacts
 * query handler, prefills selectedFriends from its parameter and builds the view tree once.
 * refreshView starts the contacts query only while nothing is shown yet. Three lists work
 * together: allFriends holds every loaded contact, displayedFriends is the list the adapter reads,
 * and filterFriends copies the search matches from the first into the second. The back key, the
 * back button and the done button all hide the keyboard and finish the activity, but only the done
 * button can set a result.
 */
package com.melleren.meefon.gui.postCard;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.model.KeyValueEntry;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconAdapter;
import com.melleren.meefon.widget.IconTextListView;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class SelectPhoneFriendView extends BaseView implements View.OnClickListener {

	/**
	 * Width of the letter index column, passed directly to the layout params, so it is in pixels.
	 */
	private static final int LETTER_RANGE = 20;
	/**
	 * These ids are local to this screen's view tree; onClick switches on the two button ids, and
	 * the layout ids anchor the RelativeLayout BELOW rules.
	 */
	private static final int VIEW_ID_BUTTON_BACK = 1;
	private static final int VIEW_ID_BUTTON_OPERATE = 2;
	private static final int VIEW_ID_SPLIT_LINE = 3;
	private static final int VIEW_ID_FRIENDS_LAYOUT = 4;
	private static final int VIEW_ID_SEARCH_LAYOUT = 6;

	/**
	 * Created anew on each loadData call; refreshView uses it to start the contacts query.
	 */
	private AsyncQueryHandler queryHandler;
	IconTextListView friendListView;
	IconAdapter friendAdapter;
	private MyLetterListView letterListView;
	EditText searchBox;
	private TextView emptyView;
	private RelativeLayout rootLayout;

	private ProgressDialog progressDialog;

	String[] sectionTitles;
	/**
	 * Created empty in loadData on every call.
	 */
	HashMap sectionMap;
	/**
	 * Backing list of friendAdapter, which is given this same instance, so it must be cleared and
	 * refilled in place and never reassigned.
	 */
	ArrayList<KeyValueEntry> displayedFriends = new ArrayList<KeyValueEntry>();
	/**
	 * Every contact loaded for this screen; filterFriends reads it but never changes it.
	 */
	ArrayList<KeyValueEntry> allFriends = new ArrayList<KeyValueEntry>();
	/**
	 * Prefilled from the loadData param and sent back as the result on finish.
	 */
	ArrayList selectedFriends = new ArrayList();
	/**
	 * Scratch list for the current search matches, rebuilt from scratch on each non-empty search.
	 */
	ArrayList<KeyValueEntry> matchedFriends = new ArrayList<KeyValueEntry>();

	// upper-case first letter of a name for the index, "#" when it does not start with a Latin letter
	static String getFirstLetter(String s) {
		// Null, empty and blank input fall through to "#", so the index always gets a key.
		if (s != null && s.trim().length() != 0) {
			char first = s.trim().substring(0, 1).charAt(0);
			// The test is on the first non-blank character only: "  bob" gives "B", while a name
			// starting with a digit or a non-Latin character gives "#".
			if (Pattern.compile("^[A-Za-z]{1}").matcher(String.valueOf(first)).matches()) {
				return String.valueOf(first).toUpperCase();
			}
		}
		return "#";
	}

	// shows only the friends whose name contains the search text, or all of them when it is empty
	static void filterFriends(SelectPhoneFriendView view) {
		// trim() never returns null, so only the empty check matters here.
		String keyword = view.searchBox.getText().toString().trim();
		if (keyword != null && !"".equals(keyword)) {
			view.displayedFriends.clear();
			view.matchedFriends.clear();
			for (KeyValueEntry friend : view.allFriends) {
				// The match is a case-sensitive substring test on the trimmed name: "An" matches
				// "Anna" and "Dan" but not "anna".
				if (friend.getValue().trim().indexOf(keyword) >= 0) {
					view.matchedFriends.add(friend);
				}
			}
			// The list is refilled before notifyDataSetChanged, so the adapter redraws from the
			// finished list and never from a half-built one.
			view.displayedFriends.addAll(view.matchedFriends);
			view.friendAdapter.notifyDataSetChanged();
			return;
		}
		// An empty search text restores the full contact list.
		view.displayedFriends.clear();
		view.displayedFriends.addAll(view.allFriends);
		view.friendAdapter.notifyDataSetChanged();
	}

	@Override
	public final boolean handleKeyDown(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			AppUtils.hideKeyboard(this);
			UiController.finishActivity(this);
			break;
		default:
			break;
		}
		// Every key is reported as handled, including keys that do nothing here.
		return true;
	}

	@Override
    protected final void refreshView() {
        AppUtils.setRepeatBackground(rootLayout, getResources(), R.drawable.ic_chunk);
		// The query runs only while the list is empty, so returning to a filled list does not
		// query again; a result with no rows leaves the list empty, so the next refresh queries
		// again.
		if (displayedFriends.size() == 0) {
			// start an async query operation
			Uri uri = Phone.CONTENT_URI;
			String[] projection = new String[] {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY };
			// Rows come back ordered by the contacts sort key with locale-aware collation, which
			// keeps names in alphabetical order for the letter index.
			queryHandler.startQuery(0, null, uri, projection, null, null, Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
		}
	}

	@Override
    protected final void releaseView() {
		// The dialog is hidden only when it exists and is showing, so releasing the screen before
		// any load is harmless.
		if (progressDialog != null && progressDialog.isShown()) {
			progressDialog.hide();
		}
		AppUtils.clearBackground(rootLayout);
	}

	@Override
	public final void buildMenu(GridMenuView gridMenuView) {
	}

	@Override
	public final void handleItemSelected(MenuItem2 menuItem) {
	}

	@Override
	public final boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected final void handleMessage(Message msg) {
	}

	@Override
	public final void onTextChanged(ErrorType type, int change, int autoId, int count, String notice) {

		// Only change codes 0 and 33 end the loading state, by hiding the progress dialog and
		// finishing the list's loading.
		if (change == 0 || change == 33) {
			if (progressDialog != null && progressDialog.isShown()) {
				progressDialog.hide();
			}
			friendListView.finishLoading();
		}

		// The notice toast does not depend on the change code; it appears whenever a notice is
		// given and this screen is visible.
		if (isVisible() && notice != null) {
			Toasts.showToastWithCallback(this, notice, Toast.LENGTH_SHORT, null);
		}
	}

	@Override
	public final void updateMenu() {
	}

	@Override
	protected final void loadData(Object param) {

		// The handler gets this view and the content resolver, so the query it runs is tied to
		// this screen.
		queryHandler = new PhoneFriendQueryHandler(this, getContentResolver());
		sectionMap = new HashMap();

		if (param != null && param instanceof List) {
			// Entries are appended to whatever selectedFriends already holds; a non-List
			// parameter, including null, is ignored.
			selectedFriends.addAll((List) param);
		}

		// The view tree is built only once. Later loadData calls reattach the same rootLayout,
		// keeping search text and list state.
		if (rootLayout == null) {
			// Decodes the tiled background bitmap once for the root layout; refreshView and
			// releaseView set and clear the background later through AppUtils.
			Bitmap chunk = BitmapFactory.decodeResource(getResources(), R.drawable.ic_chunk);
			BitmapDrawable chunkDrawable = new BitmapDrawable(chunk);
			chunkDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			chunkDrawable.setDither(true);

			LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

            rootLayout = new RelativeLayout(this);
			rootLayout.setBackgroundDrawable(chunkDrawable);
			rootLayout.setLayoutParams(linear);

            // top Layout 
            RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout topLayout = new RelativeLayout(this);
            topLayout.setLayoutParams(relative);
            // The top bar carries the VIEW_ID_SPLIT_LINE id so the search bar below it can anchor
            // to it with BELOW.
            topLayout.setId(VIEW_ID_SPLIT_LINE);
            topLayout.setBackgroundResource(R.drawable.ic_menu_topbg);
            rootLayout.addView(topLayout);

			// back button
			relative = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			relative.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			relative.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			relative.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);

			ImageButton returnButton = new ImageButton(this);
			returnButton.setId(VIEW_ID_BUTTON_BACK);
			returnButton.setLayoutParams(relative);
			returnButton.setBackgroundResource(R.drawable.ic_btn_back);
			returnButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.defaultSpace, ScreenConfig.smallerSpace);
			returnButton.setOnClickListener(this);
			topLayout.addView(returnButton);

			// finish select button
			relative = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			relative.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			relative.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			relative.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);

			Button doneButton = new Button(this);
			doneButton.setId(VIEW_ID_BUTTON_OPERATE);
			doneButton.setLayoutParams(relative);
			doneButton.setText(R.string.str_finish);
			doneButton.setTextColor(getResources().getColor(R.color.white));
			doneButton.setBackgroundResource(R.drawable.ic_btn_yellow);
			doneButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			doneButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.defaultSpace, ScreenConfig.smallerSpace);
			doneButton.setOnClickListener(this);
			topLayout.addView(doneButton);

            // 中层布局
            relative = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Keeps the search bar under the top bar; without this rule RelativeLayout would draw
            // both at the top edge.
            relative.addRule(RelativeLayout.BELOW, VIEW_ID_SPLIT_LINE);
            LinearLayout searchLayout = new LinearLayout(this);
            searchLayout.setId(VIEW_ID_SEARCH_LAYOUT);
            searchLayout.setOrientation(LinearLayout.HORIZONTAL);
            searchLayout.setLayoutParams(relative);
            searchLayout.setBackgroundResource(R.drawable.ic_search_bg);
			searchLayout.setOrientation(LinearLayout.HORIZONTAL);
			searchLayout.setGravity(Gravity.CENTER_VERTICAL);
			searchLayout.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
			rootLayout.addView(searchLayout);

			// search box
			linear = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			linear.gravity = Gravity.CENTER;

			searchBox = new EditText(this);
			searchBox.setLayoutParams(linear);
			searchBox.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			searchBox.setBackgroundResource(R.drawable.et_search);
			searchBox.setCompoundDrawablePadding(ScreenConfig.smallSpace);
			searchBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon, 0, 0, 0);
			searchBox.setHint(R.string.search_phone_friend);
			// Each change of the search text goes to this watcher, which holds this view.
			searchBox.addTextChangedListener(new SelectPhoneFriendSearchWatcher(this));

			searchLayout.addView(searchBox);

			// middle layout
			relative = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Places the contact area under the search bar, which is why the search bar needs its
			// own id.
			relative.addRule(RelativeLayout.BELOW, VIEW_ID_SEARCH_LAYOUT);

			RelativeLayout middleLayout = new RelativeLayout(this);
			middleLayout.setId(VIEW_ID_FRIENDS_LAYOUT);
			middleLayout.setBackgroundColor(getResources().getColor(R.color.color_backgroud));
			middleLayout.setLayoutParams(relative);

			rootLayout.addView(middleLayout);

			relative = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			relative.setMargins(0, 0, ScreenConfig.defaultSpace, 0);

			// 用列表来显示所有的联系人
		    friendListView = new IconTextListView(this);
			friendListView.setLayoutParams(relative);
            // Multiple choice lets several rows stay checked together; the click listeners get
            // this view so they can work on the selection.
            friendListView.setChoiceMode( ListView.CHOICE_MODE_MULTIPLE);
			friendListView.setOnItemClickListener(new SelectPhoneFriendItemClickListener(this));
            friendListView.setOnItemLongClickListener(new SelectPhoneFriendLongClickListener(this));
            // The adapter reads displayedFriends directly, so filterFriends only has to change
            // that list and call notifyDataSetChanged.
            friendAdapter = new IconAdapter(this, 21, displayedFriends);
			friendListView.setAdapter(friendAdapter);

			// 查询结果为空时显示此视图
			relative = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			relative.addRule(RelativeLayout.BELOW, VIEW_ID_SPLIT_LINE);

			emptyView = new TextView(this);
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setTextColor(getResources().getColor(R.color.black));
			emptyView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
			emptyView.setLayoutParams(relative);

			middleLayout.addView(emptyView, relative);

			// 当查询结果为空时才显示emptyView
			friendListView.setEmptyView(emptyView);
			// The list is added after the empty view and is shown in its place whenever the
			// adapter has no rows.
			middleLayout.addView(friendListView);

			friendListView.getCheckItemIds();

			// 字母快速索引视图
			relative = new RelativeLayout.LayoutParams(LETTER_RANGE, LinearLayout.LayoutParams.FILL_PARENT);
			// The letter index sits on the right edge of the contact area, on top of the list that
			// fills it.
			relative.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			relative.setMargins(0, 0, ScreenConfig.smallSpace, 0);

			letterListView = new MyLetterListView(this);
			letterListView.setLayoutParams(relative);
			letterListView.setBackgroundColor(getResources().getColor(R.color.color_backgroud));
			// Letter picks go to a SelectByNameListener that holds this view.
			letterListView.setOnLetterSelectedListener(new SelectByNameListener(this, (byte) 0));

			middleLayout.addView(letterListView);

			// bottom
			relative = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The bottom strip anchors to the contact area's id so it lies below the list.
			relative.addRule(RelativeLayout.BELOW, VIEW_ID_FRIENDS_LAYOUT);

			ImageView multiBar = new ImageView(this);
			multiBar.setLayoutParams(relative);
			multiBar.setBackgroundResource(R.drawable.ic_multi_split);
			rootLayout.addView(multiBar);
		}

		// Clearing the host container first also detaches a rootLayout that was kept from an
		// earlier call, since Android refuses to add a view that already has a parent.
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case VIEW_ID_BUTTON_BACK:
			AppUtils.hideKeyboard(this);
			UiController.finishActivity(this);
			break;
		// 点击完成按钮后发送selectedFriends
		case VIEW_ID_BUTTON_OPERATE:
			// With no friends selected, no result is set and the screen simply closes.
			if (selectedFriends != null && selectedFriends.size() > 0) {
				Intent data = getIntent();
				// The ArrayList goes in as a Serializable extra, so everything in it must be
				// serializable too.
				data.putExtra("Extra_SendMeePostcard_FriendList", selectedFriends);
				setResult(Activity.RESULT_OK, data);
			}
			AppUtils.hideKeyboard(this);
			UiController.finishActivity(this);
			break;
		default:
			break;
		}
	}
}
