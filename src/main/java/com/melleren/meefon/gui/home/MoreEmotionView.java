/*
 * Shows a list of emotion packs for the member id in groupId, filled from the local store or from
 * the server, and lets the user download or delete a pack. loadData builds the list, then either
 * loads images for the stored entries or calls requestEmotionList. The server reply arrives in
 * handleMessage, which merges it into the store and refills the emotions list that the adapter
 * reads. Selecting a pack sends two requests at once, one for its entries and one for its small
 * icon. saveDownloadedEmotions runs only after both have finished, with currentUrl and
 * downloadList holding that shared state.
 */
package com.melleren.meefon.gui.home;

import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.AniListStore;
import com.melleren.meefon.model2.AniListTable;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.BaseMessage;
import com.melleren.meefon.model.RankListMsg;
import com.melleren.meefon.model.Result;
import com.melleren.meefon.model.SlotListPacket;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.widget.DialogHelper;
import com.melleren.meefon.widget.IconAdapter;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.SelectListener;
import com.melleren.meefon.widget.TipPopup;
import com.melleren.meefon.widget.Toasts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MoreEmotionView extends BaseView implements View.OnClickListener,
		SelectListener {

	private LinearLayout container = null;
	private ListView listView = null;
	private IconAdapter adapter = null;
	/**
	 * The adapter's backing list; it is cleared and refilled in place rather than replaced, so the
	 * adapter keeps reading the same list.
	 */
	private List emotions = null;
	private RequestManager imageRequestFactory = null;
	private ProgressDialog loadingDialog = null;
	private ProgressDialog itemDialog = null;
	private BaseMessage currentEmotion = null;
	private TipPopup tipsToast = null;
	/**
	 * Icon URL of the selected pack while its image is still loading; null means no image wait is
	 * pending.
	 */
	private String currentUrl = null;
	/**
	 * Entries returned for the selected pack; non-null means they have arrived and only the icon
	 * may still be pending.
	 */
	private List downloadList = null;
	/**
	 * True while a prompt or the item dialog is up; selectEmotion and confirmDelete return early
	 * while it is set.
	 */
	boolean dialogShowing = false;
	private DataManager imageCache = null;
	private AniListStore emotionStore = null;
	private AniListTable downloadRecord = null;
	/**
	 * Member id from the business layer, used as the key for every store and record call.
	 */
	private int groupId;
	/**
	 * Set in refreshView and false until that runs, so selectEmotion treats the user as non-VIP
	 * before then.
	 */
	private boolean isVip;
	BaseMessage selectedEmotion;

	/**
	 * Asks the server for the emotion list and shows a progress dialog inside unblockProgressView;
	 * the reply comes back through handleMessage with arg1 206, or through onTextChanged on error.
	 */
	private void requestEmotionList() {
		// Cancels any pending list request first, so repeated refresh taps do not leave several
		// replies in flight.
		getBusinessLayer().cancelRequest(205, composeId(0), true);
		if (loadingDialog == null) {
			loadingDialog = ProgressDialog.createWithProgress(this,
					R.string.str_is_loading, 1);
		}
		ViewGroup parent = (ViewGroup) container
				.findViewById(R.id.unblockProgressView);
		loadingDialog.show(parent);
		getSession().getRequestSender().fetchEmotionList(composeId(0), this);
	}

	/**
	 * Attaches images to every entry in emotions. Cached images are set at once, while the misses
	 * for one entry (its main URL plus four labels) are gathered into a single request whose
	 * results reach onResult with that entry as the item.
	 */
	private void loadEmotionImages() {
		Iterator iterator = emotions.iterator();
		Request imageRequest = null;
		BaseMessage emotion = null;

		while (iterator.hasNext()) {
			emotion = (BaseMessage) iterator.next();
			String url = emotion.getUrl();

			ImageBinder imageBuilder = imageCache.getMediaDefaultView(
					ImageType.EmotionIconNormal, url, this);

			if (imageBuilder != null) {
				emotion.setOwner(imageBuilder);
			} else {
				imageRequest = imageRequestFactory.createResultRequest(0, this);
				if (null != imageRequest && null != url) {
					imageRequest.addTypedItem(url, ImageType.EmotionIconNormal,
							emotion);
				}
			}

			// Each entry has four label slots, indexes 0 to 3, filled the same way as the main
			// image but stored with setSlot.
			for (int i = 0; i < 4; ++i) {
				url = emotion.getLabel(i);

				imageBuilder = imageCache.getMediaDefaultView(
						ImageType.EmotionIconNormal, url, this);
				if (imageBuilder != null) {
					emotion.setSlot(i, imageBuilder);
				} else {
					if (null == imageRequest) {
						imageRequest = imageRequestFactory.createResultRequest(
								0, this);
					}
					if (null != url) {
						imageRequest.addTypedItem(url,
								ImageType.EmotionThumbnail, emotion);
					}
				}
			}

			// Resetting the request to null makes the next entry start its own request instead of
			// adding to this one.
			if (null != imageRequest) {
				imageRequest.load();
				imageRequest = null;
			}
		}
	}

	/**
	 * Finishes a download once both the entry list and the icon are in: closes the item dialog,
	 * marks the pack locked and downloaded, and writes one record row per entry, keyed by member
	 * id and pack code.
	 */
	private void saveDownloadedEmotions() {
		Iterator iterator = null;
		Result result = null;

		hideItemDialog();
		currentEmotion.setLocked(true);
		emotionStore.setDownloaded(groupId, currentEmotion.getCode(), true);

		iterator = downloadList.iterator();
		while (iterator.hasNext()) {
			result = (Result) iterator.next();
			result.getMessage();
			downloadRecord.insertEntry(groupId, currentEmotion.getCode(),
					result.getIndex(), result.getResultCode(),
					result.getLevel(), result.getTitle());
		}
		adapter.notifyDataSetChanged();
		Toasts.showResourceToast(this, R.string.str_download_succ,
				Toast.LENGTH_SHORT, null);

		// Clearing both fields ends the pending download, so a late callback cannot save it a
		// second time.
		downloadList = null;
		currentUrl = null;
	}

	@Override
	public void onClick(View view) {
		// The left button closes the view; the right button reloads the list from the server.
		switch (view.getId()) {
		case R.id.leftButton:
			getSession();
			UiController.finishActivity(this);
			break;
		case R.id.rightButton:
			requestEmotionList();
			break;
		default:
			break;
		}
	}

	private void hideLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShown()) {
			loadingDialog.reset();
		}
	}

	private void hideItemDialog() {
		if (itemDialog != null && itemDialog.isShown()) {
			itemDialog.reset();
		}
		// Closing the item dialog also releases the dialog guard, so selection works again.
		dialogShowing = false;
	}

	// request code 1: become-VIP prompt, 2: delete confirmation
	@Override
	public final void select(int requestCode, int resutlCode) {
		// Any answer closes the prompt, so the guard is released before the request code is
		// checked.
		dialogShowing = false;
		if (1 == requestCode) {
			if (-1 == resutlCode) {
				getSession();
				UiController.openView(87, 1, null, this);
			}

		} else if (2 == requestCode) {
			// A -1 result on the delete prompt unlocks the pack, marks it not downloaded and
			// removes its stored entries, undoing what saveDownloadedEmotions wrote.
			if (-1 == resutlCode) {
				short emotionId = selectedEmotion.getCode();
				selectedEmotion.setLocked(false);
				emotionStore.setDownloaded(groupId, emotionId, false);
				downloadRecord.deleteEntry(groupId, emotionId);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected final void handleMessage(Message message) {
		// Only messages whose top byte of what is 0 are handled; arg1 then gives the reply type,
		// 206 for the emotion list and 116 for a pack's entries.
		if (0 == ((message.what >> 24) & 0xFF)) {
			if (206 == message.arg1) {
				hideLoadingDialog();

				SlotListPacket response = (SlotListPacket) message.obj;
				List newEntries = null;
				String tipsMessage = null;
				List<BaseMessage> list = response.getSlots();
				newEntries = new ArrayList<BaseMessage>();
				// mergeList combines the stored entries with the server slots into newEntries. Its
				// size picks the tip: for example, 3 gives the count-formatted message and 0 gives
				// the no-emotion text.
				emotionStore.mergeList(groupId, emotions, list, newEntries);

				int count = newEntries.size();
				if (count > 0) {
					tipsMessage = String.format(getResources().getString(
							R.string.str_get_count_tips), count);
				} else {
					tipsMessage = getResources().getString(
							R.string.str_no_emotion);
				}

				if (null == tipsToast) {
					tipsToast = TipPopup.create(this, tipsMessage, 1500);
				} else {
					tipsToast.setMessage(tipsMessage);
				}
				View target = container.findViewById(R.id.unblockProgressView);
				tipsToast.show(target);

				// Refill the adapter's list in place, then fetch images for the new entries before
				// redrawing.
				emotions.clear();
				emotions.addAll(newEntries);

				loadEmotionImages();
				adapter.notifyDataSetChanged();
			} else if (116 == message.arg1) {
				downloadList = ((RankListMsg) message.obj).getEntries();
				if (downloadList.size() > 0) {
					// If the icon is still loading, saving waits for onResult; if currentUrl is
					// already null, the icon is done and saving happens here.
					if (currentUrl == null) {
						saveDownloadedEmotions();
					}
				} else {
					// An empty entry list ends the download without saving and clears the pending
					// state.
					Toasts.showResourceToast(this, R.string.str_no_emotion,
							Toast.LENGTH_SHORT, null);
					downloadList = null;
					currentUrl = null;
					hideItemDialog();
				}
			}
		}
	}

	/**
	 * Starts a pack download. A VIP-only pack for a non-VIP user opens the become-VIP prompt
	 * (request code 1) instead; otherwise the entries request and the icon request go out
	 * together.
	 */
	protected final void selectEmotion(BaseMessage emotion) {
		if (dialogShowing) {
			return;
		}
		if (emotion.isEnabled() && !isVip) {
			DialogHelper
					.showResChoiceDialog(1, this,
							R.string.str_not_vip_info,
							R.string.button_become_vip,
							R.string.button_cancel_become_vip, this);
			dialogShowing = true;
			return;
		}

		currentEmotion = emotion;
		downloadList = null;
		currentUrl = null;

		// Drops any earlier entries request, so its reply cannot be saved against this pack.
		getBusinessLayer().cancelRequest(115, composeId(0), true);
		if (null == itemDialog) {
			itemDialog = ProgressDialog.createWithProgress(this,
					R.string.str_is_loading, 0);
		}
		itemDialog.setCancelable(true);
		// Dismissing the dialog reports 115, the same code as the entries request.
		itemDialog.setDismissCode(115);
		FrameLayout parent = this.getRootLayout();
		itemDialog.show(parent);

		getSession().getRequestSender()
				.requestProps(emotion.getCode(), composeId(0), this);

		// If the icon is already cached, currentUrl goes back to null, so the save then waits only
		// for the entries reply.
		currentUrl = emotion.getPath();
		ImageBinder imageBuilder = imageCache.getMediaDefaultView(
				ImageType.EmotionIconSmall, currentUrl, this);

		if (imageBuilder == null) {
			Request imageRequest = imageRequestFactory.createResultRequest(0,
					this);
			imageRequest.addTypedItem(currentUrl, ImageType.EmotionIconSmall,
					null);
			imageRequest.load();
		} else {
			currentUrl = null;
		}
		dialogShowing = true;
	}

	@Override
	public final void handleItemSelected(MenuItem2 item) {
	}

	@Override
	public final void buildMenu(GridMenuView event) {
	}

	@Override
	protected final void loadData(Object data) {
		// Builds the view: the list and adapter over the shared emotions list, then the store
		// handles from the settings object, then the first data load.
		container = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.more_emotion_view_layout, null);
		listView = (ListView) container.findViewById(R.id.listView);

		emotions = new ArrayList();
		adapter = new IconAdapter(this, 30, emotions);
		listView.setAdapter(adapter);

		imageRequestFactory = getSession().getPageManager();
		groupId = getBusinessLayer().getMemberId();

		imageCache = getBusinessLayer().getSettings();
		emotionStore = imageCache.getSessionStore();
		downloadRecord = imageCache.getAniListTable();

		// Stored entries are shown with their images; an empty store triggers a server request
		// instead.
		emotionStore.loadList(groupId, false, emotions);
		if (emotions.size() == 0) {
			requestEmotionList();
		} else {
			loadEmotionImages();
		}

		FrameLayout root = this.getRootLayout();
		root.removeAllViews();
		root.addView(container);
	}

	@Override
	public final boolean handleKeyDown(int keyCode) {
		boolean handled = false;

		// Back closes the view and consumes the key; every other key is left unhandled.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			getSession();
			UiController.finishActivity(this);
			handled = true;
		}
		return handled;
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
	public final void onResult(ImageBinder binder, int requestId, String url,
			List items) {
		// An empty items list is taken as the icon result for the selected pack; a non-empty one
		// carries the entry whose images loadEmotionImages requested.
		if (0 == items.size()) {
			if (currentUrl != null && currentUrl.equals(url)) {
				// With the icon loaded, saving runs here only if the entries reply already came;
				// otherwise handleMessage saves on arrival, because currentUrl is cleared below.
				if (binder != null) {
					if (downloadList != null) {
						saveDownloadedEmotions();
					}

				} else {
					// No image means the download fails, so the pending entries request is
					// cancelled and the dialog closed.
					getBusinessLayer().cancelRequest(115, composeId(0), true);
					currentUrl = null;
					hideItemDialog();
					Toasts.showResourceToast(this, R.string.str_download_fail,
							Toast.LENGTH_SHORT, null);
					downloadList = null;
					currentUrl = null;
				}
				currentUrl = null;
			}
		} else {
			if (binder != null) {
				BaseMessage emotion = (BaseMessage) items.get(0);
				if (emotion != null) {
					if (url.equals(emotion.getUrl())) {
						emotion.setOwner(binder);
					}
					// One URL may match the main image and several label slots; each match gets
					// the same binder.
					for (int i = 0; i < 4; ++i) {
						if (url.equals(emotion.getLabel(i))) {
							emotion.setSlot(i, binder);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public final void onTextChanged(ErrorType error, int requestType,
			int errorCode, int extra, String errorMessage) {
		// Errors for request types 0, 205 and 115 close the loading dialog. A 115 error also
		// closes the item dialog and clears currentUrl, so a later icon result does not save.
		if (0 == requestType || 205 == requestType || 115 == requestType) {
			hideLoadingDialog();
			if (115 == requestType) {
				hideItemDialog();
				currentUrl = null;
			}
			if (isVisible() && null != errorMessage) {
				Toasts.showToastWithCallback(this, errorMessage,
						Toast.LENGTH_SHORT, null);
			}
		}
	}

	@Override
	protected final void releaseView() {
		hideLoadingDialog();
	}

	@Override
	public final void updateMenu() {
	}

	@Override
	protected final void refreshView() {
		// Only user type 1 counts as VIP.
		isVip = 1 == getBusinessLayer().getUserType();
	}

	/**
	 * Shows the delete confirmation with the pack title under request code 2; select removes the
	 * pack on a -1 result.
	 */
	protected final void confirmDelete(BaseMessage emotion) {
		if (dialogShowing) {
			return;
		}
		DialogHelper.showTextChoiceDialog(2, this, String.format(getResources()
				.getString(R.string.str_del_emotion_confirm),
				emotion.getTitle()), getResources().getString(R.string.button_ok),
				getResources().getString(R.string.button_cancel), this);
		selectedEmotion = emotion;
		dialogShowing = true;
	}
}
