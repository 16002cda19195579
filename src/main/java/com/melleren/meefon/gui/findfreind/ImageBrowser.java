/*
 * Full-screen image viewer. loadData builds a zoomable image view between a top bar (back, save)
 * and a bottom bar (load original, zoom in, zoom out), then reads a ShareInfo to pick what to
 * show. loadImage either binds a whole cached image at once or splits it into a grid of tiles:
 * cached tiles are bound directly and the rest are queued in one batch request, whose results come
 * back through onResultWithStatus. The fields cols, rows, pendingCount and allCached are shared by
 * the tiled path of loadImage and that callback, and loadImage resets them before each new batch.
 * onClick dispatches on the numeric view ids assigned in loadData.
 */
package com.melleren.meefon.gui.findfreind;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.data.UploadType;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.loader.ResultCallback;
import com.melleren.meefon.gui.loader.LoadResult;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;
import com.melleren.meefon.widget.ZoomImageView;

import java.io.File;
import java.util.List;

public class ImageBrowser extends BaseView implements View.OnClickListener {
	private Button sourceButton;
	private ImageType currentType;
	RelativeLayout topBar;
	private ZoomImageView imageView;
	private RelativeLayout browserLayout;
	/**
	 * Type of the related image shown as a scaled preview while HairBig or ChatNormal tiles load;
	 * relatedKey below is its resolved key.
	 */
	private ImageType relatedType;
	DataManager imageManager = null;
	/**
	 * Where the save action and the source button find the full-size image; set only for ShareInfo
	 * types 1 and 2.
	 */
	private ImageType originalType;
	private FrameLayout imageFrame;
	private String originalPath;
	private ProgressDialog loadingDialog;
	/**
	 * Path of the normal-size image on screen; save writes here unless useOriginal is set.
	 */
	private String filePath;
	/**
	 * Set by loadImage from isSource; it routes save to originalPath and stops the source button
	 * from loading the original again.
	 */
	private boolean useOriginal = false;
	private RequestManager taskLoader = null;
	/**
	 * Tiles queued in the current batch and not yet returned; it drops by one per successful
	 * result, and the loading dialog hides when it reaches zero.
	 */
	private int pendingCount = 0;
	private String relatedKey = "";
	/**
	 * True only while the scaled related preview is on screen because no tile of a HairBig or
	 * ChatNormal image was cached; cleared after the first tile arrives.
	 */
	private boolean allCached = false;
	/**
	 * Grid size of the current tiled image, kept so every bound tile, including those arriving
	 * later in onResultWithStatus, is given the same setKind and setFlags values.
	 */
	private byte cols;
	private byte rows;
	RelativeLayout bottomBar;

	/**
	 * Shows the image of the given type and path, as one cached image if there is one and
	 * otherwise as tiles. A true isSource marks a request for the original, which recycles the
	 * current working bitmap before the new image loads.
	 */
	private void loadImage(ImageType type, String path, boolean isSource) {
		useOriginal = isSource;
		loadingDialog.setMessageId(R.string.image_loading);
		loadingDialog.show(imageFrame);
		if (isSource) {
			if (imageView.getWorkBitmap() != null
					&& !imageView.getWorkBitmap().isRecycled()) {
				this.getBusinessLayer().getSettings()
						.attachView(this);
				imageView.getWorkBitmap().recycle();
				imageView.clearWorkBitmap();
			}
		}
		// One batch request collects every uncached tile, and each tile reports back to
		// onResultWithStatus.
		Request request = this.taskLoader.createBatchRequest((ResultCallback) this);
		
		// A non-null binder means the whole image is already available, so no tiles are needed and
		// the dialog closes at once.
		ImageBinder binder = imageManager.getMediaDefaultView(type,
				path, this);
		if (binder != null) {
			loadingDialog.hide();
			binder.bindTo(imageView, this);
		} else {

			pendingCount = 0;

			// Determine the grid size (how many slices exist horizontally and
			// vertically)
			IntPair grid = ImageLoader.thumbSizeFor(type);
			// The byte casts assume each grid dimension is at most 127; larger values would wrap.
			cols = (byte) grid.first;
			rows = (byte) grid.second;

			// Check if we need placeholder image first (for certain image types
			// like HairBig and ChatNormal)
			allCached = false;
			if (ImageType.HairBig == type || ImageType.ChatNormal == type) {
				// placeholder
				ImageBinder placeHolder = this.getBusinessLayer()
						.getSettings()
						.getMediaDefaultView(relatedType,
								relatedKey, this);
				if (placeHolder != null) {
					allCached = true;
					// the placeholder is only used while no tile is cached yet
					for (byte srcY = 0; srcY < rows; srcY++) {
						for (byte srcX = 0; srcX < cols; srcX++) {
							// Any cached tile means real content can be shown, so the preview is
							// dropped and both loops stop. For example, in a 2 by 2 grid with only
							// tile (1,0) cached, the scan stops there and allCached ends false.
							ImageBinder cached = imageManager
									.getMediaView(type, path, srcX, srcY, -1, -1,
											this);
							
							if (cached != null) {
								allCached = false;
								break;
							}
						}
						if (!allCached) {
							break;
						}
					}

				}
			}

			// Show the scaled-down placeholder while the tiles load
			if (allCached) {
				// The preview is scaled to half the screen width and height, e.g. 240 by 400 on a
				// 480 by 800 screen. The source binder is recycled after scaling because only the
				// scaled copy is kept.
				ImageBinder mediaCache = this
						.getBusinessLayer()
						.getSettings()
						.getMediaDefaultView(relatedType,
								relatedKey, (BaseView) null);
				if (mediaCache != null) {
					Bitmap src = mediaCache.getBitmap();
					Bitmap tobe = imageManager.scaleBitmap(src,
							ScreenConfig.screenWidth / 2,
							ScreenConfig.screenHeight / 2, true);
					mediaCache.recycleAll();
					imageView.setBitmap(tobe, true);
				}
			}

			// Display size of the last cached tile. Lookups pass -1, -1 until one tile has been
			// found, and later tiles are then looked up with that tile's size.
			short lastWidth = 0;
			short lastHeight = 0;

			// For each tile in the grid (row by row)
			for (byte srcY = 0; srcY < rows; srcY++) {
				// For each column in the row
				for (byte srcX = 0; srcX < cols; srcX++) {
					// Try to get cached bitmap of this tile
					ImageBinder cached = null;

					if (lastWidth == 0 && lastHeight == 0) {
						cached = imageManager.getMediaView(type, path, srcX,
								srcY, -1, -1, this);

					} else {
						cached = imageManager.getMediaView(type, path, srcX,
								srcY, lastWidth, lastHeight, this);

					}

					if (cached != null) {
						// Every cached tile is given the grid size before binding, e.g. a 3 by 2
						// grid gives kind 3 and flags 2 for each tile.
						cached.setKind(cols);
						cached.setFlags(rows);
						cached.bindTo(imageView, this);
						lastWidth = cached.getDisplayWidth();
						lastHeight = cached.getDisplayHeight();
					} else {
						// Not cached, add to loading request
						final int requestKey = srcX;
						final int requestKind = srcY;
						// The tile's column and row go in as the last two values. pendingCount
						// counts the queued tiles: with 4 of 6 tiles missing it ends at 4.
						request.addFlaggedItem(path, type, imageView, cols, rows,
								(byte)requestKey, (byte)requestKind);
						pendingCount++;
					}
				}
			}

			// Trigger load
			if (request != null && pendingCount > 0) {
				// With nothing queued the load is skipped and the dialog is closed here, since no
				// callback will arrive to close it.
				request.load();
			} else {
				loadingDialog.hide();
			}

		}
	}

	@Override
	protected final void loadData(Object data) {
		if (browserLayout == null) {
			// imageManager and taskLoader must be set before the loadImage calls at the end of
			// this block.
			imageManager = this.getSession().getBusinessLayer()
					.getSettings();
			browserLayout = new RelativeLayout(this);
			browserLayout.setBackgroundColor(Color.WHITE);
			loadingDialog = ProgressDialog.createWithProgress(this , R.string.image_loading ,  2 );
			RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT ,
					RelativeLayout.LayoutParams.FILL_PARENT);
			frameParams.addRule(RelativeLayout.CENTER_VERTICAL);
			imageFrame = new FrameLayout(this);
			imageFrame.setLayoutParams(frameParams);
			browserLayout.addView(imageFrame);

			imageView = new ZoomImageView(this, getSession());
			imageView.setBackgroundColor(Color.BLACK);

			imageFrame.addView(imageView);
			imageView.setClickListener(new ImageBrowserToggleListener(this));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			topBar = new RelativeLayout(this);
			topBar.setLayoutParams(params);
			topBar.setBackgroundResource(R.drawable.ic_top_bg_translucence);
			// View ids double as click keys: onClick handles 2 back, 3 save, 4 source, 5 zoom in
			// and 6 zoom out.
			topBar.setId(1);
			topBar.setPadding(ScreenConfig.defaultSpace, 0,
					ScreenConfig.defaultSpace, 0);

			browserLayout.addView(topBar);

			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
					RelativeLayout.TRUE);
			ImageButton backButton = new ImageButton(this);
			backButton.setId(2);
			backButton.setBackgroundResource(R.drawable.ic_btn_back);
			backButton.setPadding(ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace, ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace);
			backButton.setLayoutParams(titleParams);
			backButton.setOnClickListener(this);
			topBar.addView(backButton);

			RelativeLayout.LayoutParams saveParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			saveParams.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
			saveParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			Button saveButton = new Button(this);
			saveButton.setId(3);
			saveButton.setBackgroundResource(R.drawable.ic_btn_yellow);
			saveButton.setText(R.string.button_save);
			saveButton.setPadding(ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace, ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace);
			saveButton.setLayoutParams(saveParams);
			saveButton
					.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			saveButton.setTextColor(getResources()
					.getColor(R.color.white));
			saveButton.setOnClickListener(this);
			topBar.addView(saveButton);

			RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomBar = new RelativeLayout(this);
			bottomBar.setBackgroundResource(R.drawable.ic_bottom_bg_translucence);
			bottomBar.setLayoutParams(bottomParams);
			bottomBar.setId(7);
			bottomBar.setPadding(ScreenConfig.defaultSpace, 0,
					ScreenConfig.defaultSpace, 0);

			browserLayout.addView(bottomBar);

			RelativeLayout.LayoutParams sourceParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			sourceParams.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
			sourceParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
					RelativeLayout.TRUE);
			sourceButton = new Button(this);
			sourceButton.setId(4);
			sourceButton.setLayoutParams(sourceParams);
			sourceButton.setBackgroundResource(R.drawable.ic_gray_black);
			sourceButton.setOnClickListener(this);
			sourceButton.setPadding(ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace, ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace);
			sourceButton.setText(R.string.str_src_img);
			sourceButton.setTextSize(TextHelper
					.getFontSize(FontSize.FONT_BIG));
			sourceButton.setTextColor(getResources().getColor(
					R.color.white));

			bottomBar.addView(sourceButton);

			RelativeLayout.LayoutParams zoomLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			zoomLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
			zoomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			LinearLayout zoomLayout = new LinearLayout(this);
			zoomLayout.setLayoutParams(zoomLayoutParams);
			bottomBar.addView(zoomLayout);

			LinearLayout.LayoutParams zoomInLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			zoomInLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			ImageView zoomIn = new ImageView(this);
			zoomIn.setLayoutParams(zoomInLayoutParams);
			zoomIn.setImageResource(R.drawable.zoomin);
			zoomIn.setOnClickListener(this);
			zoomIn.setId(5);
			zoomLayout.addView(zoomIn);

			LinearLayout.LayoutParams zoomOutLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			zoomOutLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			ImageView zoomOut = new ImageView(this);
			zoomOut.setLayoutParams(zoomOutLayoutParams);
			zoomOut.setImageResource(R.drawable.zoomout);
			zoomOut.setOnClickListener(this);
			zoomOut.setId(6);
			zoomLayout.addView(zoomOut);

			if (this.taskLoader == null) {
				this.taskLoader = UiController.getInstance()
						.getPageManager();
			}

			if (data != null && data instanceof ShareInfo) {
				ShareInfo shareInfo = (ShareInfo) data;
				int type = shareInfo.type;
				// Type 0 shows a single image by URL with no original to fetch, so the source
				// button is hidden. The dialog is hidden whether or not a binder came back.
				if (type == 0) {
					UploadType source = shareInfo.source;
					String url = shareInfo.title;
					sourceButton.setVisibility(View.INVISIBLE);

					loadingDialog.setMessageId(R.string.image_loading);
					loadingDialog.show(imageFrame);

					ImageBinder binder = imageManager.getImageView(
							source, url, this);
					if (binder != null) {
						binder.bindTo(imageView, this);
						filePath = url;
					}
					loadingDialog.hide();
				} else if (1 == type) {
					ImageType target = shareInfo.primaryTarget;
					ImageType related = shareInfo.secondaryTarget;
					String path = shareInfo.title;

					currentType = target;
					filePath = path;

					originalType = imageManager.getMedia(target);
					originalPath = imageManager.resolveMedia(originalType,
							filePath);

					relatedType = related;
					relatedKey = imageManager.resolveMedia(related,
							path);

					loadImage(target, path, false);

				} else if (2 == type) {
					String url = shareInfo.title;
					String localUrl = shareInfo.content;

					currentType = ImageType.PostcardNormal;
					filePath = url;
					originalPath = localUrl;
					originalType = ImageType.PostcardOri;
					loadImage(ImageType.PostcardNormal, filePath, false);

				}

			}

		}

		// Runs on every call, so the page is shown again even when the layout already exists.
		rootLayout.removeAllViews();
		rootLayout.addView(browserLayout);
	}


	@Override
	protected final void handleMessage(Message message) {

	}

	@Override
	public void onClick(View c) {
		switch (c.getId()) {
		case 2:
			this.getSession();
			UiController.finishActivity(this);
			break;
		case 3:

			// Saving needs the SD card; without it a toast is shown and nothing is written.
			if (!CachePathManager.getInstance().isSdCardMounted()) {
				Toasts.showResourceToast(ImageBrowser.this,
						R.string.please_insert_sdcard, Toast.LENGTH_SHORT, null);
				break;
			} else {
			
				boolean saved = false;
				// Saves whichever version is displayed: the original after the source button was
				// used, otherwise the normal image. The view's source bitmap is written, not the
				// working one.
				if (useOriginal) {
					saved = this
							.getBusinessLayer()
							.getSettings().writeBitmap(
									imageView.getSourceBitmap(),
									originalPath);
				} else {
					saved = this
							.getBusinessLayer()
							.getSettings()
							.writeBitmap(imageView.getSourceBitmap(),
									filePath);
				}
				if (saved) {
					
					// Asks the media scanner to add the saved picture (in DCIM/Camera) so media apps
					// show it; only the system may announce the storage as mounted.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.fromFile(new File(CachePathManager.getCameraPhotoPath(
									useOriginal ? originalPath : filePath)))));
					Toasts.showResourceToast(ImageBrowser.this,
							R.string.str_save_pic_successed,
							Toast.LENGTH_SHORT, null);

				} else {
					Toasts.showResourceToast(ImageBrowser.this,
							R.string.str_save_pic_failed, Toast.LENGTH_SHORT,
							null);
				}

			}
			break;
		case 4:
			// if original, do not load again
			if (!useOriginal) {
				loadImage(originalType, originalPath, true);
			}
			break;
		case 5:
			imageView.zoomIn();
			break;
		case 6:
			imageView.zoomOut();
			break;
		}

	}

	@Override
	protected final void refreshView() {
	}

	@Override
	protected final void releaseView() {
		// Resets the dialog only if it is still showing when the page is released.
		if (loadingDialog != null && loadingDialog.isShown()) {
			loadingDialog.reset();
		}
	}

	@Override
	public final boolean handleKeyDown(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			this.getSession();
			UiController.finishActivity(this);

			break;
		}
		}

		return true;
	}

	@Override
	public final boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent motionevent) {
		return false;
	}

	@Override
	public final void cleanup() {
		// Passes cleanup on to the zoom view; imageView must have been created by loadData first.
		this.imageView.release();
	}

	@Override
	public final void updateMenu() {
	}

	@Override
	public final void buildMenu(GridMenuView menu) {
	}

	@Override
	public final void handleItemSelected(MenuItem2 menuitem2) {
	}

	@Override
	public final void onResultWithStatus(LoadResult state, ImageBinder binder,
			String path, List results) {
		if (binder != null && LoadResult.Failed != state) {
			pendingCount--;
			if (pendingCount < 0) {
				pendingCount = 0;
			}

			// Replace the scaled placeholder with the full related image
			if (allCached) {
				binder.getDisplayWidth();
				binder.getDisplayHeight();
				ImageBinder mediaCache = this
						.getBusinessLayer()
						.getSettings()
						.getMediaDefaultView(relatedType,
								relatedKey, (BaseView) null);
				// The working bitmap holding the scaled preview is recycled before the full
				// related image becomes the view's loaded bitmap.
				if (imageView.getWorkBitmap() != null
						&& !imageView.getWorkBitmap().isRecycled()) {
					imageView.getWorkBitmap().recycle();
					imageView.clearWorkBitmap();
				}
				if (mediaCache != null) {
					imageView.setLoadedBitmap(mediaCache.getBitmap());
				}
			}

			binder.setKind(cols);
			binder.setFlags(rows);
			binder.bindTo(imageView, this);

			if (pendingCount <= 0) {
				loadingDialog.hide();

			}

			// Clearing allCached limits the preview swap to the first tile that arrives. The
			// loaded bitmap is set back to null right after that tile is bound.
			if (allCached) {
				allCached = false;
				imageView.setLoadedBitmap((Bitmap) null);
			}

		} else {
			loadingDialog.hide();
		}

	}
}
