/*
 * Shows a paged list of UserInfo2 entries fetched with requestExciseList, in an IconTextListView
 * whose adapter reads the items vector directly. refreshView asks for a first page (type 0) when
 * the list is empty. onComplete asks from the first entry's level (type 1), and onFinished from
 * the last entry's level (type 2). handleMessage sorts each reply and merges it into items,
 * dropping older copies with the same user id for types 1 and 2. One-shot flags mark early entries
 * with setOnline(true). Each reply then queues its images, whose results redraw the list, and
 * posts HoneyExciseRefreshRunnable two seconds later.
 */
package com.melleren.meefon.gui.garden;

import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.ItemListPacket;
import com.melleren.meefon.model.UserInfo2;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.widget.Action;
import com.melleren.meefon.widget.Callback;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconAdapter;
import com.melleren.meefon.widget.IconTextListView;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TipPopup;
import com.melleren.meefon.widget.Toasts;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class HoneyExciseView extends BaseView implements android.view.View.OnClickListener, Callback, Action {
	private RequestManager imageLoader;
	private LinearLayout rootLayout;
	RelativeLayout titleBar;
	private LinearLayout emptyLayout;
	private TextView emptyTextView;
	private RelativeLayout listContainer;
	private IconTextListView listView;
	private IconAdapter adapter;
	private ProgressDialog loadingDialog;
	/**
	 * Set when a type 0 or 2 reply returns fewer than 10 entries, or when a type 2 page comes back
	 * empty. onFinished then only calls finishLoading, and onComplete clears it again.
	 */
	private boolean noMoreData;
	/**
	 * Level a paged request starts from: the last entry's for type 2, the first entry's for type
	 * 1, and 0 for a first page.
	 */
	private int pageOffset;
	private byte pageSize;
	/**
	 * Shared with the adapter built in loadData, so merges made in handleMessage appear after
	 * notifyDataSetChanged.
	 */
	private Vector items;
	/**
	 * Kind of the latest request: 0 is a first page, 1 is prepended in front of the list, and 2 is
	 * appended after it.
	 */
	private byte pageType;
	/**
	 * One-shot flags, set true only in the constructor. The first gender 1 entry merged by a type
	 * 0 or 1 reply gets setOnline(true) and clears themeShown. The first gender 0 entry merged by
	 * a type 0 or 2 reply does the same with smallShown.
	 */
	private Boolean themeShown;
	private Boolean smallShown;
	TipPopup toastTip;

	public HoneyExciseView() {
		imageLoader = null;
		pageSize = 10;
		items = new Vector();
		themeShown = Boolean.valueOf(true);
		smallShown = Boolean.valueOf(true);
	}

	// Removes the entry with the same id; when it was the first one, the new first entry gets marked.
	private static Boolean removeMatching(UserInfo2 origin, Vector compared) {
		Boolean isFirst = true;
		// The loop stops at the first entry with the same id and returns right after removing it,
		// so the loop never goes on over the changed vector. Only one copy is removed. Example:
		// with ids [5, 7, 9], origin 5 removes 5 and sets 7 online. Origin 7 removes only 7.
		// Origin 4 changes nothing and returns false.
		for (Object item : compared) {
			UserInfo2 info = (UserInfo2) item;
			if (origin.getUserId() != info.getUserId()) {
				isFirst = false;
				continue;
			}
			if (isFirst) {
				compared.remove(info);
				if (compared.size() != 0) {
					UserInfo2 new_name = (UserInfo2) compared.get(0);
					new_name.setOnline(Boolean.valueOf(true));
				}
				isFirst = false;
			} else {
				compared.remove(info);
			}
			return true;
		}
		return false;
	}

	private void requestList(int seqNumber, byte requestType) {
		// pageSize (10 unless changed) is sent as the page size, and seqNumber as the level to
		// start from.
		getSession().getRequestSender().requestExciseList(pageSize, seqNumber, requestType, composeId(0), this);
	}

	// Shows a tip for the given count at the title bar.
	static void showExciseTip(HoneyExciseView view, int count) {
		String message;
		if (count > 0) {
			// A positive count fills the excise_msg format. Zero or below uses the no_excise_msg
			// text.
			message = String.format(view.getResources().getString(R.string.excise_msg), Integer.valueOf(count));
		} else {
			message = view.getResources().getString(R.string.no_excise_msg);
		}
		// The popup is reused between calls. releaseView drops it so the next call builds a new one.
		if (view.toastTip == null) {
			view.toastTip = new TipPopup(view, message, 2000);
		} else {
			view.toastTip.setMessage(message);
		}
		// Shown only while visible and after loadData has built the title bar.
		if (view.isVisible() && view.toastTip != null && view.titleBar != null) {
			view.toastTip.show(view.titleBar);
		}
	}

	private void loadImages(Vector list, int seqNumber) {
		// Only the entries of the latest reply are checked, so images of entries merged earlier
		// are not requested again.
		com.melleren.meefon.gui.loader.Request request = imageLoader.createResultRequest(seqNumber, this);
		for (Object item : list) {
			UserInfo2 info = (UserInfo2) item;
			// Gender 1 entries load their signature (theme picture) as a normal theme image, others their avatar
			// url as a small one. Only uncached names are queued, with no target view, so onResult
			// redraws the whole list instead.
			if (info.getGender() == 1) {
				String image = info.getSignature();
				if (!TextUtils.isEmpty(image) && getSession().getBusinessLayer().getSettings()
						.getMediaDefaultView(ImageType.ActivityThemeNormal, image, this) == null) {
					request.addTypedItem(image, ImageType.ActivityThemeNormal, null);
				}
			} else {
				String image = info.getAvatarUrl();
				if (!TextUtils.isEmpty(image) && getSession().getBusinessLayer().getSettings()
						.getMediaDefaultView(ImageType.ActivityThemeSmall, image, this) == null) {
					request.addTypedItem(image, ImageType.ActivityThemeSmall, null);
				}
			}
		}

		request.load();
	}

	@Override
	public final void onFinished() {
		// Example: if the last entry's level is 57, this sends requestList(57, 2). An empty list
		// falls back to a first page, requestList(0, 0).
		if (noMoreData) {
			listView.finishLoading();
		} else {
			if (items.size() > 0) {
				pageOffset = ((UserInfo2) items.get(items.size() - 1)).getLevel();
				pageType = 2;
			} else {
				pageOffset = 0;
				pageType = 0;
			}
			requestList(pageOffset, pageType);
		}
	}

	@Override
	protected final void handleMessage(Message msg) {
		// Messages whose top byte of what is nonzero are dropped; only a top byte of 0 reaches the
		// switch.
		if (((msg.what >> 24) & 0xff) != 0) {
			return;
		}
		switch (msg.arg1) {
		case 178:
			if (loadingDialog != null && loadingDialog.isShown()) {
				loadingDialog.hide();
			}
			ItemListPacket resp = (ItemListPacket) msg.obj;
			// The reply's flags act as its error code. A nonzero value skips the merge, but for a
			// non-empty list the images are still loaded and the runnable is still posted.
			int errorCode = resp.getUnsignedFlags();
			listView.finishLoading();
			// This local shadows the pageSize field and holds the reply's count. It is the value
			// the delayed runnable receives.
			byte pageSize = resp.getCount();
			Vector list = resp.getItems();
			// An empty reply ends here with no images and no runnable. With no error, a type 0
			// page shows the no-data text and a type 2 page marks the end. A type 1 page changes
			// nothing.
			if (list.size() == 0) {
				if (errorCode == 0) {
					if (pageType == 0) {
						emptyTextView.setText(R.string.query_no_data);
					}
					if (2 == pageType) {
						noMoreData = true;
					}
				}
				break;
			}
			if (list.size() > 1) {
				// Sorting happens before the merge, so HoneyExciseComparator orders entries within
				// a page, while the page keeps its place at the front or the end.
				Collections.sort(list, new HoneyExciseComparator(this));
			}
			if (errorCode == 0) {
				// A short page ends paging for types 0 and 2, but never for type 1, which adds
				// entries at the front. Example: a type 2 reply with 7 entries sets noMoreData;
				// one with 10 does not.
				if (list.size() < 10 && pageType != 1) {
					noMoreData = true;
				}
				Vector originList = items;
				byte queryType = pageType;
				if (list.size() != 0) {
					// Type 0 appends the page unchanged, except for flagging entries while the
					// one-shot flags still hold.
					if (queryType == 0) {
						if (list.size() == 0) {
							emptyTextView.setText(R.string.query_no_data);
							break;
						}
						for (Object item : list) {
							UserInfo2 info = (UserInfo2) item;
							if (info.getGender() == 0) {
								if (smallShown) {
									info.setOnline(Boolean.valueOf(true));
									smallShown = false;
								}
							} else if (info.getGender() == 1 && themeShown) {
								Boolean Shown = true;
								info.setOnline(Boolean.valueOf(Shown));
								themeShown = false;
							}
							originList.add(info);
						}

					} else if (1 == queryType) {
						// Each new entry first drops any older copy with the same id. The old head
						// is cleared, the page is inserted at index 0, and the new head is set
						// online. Example: items [3, 4] and reply [2, 3]. Removing 3 sets 4
						// online, 4 is then cleared, and the list becomes [2, 3, 4] with 2 online.
						Vector result = new Vector();
						for (Object item : list) {
							UserInfo2 info = (UserInfo2) item;
							removeMatching(info, originList);
							if (info.getGender() == 1 && themeShown) {
								info.setOnline(Boolean.valueOf(true));
								themeShown = false;
							}
							result.add(info);
						}
						if (originList.size() != 0) {
							((UserInfo2) originList.get(0)).setOnline(Boolean.valueOf(false));
						}
						originList.addAll(0, result);
						((UserInfo2) originList.get(0)).setOnline(Boolean.valueOf(true));
					} else if (2 == queryType) {
						// Older copies with the same id are dropped the same way, and then the
						// page is appended at the end.
						Vector result = new Vector();
						for (Object item : list) {
							UserInfo2 info = (UserInfo2) item;
							removeMatching(info, originList);
							if (info.getGender() == 0 && smallShown) {
								info.setOnline(Boolean.valueOf(true));
								smallShown = false;
							}
							result.add(info);
						}

						originList.addAll(result);
					}
					if (errorCode == 0) {
						adapter.notifyDataSetChanged();
					}
				}
			}
			// The reply's error code is passed as the image request's sequence number.
			loadImages(list, errorCode);
			// Runs two seconds later with the reply's count.
			getSession().postRunnableDelayed(new HoneyExciseRefreshRunnable(this, pageSize), 2000L);
			break;
		}
	}

	@Override
	public final void onResult(ImageBinder binder, int errorCode, String iconId, List bindedImages) {
		// Images were queued with no target view, so any successful result redraws the whole list
		// through the adapter.
		if (binder != null && errorCode == 0) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onTextChanged(ErrorType errorType, int errorCode, int arg1, int arg2,
			String alertMessage) {
		// Code 177 is handled like success here: it also stops the loading state and hides the
		// dialog.
		if (errorCode == 0 || 177 == errorCode) {
			listView.finishLoading();
			if (loadingDialog != null && loadingDialog.isShown()) {
				loadingDialog.hide();
			}
		}
		if (isVisible() && alertMessage != null) {
			Toasts.showToastWithCallback(this, alertMessage, Toast.LENGTH_SHORT, null);
		}
	}

	@Override
	public final void buildMenu(GridMenuView gmv) {
	}

	@Override
	public final void handleItemSelected(MenuItem2 mi) {
	}

	@Override
	protected final void loadData(Object obj) {
		if (rootLayout == null) {
			android.widget.FrameLayout.LayoutParams flp0 = new android.widget.FrameLayout.LayoutParams(-1, -1);
			rootLayout = new LinearLayout(this);
			rootLayout.setOrientation(1);
			rootLayout.setLayoutParams(flp0);
			rootLayout.setBackgroundResource(R.color.honey_excise_backgroud);
			if (imageLoader == null) {
				imageLoader = UiController.getInstance().getPageManager();
			}
			LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(-1, -2);
			titleBar = new RelativeLayout(this);
			titleBar.setId(1);
			titleBar.setLayoutParams(lp0);
			titleBar.setBackgroundResource(R.drawable.ic_menu_topbg);
			titleBar.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
			rootLayout.addView(titleBar);
			android.widget.RelativeLayout.LayoutParams rp0 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
			rp0.addRule(15, -1);
			rp0.addRule(9, -1);
			ImageButton backBtn = new ImageButton(this);
			backBtn.setId(2);
			backBtn.setBackgroundResource(R.drawable.ic_btn_back);
			backBtn.setLayoutParams(rp0);
			backBtn.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallSpace, ScreenConfig.largeSpace,
					ScreenConfig.smallSpace);
			backBtn.setOnClickListener(this);
			titleBar.addView(backBtn);
			android.widget.RelativeLayout.LayoutParams rp1 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
			rp1.addRule(13, -1);
			TextView menuTitle = new TextView(this);
			menuTitle.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			menuTitle.setTextColor(getResources().getColor(R.color.tab_title_text_color));
			menuTitle.setLayoutParams(rp1);
			menuTitle.setText(R.string.garden_item_activities);
			titleBar.addView(menuTitle);
			listContainer = new RelativeLayout(this);
			// listContainer fills the space below the title bar and holds the empty layout, the
			// list and the split image.
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(-1, -1);
			listContainer.setLayoutParams(lp1);
			rootLayout.addView(listContainer);
			android.widget.RelativeLayout.LayoutParams rp2 = new android.widget.RelativeLayout.LayoutParams(-1, -2);
			// Rule 10 aligns the empty layout to the top. Its id 4 lets the list sit below it
			// through rule 3 (RelativeLayout.BELOW).
			rp2.addRule(10, -1);
			emptyLayout = new LinearLayout(this);
			emptyLayout.setBackgroundResource(R.color.color_backgroud);
			emptyLayout.setLayoutParams(rp2);
			emptyLayout.setGravity(Gravity.CENTER);
			emptyLayout.setPadding(0, ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace);
			emptyLayout.setId(4);
			emptyLayout.setOrientation(0);
			listContainer.addView(emptyLayout, rp2);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-2, -2);
			// The dialog is created already showing inside the empty layout, so the first page's
			// wait appears in the list area. handleMessage and onTextChanged hide it.
			loadingDialog = ProgressDialog.createWithProgress(this, R.string.loading, 2);
			loadingDialog.show(emptyLayout);
			emptyTextView = new TextView(this);
			emptyTextView.setGravity(Gravity.CENTER);
			emptyTextView.setTextColor(getResources().getColor(R.color.black));
			emptyTextView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
			emptyTextView.setTextColor(getResources().getColor(R.color.repeat_content_color));
			emptyTextView.setPadding(0, ScreenConfig.largeSpace * 2, 0, ScreenConfig.largeSpace * 2);
			emptyTextView.setLayoutParams(lp2);
			emptyLayout.addView(emptyTextView);
			android.widget.RelativeLayout.LayoutParams rp3 = new android.widget.RelativeLayout.LayoutParams(-1, -2);
			rp3.addRule(3, 4);
			listView = new IconTextListView(this);
			listView.setId(3);
			listView.setLayoutParams(rp3);
			// The adapter gets the items vector itself, so later merges only need
			// notifyDataSetChanged.
			adapter = new IconAdapter(this, 24, items);
			listView.setAdapter(adapter);
			listView.setRefreshListener(this);
			listView.setCallback(this);
			listView.setDivider(null);
			// emptyLayout, which holds the dialog and the no-data text, takes the list's place
			// while items is empty.
			listView.setEmptyView(emptyLayout);
			listView.setOnItemClickListener(new HoneyExciseItemClickListener(this));
			listContainer.addView(listView);
			android.widget.RelativeLayout.LayoutParams rp4 = new android.widget.RelativeLayout.LayoutParams(-1, -2);
			// The split image sits below the list, which has id 3.
			rp4.addRule(3, 3);
			ImageView splitView = new ImageView(this);
			splitView.setBackgroundResource(R.drawable.ic_multi_split);
			splitView.setLayoutParams(rp4);
			listContainer.addView(splitView);
		}
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout);
	}

	@Override
	public final boolean handleKeyDown(int keyCode) {
		switch (keyCode) {
		// The back key (KEYCODE_BACK, 4) closes the screen at once, even while loading.
		case 4:
			getSession();
			UiController.finishActivity(this);
			return false;

		default:
			return false;
		}
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case 2:
			getSession();
			UiController.finishActivity(this);
			return;
		}
	}

	@Override
	protected final void refreshView() {
		// Only an empty list sends a request on show. Otherwise the offset and type are just set
		// up for the next appended page.
		if (items.size() == 0) {
			pageOffset = 0;
			pageType = 0;
			requestList(pageOffset, pageType);
		} else {
			pageType = 2;
			pageOffset = ((UserInfo2) items.get(items.size() - 1)).getLevel();
		}
	}

	@Override
	public final boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	public final void onComplete() {
		// The end marker is cleared, and entries are requested as type 1 from the first entry's
		// level. Example: a first level of 90 sends requestList(90, 1). An empty list asks for a
		// first page instead.
		noMoreData = false;
		pageType = 1;
		if (items.size() > 0) {
			pageOffset = ((UserInfo2) items.get(0)).getLevel();
		} else {
			pageOffset = 0;
			pageType = 0;
		}
		requestList(pageOffset, pageType);
	}

	@Override
	protected final void releaseView() {
		if (loadingDialog != null && loadingDialog.isShown()) {
			loadingDialog.hide();
		}
		if (toastTip != null && toastTip.isShowing()) {
			toastTip.dismiss();
			toastTip = null;
		}
	}

	@Override
	public final void updateMenu() {
	}
}
