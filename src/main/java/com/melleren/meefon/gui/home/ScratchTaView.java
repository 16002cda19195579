/*
 * Shows one scratch entry: a header with avatar, nickname, time and remark, a GIF, and a scratch
 * button that opens a ScratchDialogView. loadData stores a PostcardInfo or SystemNotifyPacket and
 * builds the view tree once; refreshView fills it from whichever is stored, binding cached images,
 * queuing missing avatars on a RequestManager request and downloading a missing GIF through the
 * TransferManager. onDownloadEvent applies finished downloads through loadImage and keeps
 * pendingUrls current, so releaseView can detach listeners still waiting. A cancelable progress
 * dialog with dismiss code 171 covers a scratch request, and handleMessage with arg1 172 reports
 * its FlagResponse2 result.
 */
package com.melleren.meefon.gui.home;

import android.os.Message;
import android.text.TextUtils;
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
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.FlagResponse2;
import com.melleren.meefon.model.PostcardInfo;
import com.melleren.meefon.model.SystemNotifyPacket;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.download.DownloadListener2;
import com.melleren.meefon.gui.download.DownloadState;
import com.melleren.meefon.gui.download.TransferManager;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;
import com.melleren.meefon.pl.gif.GifView;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ScratchTaView extends BaseView implements View.OnClickListener, DownloadListener2 {

	/**
	 * Set by loadData when given a SystemNotifyPacket; refreshView fills the header from it only
	 * when getKind3() is 1.
	 */
	private SystemNotifyPacket scratchInfo;
	/**
	 * Set by loadData when given a PostcardInfo; its sender name serves as the avatar URL and its
	 * message as the GIF URL throughout this class.
	 */
	PostcardInfo taData;
	private LinearLayout contentLayout;
	/**
	 * Fetched once from the page manager while the layout is built; refreshView asks it for a new
	 * request on every refresh, so loadData has to run before refreshView.
	 */
	private RequestManager viewFactory = null;
	private ImageView avatarView;
	private TextView nicknameView;
	private TextView timeView;
	private TextView remarkView;
	private Button scratchButton;
	private GifView gifView;
	/**
	 * Taken lazily from the popup manager the first time a GIF download is needed; releaseView
	 * uses the same instance to detach listeners.
	 */
	private TransferManager imageLoader;
	ProgressDialog progressDialog;
	private String avatarUrl;
	private String nickname;
	/**
	 * Built on the first scratch-button click and reused; Back checks it so an open popup is
	 * closed before the screen itself.
	 */
	private ScratchDialogView scratchPopup = null;
	/**
	 * Handed to the popup once, when onClick first builds it.
	 */
	private TextSubmitListener popupListener = new ScratchTaSubmitListener(this);
	/**
	 * URLs whose download was started and has not ended; releaseView detaches listeners only for
	 * those still listed.
	 */
	private List pendingUrls = new ArrayList();

	// Shows the progress dialog while a scratch request is pending.
	void showScratchingProgress() {
		// The dialog is created once and later calls only reset its message; dismiss code 171 is
		// the state onTextChanged checks before resetting it.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.createWithProgress(this, R.string.scratching_info, 0);
		} else {
			progressDialog.setMessageId(R.string.scratching_info);
		}
		progressDialog.setCancelable(true);
		progressDialog.setDismissCode(171);
		progressDialog.show(rootLayout);
	}

	/**
	 * Applies an image whose download has finished: type 0 binds the avatar, type 1 feeds the GIF
	 * the file stored under the HairNormal path and then binds the ScratchTANormal image if a
	 * binder exists; any other type does nothing.
	 */
	private void loadImage(String url, int type) {
		switch (type) {
		case 0:
			ImageBinder avatarBinder = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, url,
					this);
			if (avatarBinder != null) {
				avatarBinder.bindTo(avatarView, this);
			}
			break;
		case 1:
			CachePathManager.getInstance();
			String hairDetailPath = CachePathManager.getPictureDownloadPath(ImageType.HairNormal, url);
			// A missing file is only logged; the binder lookup after the try block still runs, so
			// the GIF view can still get an image.
			try {
				CachePathManager.getInstance();
				InputStream is = CachePathManager.openInputStream(hairDetailPath);
				if (is != null) {
					gifView.setGifStream(is);
				}
			} catch (FileNotFoundException e) {
				Logger.log(e.getMessage());
			}
			ImageBinder hairBinder = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.ScratchTANormal, url,
					this);
			if (hairBinder != null) {
				hairBinder.bindTo(gifView, this);
			}
			break;
		}
	}

	@Override
	protected final void handleMessage(Message msg) {
		// Only messages whose top byte of what is zero are handled; arg1 then picks the case.
		if ((msg.what >> 24 & 0xFF) == 0) {
			switch (msg.arg1) {
			// arg1 172 carries a FlagResponse2; state 1 counts as success and records the
			// postcard's amount, content and sender name with the current time, while any other
			// state shows the failure string.
			case 172:
				FlagResponse2 fr = (FlagResponse2) msg.obj;
				fr.getState();
				if (progressDialog != null && progressDialog.isShown()) {
					progressDialog.reset();
				}
				if (fr.getState() == 1) {
					Toasts.showToastWithCallback(this, getResources().getString(R.string.scrathc_success), Toast.LENGTH_SHORT, null);
					if (taData != null) {
						getBusinessLayer().getSettings().getServiceItemStore().addRecord(taData.getAmount(),
								taData.getContent(), taData.getSenderName(), AppUtils.getCurrentDateTime());
					}
				} else
					Toasts.showToastWithCallback(this, getResources().getString(R.string.str_suggestion_failure), 0,
							null);
				break;
			// Any other arg1 with a zero top byte hides the dialog without showing a toast.
			default:
				if (progressDialog != null)
					progressDialog.hide();
				break;
			}
		}
	}

	@Override
	public final void onDownloadEvent(DownloadState state, int downloaded, int total, String url) {
		// Fail, network fail and finished remove the URL from pendingUrls; downloading and timeout
		// keep it, so releaseView still detaches its listener.
		if (state == DownloadState.DownLoadFail) {
			pendingUrls.remove(url);
		} else if (state == DownloadState.DownLoading) {

		} else if (state == DownloadState.DownLoadNetFail) {
			pendingUrls.remove(url);
		} else if (state == DownloadState.DownLoadTimeOut) {

		} else if (state == DownloadState.DownLoadFinished) {
			pendingUrls.remove(url);
			// The finished URL is matched against the two URLs refreshView uses: the sender name
			// selects the avatar path and the message the GIF path; if both strings are equal, the
			// avatar path wins and the GIF is not loaded.
			if (url.equals(taData.getSenderName())) {
				loadImage(url, 0);
			} else if (url.equals(taData.getMessage())) {
				loadImage(url, 1);
			}
		}
	}

	@Override
	public final void onTextChanged(final ErrorType type, int state, int offline, int majorId, String errorMessage) {
		// 171 is the dismiss code showScratchingProgress sets, so that state or 0 resets a shown
		// dialog; the error toast is decided separately.
		if (state == 0 || 171 == state)
			if (progressDialog != null && progressDialog.isShown())
				progressDialog.reset();
		if (isVisible() && errorMessage != null) {
			Toasts.showToastWithCallback(this, errorMessage, Toast.LENGTH_SHORT, null);
		}
	}

	@Override
	public final void buildMenu(GridMenuView layout2) {
	}

	@Override
	public final void handleItemSelected(MenuItem2 menu) {
	}

	@Override
	protected final void loadData(Object param) {

		// The two checks are independent and a mismatch keeps the old field, so after one load of
		// each kind both fields are set and refreshView fills the header from both.
		if (param != null && param instanceof SystemNotifyPacket) {
			this.scratchInfo = (SystemNotifyPacket) param;
		}
		if (param != null && param instanceof PostcardInfo) {
			this.taData = (PostcardInfo) param;
		}
		// The view tree is built only once; later calls just reattach it.
		if (contentLayout == null) {
			if (viewFactory == null) {
				// Needed by refreshView, which creates a request from it on every refresh.
				viewFactory = UiController.getInstance().getPageManager();
			}

			LinearLayout.LayoutParams layoutParams = null;
			contentLayout = new LinearLayout(this);
			contentLayout.setBackgroundColor(getResources().getColor(R.color.color_backgroud));
			contentLayout.setOrientation(LinearLayout.VERTICAL);

			layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			RelativeLayout titleBarLayout = new RelativeLayout(this);
			titleBarLayout.setLayoutParams(layoutParams);
			titleBarLayout.setBackgroundResource(R.drawable.ic_menu_topbg);
			titleBarLayout.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
			contentLayout.addView(titleBarLayout);

			RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			titleLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			titleLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

			ImageButton backButton = new ImageButton(this);
			// Ids 1, 2 and 3 (back button, scratch button, avatar) are the cases onClick switches
			// on.
			backButton.setId(1);
			backButton.setLayoutParams(titleLp);
			backButton.setBackgroundResource(R.drawable.ic_btn_back);
			backButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace);
			backButton.setOnClickListener(this);
			titleBarLayout.addView(backButton);

			layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// 横向排列
			LinearLayout namelayout = new LinearLayout(this);
			namelayout.setLayoutParams(layoutParams);
			namelayout.setBackgroundResource(R.drawable.ic_item_top_bg);
			namelayout.setOrientation(LinearLayout.HORIZONTAL);
			contentLayout.addView(namelayout);

			// The avatar frame takes its width from first and its height from second of the size
			// given for AvatarNormal.
			IntPair spec0 = ImageLoader.sizeFor(ImageType.AvatarNormal);

			layoutParams = new LinearLayout.LayoutParams(spec0.first, spec0.second);
			layoutParams.setMargins(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);
			avatarView = new ImageView(this);
			avatarView.setId(3);
			avatarView.setLayoutParams(layoutParams);
			avatarView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			avatarView.setImageResource(R.drawable.icon_default);
			avatarView.setOnClickListener(this);
			namelayout.addView(avatarView);

			layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// Weight 1 lets the text column take the width left over beside the avatar.
			layoutParams.weight = 1.0f;
			LinearLayout timeLay = new LinearLayout(this);
			timeLay.setLayoutParams(layoutParams);
			timeLay.setOrientation(LinearLayout.VERTICAL);
			namelayout.addView(timeLay);
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			nicknameView = new TextView(this);
			nicknameView.setLayoutParams(layoutParams);
			nicknameView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			nicknameView.setTextColor(getResources().getColor(R.color.nickname_color));
			nicknameView.getPaint().setFakeBoldText(true);
			nicknameView.setSingleLine(true);
			nicknameView.setGravity(Gravity.CENTER_VERTICAL);
			nicknameView.setEllipsize(TextUtils.TruncateAt.END);
			timeLay.addView(nicknameView);

			timeView = new TextView(this);
			timeView.setLayoutParams(layoutParams);
			timeView.setTextColor(getResources().getColor(R.color.time_color));
			timeView.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
			timeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock, 0, 0, 0);
			timeLay.addView(timeView);

			remarkView = new TextView(this);
			remarkView.setLayoutParams(layoutParams);
			timeLay.addView(remarkView);

			// A divider one pixel high across the full width.
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
			View splitLay1 = new View(this);
			splitLay1.setLayoutParams(layoutParams);
			splitLay1.setBackgroundResource(R.drawable.common_line);
			contentLayout.addView(splitLay1);

			layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			LinearLayout infoLayout = new LinearLayout(this);
			infoLayout.setLayoutParams(layoutParams);
			infoLayout.setBackgroundColor(getResources().getColor(R.color.color_backgroud));
			infoLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.addView(infoLayout);

			layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(ScreenConfig.largeSpace * 4, ScreenConfig.smallSpace,
					ScreenConfig.largeSpace * 2, ScreenConfig.largeSpace * 2);
			layoutParams.gravity = Gravity.CENTER;
			gifView = new GifView(this);
			gifView.setLayoutParams(layoutParams);
			infoLayout.addView(gifView);

			layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(ScreenConfig.largeSpace * 4, ScreenConfig.smallSpace,
					ScreenConfig.largeSpace * 4, ScreenConfig.largeSpace * 2);
			layoutParams.gravity = Gravity.CENTER;
			scratchButton = new Button(this);
			scratchButton.setId(2);
			scratchButton.setLayoutParams(layoutParams);
			scratchButton.setBackgroundResource(R.drawable.ic_btn_yellow);
			scratchButton.setTextColor(0xFFFFFFFF);
			scratchButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			scratchButton.setText(R.string.str_scratch_ta);
			scratchButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.defaultSpace,
					ScreenConfig.largeSpace, ScreenConfig.defaultSpace);
			scratchButton.setOnClickListener(this);
			infoLayout.addView(scratchButton);

			layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			ImageView splitLay2 = new ImageView(this);
			splitLay2.setLayoutParams(layoutParams);
			splitLay2.setBackgroundResource(R.drawable.ic_multi_split);
			contentLayout.addView(splitLay2);

		}
		// Removing all children first detaches contentLayout if it is already in rootLayout, since
		// addView rejects a view that still has a parent.
		rootLayout.removeAllViews();
		rootLayout.addView(contentLayout);
	}

	@Override
	public final boolean handleKeyDown(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// While the scratch popup is shown, Back only dismisses it and returns false, leaving
			// the key unconsumed; otherwise Back dismisses the progress dialog or finishes the
			// activity, and every key returns true.
			if (scratchPopup == null || !scratchPopup.isShown()) {
				if (progressDialog != null && progressDialog.isShown()) {
					progressDialog.dismissOnClose(getSession());
				} else {
					getSession();
					UiController.finishActivity(this);
				}
			} else {
				scratchPopup.dismiss();
				return false;
			}
			break;
		}
		return true;
	}

	/**
	 * nothing to do
	 */
	@Override
	public final boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected final void refreshView() {
		AppUtils.setRepeatBackground(contentLayout, getResources(), R.drawable.ic_chunk);
		// A new request is made on each refresh; only avatars with no cached binder are added to
		// it, and load is called at the end even when nothing was added.
		Request request = viewFactory.createResultRequest(0, this);
		if (taData != null) {
			nickname = taData.getContent();
			avatarUrl = taData.getSenderName();
			// An empty or null sender name skips the avatar step, so the default icon set in
			// loadData stays.
			if (!TextUtils.isEmpty(avatarUrl)) {
				ImageBinder avatarBinder = getSession().getBusinessLayer().getSettings()
						.getMediaDefaultView(ImageType.AvatarNormal, avatarUrl, this);
				if (avatarBinder != null) {
					avatarBinder.bindTo(avatarView, this);
				} else {
					request.addTypedItem(avatarUrl, ImageType.AvatarNormal, null);
				}
			}

			nicknameView.setText(nickname);
			timeView.setText(AppUtils.getRelativeTimeText(this, taData.getDetail()));
			// Stops a GIF still playing from an earlier refresh before a new stream is set.
			if (gifView.isShown()) {
				gifView.stop();
			}
			String message = taData.getMessage();
			getBusinessLayer().getSettings();
			InputStream is = DataManager.openAsset(this, ImageType.ScratchTANormal,
					message);
			if (is == null) {// 假如本地不存在会话里面的妆图，运行下载
				pendingUrls.add(message);
				if (imageLoader == null) {
					imageLoader = UiController.getInstance().getPopupManager();
				}
				// Registered with composeId(0) and this listener; releaseView removes it with the
				// same id. The file is stored as HairNormal, the path loadImage type 1 reads.
				imageLoader.startDownload(message, composeId(0), this, ImageType.HairNormal);
			} else {
				// A local asset plays at once, and the ScratchTANormal binder, if one exists, is
				// bound to the same view.
				gifView.setGifStream(is);
				ImageBinder hairBinder = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.ScratchTANormal,
						message, this);
				if (hairBinder != null) {
					hairBinder.bindTo(gifView, this);
				}
			}
		}
		if (scratchInfo != null) {
			// Only kind3 equal to 1 is handled: the scratch button is hidden and the nickname line
			// shows the manager string. Because this runs after the taData branch, its texts
			// replace those when both fields are set.
			if (scratchInfo.getKind3() == 1)
			{
				scratchButton.setVisibility(View.GONE);
				nickname = scratchInfo.getContent();
				avatarUrl = scratchInfo.getSenderName();

				ImageBinder avatarBinder = getSession().getBusinessLayer().getSettings()
						.getMediaDefaultView(ImageType.AvatarNormal, avatarUrl, this);
				if (avatarBinder != null) {
					avatarBinder.bindTo(avatarView, this);
				} else {
					request.addTypedItem(avatarUrl, ImageType.AvatarNormal, null);
				}

				if (scratchInfo.getKind3() == 1) {
					nicknameView.setText(R.string.meefon_manager);
				} else {
					nicknameView.setText(nickname);
				}
				timeView.setText(AppUtils.getRelativeTimeText(this, scratchInfo.getDetail()));
				remarkView.setText(scratchInfo.getSubtitle());
			}
		}
		request.load();
	}

	@Override
	protected final void releaseView() {
		if (gifView != null) {
			gifView.stop();
		}
		// Listeners are detached only for URLs still pending, since onDownloadEvent removes
		// finished and failed ones; the composeId(0) id must match the one passed to
		// startDownload.
		if (pendingUrls.size() > 0) {
			String url1 = taData.getSenderName();
			if (pendingUrls.contains(url1) && url1 != null) {
				imageLoader.removeDownloadListener(url1, composeId(0));
			}

			String url2 = taData.getMessage();
			if (pendingUrls.contains(url2) && url2 != null) {
				imageLoader.removeDownloadListener(url2, composeId(0));
			}
		}

		// A dialog still shown is hidden, and the tiled background from refreshView is cleared.
		if (progressDialog != null && progressDialog.isShown()) {
			progressDialog.hide();
		}
		AppUtils.clearBackground(contentLayout);
	}

	@Override
	public final void updateMenu() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1:
			getSession();
			UiController.finishActivity(this);
			break;// 返回
		case 2:
			// The popup is built on first use and shown on every click; it fills its parent and is
			// centered.
			if (scratchPopup == null) {
				FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
				lps.gravity = Gravity.CENTER;
				scratchPopup = new ScratchDialogView(this, this);
				scratchPopup.setLayoutParams(lps);
				scratchPopup.setListener(popupListener);
			}
			scratchPopup.show();
			break;
		case 3:
			// Without taData the avatar click does nothing, even when scratchInfo has filled the
			// header.
			if (taData == null)
				break;
			// Copies the postcard's amount, content, sender name and state into a new AccountInfo,
			// then opens view 10 with it.
			AccountInfo dl = new AccountInfo();
			dl.setLevel(taData.getAmount());
			dl.setNickname(taData.getContent());
			dl.setNameA(taData.getSenderName());
			dl.setStatus(taData.getState());
			getSession();
			UiController.openView(10, 1, dl, this);
			break;
		default:
			break;
		}
	}
}
