/*
 * Shows one postcard's detail screen: it builds the whole layout in code once, loads the sender
 * avatar and the card image, and lets the user collect, forward, share or thank. loadData stores
 * the PostcardData and builds the view tree; refreshView then either queries the card detail,
 * whose reply in handleMessage fills postcardData and calls loadPostcard, or calls loadPostcard at
 * once. Images come from cache lookups, from a TransferManager download reported to
 * onDownloadEvent, and from batch tile requests reported to onResultWithStatus. Collect toggles go
 * out through the session's request sender, and setCollectResult hands a changed collect state
 * back before the screen closes.
 */
package com.melleren.meefon.gui.postCard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.InfoResponse;
import com.melleren.meefon.model.LevelReply;
import com.melleren.meefon.model.ResultReply;
import com.melleren.meefon.model.ItemListReply;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.ListMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.download.DownloadListener2;
import com.melleren.meefon.gui.download.DownloadState;
import com.melleren.meefon.gui.download.TransferManager;
import com.melleren.meefon.gui.findfreind.ShareInfo;
import com.melleren.meefon.gui.home.PropInfo;
import com.melleren.meefon.gui.loader.LoadResult;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.ChunkImageView;
import com.melleren.meefon.widget.DialogHelper;
import com.melleren.meefon.widget.FlipLayout;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.NavigationControl;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

import java.util.List;

/**
 * Serves as the click handler for every control it creates, matched by view id, and as the
 * download listener for the avatar.
 */
public class PostcardDetailView extends BaseView implements View.OnClickListener, DownloadListener2 {

	private LinearLayout vipBadgeLayout;
	private RelativeLayout contentLayout;
	private ImageView avatarView;
	private TextView avatarProgress;
	private TextView nicknameView;
	private TextView timeView;
	private TextView postcardProgress;
	/**
	 * Shows ic_collect or ic_cancel_collect to match postcardData.isVip; every place that changes
	 * isVip also swaps this image.
	 */
	private ImageView collectButton;
	private PostcardPreviewView cardStatusView;
	/**
	 * Set in loadData from the UI controller's popup manager; loadAvatar and releaseView both use
	 * it, so loadData must have run before either.
	 */
	private TransferManager imageLoader;
	private ChunkImageView postcardImage;
	/**
	 * Fetched lazily from the page manager by loadPostcard or refreshView, whichever needs a
	 * request first.
	 */
	private RequestManager tileLoader = null;
	private Button sendCardButton;
	private FlipLayout cardView = null;
	private RelativeLayout rootLayout;
	/**
	 * Set by loadData; its isVip field is the collected flag that the collect button reads and
	 * toggles.
	 */
	PostcardData postcardData;
	private ListMenuView moreMenu;
	private ProgressDialog popup;
	/**
	 * The isVip value when loadData ran; setCollectResult compares against it so a result is set
	 * only when the state changed.
	 */
	private boolean collectedAtStart;

	/**
	 * Full display size of a PostcardNormal card, passed to getMediaView for each tile when
	 * receiverLevel is 0.
	 */
	private static final IntPair cardSize;
	/**
	 * Counts only tiles that missed the cache and went into the batch request; loadedTiles counts
	 * callbacks from that batch, so the percentage covers just the downloaded share.
	 */
	private int pendingTiles = 0;
	private int loadedTiles = 0;
	private ImageView guideImage = null;
	/**
	 * Receives picks from the more menu built in onClick.
	 */
	private ItemSelectListener menuListener = new PostcardDetailActionListener(this);
	/**
	 * Created by refreshView each time the guide count is zero or less, and added on top of the
	 * root layout.
	 */
	NavigationControl controlContainer;

	static {
		cardSize = ImageLoader.sizeFor(ImageType.PostcardNormal);
	}

	/**
	 * Binds the sender avatar, from cache when possible, else by download. A sendType of 3 skips
	 * the avatar entirely. On a cache miss cardStatusView gets a null avatar for now, and
	 * onDownloadEvent rebinds both views once the download finishes; if startDownload returns
	 * false, the progress label is hidden at once rather than left at 0%.
	 */
	private void loadAvatar() {
		if (postcardData.sendType == 3) {
			avatarProgress.setVisibility(View.GONE);
			return;
		}
		ImageBinder view = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, postcardData.avatarUrl, this);

		if (view == null) {
			if (!imageLoader.startDownload(postcardData.avatarUrl, composeId(0), this, ImageType.AvatarNormal)) {
				avatarProgress.setVisibility(View.GONE);
			}
			cardStatusView.bindData(postcardData.senderName, postcardData.place, null);
		} else {
			cardStatusView.bindData(postcardData.senderName, postcardData.place, view);
			avatarProgress.setVisibility(View.GONE);
			view.bindTo(avatarView, this);
		}

	}

	/**
	 * Reuses one ProgressDialog, changing only its text. The dismiss code is reset on every call;
	 * the collect calls pass 93 and 157 and the detail query passes 155, the same causes
	 * onTextChanged checks before resetting the popup.
	 */
	private void showPopup(int messageId, int dismissCode) {
		if (popup == null)
			popup = ProgressDialog.createWithProgress(this, messageId, 0);
		else
			popup.setMessageId(messageId);
		popup.setCancelable(true);
		popup.setDismissCode(dismissCode);
		popup.show(getRootLayout());
	}

	/**
	 * Draws the card image: a whole cached image is bound directly; otherwise the ChunkImageView
	 * is split into a grid and each tile is bound from cache or queued on one shared batch
	 * request. The progress label stays visible only while that request has tiles outstanding.
	 */
	private void loadPostcard() {
		loadAvatar();
		ImageBinder avatar = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.PostcardNormal, postcardData.cardImageUrl, this);

		if (avatar == null) {
			if (tileLoader == null)
				tileLoader = UiController.getInstance().getPageManager();
			// the card is loaded tile by tile on a grid
			IntPair cardSize1 = ImageLoader.thumbSizeFor(ImageType.PostcardNormal);
			// The thumb size gives the grid's column and row counts here, not pixels; both must
			// fit in a byte to match setGrid and the loop counters.
			byte size1 = (byte) cardSize1.first;
			byte size2 = (byte) cardSize1.second;
			this.postcardImage.setGrid(size1, size2);
			Request request = null;
			// Reset so a reload starts the percentage from zero.
			pendingTiles = loadedTiles = 0;
			for (byte y = 0; y < size2; ++y) {
				for (byte x = 0; x < size1; ++x) {
					ImageBinder view;
					// receiverLevel 0 asks for each tile at the fixed cardSize; every other level
					// passes -1, -1 instead.
					if (postcardData.receiverLevel == 0)
						view = getBusinessLayer().getSettings().getMediaView(ImageType.PostcardNormal, postcardData.cardImageUrl, x, y, cardSize.first,
								cardSize.second, this);
					else
						view = getBusinessLayer().getSettings().getMediaView(ImageType.PostcardNormal, postcardData.cardImageUrl, x, y, -1, -1, this);
					if (view != null) {
						view.bindTo(this.postcardImage, this);
						continue;
					}
					// The batch request is created only on the first cache miss, so a fully cached
					// card makes no request.
					if (request == null)
						request = tileLoader.createBatchRequest(this);
					request.addFlaggedItem(postcardData.cardImageUrl, ImageType.PostcardNormal, this.postcardImage,
							size1, size2, x, y);
					// For a 4 by 2 grid with 3 tiles cached, 5 tiles are queued and pendingTiles
					// ends at 5.
					pendingTiles++;
				}
			}
			// Returning here keeps postcardProgress visible until onResultWithStatus counts the
			// last tile; when every tile was cached it is hidden just below.
			if (request != null) {
				request.load();
				return;
			}
			postcardProgress.setVisibility(View.GONE);
		} else {
			postcardProgress.setVisibility(View.GONE);
			avatar.bindTo(postcardImage, this);
		}
	}

	/**
	 * Writes the new collect state, as byte 1 or 0, plus the card's identifying fields into the
	 * launching intent and marks the result OK. Nothing is set if isVip still equals
	 * collectedAtStart, so collecting and then cancelling leaves no result. Every path that closes
	 * this screen calls this first.
	 */
	private void setCollectResult() {
		if (collectedAtStart == postcardData.isVip)
			return;
		Intent data = getIntent();
		data.putExtra("Extra_MyPostCard_Collect_State", (byte) (postcardData.isVip ? 1 : 0));
		data.putExtra("Extra_MyPostCard_WhichList", postcardData.senderLevel);
		data.putExtra("Extra_MyPostCard_Id", postcardData.postcardType);
		data.putExtra("Extra_MyPostCard_Type", postcardData.sendType);
		setResult(Activity.RESULT_OK, data);
	}

	@Override
	protected final void handleMessage(Message msg) {
		// The top byte of msg.what is the result code, and only zero is handled. For what
		// 0x01000000 the result is 1 and the switch is skipped, though the popup still resets
		// below.
		int result = (msg.what >> 24) & 0xFF;
		if (result == 0) {
			// arg1 picks the reply type, and each case casts msg.obj to that reply's class, so
			// arg1 and obj must match.
			switch (msg.arg1) {
				case 156:
					// Fills the card fields from the reply; cardImageUrl becoming non-null is what
					// makes later refreshView calls skip the query and call loadPostcard directly.
					InfoResponse qry = (InfoResponse) msg.obj;
					postcardData.cardImageUrl = qry.getTitle();
					postcardData.message = qry.getSubtitle();
					postcardData.isVip = qry.isEnabled();
					postcardData.extraCount = qry.getCount();
					postcardData.place = qry.getDetail();
					if (postcardData.isVip) {
						collectButton.setImageResource(R.drawable.ic_cancel_collect);
					} else {
						collectButton.setImageResource(R.drawable.ic_collect);
					}
					loadPostcard();
					break;
				case 94: {
					LevelReply qra = (LevelReply) msg.obj;
					final String message;

					// Level 1 means the collect succeeded and sets isVip; level 2 and any other
					// level only pick a toast and leave isVip unchanged.
					if (1 == qra.getLevel()) {
						message = getResources().getString(R.string.collect_successed_tip);
						collectButton.setImageResource(R.drawable.ic_cancel_collect);
						postcardData.isVip = true;
					}
					else if (2 == qra.getLevel())
						message = getResources().getString(R.string.collect_already_tip);
					else
						message = getResources().getString(R.string.collect_failed_tip);
					Toasts.showToastWithCallback(this, message, Toast.LENGTH_SHORT, null);
				}
					break;
				case 158: {
					ResultReply qra = (ResultReply) msg.obj;
					final String message;

					// Only result 1 clears isVip; otherwise the state stays and the failure toast
					// shows.
					if (1 == qra.getResult()) {
						message = getResources().getString(R.string.cancel_collect_successed_tip);
						collectButton.setImageResource(R.drawable.ic_collect);
						postcardData.isVip = false;
					} else
						message = getResources().getString(R.string.cancel_collect_failed_tip);
					Toasts.showToastWithCallback(this, message, Toast.LENGTH_SHORT, null);
					// With senderLevel 2 the screen closes after any cancel reply that got this
					// far, reporting a change first through setCollectResult.
					if (2 == postcardData.senderLevel) {
						setCollectResult();
						getSession();
						UiController.finishActivity(this);
					}
				}
					break;
			}
		}

		// Runs for every message, handled or not, so any reply ends the loading popup.
		if (popup != null && popup.isShown()) {
			popup.reset();
		}
	}

	@Override
	public final void onResult(ImageBinder result, int type, String url, List originalItems) {
		if (result != null)
			this.cardStatusView.loadAvatar(result);
	}

	@Override
	public final void onResultWithStatus(LoadResult status, ImageBinder result, String unusedUrl, List originalItems) {
		if (result != null) {
			result.bindTo(this.postcardImage, this);
			loadedTiles++;
			if (loadedTiles < pendingTiles)
				postcardProgress.setText((loadedTiles * 100) / pendingTiles + "%");
			else {
				postcardProgress.setVisibility(View.GONE);
				return;
			}
		}
	}

	@Override
	public final void onDownloadEvent(DownloadState state, int total, int current, String url) {
		if (!url.equals(postcardData.avatarUrl))
			return;
		if (state == DownloadState.DownLoadFail)
			avatarProgress.setVisibility(View.GONE);
		else if (state == DownloadState.DownLoading)
			avatarProgress.setText((current * 100) / total + "%");
		else if (state == DownloadState.DownLoadNetFail)
			avatarProgress.setVisibility(View.GONE);
		else if (state == DownloadState.DownLoadTimeOut)
			avatarProgress.setVisibility(View.GONE);
		else if (state == DownloadState.DownLoadFinished) {
			avatarProgress.setVisibility(View.GONE);
			ImageBinder avatar = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, url, this);
			if (avatar != null) {
				avatar.bindTo(avatarView, this);
				cardStatusView.bindData(postcardData.senderName, postcardData.place, avatar);
			}
		}
	}

	@Override
	public final void onTextChanged(ErrorType type, int cause, int query, int state, String message) {
		if (cause == 0 || cause == 93 || cause == 157) {
			if (popup != null && popup.isShown()) {
				popup.reset();
			}
		}
		if (cause == 155) {
			avatarProgress.setVisibility(View.GONE);
			postcardProgress.setVisibility(View.GONE);
			if (popup != null && popup.isShown()) {
				popup.reset();
			}
		}
		if (this.isVisible() && message != null) {
			DialogHelper.showErrorTextDialog(this, message, getResources().getString(R.string.button_ok), null);
		}
	}

	/**
	 * This screen's menu is the ListMenuView built in onClick, so the grid menu gets no items.
	 */
	@Override
	public final void buildMenu(GridMenuView menuModelView) {
	}

	@Override
	public final void handleItemSelected(MenuItem2 selectedItem) {
	}

	@Override
	public void onClick(View v) {
		final int clickId = v.getId();
		switch (clickId) {
			case 2:// go back
				setCollectResult();
				this.getSession();
				UiController.finishActivity(this);
				break;
			case 3:
				// Builds the thanks target from the sender fields, with a fixed thank-you text,
				// and opens view 35 with it.
				PropInfo prop = new PropInfo(postcardData.postcardId, postcardData.avatarUrl, postcardData.nickname,
						postcardData.stampId, postcardData.vipLevel, postcardData.gender, postcardData.remark);
				prop.extra = getResources().getString(R.string.thanks_to_friend_for_send);
				this.getSession();
				UiController.openView(35, 1, prop, this);
				return;
			case 6:// toggle the collect state
				// isVip decides the direction: set means cancel, unset means collect. The popup's
				// dismiss code matches the cause onTextChanged resets on, and the reply arrives in
				// handleMessage.
				if (postcardData.isVip) {
					showPopup(R.string.cancel_collect_loading, 157);
					getSession().getRequestSender().cancelCollect(composeId(0), postcardData.sendType, postcardData.postcardType, this);
				} else {
					showPopup(R.string.collect_loading, 93);
					// A sendType of 3 is sent as type 2 when collecting, while the cancel call
					// passes sendType unchanged.
					if (3 == postcardData.sendType)
						getSession().getRequestSender().collectPostcard(composeId(0), (byte) 2, postcardData.postcardType, this);
					else
						getSession().getRequestSender().collectPostcard(composeId(0), postcardData.sendType, postcardData.postcardType, this);
				}
				break;
			case 10:
				// Shares the card's image URL as the title and its message as the content.
				ShareInfo shareInfo = new ShareInfo();
				shareInfo.type = 2;
				shareInfo.title = postcardData.cardImageUrl;
				shareInfo.content = postcardData.message;
				this.getSession();
				UiController.openView(48, 1, shareInfo, this);
				break;
			case 11:
				// The avatar opens the profile view only when receiverLevel is nonzero and
				// sendType is not 3, the same type for which loadAvatar skips the avatar.
				if (postcardData.receiverLevel != 0 && postcardData.sendType != 3) {
					AccountInfo accountToShow = new AccountInfo();
					accountToShow.setLevel(postcardData.postcardId);
					accountToShow.setNickname(postcardData.nickname);
					accountToShow.setNameA(postcardData.avatarUrl);
					accountToShow.setStatus(postcardData.stampId);
					this.getSession();
					UiController.openView(10, 1, accountToShow, this);
				}
				break;
			case 8:
				// The menu is built once, so the return-postcard item depends on sendType at the
				// first click and is not revisited.
				if (moreMenu == null) {
					moreMenu = new ListMenuView(this);
					moreMenu.addItem(0, R.string.str_forwad);
					if (postcardData.sendType == 0)
						moreMenu.addItem(1, R.string.str_return_postcard);
					moreMenu.setListener(this.menuListener);
				}
				moreMenu.show(getRootLayout());
				break;
			case 12:
				this.getSession();
				// Reached from the send-card button, which exists only when receiverLevel is 0; it
				// opens view 58 with true.
				UiController.openView(58, 1, Boolean.valueOf(true), this);
				break;
		}
	}

	@Override
	public final boolean handleKeyDown(int keyCode) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (popup != null && popup.isShown())
					popup.dismissOnClose(this.getSession());
				else if (moreMenu != null && moreMenu.isShowing())
					moreMenu.hideWithAnimation();
				else {
					setCollectResult();
					getSession();
					UiController.finishActivity(this);
				}
				return true;
		}
		return true;
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * Runs on every show. It adds the guide overlay when the guide count is zero or less, then
	 * either starts the detail query on the first load, while cardImageUrl is still null, or draws
	 * the card directly. It also loads the avatar named by the account info's motto into
	 * cardStatusView and shows the VIP badge when vipLevel is 1.
	 */
	@Override
	protected final void refreshView() {
		// Reapplied on every load because releaseView clears this background.
		AppUtils.setRepeatBackground(rootLayout, getResources(), R.drawable.ic_chunk);

		// show the guide page overlay
		if (getBusinessLayer().getSettings().getSettings().getGuideShowCount() <= 0) {
			// The overlay is a NavigationControl filling the root, holding a vertical layout with
			// the guide image; swipes go to PostcardDetailSwipeListener and clicks to
			// PostcardDetailClickListener.
			LayoutParams frameParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			controlContainer = new NavigationControl(this, null);
			controlContainer.setSlideStateListener(new PostcardDetailSwipeListener(this));
			controlContainer.setLayoutParams(frameParam);
			LinearLayout.LayoutParams lpp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			LinearLayout myLayout11 = new LinearLayout(this);
			myLayout11.setLayoutParams(lpp3);
			myLayout11.setOrientation(LinearLayout.VERTICAL);
			controlContainer.addView(myLayout11);
			LinearLayout.LayoutParams lpp4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lpp4.weight = 1;
			guideImage = new ImageView(this);
			guideImage.setLayoutParams(lpp4);

			// The guide bitmap is decoded fresh each time the overlay is added; releaseView clears
			// it from guideImage.
			Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_card_detail_guide_page);
			BitmapDrawable btd = new BitmapDrawable(bm);
			guideImage.setBackgroundDrawable(btd);
			myLayout11.setOnClickListener(new PostcardDetailClickListener(this));
			myLayout11.addView(guideImage);

			this.getRootLayout().addView(controlContainer);
		}
		if (postcardData.cardImageUrl == null) {// first time
			// loadAvatar runs now because it needs only avatarUrl; loadPostcard, which calls it
			// again, waits for the reply to supply cardImageUrl.
			loadAvatar();
			showPopup(R.string.get_postcard_detail_loading, 155);
			getBusinessLayer().getSettings();
			// Both the original and the normal card sizes go out as shorts in the query.
			final IntPair sizeOri = ImageLoader.sizeFor(ImageType.PostcardOri);
			getBusinessLayer().getSettings();
			final IntPair sizeThum = ImageLoader.sizeFor(ImageType.PostcardNormal);
			getSession().getRequestSender().queryPostcardDetail((short) sizeOri.first, (short) sizeOri.second, (short) sizeThum.first,
					(short) sizeThum.second, postcardData.postcardType, this);
		} else
			loadPostcard();
		DataManager dataManager = getBusinessLayer().getSettings();
		final ItemListReply message = getBusinessLayer().getAccountInfo();
		String imageName;
		// A null account info or an empty resolved name leaves cardStatusView's avatar as
		// loadAvatar set it.
		if (message != null) {
			imageName = dataManager.resolveMedia(ImageType.AvatarNormal, message.getMotto());
			if (!TextUtils.isEmpty(imageName)) {
				ImageBinder binder = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, imageName, this);
				if (binder == null) {
					if (tileLoader == null)
						tileLoader = UiController.getInstance().getPageManager();
					// On a cache miss a result request fetches just this one image, delivered
					// through the listener callbacks.
					Request request = tileLoader.createResultRequest(3, this);
					request.addTypedItem(imageName, ImageType.AvatarNormal, null);
					request.load();
				} else
					this.cardStatusView.loadAvatar(binder);
			}
		}

		// The badge and the coloured nickname are only switched on, never off, so they stay for
		// later refreshes of the same built view.
		if (1 == postcardData.vipLevel) {
			vipBadgeLayout.setVisibility(View.VISIBLE);
			nicknameView.setTextColor(getResources().getColor(R.color.paying_club_members_nickname_color));
		}
	}

	@Override
	public final boolean handleKeyUp(int keyCode) {
		return false;
	}

	@Override
	protected final void releaseView() {
		// Detaches the avatar listener so download events stop reaching the hidden view. The root
		// background cleared below is restored by refreshView.
		this.imageLoader.removeDownloadListener(this.postcardData.avatarUrl, composeId(0));
		if (popup != null && popup.isShown()) {
			popup.reset();
		}
		AppUtils.clearBackground(this.rootLayout);
		AppUtils.clearBackground(this.guideImage);
	}

	@Override
	public final void updateMenu() {

	}

	@Override
	protected final void loadData(Object message) {
		if ((message == null) && !(message instanceof PostcardData))
			return;
		this.postcardData = (PostcardData) message;
		this.collectedAtStart = postcardData.isVip;

		if (rootLayout == null) {
			this.imageLoader = UiController.getInstance().getPopupManager();
			RelativeLayout.LayoutParams lpa3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			rootLayout = new RelativeLayout(this);
			rootLayout.setLayoutParams(lpa3);
			Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_chunk);
			BitmapDrawable btd = new BitmapDrawable(bm);
			btd.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
			btd.setDither(true);
			rootLayout.setBackgroundDrawable(btd);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// -1 is RelativeLayout.TRUE, the value these addRule calls use for boolean rules.
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			RelativeLayout innerLayout = new RelativeLayout(this);
			innerLayout.setLayoutParams(lp);
			// Id 1 lets contentLayout sit BELOW the top bar.
			final int _id = 1;
			innerLayout.setId(_id);
			innerLayout.setBackgroundResource(R.drawable.ic_menu_topbg);
			innerLayout.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
			rootLayout.addView(innerLayout);
			RelativeLayout.LayoutParams returnBtnParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			returnBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			returnBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			ImageButton returnButton = new ImageButton(this);
			returnButton.setBackgroundResource(R.drawable.ic_btn_back);
			returnButton.setLayoutParams(returnBtnParams);
			returnButton
					.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
			// Ids 2, 3, 6, 8, 10, 11 and 12 set in this block are the cases onClick switches on.
			final int n2 = 2;
			returnButton.setId(n2);
			returnButton.setOnClickListener(this);
			innerLayout.addView(returnButton);
			RelativeLayout.LayoutParams sayThankBtnParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			sayThankBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			sayThankBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			Button sayThankButton = new Button(this);
			sayThankButton.setBackgroundResource(R.drawable.ic_btn_yellow);
			sayThankButton.setText(R.string.say_thank);
			sayThankButton.setLayoutParams(sayThankBtnParams);
			sayThankButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			sayThankButton
					.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
			sayThankButton.setTextColor(this.getResources().getColor(R.color.white));
			final int n3 = 3;
			sayThankButton.setId(n3);
			sayThankButton.setOnClickListener(this);
			// The thanks button stays visible only when receiverLevel is nonzero and sendType is
			// 0; either check alone hides it.
			if (postcardData.receiverLevel == 0) {
				sayThankButton.setVisibility(View.GONE);
			}

			innerLayout.addView(sayThankButton);
			if (postcardData.sendType != 0)
				sayThankButton.setVisibility(View.GONE);
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.BELOW, _id);
			contentLayout = new RelativeLayout(this);
			contentLayout.setLayoutParams(lp);
			contentLayout.setBackgroundColor(this.getResources().getColor(R.color.white));
			// Id 9 anchors the bottom divider added at the end of this block.
			final int _id3 = 9;
			contentLayout.setId(_id3);
			contentLayout.setPadding(0, 0, 0, ScreenConfig.smallSpace);
			rootLayout.addView(contentLayout);
			RelativeLayout.LayoutParams lpa1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpa1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			FrameLayout senderContainer = new FrameLayout(this);
			final int _idff = 4;
			senderContainer.setId(_idff);
			senderContainer.setLayoutParams(lpa1);

			senderContainer.setBackgroundResource(R.drawable.ic_item_top_bg);
			contentLayout.addView(senderContainer);
			FrameLayout.LayoutParams lpa5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			lpa5.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			ImageView lineImage = new ImageView(this);
			lineImage.setLayoutParams(lpa5);
			lineImage.setBackgroundResource(R.drawable.postcard_line);
			senderContainer.addView(lineImage);
			FrameLayout.LayoutParams lpf3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			lpf3.gravity = Gravity.CENTER;
			RelativeLayout myLayout = new RelativeLayout(this);
			myLayout.setLayoutParams(lpf3);
			senderContainer.addView(myLayout);
			// The avatar container is the avatar size plus three vipBgSpace each way, leaving room
			// for the VIP frame; a 60 by 60 avatar with vipBgSpace 6 gets a 78 by 78 container.
			int vipBgSpace = getResources().getDimensionPixelSize(R.dimen.vip_bg_space);
			final IntPair avatarSize = ImageLoader.sizeFor(ImageType.AvatarNormal);
			RelativeLayout.LayoutParams avatarContainerPamram = new RelativeLayout.LayoutParams(avatarSize.first + vipBgSpace * 3,
					avatarSize.second + vipBgSpace * 3);
			avatarContainerPamram.setMargins(ScreenConfig.smallSpace, 0, 0, 0);
			avatarContainerPamram.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			avatarContainerPamram.addRule(RelativeLayout.CENTER_VERTICAL);


			final FrameLayout avatarContainer = new FrameLayout(this);
			avatarContainer.setLayoutParams(avatarContainerPamram);
			final int _id7 = 5;
			avatarContainer.setId(_id7);
			myLayout.addView(avatarContainer);

			RelativeLayout.LayoutParams lpa6 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpa6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			LinearLayout avatatVipLayout = new LinearLayout(this);
			avatatVipLayout.setLayoutParams(lpa6);
			avatatVipLayout.setId(_id7);
			avatarContainer.addView(avatatVipLayout);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(avatarSize.first, avatarSize.second);
			// These margins inset the avatar inside the frame; with vipBgSpace 6 integer division
			// gives 7 left, 9 top, 7 right and 7 bottom.
			layoutParams.setMargins(vipBgSpace * 5 / 4, vipBgSpace * 3 / 2, vipBgSpace * 5 / 4, vipBgSpace * 5 / 4);
			avatarView = new ImageView(this);
			avatarView.setLayoutParams(layoutParams);
			avatarView.setScaleType(ScaleType.CENTER_INSIDE);
			avatarView.setOnClickListener(this);
			final int _id8 = 11;
			avatarView.setId(_id8);
			avatarView.setImageResource(R.drawable.icon_default);
			avatatVipLayout.addView(avatarView);

			// VIP frame drawn over the avatar
			LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(avatarSize.first + vipBgSpace * 3, avatarSize.second
					+ vipBgSpace * 3);
			// The negative left margin pulls the frame back over the avatar instead of placing it
			// beside it in the horizontal layout.
			layoutParams3.leftMargin = -(avatarSize.first + vipBgSpace * 17 / 6);
			vipBadgeLayout = new LinearLayout(this);
			vipBadgeLayout.setLayoutParams(layoutParams3);
			vipBadgeLayout.setBackgroundResource(R.drawable.vip_user_min_ico);
			// Hidden until refreshView sees vipLevel 1.
			vipBadgeLayout.setVisibility(View.GONE);
			avatatVipLayout.addView(vipBadgeLayout);

			avatarProgress = new TextView(this);
			avatarProgress.setGravity(Gravity.CENTER);
			avatarProgress.setTextColor(Color.DKGRAY);
			// Shows 0% until onDownloadEvent updates it or loadAvatar hides it.
			avatarProgress.setText("0%");
			avatarContainer.addView(avatarProgress);
			RelativeLayout.LayoutParams paramsrl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramsrl.addRule(RelativeLayout.CENTER_VERTICAL);
			paramsrl.addRule(RelativeLayout.RIGHT_OF, _id7);
			paramsrl.setMargins(ScreenConfig.smallSpace, 0, 0, 0);
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setLayoutParams(paramsrl);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			myLayout.addView(linearLayout);
			LinearLayout.LayoutParams paramsll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramsll.weight = 1;
			nicknameView = new TextView(this);
			nicknameView.setLayoutParams(paramsll);
			nicknameView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			nicknameView.setTextColor(this.getResources().getColor(R.color.nickname_color));
			nicknameView.getPaint().setFakeBoldText(true);
			nicknameView.setEllipsize(TruncateAt.END);
			if (postcardData != null)
				nicknameView.setText(postcardData.nickname);
			linearLayout.addView(nicknameView);
			timeView = new TextView(this);
			timeView.setLayoutParams(paramsll);
			timeView.setTextColor(this.getResources().getColor(R.color.time_color));
			timeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock, 0, 0, 0);
			timeView.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
			// The relative time is computed once here, so it does not advance on later refreshes.
			timeView.setText(AppUtils.getRelativeTimeText(PostcardDetailView.this, postcardData.sendTime));
			linearLayout.addView(timeView);
			RelativeLayout.LayoutParams lpa7 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpa7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lpa7.addRule(RelativeLayout.CENTER_VERTICAL);
			lpa7.setMargins(0, 0, ScreenConfig.defaultSpace * 2, 0);
			collectButton = new ImageView(this);
			final int _id9 = 6;
			collectButton.setId(_id9);
			collectButton.setOnClickListener(this);
			collectButton.setLayoutParams(lpa7);

			if (postcardData.isVip) {
				collectButton.setImageResource(R.drawable.ic_cancel_collect);
			} else {
				collectButton.setImageResource(R.drawable.ic_collect);
			}
			// Hidden for receiverLevel 0, which gets the send-card button below instead.
			if (postcardData.receiverLevel == 0) {
				collectButton.setVisibility(View.GONE);
			}
			myLayout.addView(collectButton);
			getBusinessLayer().getSettings();
			final IntPair cardSize1 = ImageLoader.sizeFor(ImageType.PostcardNormal);
			// The card row is exactly as tall as a PostcardNormal image.
			lpa3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, cardSize1.second);
			lpa3.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lpa3.addRule(RelativeLayout.BELOW, _idff);
			lpa3.setMargins(0, ScreenConfig.defaultSpace * 2, 0, ScreenConfig.smallSpace);
			// The FlipLayout holds two faces: the framed card and cardStatusView, which starts
			// hidden.
			cardView = new FlipLayout(this);
			cardView.setOnClickListener(this);
			cardView.setLayoutParams(lpa3);
			final int _id10 = 7;
			cardView.setId(_id10);
			contentLayout.addView(cardView);
			LinearLayout okLayout = new LinearLayout(this);
			okLayout.setGravity(Gravity.CENTER);
			cardView.addView(okLayout);

			LinearLayout.LayoutParams lpq2 = new LinearLayout.LayoutParams(cardSize1.first + ScreenConfig.smallSpace, cardSize1.second
					+ ScreenConfig.smallSpace * 2);
			lpq2.gravity = Gravity.CENTER;
			FrameLayout okLayout2 = new FrameLayout(this);
			okLayout2.setLayoutParams(lpq2);
			okLayout2.setBackgroundResource(R.drawable.postcard_box);
			okLayout.addView(okLayout2);

			lpf3 = new FrameLayout.LayoutParams(cardSize1.first + ScreenConfig.smallSpace, cardSize1.second + ScreenConfig.smallSpace
					* 2);
			lpf3.gravity = Gravity.CENTER;
			// Sized to the card plus the frame margins; loadPostcard splits it into a grid of
			// tiles.
			postcardImage = new ChunkImageView(this, cardSize1.first + ScreenConfig.smallSpace, cardSize1.second + ScreenConfig.smallSpace
					* 2);
			postcardImage.setImageResource(R.drawable.postcard_large);
			final int _id11 = 10;
			postcardImage.setId(_id11);
			postcardImage.setOnClickListener(this);
			postcardImage.setLayoutParams(lpf3);
			okLayout2.addView(postcardImage);
			postcardProgress = new TextView(this);
			postcardProgress.setGravity(Gravity.CENTER);
			postcardProgress.setTextColor(Color.DKGRAY);
			postcardProgress.setText("0%");
			// Stacked over the card in the same FrameLayout; loadPostcard and onResultWithStatus
			// update or hide it.
			okLayout2.addView(postcardProgress);

			cardStatusView = new PostcardPreviewView(this);
			cardStatusView.setVisibility(View.GONE);
			cardStatusView.setGravity(Gravity.CENTER);
			cardView.addView(cardStatusView);

			lpa7 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpa7.setMargins(0, 0, ScreenConfig.defaultSpace * 2, 0);
			lpa7.addRule(RelativeLayout.BELOW, _id10);
			lpa7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			TextView moreButton = new TextView(this);
			moreButton.setLayoutParams(lpa7);
			moreButton.setPadding(ScreenConfig.defaultSpace, ScreenConfig.smallSpace, ScreenConfig.defaultSpace, ScreenConfig.smallSpace);
			final int _id12 = 8;
			moreButton.setId(_id12);
			moreButton.setOnClickListener(this);
			moreButton.setText(R.string.str_more_operate);
			moreButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			moreButton.setTextColor(this.getResources().getColor(R.color.dark_black));
			contentLayout.addView(moreButton);
			// Created only for receiverLevel 0, so sendCardButton stays null for every other
			// level.
			if (postcardData != null && postcardData.receiverLevel == 0) {
				lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.BELOW, _id12);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
				lp.setMargins(0, ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace);
				sendCardButton = new Button(this);
				sendCardButton.setId(12);
				sendCardButton.setLayoutParams(lp);
				sendCardButton.setBackgroundResource(R.drawable.ic_btn_send_card);
				sendCardButton.setTextColor(Color.WHITE);
				sendCardButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
				sendCardButton.setText(R.string.str_send_card_to_friend);
				sendCardButton.setOnClickListener(this);
				contentLayout.addView(sendCardButton);
			}
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.BELOW, _id3);
			ImageView bottomLine = new ImageView(this);
			bottomLine.setLayoutParams(lp);
			bottomLine.setBackgroundResource(R.drawable.ic_multi_split);
			rootLayout.addView(bottomLine);
		}
		// The root is detached and reattached on every call, so repeated loadData calls never add
		// it twice.
		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout);
	}
}
