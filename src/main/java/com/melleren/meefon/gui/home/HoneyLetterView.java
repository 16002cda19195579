/*
 * Shows one received letter or notice as a screen built in code, fed by either a PostcardInfo or a
 * SystemNotifyPacket passed to loadData. loadData must run before refreshView: it creates the view
 * tree once and obtains avatarLoader, and refreshView then fills those views and queues any
 * missing avatar for loading. refreshView also copies userId, nickname and avatarKey into fields,
 * which the add-friend click and handleMessage later read. A postcard of type 8 gets an animated
 * picture with a scratch button, and that picture may be downloaded first, with the result
 * arriving in onDownloadEvent. Other content gets text and an add-friend button, whose server
 * reply comes back through handleMessage. One shared ProgressDialog covers every pending request
 * and is reset when a reply, download event or error arrives.
 */
package com.melleren.meefon.gui.home;

import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.FlagResponse2;
import com.melleren.meefon.model.PostcardInfo;
import com.melleren.meefon.model.StateResponse2;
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

public class HoneyLetterView extends BaseView implements android.view.View.OnClickListener, DownloadListener2 {
	/**
	 * Set when loadData receives a SystemNotifyPacket; refreshView only renders it when its
	 * getKind3() is 1.
	 */
	private SystemNotifyPacket profile;
	/**
	 * Filled from friend.getAmount() in refreshView; sent as the single entry of the add-friend
	 * request and stored with the local friend and scratch records.
	 */
	private int userId;
	private String nickname;
	private byte sourceType;
	private String avatarKey;
	/**
	 * Set when loadData receives a PostcardInfo; its getType2() decides both which layout loadData
	 * builds and which branch refreshView takes.
	 */
	PostcardInfo friend;

	/**
	 * Single dialog reused for every pending operation; created lazily by showLoading or
	 * refreshView, then reset when results arrive.
	 */
	private ProgressDialog progressDialog;
	private TransferManager imageDownloader;
	
	/**
	 * Content tree built once by loadData; null means it has not been built yet, and later
	 * loadData calls only reattach it.
	 */
	private LinearLayout rootLayout19;
	private ImageView avatarView;
	private LinearLayout vipBadge;
	private TextView nameView;
	private TextView timeView;

	private TextView tipView;
	private TextView contentView;

	private Button addFriendButton;

	private Button scratchButton;
	private GifView scratchGif;
	
	private ScratchDialogView popupMenu = null;

	/**
	 * Key of the scratch picture, used both to start its download and to remove the download
	 * listener in releaseView.
	 */
	private String scratchPath = null;
	private RequestManager avatarLoader = null;
	/**
	 * Handed to the scratch dialog when it is first created in onClick.
	 */
	private TextSubmitListener loadCallback = new HoneyLetterSendListener(this);
	
	/**
	 * Reuses the existing dialog and only swaps its message, so one dialog serves every request;
	 * the dismiss code is what onTextChanged later matches against session ids.
	 */
	private void showLoading(final int messageId, final int dismissCode) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.createWithProgress(this, messageId, 0);
		} else {
			progressDialog.setMessageId(messageId);
		}
		progressDialog.setCancelable(true);
		progressDialog.setDismissCode(dismissCode);
		progressDialog.show(this.rootLayout);
	}

	final void showScratchingDialog() {
		// 171 is one of the session ids for which onTextChanged resets the dialog.
		showLoading(R.string.scratching_info, 171);
	}
	
	/**
	 * Type 0 binds a cached avatar to avatarView; type 1 first feeds the cached file of the
	 * picture to the GIF view and then also binds any default binder to it.
	 */
	private void loadImage(final String path, final int type) {
		switch (type) {
		case 0:
			ImageBinder binder = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, path, this);
			if (binder != null) {
				binder.bindTo(avatarView, this);
			}
			break;
		case 1:
			// Resolves the local file the download wrote for this key, so the GIF decoder reads
			// the downloaded bytes directly.
			final String cachePath = CachePathManager.getInstance().getPictureDownloadPath(ImageType.ScratchTANormal, path);
			try {
				InputStream stream = CachePathManager.getInstance().openInputStream(cachePath);
				if (stream != null) {
					scratchGif.setGifStream(stream);
				}
			} catch (FileNotFoundException e) {
				// A missing file is only logged; the binder below is still tried.
				Logger.error(e.getMessage());
			}
			
			binder = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.ScratchTANormal, path, this); 
			if (binder != null) {
				binder.bindTo(scratchGif, this);
			}
			break;
		}
	}

	@Override
	protected final void handleMessage(final Message msg) {
		// Takes the top eight bits of msg.what as a status byte; for example what 0x01000018 gives
		// status 1 and is ignored, while 0x00000018 gives status 0 and is handled by arg1.
		int status = (msg.what >> 24) & 0xFF;
		
		if (status == 0) {
			switch (msg.arg1) {
			// Reply to the add-friend request sent from onClick.
			case 24:
				if (progressDialog != null && progressDialog.isShown()) {
					progressDialog.reset();
				}
				
				StateResponse2 proto = (StateResponse2) msg.obj;
				int count = proto.getValue();
				// A value of 1 records the friend locally and closes the screen after the toast
				// through HoneyLetterCloseListener; any other value only reports the request as a
				// repeat.
				if (count == 1) {
					getBusinessLayer().addFriend(userId, nickname, avatarKey, sourceType, "");
					Toasts.showToastWithCallback(this, getResources().getString(R.string.str_add_meefriend_reply_success), Toast.LENGTH_SHORT, new HoneyLetterCloseListener(this));
				} else {
					Toasts.showToastWithCallback(this, getResources().getString(R.string.str_add_meefriend_repeat), Toast.LENGTH_SHORT, null);
				}
				break;
				
			// Reply to the scratch request; a state of 1 stores a dated scratch record for the
			// current user id, nickname and avatar key.
			case 172:
				FlagResponse2 response = (FlagResponse2) msg.obj;
				int status1 = response.getState();
				if (progressDialog != null && progressDialog.isShown()) {
					progressDialog.reset();
				}
				if (status1 == 1) {
					Toasts.showToastWithCallback(this, getResources().getString(R.string.scrathc_success), Toast.LENGTH_SHORT, null);
					getBusinessLayer().getSettings().getServiceItemStore().addRecord(userId, nickname, avatarKey, AppUtils.getCurrentDateTime());
				} else {
					Toasts.showToastWithCallback(this, getResources().getString(R.string.str_suggestion_failure), Toast.LENGTH_SHORT, null);
				}
				break;
				
			// Any other reply code just hides the dialog without a message.
			default:
				if (progressDialog != null) {
					progressDialog.hide();
				}
			}
		}
	}

	@Override
	public final void onResult(final ImageBinder binder, final int serial, final String url, final List args) {
		if (binder != null) {
			binder.bindTo(avatarView, this);
		}
	}

	@Override
	public final void onDownloadEvent(final DownloadState state, final int iCurrent, final int iTotal, final String sUrl) {
		// The dialog is reset for every event, including the in-progress state, before the state
		// is examined.
		if (progressDialog != null && progressDialog.isShown()) {
			progressDialog.reset();
		}

		if (state == DownloadState.DownLoadFail) { // 下载失败
			Toasts.showResourceToast(this, R.string.download_fail, Toast.LENGTH_SHORT, null);
		} else if (state == DownloadState.DownLoading) { // 下载中

		} else if (state == DownloadState.DownLoadNetFail) { // 网络不通

			Toasts.showResourceToast(this, R.string.breakpoint_net_fail, Toast.LENGTH_SHORT, null);
		} else if (state == DownloadState.DownLoadTimeOut) { // 下载超时

			Toasts.showResourceToast(this, R.string.download_timeout, Toast.LENGTH_SHORT, null);
		} else if (state == DownloadState.DownLoadFinished) {
			// A finished URL is matched against the postcard's avatar key and its picture key to
			// pick which view to load into; any other URL is ignored.
			if (sUrl.equals(friend.getSenderName())) {
				loadImage(sUrl, 0);
			} else if (sUrl.equals(friend.getMessage())) {
				loadImage(sUrl, 1);
			}
		}
	}

	@Override
	public final void onTextChanged(final ErrorType reason, final int sessionId, int uiResult, int errorCode, String errorReason) {
		// Resets the dialog only for session ids 0, 23 or 171, the same values used as dismiss
		// codes in showLoading; the error toast is skipped when the screen is not visible.
		final int sysMsgId = sessionId;
		if ((sysMsgId == 0 || sysMsgId == 23 || 171 == sysMsgId)
			&& progressDialog != null && progressDialog.isShown()) {
			progressDialog.reset();
		}
		
		if (!isVisible()) {			
			return;
		}

		if (errorReason != null) {
			Toasts.showToastWithCallback(this, errorReason, Toast.LENGTH_SHORT, null);
		}
	}

	@Override
	public final boolean handleKeyUp(final int keyCode) {
		// Key-up events are never consumed here.
		return false;
	}

	@Override
	public final void buildMenu(final GridMenuView view) {}

	@Override
	public final void handleItemSelected(final MenuItem2 item) {}

	@Override
	protected final void loadData(final Object arg0) {
		// Only the field matching the argument's type is replaced; the other keeps whatever an
		// earlier call set.
		if (arg0 != null) {
			if (arg0 instanceof SystemNotifyPacket)
				profile = (SystemNotifyPacket) arg0;
			if (arg0 instanceof PostcardInfo)
				friend = (PostcardInfo) arg0;
		}

		// The tree is built only on the first call; after that only the reattach at the end runs.
		if (rootLayout19 == null) {
			if (avatarLoader == null) {
				avatarLoader = UiController.getInstance().getPageManager();
			}
			
			rootLayout19 = new LinearLayout(this);
			rootLayout19.setBackgroundColor(getResources().getColor(R.color.color_backgroud));
			rootLayout19.setOrientation(LinearLayout.VERTICAL);
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			RelativeLayout titleBar = new RelativeLayout(this);
			titleBar.setLayoutParams(params);
			titleBar.setBackgroundResource(R.drawable.ic_menu_topbg);
			rootLayout19.addView(titleBar);

			titleBar.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
			RelativeLayout.LayoutParams titleparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			titleparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			ImageButton imageViewLeft = new ImageButton(this);
			imageViewLeft.setId(BTN_BACK);
			imageViewLeft.setLayoutParams(titleparams);
			imageViewLeft.setBackgroundResource(R.drawable.ic_btn_back);
			imageViewLeft.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace,
					ScreenConfig.smallerSpace);
			imageViewLeft.setOnClickListener(this);
			titleBar.addView(imageViewLeft);

			params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			LinearLayout infoBar = new LinearLayout(this);
			infoBar.setLayoutParams(params);
			infoBar.setBackgroundResource(R.drawable.ic_item_top_bg);
			infoBar.setOrientation(LinearLayout.HORIZONTAL);
			rootLayout19.addView(infoBar);

			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			avatarView = new ImageView(this);
			avatarView.setId(BTN_AVATAR);
			avatarView.setLayoutParams(params);
			avatarView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			avatarView.setImageResource(R.drawable.icon_default);
			avatarView.setOnClickListener(this);
			
			// Wrapper that holds both the avatar and the VIP badge so the badge can overlap the
			// avatar.
			final LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(params);
			layout.setId(0x05);
			layout.addView(avatarView);
			infoBar.addView(layout);
			final int space = getResources().getDimensionPixelSize(R.dimen.vip_bg_space);
			final IntPair sz = ImageLoader.sizeFor(ImageType.AvatarNormal);
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sz.first, sz.second);
			// Integer margins derived from one spacing value; with space 6 they come to 7 left and
			// right, 9 top and 7 bottom.
			layoutParams.setMargins(space * 5 / 4, space * 3 / 2, space * 5 / 4, space * 5 / 4);
			avatarView.setLayoutParams(layoutParams);
			
			// VIP标识
			layoutParams = new LinearLayout.LayoutParams(sz.first + 3 * space, sz.second + 3 * space);
			// The negative left margin pulls the badge back over the avatar; with space 6 and an
			// avatar width of 60 the badge is 78 wide and shifted left by 17 + 60 = 77 pixels.
			layoutParams.leftMargin = - (17 * space / 6 + sz.first);
			vipBadge = new LinearLayout(this);
			vipBadge.setLayoutParams(layoutParams);
			vipBadge.setBackgroundResource(R.drawable.vip_user_min_ico);
			// Stays hidden until refreshView finds a kind value of 1.
			vipBadge.setVisibility(View.GONE);
			layout.addView(vipBadge);
			

			params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			LinearLayout container = new LinearLayout(this);
			container.setLayoutParams(params);
			container.setOrientation(LinearLayout.VERTICAL);
			infoBar.addView(container);

			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			nameView = new TextView(this);
			nameView.setLayoutParams(params);
			nameView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
			nameView.getPaint().setFakeBoldText(true);
			nameView.setSingleLine(true);
			nameView.setGravity(Gravity.CENTER_VERTICAL);
			nameView.setEllipsize(TextUtils.TruncateAt.END);
			container.addView(nameView);

			timeView = new TextView(this);
			timeView.setLayoutParams(params);
			timeView.setTextColor(getResources().getColor(R.color.time_color));
			timeView.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALL));
			timeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock, 0, 0, 0);
			container.addView(timeView);

			params = new LayoutParams(LayoutParams.FILL_PARENT, 1);
			View line = new View(this);
			line.setLayoutParams(params);
			line.setBackgroundResource(R.drawable.common_line);
			rootLayout19.addView(line);

			params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			container = new LinearLayout(this);
			container.setLayoutParams(params);
			container.setBackgroundColor(getResources().getColor(R.color.color_backgroud));
			container.setOrientation(LinearLayout.VERTICAL);
			rootLayout19.addView(container);

			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutparams.setMargins(ScreenConfig.largeSpace * 2, ScreenConfig.smallSpace, ScreenConfig.largeSpace * 2,
					ScreenConfig.largeSpace * 2);
			layoutparams.gravity = Gravity.CENTER;
			// Text layout for a postcard not of type 8 or for a notice packet; a type 8 postcard,
			// or no content at all, gets the scratch layout instead.
			if ((friend != null && friend.getType2()!=8) ||(profile != null)) {
				tipView = new TextView(this);
				tipView.setLayoutParams(layoutparams);
				tipView.setTextColor(getResources().getColor(R.color.blower_content_color));
				tipView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
				tipView.setVisibility(View.GONE);
				container.addView(tipView);

				contentView = new TextView(this);
				contentView.setLayoutParams(layoutparams);
				contentView.setTextColor(getResources().getColor(R.color.blower_content_color));
				contentView.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
				tipView.setVisibility(View.GONE);
				container.addView(contentView);

				layoutparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				layoutparams.setMargins(ScreenConfig.largeSpace * 4, 0, ScreenConfig.largeSpace * 4,
						ScreenConfig.largeSpace * 4);
				layoutparams.gravity = Gravity.CENTER;
				addFriendButton = new Button(this);
				addFriendButton.setId(BTN_ADDMEEFRIEND);
				addFriendButton.setLayoutParams(layoutparams);
				addFriendButton.setBackgroundResource(R.drawable.ic_btn_yellow);
				addFriendButton.setTextColor(Color.WHITE);
				// Hidden at first; refreshView decides whether to show it.
				addFriendButton.setVisibility(View.GONE);
				addFriendButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
				addFriendButton.setText(R.string.str_add_mee_friend);
				addFriendButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.defaultSpace, ScreenConfig.largeSpace,
						ScreenConfig.defaultSpace);
				addFriendButton.setOnClickListener(this);
				container.addView(addFriendButton);
			} else {
				LinearLayout.LayoutParams layoutparams5 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				layoutparams5.gravity = Gravity.CENTER;
				RelativeLayout relativeLayout = new RelativeLayout(this);
				relativeLayout.setLayoutParams(layoutparams5);
				container.addView(relativeLayout);
				RelativeLayout.LayoutParams layoutparams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutparams2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				layoutparams2.setMargins(0, ScreenConfig.largeSpace, 0, 0);
				scratchGif = new GifView(this);
				scratchGif.setLayoutParams(layoutparams2);
				relativeLayout.addView(scratchGif);

				layoutparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				layoutparams.setMargins(ScreenConfig.largeSpace * 5, ScreenConfig.largeSpace, ScreenConfig.largeSpace * 5,
						ScreenConfig.largeSpace);
				layoutparams.gravity = Gravity.CENTER;
				// Only exists in the scratch layout, so BTN_SCRATCH clicks can only come from that
				// branch.
				scratchButton = new Button(this);
				scratchButton.setId(BTN_SCRATCH);
				scratchButton.setLayoutParams(layoutparams);
				scratchButton.setBackgroundResource(R.drawable.ic_btn_yellow);
				scratchButton.setTextColor(Color.WHITE);
				scratchButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
				scratchButton.setText(R.string.str_scratch_ta);
				scratchButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.defaultSpace, ScreenConfig.largeSpace,
						ScreenConfig.defaultSpace);
				scratchButton.setOnClickListener(this);
				container.addView(scratchButton);

			}
			params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			ImageView space19 = new ImageView(this);
			space19.setLayoutParams(params);
			space19.setBackgroundResource(R.drawable.ic_multi_split);
			rootLayout19.addView(space19);
		}

		// The parent is emptied first so that repeated loadData calls never add the tree twice.
		this.rootLayout.removeAllViews();
		this.rootLayout.addView(rootLayout19);
	}

	@Override
	public final boolean handleKeyDown(final int keyCode) {
		// Back closes the scratch popup first, else dismisses a pending dialog, else closes the
		// screen; the popup case returns false while every other path, including keys other than
		// back, returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupMenu != null && popupMenu.isShown()) {
				popupMenu.dismiss();
				return false;
			} else if (progressDialog != null && progressDialog.isShown()) {
				progressDialog.dismissOnClose(getSession());
			} else {				
				getSession().finishActivity(this);
			}
		}
		
		return true;
	}

	@Override
	public final boolean handleTouchEvent(final MotionEvent event) {
		return false;
	}

	@Override
	protected final void refreshView() {
		// Assumes loadData has already run, since it needs rootLayout19 and avatarLoader.
		AppUtils.setRepeatBackground(rootLayout19 , getResources(), R.drawable.ic_chunk);

		// One request collects every avatar that has no cached binder; it is sent only once, by
		// the load call near the end.
		Request request = avatarLoader.createResultRequest(0, this);

		if (friend != null) {
			userId = friend.getAmount();
			nickname = friend.getContent();
			avatarKey = friend.getSenderName();

			// With an empty avatar key the default icon set in loadData stays in place.
			if (!TextUtils.isEmpty(avatarKey)) {
				ImageBinder binder = getSession().getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, avatarKey, this);
				if (binder != null) {
					binder.bindTo(avatarView, this);
				} else {
					request.addTypedItem(avatarKey, ImageType.AvatarNormal, null);
				}
			}
			
			// VIP标识和昵称颜色
			if (1 == friend.getKind()) {
				vipBadge.setVisibility(View.VISIBLE);
				nameView.setTextColor(getResources().getColor(R.color.paying_club_members_nickname_color));
			}			

			nameView.setText(nickname);
			timeView.setText(AppUtils.getRelativeTimeText(this, friend.getDetail()));
			// Type 8 shows the scratch picture: a local asset is used directly, otherwise a
			// download starts and the dialog stays up until onDownloadEvent.
			if (friend.getType2()==8) {
				scratchPath = friend.getMessage();
				final InputStream stream = getBusinessLayer().getSettings().openAsset(this, ImageType.ScratchTANormal, scratchPath);
				if (stream == null) {
					if (progressDialog == null) {
						progressDialog = ProgressDialog.createWithProgress(this, R.string.image_loading, 1);
					}
					progressDialog.show(this.rootLayout);
					
					if (imageDownloader == null) {
						imageDownloader = UiController.getInstance().getPopupManager();
					}
					// The same composed id is passed to removeDownloadListener in releaseView, so
					// both calls must keep using composeId(0).
					final int sessionId = composeId(0);
					imageDownloader.startDownload(scratchPath, sessionId, this, ImageType.ScratchTANormal);
				} else {
					scratchGif.setGifStream(stream);
					final ImageBinder binder = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.ScratchTANormal, scratchPath, this); 
					if (binder != null) {
						binder.bindTo(scratchGif, this);
					}
				}
			} else {
				// A name whose hash code is 0 hides the content view and shows the subtitle in the
				// tip view instead.
				if(friend.getName().hashCode()==0){
					contentView.setVisibility(View.GONE);
					tipView.setVisibility(View.VISIBLE);
					tipView.setText(friend.getSubtitle());
				}else{
				contentView.setVisibility(View.VISIBLE);
				contentView.setText(friend.getName());
				}
			}
		}

		// Notices are only rendered when getKind3() is 1; they fill the same views as a postcard
		// and may queue their own avatar.
		if (profile != null && profile.getKind3() == 1) {
			nickname = profile.getContent();
			avatarKey = profile.getSenderName();			
			ImageBinder binder = getSession().getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, avatarKey, this);
			if (binder != null) {
				binder.bindTo(avatarView, this);
			} else {
				request.addTypedItem(avatarKey, ImageType.AvatarNormal, null);
			}
			
			// VIP标识和昵称颜色
			if (1 == profile.getKind()) {
				vipBadge.setVisibility(View.VISIBLE);
				nameView.setTextColor(getResources().getColor(R.color.paying_club_members_nickname_color));
			}			

			if (profile.getKind3() == 1) {
				nameView.setText(R.string.meefon_manager);
			} else {
				nameView.setText(this.nickname);
			}
			timeView.setText(AppUtils.getRelativeTimeText(this, profile.getDetail()));
			tipView.setText(profile.getSubtitle());
			contentView.setText(profile.getText());
		}
		// Sends the queued avatar items; results come back through onResult.
		request.load();
		if (friend != null && friend.getType2()!=8 ) {
			// Shown only when the sender is not already a friend; type 2 then forces it hidden
			// again, so the order of these two checks matters.
			if (!getSession().getBusinessLayer().isFriend(friend.getAmount())) {
				addFriendButton.setVisibility(View.VISIBLE);
			}
			if (friend.getType2()==2)
				addFriendButton.setVisibility(View.GONE);
		}
	}
	/**
	 * View ids matched by onClick; they are assigned to the buttons and avatar in loadData.
	 */
	static final int BTN_ADDMEEFRIEND = 0x002;
	static final int BTN_BACK = 0x1;
	static final int BTN_AVATAR = 0x3;
	static final int BTN_SCRATCH = 0x4;

	@Override
	public final void updateMenu() {}

	@Override
	protected final void releaseView() {
		if (imageDownloader != null) {
			imageDownloader.removeDownloadListener(scratchPath, composeId(0));
		}
		
		if (scratchGif != null) {
			scratchGif.stop();
		}
		
		if (progressDialog != null && progressDialog.isShown()) {
			progressDialog.reset();
		}
		
		AppUtils.clearBackground(rootLayout19);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case BTN_BACK:
			getSession().finishActivity(this);
			break;
		case BTN_ADDMEEFRIEND://加为MEE友按钮
			// 23 is also one of the ids onTextChanged resets the dialog for; the server reply
			// arrives in handleMessage under code 24.
			showLoading(R.string.str_add_meeFriend, 23);
			// The request takes a list, but only the current userId is sent, and that id has been
			// set because the button is only made visible in refreshView's postcard branch.
			final List<Integer> friends = new ArrayList<Integer>();
			friends.add(userId);
			final int sessionId = composeId(0);
			
			getSession().getRequestSender().addFriends(friends, "", sessionId, this);
			break;
		case BTN_AVATAR:
			// Copies the postcard sender's fields into an account object and opens view 10 with
			// it; nothing happens when there is no postcard.
			AccountInfo accountInfo = new AccountInfo();
			if (friend != null) {
				accountInfo.setLevel(friend.getAmount());
				accountInfo.setNickname(friend.getContent());
				accountInfo.setNameA(friend.getSenderName());
				accountInfo.setGroup(friend.getState());
				getSession().openView(10, 1, accountInfo, this);
			}
			break;
		case BTN_SCRATCH:
			// The dialog is created once on the first click and reused on later clicks with the
			// same listener.
			if (popupMenu == null) {
				final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER;
				popupMenu = new ScratchDialogView(this, this);
				popupMenu.setLayoutParams(params);
				popupMenu.setListener(loadCallback);
			}

			popupMenu.show();
			break;
		}
	}
}
