/*
 * Shows a garden's blessing entries in a pull-to-refresh grid, requesting them in pages of six and
 * handing the garden id and name back to the launching activity when the screen closes. loadData
 * builds the view tree once, and refreshView starts the first request only while the items list is
 * empty. Replies arrive in handleMessage, which appends each page to items, queues the images that
 * are not cached yet and tells the adapter, while image arrivals come back through onResult. The
 * loading, mode and noMore fields carry state from loadMore into reply handling. releaseView frees
 * the popup and background bitmap, and refreshView sets the background again.
 */
package com.melleren.meefon.gui.garden;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.SessionInfo;
import com.melleren.meefon.model.ShopListResponse;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconAdapter;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.PullToRefreshGridView;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TipPopup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MeeBlessView extends BaseView implements View.OnClickListener {

	private LinearLayout contentLayout;
	private RelativeLayout titleBar;
	private PullToRefreshGridView refreshGrid;
	private TextView emptyText;
	private LinearLayout emptyLayout;
	private ProgressDialog loadingDialog;
	GridView gridView;
	private IconAdapter adapter;
	/**
	 * Set from loadData's param and sent with every request; together with gardenName it decides
	 * whether a result is set on close.
	 */
	private String gardenId = "";
	/**
	 * Filled from the title of each non-empty list reply, so it stays empty, and no result is set
	 * on close, until such a reply arrives.
	 */
	private String gardenName = "";
	SessionInfo lastEntry;

	/**
	 * Set to 0 by refresh and to the last loaded item's seat number by loadMore.
	 */
	private int cursor;
	private TipPopup tipPopup;

	/**
	 * Sent as the page size; handleMessage compares page length against the literal 6, so the two
	 * must change together.
	 */
	private final static short PAGE_SIZE = 6;
	/**
	 * Every page is appended here and the adapter is built over it; an empty list tells
	 * refreshView and the reply handler that the first load is in progress.
	 */
	List items = new ArrayList();
	/**
	 * Set by loadMore and cleared by a list reply or by code 183 in onTextChanged, so loadMore
	 * sends nothing while an earlier loadMore is pending.
	 */
	private boolean loading = false;

	/**
	 * Set when a page holds fewer than six items, or when a loadMore reply is empty and carries no
	 * flags.
	 */
	boolean noMore = false;
	/**
	 * 0 for a refresh and 2 for loadMore; an empty reply uses it to choose between showing the
	 * no-data text and setting noMore.
	 */
	private byte mode = 0;
	/**
	 * Fetched from UiController on the first non-empty reply and reused for every later image
	 * request.
	 */
	private RequestManager preloader = null;



	/**
	 * This can run before refreshView has created the dialog, and then it does nothing. It only resets
	 * a dialog that is currently shown.
	 */
	private void dismissLoading() {
		if(loadingDialog != null && loadingDialog.isShown()) {
			loadingDialog.reset();
		}
	}

	/**
	 * Acts only once at least one item is loaded, because the cursor is taken from the last item:
	 * if that item's seat number is 40, cursor becomes 40 and mode 2 before the request goes out.
	 * This method and refresh share the view's lock, so their field writes do not interleave.
	 */
	final synchronized void loadMore() {
		if (!loading && items.size() > 0) {
			loading = true;
			cursor = ((SessionInfo) items.get(items.size() - 1)).getSeatNo();
			this.mode = 2;
			requestList();
		}
	}

	/**
	 * Prepares a first-page request; unlike loadMore it neither checks nor sets loading.
	 */
	private synchronized void refresh() {
		this.cursor = 0;
		this.mode = 0;
		requestList();
	}

	/**
	 * Sends gardenId, PAGE_SIZE and the value of composeId(0), passing this view as the callback
	 * target.
	 */
	private void requestList() {
		getSession().getRequestSender().requestBless(gardenId, PAGE_SIZE, composeId(0), this);
	}

	/**
	 * Only group 0 with arg1 184 is handled, and msg.obj must then be a ShopListResponse.
	 */
	@Override
	protected final void handleMessage(Message msg) {

		// the top byte of "what" selects the message group
		int page = (msg.what >> 24) & 0xFF;

		switch (page) {
			case 0: {
				switch (msg.arg1) {
					case 184:
						// With no items yet, the first page was requested from refreshView under the
						// loading dialog, so only that dialog is dismissed.
						if (items.size() == 0) {
							dismissLoading();
						} else {
							refreshGrid.onRefreshComplete();
						}

						ShopListResponse value = (ShopListResponse) msg.obj;
						// The reply's unsigned flags; they are read only when the page is empty.
						int more = value.getUnsignedFlags();
						short newCount = value.getCount();
						String note;
						// The count goes into bless_msg, so a count of 4 formats the string with
						// 4. The popup is reused between answers and created again after releaseView
						// drops it.
						if (newCount > 0) {
							note = String.format(getResources().getString(R.string.bless_msg),
								Integer.valueOf(newCount));
						} else {
							note = getResources().getString(R.string.no_bless_msg);
						}
						if (tipPopup == null) {
							tipPopup = new TipPopup(this, note, 2000);
						} else {
							tipPopup.setMessage(note);
						}

						if (isVisible()) {
							if (tipPopup != null && titleBar != null) {
								tipPopup.show(titleBar);
							}
						}

						List list = value.getItems();
						loading = false;

						if (list.size() != 0) {
							// A page of 4 sets noMore because 4 < 6; a full page of 6 leaves it
							// unchanged.
							if (list.size() < 6) {
								this.noMore = true;
							}
							// Appending at the current size keeps earlier pages first, so the grid
							// shows pages in arrival order.
							items.addAll(items.size(), list);
							if (items.size() == 0) {
								emptyText.setText(R.string.query_no_data);
								this.noMore = true;
							}
							
							if(preloader == null){
								preloader = UiController.getInstance().getPageManager();
							}
							// A single request collects every uncached image URL of this page and
							// is started once, after the loop.
							Request resultLoad = preloader.createResultRequest(0, this);
							if (list != null) {
								for (Iterator iterator = list.iterator(); iterator.hasNext();) {
									SessionInfo item = (SessionInfo) iterator.next();
									String url = item.getServerAddress();
									if(!TextUtils.isEmpty(url)){
										// only queue images that are not cached yet
										if(getBusinessLayer().getSettings().getMediaDefaultView(ImageType.MeeBlessingNormal, url, this) == null){
											resultLoad.addTypedItem(url, ImageType.MeeBlessingNormal, null);
										}
									}
									
								}
								resultLoad.load();
							}
						} else {
							// An empty page with no flags: on a refresh the no-data text is shown,
							// and on loadMore paging stops.
							if (more == 0) {
								if (mode == 0) {
									emptyText.setText(R.string.query_no_data);
								}
								if (2 == mode) {
									this.noMore = true;
								}
							}
							// The empty-page path leaves here, so neither the adapter nor
							// gardenName is updated.
							break;
						}
						
						// Reached only for a non-empty page, after its items are appended.
						adapter.notifyDataSetChanged();
						this.gardenName = value.getTitle();
						
						break;
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Image-load callback: for a non-null binder the adapter is told its data changed so the grid
	 * redraws; a null binder changes nothing.
	 */
	@Override
	public final void onResult(ImageBinder pm, int type, String key, List values) {
		if(pm != null){
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * For code 183 the loading flag is cleared and the same indicator a list reply would close is
	 * closed, so a later loadMore can send again. Every code is still passed on to the base class.
	 */
	@Override
	public final void onTextChanged(ErrorType error, int p1, int p2, int p3, String msg) {
		switch (p1) {
			case 183: {
				this.loading = false;
				if (items.size() == 0) {
					dismissLoading();
				} else {
					refreshGrid.onRefreshComplete();
				}
				break;
			}
			default:
				break;
		}
		super.onTextChanged(error, p1, p2, p3, msg);
	}

	@Override
	public final void buildMenu(GridMenuView view) {

	}

	@Override
	public final void handleItemSelected(MenuItem2 view) {

	}

	/**
	 * param, when given, must be a String and replaces gardenId. The view tree is built only while
	 * contentLayout is null, so later calls just attach the same tree to the root layout again.
	 */
	@Override
	protected final void loadData(Object param) {

		if (param != null) {
			gardenId = ((String) param);
		}
		if (contentLayout == null) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
			contentLayout = new LinearLayout(this);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setLayoutParams(lp);

			LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(-1, -2);
			titleBar = new RelativeLayout(this);
			titleBar.setLayoutParams(titleLayout);
			titleBar.setBackgroundResource(R.drawable.ic_menu_topbg);
			titleBar.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
			contentLayout.addView(titleBar);

			RelativeLayout.LayoutParams backBtnLP = new RelativeLayout.LayoutParams(-2, -2);
			backBtnLP.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			backBtnLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			final ImageButton backBtn = new ImageButton(this);
			// Id 1 is the value onClick checks to recognise this button.
			backBtn.setId(1);
			backBtn.setBackgroundResource(R.drawable.ic_btn_back);
			backBtn.setLayoutParams(backBtnLP);
			backBtn.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallSpace,
				ScreenConfig.largeSpace, ScreenConfig.smallSpace);
			backBtn.setOnClickListener(this);
			backBtn.setFocusable(false);
			titleBar.addView(backBtn);

			RelativeLayout.LayoutParams lptitleText = new RelativeLayout.LayoutParams(-2, -2);
			lptitleText.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			TextView title = new TextView(this);
			title.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			title.setTextColor(getResources().getColor(R.color.tab_title_text_color));
			title.setLayoutParams(lptitleText);
			title.setText(R.string.bless_title);
			titleBar.addView(title);

			getSession().getBusinessLayer().getSettings();
			// Grid columns take their width from the first value of the blessing image size.
			IntPair sz = ImageLoader.sizeFor(ImageType.MeeBlessingNormal);
			new LinearLayout.LayoutParams(-1, -2);

			LayoutInflater inflater = LayoutInflater.from(this);
			View gridContentView = inflater.inflate(R.layout.pull_to_refresh_grid, null);
			contentLayout.addView(gridContentView);
			
			refreshGrid = (PullToRefreshGridView) gridContentView
					.findViewById(R.id.pull_refresh_grid);
			
			gridView = (GridView)refreshGrid.getRefreshableView();

			refreshGrid.setOnRefreshListener(new MeeBlessRefreshListener(this));
						
			gridView.setColumnWidth(sz.first);
			gridView.setFocusable(false);
			gridView.setOnItemClickListener(new MeeBlessItemClickListener(this));
			gridView.setOnItemSelectedListener(new MeeBlessItemSelectedListener(this));
			adapter = new IconAdapter(this, 27, items);
			gridView.setAdapter(adapter);
			LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(-1, -2);
			lp5.gravity = Gravity.CENTER;
			emptyLayout = new LinearLayout(this);
			emptyLayout.setPadding(0, ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace);
			emptyLayout.setBackgroundResource(R.color.color_backgroud);
			emptyLayout.setLayoutParams(lp5);
			emptyLayout.setGravity(Gravity.CENTER);
			emptyLayout.setId(2);
			emptyLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lpt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			lpt.gravity = Gravity.CENTER;
			emptyText = new TextView(this);
			emptyText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
			emptyText.setTextColor(getResources().getColor(R.color.repeat_content_color));
			emptyText.setLayoutParams(lpt);
			emptyLayout.addView(emptyText);
			// The grid shows emptyLayout while the adapter is empty, and refreshView anchors the
			// loading dialog to it.
			gridView.setEmptyView(emptyLayout);

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, -2);
			ImageView splitter = new ImageView(this);
			splitter.setBackgroundResource(R.drawable.ic_multi_split);
			splitter.setLayoutParams(llp);
			contentLayout.addView(splitter);
			


		}

		getRootLayout().removeAllViews();
		getRootLayout().addView(contentLayout);
	}

	/**
	 * The extras go into the activity's own intent, and RESULT_OK is set only when gardenId and
	 * gardenName are both non-empty. The activity finishes either way.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case 1: {
				Intent intent = getIntent();
				
				if (intent != null && !TextUtils.isEmpty(gardenId) && !TextUtils.isEmpty(gardenName)){
					intent.putExtra("gardenId", gardenId);
					intent.putExtra("gardenName", gardenName);
					setResult(Activity.RESULT_OK, intent);
				}
				getSession();
				UiController.finishActivity(this);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Back does the same as the back button in onClick, yet the method returns false for every
	 * key, back included.
	 */
	@Override
	public final boolean handleKeyDown(int key) {

		switch (key) {
			case KeyEvent.KEYCODE_BACK: {
				Intent intent = getIntent();
				
				if (intent != null && !TextUtils.isEmpty(gardenId) && !TextUtils.isEmpty(gardenName)){
					intent.putExtra("gardenId", gardenId);
					intent.putExtra("gardenName", gardenName);
					setResult(Activity.RESULT_OK, intent);
				}
				getSession();
				UiController.finishActivity(this);
				break;
			}
			default:
				break;
		}
		return false;
	}



	@Override
	public final boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected final void refreshView() {
		AppUtils.setRepeatBackground(contentLayout, getResources(), R.drawable.ic_chunk);
		// Only an empty list starts a load. Showing the view again after releaseView keeps the items
		// and sends no request.
		if (items.size() == 0) {
			// The dialog is created once and reused; later calls only set its message again.
			if (loadingDialog == null) {
				loadingDialog = ProgressDialog.createWithProgress(this, R.string.loading, 2);
			} else {
				loadingDialog.setMessageId(R.string.loading);
			}

			// Anchored to emptyLayout, which the grid shows while the list is empty.
			loadingDialog.show(emptyLayout);

			
			refresh();
		}
	}

	@Override
	public final boolean handleKeyUp(int key) {
		return false;
	}

	/**
	 * The popup is dropped only if it is showing; a popup that is not on screen is kept and reused
	 * by the next reply.
	 */
	@Override
	protected final void releaseView() {
		AppUtils.clearBackground(contentLayout);
		dismissLoading();
		if(tipPopup != null && tipPopup.isShowing()){
			tipPopup.dismiss();
			tipPopup = null;
		}
		
		if (contentLayout != null) {
			// The background is detached before its bitmap is recycled, so the view never draws a
			// recycled bitmap. refreshView sets a new one.
			Drawable background = contentLayout.getBackground();
			contentLayout.setBackgroundDrawable(null);
			if (background != null && background instanceof BitmapDrawable) {
				Bitmap bmp = ((BitmapDrawable) background).getBitmap();
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
		}
	}

	/**
	 * The items list is emptied and released before the base cleanup runs.
	 */
	@Override
	public final void cleanup() {
		if (items != null) {
			items.clear();
			items = null;
		}
		super.cleanup();
	}

	@Override
	public final void updateMenu() {

	}
}
