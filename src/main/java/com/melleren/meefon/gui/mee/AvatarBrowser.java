/*
 * Shows a list of avatar images as swipeable pages, one square ChunkImageView per URL, with a
 * title bar (back, save, "n of total") and a bottom bar of arrows. loadData builds the layout once
 * from an ItemListResult whose items are the URLs and whose count is the start index. Each settled
 * slide updates currentIndex, recycles the page left behind and calls loadAvatar. loadAvatar binds
 * a whole cached image if present, otherwise binds cached grid tiles and queues the rest in one
 * batch request. That request's callbacks reach onResultWithStatus and count pendingCount down
 * until the loading dialog hides.
 */
package com.melleren.meefon.gui.mee;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.loader.LoadResult;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.widget.ChunkImageView;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.NavigationControl;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.SlideState;
import com.melleren.meefon.widget.SlideStateListener;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AvatarBrowser extends BaseView implements View.OnClickListener, SlideStateListener {

	/**
	 * Media store from the business layer's settings, set in loadData; it resolves avatar URLs to
	 * paths and returns cached views and tiles.
	 */
	DataManager imageManager = null;
	/**
	 * Obtained from UiController on first need in loadAvatar and then reused for batch requests.
	 */
	private RequestManager downloadQueue = null;

	private RelativeLayout rootLayout;
	private RelativeLayout titleBar;
	private TextView titleView;
	private FrameLayout browserFrame;

	private NavigationControl pager;

	private RelativeLayout bottomBar;

	/**
	 * URL strings from the ItemListResult; each index matches the same index in chunkViews and in
	 * the pager's pages.
	 */
	private List avatarUrls = null;
	private List chunkViews;
	private int currentIndex;
	/**
	 * Tiles queued for download for the page being loaded; reset in loadAvatar and counted down by
	 * onResultWithStatus, which hides the loading dialog at zero.
	 */
	private int pendingCount = 0;
	/**
	 * Page whose image is being loaded; tile callbacks for any other chunk are dropped.
	 */
	private ChunkImageView currentChunk = null;
	private ProgressDialog loadingDialog;

	/**
	 * Tile grid size from ImageLoader.thumbSizeFor, kept to tag tiles that arrive later.
	 */
	private byte columnCount;
	private byte rowCount;
	/**
	 * True while the big-avatar preview waits for its first downloaded tile to size it.
	 */
	private boolean loadingPreview = false;

	public AvatarBrowser() {
		this.chunkViews = new ArrayList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_LeftArrow: {
			// Arrows only move within range: left stops at 0, right at the last page (size - 1).
			if (currentIndex > 0) {
				pager.slideTo(currentIndex - 1, SlideState.LeftSliding);
			}
			break;
		}
		case R.id.btn_RightArrow: {
			if (currentIndex < (this.chunkViews.size() - 1)) {
				pager.slideTo(currentIndex + 1, SlideState.RightSlidging);
			}
			break;
		}
		case R.id.btnsave: {
			CachePathManager.getInstance();
			// Without a mounted SD card the click ends with a toast before anything is written.
			if (CachePathManager.isSdCardMounted() == false) {
				Toasts.showResourceToast(this, R.string.please_insert_sdcard, Toast.LENGTH_SHORT, null);
				break;
			}

			boolean savedResult = false;

			// The bitmap comes from the chunk shown now and is written to the path resolved for
			// the AvatarOri variant of its URL; an out-of-range index or no chunk counts as a
			// failed save.
			if (currentIndex >= 0 && currentIndex < avatarUrls.size() && currentChunk != null) {
				Bitmap bmp = currentChunk.getCachedBitmap();
				savedResult = getBusinessLayer().getSettings().writeBitmap(bmp, imageManager.resolveMedia(ImageType.AvatarOri, (String) avatarUrls.get(currentIndex)));
			}

			if (savedResult) {
				// Asks the media scanner to add the saved file (in DCIM/Camera), so it gets listed;
				// only the system may announce the storage as mounted.
				this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(CachePathManager
						.getCameraPhotoPath(imageManager.resolveMedia(ImageType.AvatarOri, (String) avatarUrls.get(currentIndex)))))));
				Toasts.showResourceToast(this, R.string.str_save_pic_successed, Toast.LENGTH_SHORT, null);
			} else {
				Toasts.showResourceToast(this, R.string.str_save_pic_failed, Toast.LENGTH_SHORT, null);
			}
			break;
		}
		case R.id.main_headerbar_left_Button:
			getSession();
			UiController.finishActivity(this);
			break;
		}
	}

	/**
	 * Returns true for every key code; only BACK finishes the view.
	 */
	@Override
	public final boolean handleKeyDown(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			getSession();
			UiController.finishActivity(this);
			break;
		}
		return true;
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public final boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	protected final void refreshView() {
		// Rebinds currentChunk to the page at currentIndex and reloads its image, doing nothing
		// while the index is outside avatarUrls.
		if ((currentIndex >= 0) && (currentIndex < avatarUrls.size())) {
			currentChunk = (ChunkImageView) chunkViews.get(currentIndex);
			loadAvatar(ImageType.AvatarOri, (String) avatarUrls.get(currentIndex));
		}
	}

	@Override
	protected final void releaseView() {
		// Hides a dialog still on screen and recycles only the current chunk; pages left earlier
		// were recycled in onSlideStateChange.
		if (loadingDialog != null && loadingDialog.isShown()) {
			loadingDialog.reset();
		}

		// recycle current chunk
		if (currentChunk != null) {
			currentChunk.recycle();
		}
	}

	private void setupPager() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
		// Sits the pager frame below the view with id 1 and above the view with id 6. loadData
		// gives those ids to the title bar and the bottom bar.
		layoutParams.addRule(3, 1);
		layoutParams.addRule(2, 6);
		this.browserFrame = new FrameLayout(this);
		browserFrame.setLayoutParams(layoutParams);
		rootLayout.addView(browserFrame);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(-1, -1);
		pager = new NavigationControl(this, null);
		pager.setSlideStateListener(this);
		pager.setLayoutParams(params2);
		pager.initPages();
		pager.setBackgroundColor(getResources().getColor(R.color.black));
		this.browserFrame.addView(pager);

		// The image box is square: screen width by default, the smaller screen side once
		// ScreenConfig is initialized.
		int screenSize = ScreenConfig.screenWidth;
		if (ScreenConfig.initialized) {
			screenSize = Math.min(ScreenConfig.screenWidth, ScreenConfig.screenHeight);
		}
		LinearLayout.LayoutParams linearlayoutParam = new LinearLayout.LayoutParams(-1, -1);

		// Builds one page per URL, so chunkViews.get(i) belongs to avatarUrls.get(i); each page is
		// a centered LinearLayout holding a scalable ChunkImageView of screenSize by screenSize,
		// e.g. 480 by 480 on a 480 by 800 screen once ScreenConfig is initialized.
		int total_count = avatarUrls.size();

		for (int i = 0; i < total_count; i++) {

			LinearLayout content = new LinearLayout(this);
			content.setLayoutParams(linearlayoutParam);
			content.setGravity(Gravity.CENTER);
			pager.addView(content);
			linearlayoutParam = new LinearLayout.LayoutParams(screenSize, screenSize);
			linearlayoutParam.gravity = Gravity.CENTER;
			ChunkImageView chunkView = new ChunkImageView(this, 0, 0);
			chunkView.setLayoutParams(linearlayoutParam);
			chunkView.enableScaling();
			content.addView(chunkView);
			this.chunkViews.add(chunkView);
		}

		// Opens on the index handed in through loadData.
		pager.slideTo(currentIndex, SlideState.RightSlidging);
	}

	@Override
	public void onSlideStateChange(SlideState state) {

		// RightOver and LeftOver are ignored; any other state reads the pager's index as the new
		// current page.
		if (state == SlideState.RightOver || state == SlideState.LeftOver) {
			return;
		}

		currentIndex = pager.getCurrentIndex();
		// The title is one-based: index 0 of 5 URLs gives the arguments 1 and 5. It is updated
		// before the range check below.
		String title = String.format(getString(R.string.str_avatar_title), new Object[] { currentIndex + 1, avatarUrls.size() });

		titleView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
		titleView.setText(title);

		if (currentIndex >= this.chunkViews.size() || currentIndex < 0) {
			return;
		}

		// The chunk being left is recycled before currentChunk moves to the new page and
		// loadAvatar fills it.
		if (currentChunk != null) {
			currentChunk.recycle();
		}
		currentChunk = (ChunkImageView) this.chunkViews.get(currentIndex);
		loadAvatar(ImageType.AvatarOri, (String) avatarUrls.get(currentIndex));
	}

	@Override
	public final void updateMenu() {

	}

	@Override
	protected final void handleMessage(Message message) {
	}

	@Override
	public final void buildMenu(GridMenuView sender) {

	}

	@Override
	public final void handleItemSelected(MenuItem2 menuItem) {

	}

	@Override
	protected final void loadData(Object save_instance) {
		// The layout is built only on the first call; later calls just reattach the same
		// rootLayout below. The first call must carry an ItemListResult, since avatarUrls.size()
		// is read for the title and in setupPager.
		if (rootLayout == null) {
			if (save_instance != null && save_instance instanceof ItemListResult) {
				avatarUrls = ((ItemListResult) save_instance).items;
				// count serves as the start index here, not as a size.
				this.currentIndex = ((ItemListResult) save_instance).count;
			}

			imageManager = getSession().getBusinessLayer().getSettings();

			RelativeLayout albumLayout = new RelativeLayout(this);
			rootLayout = albumLayout;
			rootLayout.setBackgroundColor(Color.WHITE);

			loadingDialog = ProgressDialog.createWithProgress(this, R.string.image_loading, 2);

			RelativeLayout.LayoutParams param_titlebar = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			param_titlebar.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			titleBar = new RelativeLayout(this);
			titleBar.setLayoutParams(param_titlebar);
			titleBar.setBackgroundResource(R.drawable.ic_menu_topbg);
			// Id 1 is what setupPager's rule places the pager below; bottomBar gets id 6 for the
			// rule that places the pager above it.
			titleBar.setId(1);
			titleBar.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);

			albumLayout.addView(titleBar);

			RelativeLayout.LayoutParams backButtonParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// -1 is RelativeLayout.TRUE, which switches the rule on.
			backButtonParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			backButtonParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

			ImageButton backBtn = new ImageButton(this);
			backBtn.setId(R.id.main_headerbar_left_Button);
			backBtn.setBackgroundResource(R.drawable.ic_btn_back);
			backBtn.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);

			backBtn.setLayoutParams(backButtonParam);
			backBtn.setOnClickListener(this);
			titleBar.addView(backBtn);

			RelativeLayout.LayoutParams titleViewParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleViewParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			titleViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

			titleView = new TextView(this);
			titleView.setLayoutParams(titleViewParam);
			titleBar.addView(titleView);

			String title = String.format(getString(R.string.str_avatar_title), new Object[] { currentIndex + 1, avatarUrls.size() });
			titleView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			titleView.setTextColor(getResources().getColor(R.color.tab_title_text_color));
			titleView.setText(title);

			RelativeLayout.LayoutParams saveBtnParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			saveBtnParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			saveBtnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

			Button saveBtn = new Button(this);
			saveBtn.setId(R.id.btnsave);

			saveBtn.setBackgroundResource(R.drawable.ic_btn_yellow);
			saveBtn.setText(R.string.button_save);
			saveBtn.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
			saveBtn.setLayoutParams(saveBtnParam);
			saveBtn.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			saveBtn.setTextColor(getResources().getColor(R.color.white));
			saveBtn.setOnClickListener(this);
			titleBar.addView(saveBtn);

			// setupPager adds the pager frame to rootLayout between the title bar and the bottom
			// bar, and needs avatarUrls and currentIndex already set above.
			setupPager();

			RelativeLayout.LayoutParams param_bottombar = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			param_bottombar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			bottomBar = new RelativeLayout(this);
			bottomBar.setBackgroundResource(R.drawable.ic_bottom_black_bg);
			bottomBar.setLayoutParams(param_bottombar);
			bottomBar.setId(6);
			bottomBar.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);

			albumLayout.addView(bottomBar);

			RelativeLayout.LayoutParams param_bottom_container = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param_bottom_container.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			param_bottom_container.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

			LinearLayout bottomContainer = new LinearLayout(this);
			bottomContainer.setLayoutParams(param_bottom_container);
			bottomBar.addView(bottomContainer);

			LinearLayout.LayoutParams leftBtnparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A right margin of three large spaces separates the left arrow from the right one.
			leftBtnparam.setMargins(0, 0, ScreenConfig.largeSpace * 3, 0);

			ImageView leftArrow = new ImageView(this);
			leftArrow.setLayoutParams(leftBtnparam);
			leftArrow.setImageResource(R.drawable.ic_left_arrow);
			leftArrow.setOnClickListener(this);
			leftArrow.setId(R.id.btn_LeftArrow);
			bottomContainer.addView(leftArrow);

			LinearLayout.LayoutParams rightBtnparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			ImageView rightArrow = new ImageView(this);
			rightArrow.setLayoutParams(rightBtnparam);
			rightArrow.setImageResource(R.drawable.ic_right_arrow);
			rightArrow.setOnClickListener(this);
			rightArrow.setId(R.id.btn_RightArrow);
			bottomContainer.addView(rightArrow);

		}

		// The root is cleared and rootLayout re-added on every call, the first included.
		getRootLayout().removeAllViews();
		getRootLayout().addView(this.rootLayout);
	}

	/**
	 * Takes the cached AvatarBig image of the current URL, scales it to the given size, recycles
	 * the binder once the scaled copy exists and sets the copy as the chunk's background; with
	 * nothing cached it does nothing.
	 */
	private void showBigPreview(int width, int height) {
		String url = (String) avatarUrls.get(currentIndex);
		ImageBinder view = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarBig, url, null);

		if (view != null) {
			Bitmap bmp = imageManager.scaleBitmap(view.getBitmap(), width, height, true);
			view.recycleAll();
			currentChunk.setBackgroundDrawable(new BitmapDrawable(bmp));
		}
	}

	private void loadAvatar(ImageType type, String thumnail_url) {
		// Without a URL or a target chunk there is nothing to load or bind, so the dialog is not
		// shown either.
		if (thumnail_url == null || currentChunk == null) {
			return;
		}

		String path = imageManager.resolveMedia(type, thumnail_url);

		loadingDialog.setMessageId(R.string.image_loading);
		loadingDialog.show(browserFrame);

		// A non-null result is the whole image for the resolved path; only when it is missing is
		// the image assembled from grid tiles.
		ImageBinder thumbImage = imageManager.getMediaDefaultView(type, path, this);

		if (thumbImage == null) {
			// pendingCount restarts at zero for this page, so callbacks count only against tiles
			// queued below.
			pendingCount = 0;

			// Grab the layout information
			IntPair p = ImageLoader.thumbSizeFor(type);
			columnCount = (byte) p.first;
			rowCount = (byte) p.second;
			currentChunk.setGrid(columnCount, rowCount);

			// The big avatar is looked up by the URL itself, while the tiles use the resolved
			// path.
			boolean previewCache = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarBig, thumnail_url, this) != null;
			boolean previewLoaded = true;

			// the big avatar is shown as a preview only while no tile of this image is cached
			if (previewCache) {
				cacheLoader: for (byte b1 = 0; b1 < rowCount; b1++) {
					for (byte b2 = 0; b2 < columnCount; b2++) {
						ImageBinder image = imageManager.getMediaView(type, path, b2, b1, -1, -1, this);

						if (image != null) {
							previewLoaded = false;
							break cacheLoader;
						}
					}
				}
			} else {
				previewLoaded = false;
			}

			loadingPreview = previewLoaded;

			// The preview is first scaled to half the screen each way, e.g. 240 by 400 on a 480 by
			// 800 screen.
			if (loadingPreview) {
				showBigPreview(ScreenConfig.screenWidth / 2, ScreenConfig.screenHeight / 2);
			}

			short lastScaledWidth = 0;
			short lastScaledHeight = 0;

			Request requestForRemainingItems = null;
			for (byte r = 0; r < rowCount; r++) {
				for (byte c = 0; c < columnCount; c++) {

					ImageBinder view = null;
					// The first tile found is fetched with -1, -1; each later tile is requested at
					// the display size of the last bound tile, so tiles share one size.
					if (lastScaledWidth == 0 && lastScaledHeight == 0) {
						view = imageManager.getMediaView(type, path, c, r, -1, -1, this);
					} else {
						view = imageManager.getMediaView(type, path, c, r, lastScaledWidth, lastScaledHeight, this);
					}

					if (view != null) {
						// Each bound tile is tagged with the grid's column and row counts through
						// setKind and setFlags before binding.
						view.setKind(columnCount);
						view.setFlags(rowCount);
						view.bindTo(currentChunk, this);

						lastScaledWidth = view.getDisplayWidth();
						lastScaledHeight = view.getDisplayHeight();
					} else {
						if (downloadQueue == null) {
							downloadQueue = UiController.getInstance().getPageManager();
						}

						// All missing tiles go into one batch request, created on the first miss
						// and carrying the chunk, grid size and tile position.
						if (requestForRemainingItems == null) {
							requestForRemainingItems = downloadQueue.createBatchRequest(this);
						}
						requestForRemainingItems.addFlaggedItem(path, type, currentChunk, columnCount, rowCount, c, r);
						pendingCount++;
					}
				}
			}

			// load the photos asynchronously
			if (requestForRemainingItems != null && pendingCount > 0) {
				// Returns with the dialog still shown for onResultWithStatus to hide; e.g. a 3 by
				// 2 grid with 4 tiles cached queues 2 and waits for 2 callbacks. With all tiles
				// cached the dialog hides right away below.
				requestForRemainingItems.load();
				return;
			}
			loadingDialog.hide();
		}

		// Reached with a non-null thumbImage only, since the tile branch either returned or
		// already hid the dialog.
		if (thumbImage != null) {
			loadingDialog.hide();
			thumbImage.bindTo(currentChunk, this);
		}
	}

	@Override
	public final void onResultWithStatus(LoadResult result, ImageBinder view, String id, List cb_data) {
		// A failed or empty result hides the dialog at once and does not count down pendingCount.
		if (view == null || LoadResult.Failed == result) {
			loadingDialog.hide();
			return;
		}

		pendingCount--;

		// The clamp keeps pendingCount at zero or above when more successful callbacks arrive than
		// tiles were counted since the last reset in loadAvatar.
		if (pendingCount < 0) {
			pendingCount = 0;
		}

		// The preview is drawn once, sized to the first arriving tile's display size, and then the
		// flag is cleared.
		if (loadingPreview) {
			showBigPreview(view.getDisplayWidth(), view.getDisplayHeight());
			loadingPreview = false;
		}

		// Only a tile whose callback data starts with the current chunk is bound, so tiles for a
		// page the user has left are dropped.
		if (cb_data.size() > 0 && cb_data.get(0) instanceof ChunkImageView) {
			if (cb_data.get(0) == currentChunk) {
				view.setKind(columnCount);
				view.setFlags(rowCount);
				view.bindTo(currentChunk, this);
			}
		}

		// With 2 tiles pending, the first callback leaves 1 and the dialog stays; the second
		// reaches 0 and hides it.
		if (pendingCount <= 0) {
			loadingDialog.hide();
		}
	}
}
