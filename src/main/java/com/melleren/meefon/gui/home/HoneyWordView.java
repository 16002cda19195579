/*
 * Shows a one-to-one message thread with a single contact, held in honeyInfo, and sends text,
 * picture, voice, props and blessing messages to that contact. loadData builds the screen once and
 * fills the shared items list from the settings' HoneyWordModel through addItems; the list adapter
 * renders that same list after each notifyDataSetChanged. Each send builds a packet with
 * newMessage, enqueues it, and calls sendContent, which shows the message at once and records a
 * PendingSend under the current sendSerial. Replies come back through handleMessage, onTextChanged
 * and onLayoutChanged, matched by that serial. Media too large for the packet is uploaded
 * afterwards through TransferManager and tracked in pendingGroups by upload key, with item state 1
 * while work is pending, 2 on success and 3 on failure.
 */
package com.melleren.meefon.gui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.melleren.meefon.model2.AniListTable;
import com.melleren.meefon.model2.BlessManager;
import com.melleren.meefon.model2.HoneyWordModel;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.model2.SysConfig;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.data.MediaKind;
import com.melleren.meefon.data.RelationType;
import com.melleren.meefon.data.UploadType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.BaseMessage;
import com.melleren.meefon.model.CustomDataPacket;
import com.melleren.meefon.model.HoneyWordMessage;
import com.melleren.meefon.model.ItemListReply;
import com.melleren.meefon.model.NamedMessage;
import com.melleren.meefon.model.RankListMsg;
import com.melleren.meefon.model.Result;
import com.melleren.meefon.model.SessionInfo;
import com.melleren.meefon.model.ShopListResponse;
import com.melleren.meefon.model.StateResponse2;
import com.melleren.meefon.model.StringPairMessage;
import com.melleren.meefon.model.SyncMsg;
import com.melleren.meefon.model.ValueResponse;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.BitmapNameListener;
import com.melleren.meefon.gui.DataPhase;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.ListMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.download.TransferCallback;
import com.melleren.meefon.gui.download.TransferManager;
import com.melleren.meefon.gui.download.TransferState;
import com.melleren.meefon.gui.findfreind.ShareInfo;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.DialogHelper;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconAdapter;
import com.melleren.meefon.widget.IconTextListView;
import com.melleren.meefon.widget.ImagePopup;
import com.melleren.meefon.widget.IntHolder;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.SelectListener;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HoneyWordView extends BaseView implements View.OnClickListener, TransferCallback, BitmapNameListener {
	private RelativeLayout contentLayout;
	private RelativeLayout titleBar;
	private RelativeLayout actionBar;
	private IconTextListView messageList;
	private IconAdapter itemAdapter;
	private List items;
	private FrameLayout listContainer;
	/**
	 * The contact this thread belongs to; propId is used as the contact id everywhere, and
	 * loadData puts in a placeholder with id -1 when no PropInfo is given, which newMessage then
	 * refuses to send to.
	 */
	PropInfo honeyInfo = null;
	private ProgressDialog progressDialog = null;
	private ChatInputView inputBar = null;
	/**
	 * Handed to every fetchHoneyWords call as an out or in-out holder; this class never reads it
	 * itself.
	 */
	private IntHolder locationEnabled = new IntHolder();
	/**
	 * Index in the model's message list of the oldest message already shown; loadData sets it and
	 * the history button (id 9) moves it down by up to ten.
	 */
	private int pageOffset = 0;
	/**
	 * Holds the file path of the picture or recording being sent; sendContent copies it into the
	 * message and clears it for every non-text mode.
	 */
	private String imagePath = "";
	/**
	 * Upload groups keyed by the server-issued upload key; addToGroup fills it in handleMessage
	 * case 54 and takeGroup reads or removes entries in onUploadEvent.
	 */
	private List pendingGroups = new LinkedList();
	private RecordBoxView recordBox = null;
	private ImagePopup imagePopup = null;
	private TransferManager transferManager = null;
	private RequestManager requestManager = null;
	private ListMenuView menuView = null;
	private ChatItemView chatItem = null;
	/**
	 * One entry per message sent but not yet confirmed, looked up by serial when a reply, a
	 * progress event or a failure arrives.
	 */
	private List pendingSends = new LinkedList();
	/**
	 * Serial stamped into each outgoing packet through composeId and stored in the matching
	 * PendingSend; every sender increments it only after sendContent, so both carry the same
	 * value.
	 */
	byte sendSerial = 0;
	private SelectListener giveUpListener = new HoneyWordItemClickListener(this);
	SelectListener timerListener = new HoneyWordTimerListener(this);
	private ItemSelectListener itemSelectListener = new HoneyWordDialogCallback(this);
	SelectListener blankListener = new HoneyWordConfirmListener(this);

	/**
	 * Matches by reference (==), so only the very message object held by an item is found, not an
	 * equal one; returns null for a null message or when no item holds it.
	 */
	private HoneyWordItem findItem(HoneyWordMessage honeyWordMessage) {
		HoneyWordItem item = null;
		if(honeyWordMessage != null){
			for(Iterator iterator = items.iterator();iterator.hasNext();){
				item = (HoneyWordItem) iterator.next();
				if(item != null){
					if(item.getContent() == honeyWordMessage){
						return item;
					}
				}
			}
		}
		item = null;
		return item;
	}
	/**
	 * Linear search for the first group that is selected, has index 0 and whose text equals key;
	 * with flag set the match is removed from src as well. Returns null when nothing matches.
	 */
	private static HoneyWordRecord takeGroup(String key, List src, boolean flag) {
		HoneyWordRecord hon = null;
		int sz = src.size();
		int i = 0;
		do {
			if (i >= sz) {
				hon = null;
				break;
			}
			HoneyWordRecord record = (HoneyWordRecord) src.get(i);
			// compareTo == 0 gives exact string equality, so keys must match character for
			// character.
			if (record.selected && record.index == 0 && record.text.compareTo(key) == 0) {
				hon = (HoneyWordRecord) src.get(i);
				if (flag) {
					src.remove(i);
				}
				break;
			}
			i++;
		} while (true);
		return hon;
	}
	/**
	 * Finds an unselected group whose text equals key and adds the item to it unless it is already
	 * there; when no such group exists a new one is created for the key and appended to src. The
	 * group is returned either way.
	 */
	private static HoneyWordRecord addToGroup(List src, String key, HoneyWordItem honeyWordItem) {
		HoneyWordRecord hon = null;
		int sz = src.size();
		int i = 0;
		while (i < sz) {
			// Only unselected groups are joined. Case 54 marks each group selected right after
			// this call, so a second upload under the same key gets a new group instead of joining
			// a running one.
			if (!((HoneyWordRecord) src.get(i)).selected && ((HoneyWordRecord) src.get(i)).text.compareTo(key) == 0) {
				hon = (HoneyWordRecord) src.get(i);
				break;
			}
			i++;
		}
		// i stays below sz only when the loop broke on a match, so hon is non-null in this branch.
		if (i < sz) {
			for (Iterator iterator = hon.items.iterator(); iterator.hasNext();) {
				HoneyWordItem item = (HoneyWordItem) iterator.next();
				if (item == honeyWordItem) {
					return hon;
				}
			}
			hon.items.add(honeyWordItem);
		} else {
			hon = new HoneyWordRecord();
			hon.text = key;
			hon.items.add(honeyWordItem);
			src.add(hon);
		}
		return hon;
	}
	
	/**
	 * Returns the first pending send whose getType equals index, or null; callers pass the serial
	 * from the reply, and flag removes the entry so the send is settled.
	 */
	private PendingSend takePendingSend(int index, boolean flag) {
		PendingSend pendingSend = null;
		for (Iterator iterator = pendingSends.iterator(); iterator.hasNext();) {
			PendingSend send = (PendingSend) iterator.next();
			if (send != null && send.getType() == index) {
				if (flag) {
					// Removing during iteration is safe here only because the loop breaks at once
					// afterwards.
					pendingSends.remove(send);
				}
				pendingSend = send;
				break;
			}
		}
		return pendingSend;
	}
	/**
	 * Reuses one dialog for every request. The dismiss code is the request code (23, 115, 139 or
	 * 183) that onTextChanged checks to hide it when that request fails.
	 */
	private void showProgress(int strId, int code) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.createWithProgress(this, strId, 0);
		} else {
			progressDialog.setMessageId(strId);
		}
		progressDialog.setCancelable(true);
		progressDialog.setDismissCode(code);
		progressDialog.show(getRootLayout());
	}
	/**
	 * Static entry point to the private sendContent, for listener classes that build a message
	 * from a chosen item; such messages are never marked pending.
	 */
	static void addSentItem(HoneyWordView view, short code, Result result, SessionInfo session) {
		view.sendContent(code, result, session, false);
	}
	/**
	 * Turns count messages of list, from index start, into HoneyWordItems, sets each item's state
	 * and batches media downloads. flag means history paging: start is replaced by pageOffset, and
	 * own messages are shown finished (state 2) instead of in flight (state 1). flag1 appends at
	 * the end and scrolls to the bottom; otherwise items go in at the top in their original order
	 * and the list scrolls to the top.
	 */
	private void addItems(List list, int start, int cnt, boolean flag, boolean flag1) {
		// Bad counts are ignored: with 5 messages, cnt 0 or cnt 6 returns without adding anything.
		if (list.size() <= 0 || cnt <= 0 || cnt > list.size()) {
			return;
		}
		// The start argument is ignored in paging mode, which is why loadData and the history
		// button pass -1.
		if (flag) {
			start = pageOffset;
		}
		// Range check after start is resolved: 25 messages with pageOffset 15 and cnt 10 covers
		// indices 15 to 24 and passes, while cnt 11 would return.
		if (list.size() < start + cnt) {
			return;
		}
		// Four batches are filled in the loop and fired only at the end, one request per kind.
		// onResult tells them apart by ids 0, 2 and 4; audio results come back through onLoaded.
		Request chatRequest = requestManager.createResultRequest(0, this);
		Request sweetRequest = requestManager.createListRequest(this);
		Request propRequest = requestManager.createResultRequest(2, this);
		Request avatarRequest = requestManager.createResultRequest(4, this);
		// Example of a top insert: with pageOffset 5 and cnt 10, list indices 5 to 14 go in at
		// item positions 0 to 9 (index - start), ahead of the items already shown.
		for (int index = start; index < start + cnt; index++) {
			HoneyWordMessage message = (HoneyWordMessage) list.get(index);
			HoneyWordItem item = new HoneyWordItem(message);
			if (flag1) {
				items.add(item);
			} else {
				items.add(index - start, item);
			}
			String name = message.getSenderName();
			// An avatar is requested only for received messages (isReady false) with a sender
			// name, and only when no cached view comes back for that name.
			if (!message.isReady() && !TextUtils.isEmpty(name)) {
				if (getBusinessLayer().getSettings().getMediaDefaultView(ImageType.ChatSmall, name, this) == null) {
					avatarRequest.addTypedItem(name, ImageType.AvatarNormal, item);
				}
			}
			// The kind2 values follow sendContent: 0 text, 1 picture, 2 voice, 3 props, 4
			// blessing.
			if (message.getKind2() == 0) {//text
				// Messages built here by sendContent have isReady true; a text added outside
				// paging is a fresh send and waits in state 1 for the reply in case 54.
				if (message.isReady()) {
					if (!flag) {
						item.setState(1);
					} else {
						item.setState(2);
					}
				} else {
					item.setState(2);
				}
			} else if (1 == message.getKind2()) {//image
				String txt = message.getNameA();
				if (txt.length() > 0) {
					// Received picture: a cached view gives state 2; otherwise state 1, and the
					// download is queued only if the message is enabled.
					if (!message.isReady()) {
						if (getBusinessLayer().getSettings().getMediaDefaultView(ImageType.ChatSmall, txt, this) == null) {
							item.setState(1);
							if (message.isEnabled()) {
								chatRequest.addTypedItem(txt, ImageType.ChatSmall, item);
							}
						} else {
							item.setState(2);
						}
					} else if (!flag) {
						item.setState(1);
					} else {
						item.setState(2);
					}
				}
			} else if (2 == message.getKind2()) {//audio
				String txt = message.getNameA();
				CachePathManager.getInstance();
				if (txt.length() > 0) {
					// Received voice counts as downloaded when resolvePath gives a non-empty local
					// path; otherwise it waits in state 1 for the audio request, which onLoaded
					// settles.
					if (!message.isReady()) {
						getBusinessLayer().getSettings();
						String path = DataManager.resolvePath(MediaKind.ESweetWordsType, txt);
						if (path != null && path.length() > 0) {
							if (!flag) {
								item.setState(1);
							} else {
								item.setState(2);
							}
						} else {
							item.setState(1);
							if (message.isEnabled()) {
								sweetRequest.addAudioItem(txt, MediaKind.ESweetWordsType, item);
							}
						}
					} else {
						if (!flag) {
							item.setState(1);
						} else {
							item.setState(2);
						}
						if (!CachePathManager.fileExists(txt)) {
						}
					}
				}
			} else if (3 == message.getKind2()) {//props
				String txt = message.getNameA();
				if (txt.length() > 0) {
					// Props and blessings share propRequest (id 2) but ask for different image
					// types, and unlike pictures and voice they are requested whether or not the
					// message is enabled.
					if (!message.isReady()) {
						if (getBusinessLayer().getSettings().getMediaDefaultView(ImageType.PropsNormal, txt, this) == null) {
							item.setState(1);
							propRequest.addTypedItem(txt, ImageType.PropsNormal, item);
						} else {
							item.setState(2);
						}
					} else if (!flag) {
						item.setState(1);
					} else {
						item.setState(2);
					}
				}
			} else if (4 == message.getKind2()) {//blessing
				String txt = message.getNameA();
				if (txt.length() > 0) {
					if (!message.isReady()) {
						if (getBusinessLayer().getSettings().getMediaDefaultView(ImageType.MeeBlessingNormal, txt, this) == null) {
							item.setState(1);
							propRequest.addTypedItem(txt, ImageType.MeeBlessingNormal, item);
						} else {
							item.setState(2);
						}
					} else if (!flag) {
						item.setState(1);
					} else {
						item.setState(2);
					}
				}
			}
		}

		// The adapter is refreshed before the downloads start, so every new item is already on
		// screen when a result changes its state.
		itemAdapter.notifyDataSetChanged();
		if (flag1) {
			scrollList(0);
		} else {
			scrollList(1);
		}
		chatRequest.load();
		sweetRequest.load();
		propRequest.load();
		avatarRequest.load();
	}
	/**
	 * Builds the local copy of an outgoing message from the signed-in account, shows it through
	 * addItems (appended, scrolled to the bottom), clears the input and registers a PendingSend
	 * under the current sendSerial. code is the voice duration, result a chosen prop, session a
	 * chosen blessing, and pending goes into the new item's enabled flag.
	 */
	private void sendContent(short code,Result result,SessionInfo session, boolean pending) {
		HoneyWordMessage message = new HoneyWordMessage();
		message.setTotal(honeyInfo.propId);
		message.setContent(getBusinessLayer().getAccountInfo().getMotto());
		message.setLevel(getBusinessLayer().getAccountInfo().getRank());
		message.setOffset(getBusinessLayer().getAccountInfo().getPoints());
		message.setTitle(getBusinessLayer().getAccountInfo().getSignature());
		message.setKind(getBusinessLayer().getAccountInfo().getLevel());
		message.setReady(true);
		// The input bar mode picks the kind: 0 to text 0, 1 (voice) to 2, 2 (picture) to 1, 3 to
		// props 3, 4 to blessing 4. For text the body is taken from the input bar itself, not from
		// any argument.
		int mode = inputBar.getMode();
		if (mode == 0) {//text
			message.setKind2((byte) 0);
			message.setNameA(inputBar.getText());
		} else if (1 == mode) {//voice
			message.setKind2((byte) 2);
			message.setNameA(imagePath);
			message.setRank(code);
		} else if (2 == mode) {//picture
			message.setKind2((byte) 1);
			message.setNameA(imagePath);
		} else if (3 == mode) {//props
			message.setKind2((byte) 3);
			if (result != null) {
				message.setNameA(result.getTitle());
			}
		} else if (4 == mode) {//blessing
			message.setKind2((byte) 4);
			if (session != null) {
				message.setNameA(session.getServerAddress());
			}
		}
		message.setDetail(AppUtils.getCurrentDateTime());
		message.setSenderName(getBusinessLayer().getAccountInfo().getNickname());
		message.setEnabled((byte) 1);
		if (getBusinessLayer().getSettings().getHoneyWordModel().getMessages().size() <= 0) {
			items.size();
		}
		List list = new LinkedList();
		list.add(message);
		// Passing flag false and flag1 true makes addItems put the item in state 1 and scroll to
		// the end.
		addItems(list, 0, list.size(), false, true);
		if (mode == 0) {
			inputBar.setInputText("");
		} else {
			imagePath = "";
		}
		// findItem works by reference, so it finds exactly the item just built from this message
		// object.
		HoneyWordItem item = findItem(message);
		if (item != null) {
			item.setEnabled(pending);
		}
		// The stored value is the item's cost, which case 54 subtracts from the home count once
		// the server confirms; when both result and session are given, the session's level is the
		// one kept.
		PendingSend pendingSend = new PendingSend(this, sendSerial, item);
		if (result != null) {
			pendingSend.setValue(result.getLevel());
		}
		if (session != null) {
			pendingSend.setValue(session.getLevel());
		}
		pendingSends.add(pendingSend);
	}
	/**
	 * Position 0 scrolls to the last row and any other value to the first. Below API level 8 the
	 * list jumps with setSelection, since smoothScrollToPosition needs level 8.
	 */
	private void scrollList(int position) {
		if (messageList != null) {
			if (position == 0) {
				if (messageList != null) {
					int size = messageList.getAdapter().getCount() - 1;
					if (Build.VERSION.SDK_INT < 8) {
						messageList.setSelection(size);
					} else {
						messageList.smoothScrollToPosition(size);
					}
				}
			} else if (messageList != null) {
				if (Build.VERSION.SDK_INT < 8) {
					messageList.setSelection(0);
				} else {
					messageList.smoothScrollToPosition(0);
				}
			}
		}
	}
	/**
	 * Shows the wait dialog under code 139, which onTextChanged hides if the request fails, then
	 * sends the pull-back request for this contact.
	 */
	static void pullBack(HoneyWordView view) {
		view.showProgress(R.string.please_wait, 139);
		view.getSession().getRequestSender().requestPullBack(view.honeyInfo.propId, view.composeId(0), null, (byte) 0, view);
	}
	/**
	 * True when uid equals either the account's getTotal or getPoints value; false when there is
	 * no account info.
	 */
	final boolean isHoneyRelated(int uid) {
		boolean flag = false;
		ItemListReply reply = getBusinessLayer().getAccountInfo();
		if (reply != null) {
			if (reply.getTotal() == uid) {
				flag = true;
			} else if (reply.getPoints() == uid) {
				flag = true;
			}
		}
		return flag;
	}
	/**
	 * Gate used before each send. It returns true, and shows a choice dialog handled by
	 * giveUpListener, only when the contact is neither of the account's two ids, the user is
	 * online and the relation is NoRelation, HoneyToMeRelation or HoneyOfMeRelation, each with its
	 * own tip. Callers stop sending on true; offline or any other relation lets the send go ahead.
	 */
	boolean confirmRelation() {
		boolean flag = false;
		ItemListReply reply = getBusinessLayer().getAccountInfo();
		if (reply != null) {
			if (honeyInfo != null && honeyInfo.propId != reply.getPoints() && honeyInfo.propId != reply.getTotal()) {
				if (getBusinessLayer().isOnline()) {
					if (RelationType.NoRelation == getBusinessLayer().getRelation(honeyInfo.propId)) {
						DialogHelper.showResChoiceDialog(0, this, R.string.honeyword_tip2, R.string.str_honey_ta, R.string.str_give_up, giveUpListener);
						flag = true;
					} else if (RelationType.HoneyToMeRelation == getBusinessLayer().getRelation(honeyInfo.propId)) {
						DialogHelper.showResChoiceDialog(0, this, R.string.honeyword_tip3, R.string.str_honey_ta, R.string.str_give_up, giveUpListener);
						flag = true;
					} else if (RelationType.HoneyOfMeRelation == getBusinessLayer().getRelation(honeyInfo.propId)) {
						DialogHelper.showResChoiceDialog(0, this, R.string.honeyword_tip4, R.string.str_honey_ta, R.string.str_give_up, giveUpListener);
						flag = true;
					}
				}
			}
		}
		return flag;
	}
	/**
	 * True as soon as one loaded message has isReady false, that is, one was received from the
	 * contact; false for an empty or null list.
	 */
	final boolean containsNotReadyItem() {
		List list = getBusinessLayer().getSettings().getHoneyWordModel().getMessages();
		if (list != null) {
			for(Iterator iterator = list.iterator();iterator.hasNext();){
				HoneyWordMessage m = (HoneyWordMessage) iterator.next();
				if(!m.isReady()){
					return true;
				}
			}
			return false;
		}
		return false;
	}
	/**
	 * Runs on leaving the screen. It stores a read summary of the last message in the help store
	 * and removes the contact's entry when the thread is empty.
	 */
	private void saveHoney() {
		HoneyWordMessage honeyWordMessage = getBusinessLayer().getSettings().getHoneyWordModel().getLastMessage();
		if (honeyWordMessage != null) {
			HoneyWordMessage lastUnreadMessage = getBusinessLayer().getSettings().getHoneyWordModel().getLastReceivedMessage();
			HoneyWordMessage msg = honeyWordMessage.copy();
			msg.setRead(true);
			// When the last message is the user's own, its sender fields are replaced with the
			// contact's profile, so the summary always describes the contact.
			if (msg.isReady()) {
				msg.setContent(honeyInfo.description);
				msg.setLevel(honeyInfo.type);
				msg.setOffset(honeyInfo.count);
				msg.setTitle(honeyInfo.icon);
				msg.setSenderName(honeyInfo.name);
				msg.setKind(honeyInfo.level);
				msg.setFlag(honeyInfo.type == 1);
			}
			if (lastUnreadMessage != null) {
				// The timestamp of the last unread message goes in through setTitle, replacing
				// the profile content set above.
				msg.setTitle(lastUnreadMessage.getDetail());
			}
			getBusinessLayer().getSettings().getHelpStore().updateMessage(msg, -1);
		} else {
			getBusinessLayer().getSettings().getHelpStore().removeMessageById(honeyInfo.propId);
		}
	}
	/**
	 * Returns null when the contact id is not positive, for example the -1 placeholder, so no
	 * packet can go out without a real contact; every caller checks for null.
	 */
	final CustomDataPacket newMessage() {
		CustomDataPacket customDataPacket = null;
		if (honeyInfo.propId <= 0) {
			customDataPacket = null;
		} else {
			customDataPacket = new CustomDataPacket(this);
			customDataPacket.setVersion((short) 9);
			((NamedMessage) customDataPacket).setName(getBusinessLayer().getUserName());
			customDataPacket.setCode(honeyInfo.propId);
		}
		return customDataPacket;
	}
	/**
	 * Does nothing when confirmRelation has opened its dialog. Otherwise the picker crops to the
	 * small chat image size and reports back to this view, where onBitmapNamed sends the result.
	 */
	public final void pickPicture() {
		if (!confirmRelation()) {
			getBusinessLayer().getSettings();
			imagePopup.setCropRect(ImageLoader.sizeFor(ImageType.ChatSmall));
			imagePopup.setSourceId(honeyInfo.propId);
			imagePopup.setImageType(com.melleren.meefon.widget.ImageType.HoneyWordImage_Type);
			imagePopup.setCallback(this);
			imagePopup.toggleVisibility();
		}
	}
	/**
	 * Needs mounted external storage and a real contact id. The upload path comes back empty when
	 * free space is short, which gives a toast instead of recording; otherwise the recording goes
	 * to imagePath, which sendVoice later reads.
	 */
	public final void pickSound() {
		if (!confirmRelation()) {
			CachePathManager.getInstance();
			if (!CachePathManager.isSdCardMounted()) {
				Toasts.showResourceToast(this, R.string.please_insert_sdcard, Toast.LENGTH_SHORT, null);
			} else {
				if (recordBox == null) {
					recordBox = new RecordBoxView(this, this);
				}
				if (honeyInfo.propId > 0) {
					getBusinessLayer().getSettings();
					MediaKind kind = MediaKind.ESweetWordsType;
					int uid = honeyInfo.propId;
					String path;
					if (kind == MediaKind.AudioFile_Unkown) {
						path = "";
					} else {
						CachePathManager.getInstance();
						path = !CachePathManager.hasEnoughFreeSpace() ? "" : CachePathManager.getAudioUploadPath(kind, uid);
					}
					imagePath = path;
					if (imagePath.length() <= 0) {
						Toasts.showResourceToast(this, R.string.sdcard_space_not_enough, Toast.LENGTH_SHORT, null);
					} else {
						recordBox.show(0, imagePath);
					}
				}
			}
		}
	}
	
	/**
	 * Result of the audio batch from addItems (code 1): every listed item becomes 2 when a path
	 * came back and 3 when it is null, and the adapter is refreshed only if at least one item was
	 * updated.
	 */
	@Override
	public final void onLoaded(int code, String path, List list) {
		if (1 == code) {
			boolean flag = false;
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				HoneyWordItem item = (HoneyWordItem) iterator.next();
				if (item == null)
					continue;
				if (path != null) {
					item.setState(2);
				} else {
					item.setState(3);
				}
				flag = true;
			}

			if (flag) {
				itemAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Called with the picked picture. A null bitmap means the file could not be written and gives
	 * the space toast. Only the saved path is used to send, so the bitmap is recycled right away.
	 */
	@Override
	public final void onBitmapNamed(Bitmap bitmap, String path) {
		if (bitmap == null) {
			Toasts.showResourceToast(this, R.string.sdcard_space_not_enough, Toast.LENGTH_SHORT, null);
		} else {
			if (bitmap != null) {
				bitmap.recycle();
			}
			imagePath = path;
			if (imagePath.length() > 0) {
				CachePathManager.getInstance();
				if (CachePathManager.fileExists(imagePath)) {
					CustomDataPacket customDataPacket = newMessage();
					if (customDataPacket != null) {
						customDataPacket.setMode((byte) 1);
						customDataPacket.setSecondFlag(imagePath != null ? (byte) AppUtils.getImageFormat(imagePath) : (byte) 0);
						boolean flag;
						// Files over 512000 bytes (500 KiB) go without payload; first flag 1 marks
						// them for separate upload once case 54 returns a key. Smaller files
						// travel inside the packet, so the item is marked pending at once.
						if (CachePathManager.fileLength(imagePath) > 512000L) {
							customDataPacket.setFirstFlag((byte) 1);
							flag = false;
						} else {
							customDataPacket.setFirstFlag((byte) 0);
							customDataPacket.setPayload(CachePathManager.readAllBytes(imagePath));
							flag = true;
						}
						// The packet is stamped with the current serial before sendContent stores
						// the same serial in the PendingSend, and only then is it incremented.
						customDataPacket.setTimestamp(composeId(sendSerial));
						customDataPacket.requestProgress();
						customDataPacket.requestProgress();
						getBusinessLayer().enqueueCommand(customDataPacket, (byte) 1);
						sendContent((short) 0, null, null, flag);
						sendSerial++;
						if (sendSerial > 255) {
							sendSerial = 0;
						}
					}
				}
				// The picker options close whenever a path came back, whether or not a packet was
				// sent.
				imagePopup.hideOptions();
			}
		}
	}

	/**
	 * Only messages whose top byte of what is zero are handled; they are then dispatched on arg1.
	 */
	@Override
	protected final void handleMessage(Message msg) {
		if (((msg.what >> 24) & 0xff) == 0) {
			switch (msg.arg1) {
			case 24:
				if (progressDialog != null) {
					progressDialog.hide();
				}
				// Friend-add reply: 0 shows the repeat notice, 1 adds the contact to the local
				// friend list and confirms, and any other value is ignored.
				switch (((StateResponse2) msg.obj).getValue()) {
				case 0:
					DialogHelper.showInfoTextDialog(this, getResources().getString(R.string.str_add_meefriend_repeat), getResources().getString(R.string.button_ok));
					break;
				case 1:
					getBusinessLayer().addFriend(honeyInfo.propId, honeyInfo.description, honeyInfo.name, honeyInfo.level, "");
					DialogHelper.showInfoTextDialog(this, getResources().getString(R.string.str_add_meefriend_success), getResources().getString(R.string.button_ok));
					break;
				default:
					break;
				}
				break;
			case 50: {
				SyncMsg msgs = (SyncMsg) msg.obj;
				// Sync notice: read flags are updated first; new messages are pulled from the
				// search store only when the notice flags this contact.
				if (msgs != null && honeyInfo.propId > 0) {
					getBusinessLayer().getSettings().getHoneyWordModel().markMatchedRead(msgs.getFriends(), this, requestManager);
					if (msgs.hasPic(honeyInfo.propId)) {
						if (getBusinessLayer().getSettings().getHoneyWordModel().getMessages().size() <= 0) {
							items.size();
						}
						List list = new LinkedList();
						getBusinessLayer().getSettings().getSearchStore().fetchHoneyWords(honeyInfo.propId, list, locationEnabled, false);
						// The old size is taken before adding, so addItems draws only the new
						// tail: 12 stored plus 3 fetched shows indices 12 to 14.
						int sz = getBusinessLayer().getSettings().getHoneyWordModel().getMessages().size();
						getBusinessLayer().getSettings().getHoneyWordModel().addMessages(list);
						addItems(getBusinessLayer().getSettings().getHoneyWordModel().getMessages(), sz, list.size(), false, true);
						getBusinessLayer().getSettings().getServiceItemStore().addRecord(honeyInfo.propId, honeyInfo.description, honeyInfo.name, AppUtils.getCurrentDateTime());
						// The guide warning is shown at most once, because markGuideShown is set
						// before the dialog and the guide-shown check then fails for later calls.
						if (getBusinessLayer().getSettings().getSettings().getGuideShown() == 0 && !getBusinessLayer().isOnline() && !isHoneyRelated(honeyInfo.propId) && containsNotReadyItem()) {
							getBusinessLayer().getSettings().getSettings().markGuideShown();
							DialogHelper.showWarningDialog(this, R.string.honeyword_tip5, R.string.str_know, null);
						}
					}
				}
				break;
			}
			case 54: {
				StringPairMessage spa = (StringPairMessage) msg.obj;
				if (spa != null) {
					getBusinessLayer().getSettings().getServiceItemStore().addRecord(honeyInfo.propId, honeyInfo.description, honeyInfo.name, AppUtils.getCurrentDateTime());
					// Send confirmation: the pending send is found by the reply's unsigned flags
					// and removed, so a duplicate reply finds nothing and does nothing.
					PendingSend pendingSend = takePendingSend(spa.getUnsignedFlags(), true);
					if (pendingSend != null) {
						HoneyWordItem honeyWordItem = pendingSend.getTarget();
						if (honeyWordItem != null) {
							HoneyWordMessage honeyWordMessage = honeyWordItem.getContent();
							if (honeyWordMessage == null) {
								honeyWordItem.setState(3);
							} else {
								honeyWordMessage.setSequence(spa.getNumber());
								byte kind = honeyWordMessage.getKind2();
								// Props and blessings cost the value stored by sendContent, which
								// is taken off the home count only after this confirmation.
								if (3 == kind) {
									getBusinessLayer().addHomeCount(-pendingSend.getValue());
								}
								if (4 == kind) {
									getBusinessLayer().addHomeCount(-pendingSend.getValue());
								}
								getBusinessLayer().getSettings().getHoneyWordModel().addMessage(honeyWordMessage);
								// The upload key comes from the reply: the description for voice,
								// the label for pictures.
								if (2 == kind) {
									honeyWordItem.setText(spa.getDescription());
								} else if (1 == kind) {
									honeyWordItem.setText(spa.getLabel());
								}
								// An empty key means the data already travelled in the packet, so
								// the item is finished (state 2).
								if (honeyWordItem.getText().length() > 0) {
									// the server returned an upload key: send the media file separately
									honeyWordItem.setEnabled(true);
									if (honeyWordItem != null) {
										if (transferManager == null) {
											transferManager = UiController.getInstance().getPopupManager();
										}
										HoneyWordMessage msg1 = honeyWordItem.getContent();
										if (transferManager != null && msg1 != null) {
											if (2 == msg1.getKind2()) {
												if (honeyWordItem.getText().length() > 0) {
													// The group is made selected with index 0 before the
													// upload starts, since takeGroup in onUploadEvent
													// only matches groups in that condition; the last
													// argument to startUpload is 1 for voice and 0 for
													// pictures.
													HoneyWordRecord grp = addToGroup(pendingGroups, honeyWordItem.getText(), honeyWordItem);
													grp.selected = true;
													grp.index = 0;
													honeyWordItem.setState(1);
													transferManager.startUpload(msg1.getNameA(), honeyWordItem.getText(), composeId(0), this, 1);
												}
											} else if (1 == msg1.getKind2() && honeyWordItem.getText().length() > 0) {
												HoneyWordRecord grp = addToGroup(pendingGroups, honeyWordItem.getText(), honeyWordItem);
												grp.selected = true;
												grp.index = 0;
												honeyWordItem.setState(1);
												transferManager.startUpload(msg1.getNameA(), honeyWordItem.getText(), composeId(0), this, 0);
											}
										}
									}
								} else {
									honeyWordItem.setState(2);
								}
							}
							itemAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			}
			case 116: {
				if (progressDialog != null) {
					progressDialog.reset();
				}
				RankListMsg emts = (RankListMsg) msg.obj;
				List list = emts.getEntries();
				short category = emts.getCategory();
				// Each returned prop is stored in the local table under the member id and its
				// category, so showPropsList can serve it next time without a request.
				if (list != null && list.size() > 0) {
					AniListTable aniListTable = getBusinessLayer().getSettings().getAniListTable();
					int uid = getBusinessLayer().getMemberId();
					for (Iterator iterator = list.iterator(); iterator.hasNext();) {
						Result result = (Result) iterator.next();
						short code = result.getCode();
						int index = result.getIndex();
						int resultCode = result.getResultCode();
						result.getMessage();
						aniListTable.insertEntry(uid, code, index, resultCode, result.getLevel(), result.getTitle());
					}
				} else {
					Toasts.showResourceToast(this, R.string.str_no_emotion, Toast.LENGTH_SHORT, null);
				}
				BaseMessage baseMessage = inputBar.getResultPanel().getPropsView().getCurrentGroup();
				// The list is redrawn only if the user still has the same category open;
				// showPropsList now finds the stored rows.
				if (list != null && list.size() > 0 && baseMessage != null && category == baseMessage.getCode()) {
					showPropsList(baseMessage);
				}
				break;
			}
			case 140:
				if (progressDialog != null) {
					progressDialog.hide();
				}
				// Only value 1 counts as success: it passes the contact to handleFriendInvite and
				// reports RESULT_OK (-1) to the caller.
				if (((ValueResponse) msg.obj).getValue() == 1) {
					getSession().getBusinessLayer().handleFriendInvite(honeyInfo.propId);
					setResult(-1, getIntent());
					Toasts.showToastWithCallback(this, getResources().getString(R.string.string_pull_blank_sucess), Toast.LENGTH_SHORT, null);
				}
				break;
			case 184: {
				if (progressDialog != null) {
					progressDialog.reset();
				}
				List sessionList = ((ShopListResponse) msg.obj).getItems();
				// Blessings are saved in the BlessManager first, so the showBlessList call finds
				// them locally instead of asking again.
				if (sessionList != null && sessionList.size() > 0) {
					BlessManager blessManager = getBusinessLayer().getSettings().getBlessManager();
					for (Iterator iterator = sessionList.iterator(); iterator.hasNext();) {
						SessionInfo session = (SessionInfo) iterator.next();
						blessManager.insert(session.getRoomId(), session.getSeatNo(), session.getToken(), session.getSessionKey(), session.getServerAddress());
					}
					showBlessList("MZF");
				} else {
					Toasts.showResourceToast(this, R.string.str_no_emotion, Toast.LENGTH_SHORT, null);
				}
				break;
			}
			default:
				break;
			}
		}
	}
	/**
	 * Reads the category from the local table first and asks the server only when it is empty,
	 * under code 115; the reply (case 116) fills the table and calls back here.
	 */
	public final void showPropsList(BaseMessage request) {
		short id = request.getCode();
		int uid = getBusinessLayer().getMemberId();
		List list = new ArrayList();
		getBusinessLayer().getSettings().getAniListTable().loadEntries(uid, id, list);
		if (list.size() > 0) {
			inputBar.showResults(request, list);
		} else {
			showProgress(R.string.get_props_list, 115);
			getSession().getRequestSender().requestProps(id, composeId(0), this);
		}
	}
	/**
	 * Asks to confirm sending a blessing at its price, unless confirmRelation has already opened a
	 * dialog; ChatItemSendListener handles the answer.
	 */
	public final void confirmSendProps(SessionInfo session) {
		if (session != null && !confirmRelation()) {
			SelectListener toculdCallBack = new ChatItemSendListener(this, session);
			// When credits are below the price, a notice appears, and the confirmation dialog is
			// still shown after it.
			if (getBusinessLayer().getUserCredits() < session.getLevel()) {
				DialogHelper.showInfoDialog(this, R.string.auction_tip1);
			}
			DialogHelper.showAskTextDialog(this, String.format(getResources().getString(R.string.send_props_notify), Short.valueOf(session.getLevel())), getResources().getString(R.string.button_ok), getResources().getString(R.string.button_cancel), toculdCallBack);
		}
	}
	/**
	 * Requeues media for an item still waiting in state 1, a picture into chatRequest or a voice
	 * into sweetRequest; other kinds and settled items are skipped. The message must be the same
	 * object the item holds.
	 */
	public final void updateItemRequests(HoneyWordMessage m, Request chatRequest, Request sweetRequest) {
		HoneyWordItem item = findItem(m);
		if (item != null) {
			HoneyWordMessage msg = item.getContent();
			if (1 == msg.getKind2()) {
				String img = msg.getNameA();
				if (img.length() > 0 && 1 == item.getState()) {
					chatRequest.addTypedItem(img, ImageType.ChatSmall, item);
				}
			} else if (2 == msg.getKind2()) {
				String audio = msg.getNameA();
				if (audio.length() > 0 && 1 == item.getState()) {
					sweetRequest.addAudioItem(audio, MediaKind.ESweetWordsType, item);
				}
			}
		}
	}
	/**
	 * Same confirmation as confirmSendProps but for a prop Result, answered by
	 * HoneyWordSendListener.
	 */
	public final void confirmSendResult(Result result) {
		if (result != null && !confirmRelation()) {
			SelectListener toculdCallBack = new HoneyWordSendListener(this, result);
			if (getBusinessLayer().getUserCredits() < result.getLevel()) {
				DialogHelper.showInfoDialog(this, R.string.auction_tip1);
			}
			DialogHelper.showAskTextDialog(this, String.format(getResources().getString(R.string.send_props_notify), Short.valueOf(result.getLevel())), getResources().getString(R.string.button_ok), getResources().getString(R.string.button_cancel), toculdCallBack);
		}
	}
	/**
	 * Results of the image batches made in addItems: ids 0 and 2 set state 2 on a bitmap and 3
	 * without one. Avatars (id 4) leave the state alone and only redraw when a bitmap arrived. Id
	 * 3 goes straight to the input bar's picture panel.
	 */
	@Override
	public final void onResult(ImageBinder binder, int requestId, String HttpUrl, List list) {
		if (requestId == 0 || 2 == requestId || 4 == requestId) {
			boolean flag = false;
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				HoneyWordItem item = (HoneyWordItem) iterator.next();
				if (item != null) {
					if (4 == requestId) {
						if (binder != null) {
							flag = true;
						}
					} else if (binder != null) {
						item.setState(2);
						flag = true;
					} else {
						item.setState(3);
						flag = true;
					}
				}
				if (flag) {
					itemAdapter.notifyDataSetChanged();
				}
			}
			return;
		}
		if (3 == requestId) {
			inputBar.showPictures(binder, HttpUrl, list);
		}
	}
	/**
	 * Progress and the outcome of the separate uploads started in case 54, matched to a group by
	 * its upload key.
	 */
	@Override
	public final void onUploadEvent(TransferState state, int progress, int total, String path) {
		// Handshake success and timeouts are ignored here and change no item.
		if (state == TransferState.UpLoadHandShakeSuccess || state == TransferState.UpLoadHandShakeTimeOut || state == TransferState.UpLoadTimeOut) {
			return;
		}
		if (state == TransferState.UpLoading) {
			// During the upload the group is only read, not removed, so later events for the same
			// key still find it.
			HoneyWordRecord grp = takeGroup(path, pendingGroups, false);
			if (grp == null) {
				return;
			}
			for (Iterator iterator = grp.items.iterator(); iterator.hasNext();) {
				HoneyWordItem item = (HoneyWordItem) iterator.next();
				item.setProgressRatio(total, progress);
			}
		} else {
			// Any other state ends the group and removes it. Failures set state 3 and
			// UpLoadFinished sets 2; other states just drop the group.
			HoneyWordRecord grp = takeGroup(path, pendingGroups, true);
			if (grp == null) {
				return;
			}
			List groupItems = grp.items;
			if (state == TransferState.UpLoadFail || state == TransferState.UpLoadHandShakeFail || state == TransferState.UpLoadNetFail) {
				for (Iterator iterator = groupItems.iterator(); iterator.hasNext(); ) {
					HoneyWordItem item = (HoneyWordItem) iterator.next();
					item.setState(3);
				}
			} else if (state == TransferState.UpLoadFinished) {
				for (Iterator iterator = groupItems.iterator(); iterator.hasNext(); ) {
					HoneyWordItem item = (HoneyWordItem) iterator.next();
					item.setState(2);
				}
			}
		}
		itemAdapter.notifyDataSetChanged();
	}
	/**
	 * Packet send progress (what 53) goes to the item of the matching pending send, which is left
	 * in place for the final reply.
	 */
	@Override
	public final void onLayoutChanged(DataPhase dataPhase, int what, int p1, int p2, int p3) {
		if(what == 53){
			switch(dataPhase){
			case Data_Send:
				PendingSend pendingSend = takePendingSend(p1, false);
				if(pendingSend != null){
					HoneyWordItem item = pendingSend.getTarget();
					if(item != null){
						item.setProgressRatio(p2, p3);
						itemAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Failure callback for requests made by this view.
	 */
	@Override
	public final void onTextChanged(ErrorType errorType, int code, int serial, int resultCode, String error) {
		switch (code) {
		// These codes match the dismiss codes given to showProgress by requestAddFriend (23) and
		// pullBack (139).
		case 0:
		case 23:
		case 139:
			if (progressDialog != null) {
				progressDialog.hide();
			}
			break;
		case 115:
			if (progressDialog != null) {
				progressDialog.hide();
			}
			// With result 106 the user flag is cleared and the props request for the open group is
			// sent again; case 183 does the same for blessings by reopening that panel.
			if (resultCode == 106) {
				getSession().getBusinessLayer().setUserFlag(false);
				BaseMessage msg = inputBar.getResultPanel().getPropsView().getCurrentGroup();
				inputBar.sendMessage(msg);
			}
			break;
		case 183:
			if (progressDialog != null) {
				progressDialog.hide();
			}
			if (resultCode == 106) {
				getSession().getBusinessLayer().setUserFlag(false);
				inputBar.openMzf();
			}
			break;
		default:
			break;
		}
		// A failed message send: its item becomes 3 and the pending entry is removed, so a late
		// confirmation no longer matches.
		if (code == 53) {
			if (106 == resultCode) {
				getSession().getBusinessLayer().setUserFlag(false);
			}
			PendingSend send = takePendingSend(serial, true);
			if (send != null) {
				HoneyWordItem item = send.getTarget();
				if (item != null) {
					item.setState(3);
					itemAdapter.notifyDataSetChanged();
				}
			}
		}

		// Result 105 shows the server's text in the same choice dialog as confirmRelation; other
		// errors go to the base handling only when there is text to show.
		if (105 == resultCode) {
			DialogHelper.showTextChoiceDialog(0, this, error,
					getResources().getString(
							R.string.str_honey_ta),
					getResources().getString(
							R.string.str_give_up),
					giveUpListener);
		} else {
			if (error != null)
				super.onTextChanged(errorType, code, serial, resultCode, error);
		}
	}
	
	@Override
	public final void buildMenu(GridMenuView gridMenuView) {
	}

	/**
	 * Keeps the chat row whose menu may be open, so the back key can close that menu first.
	 */
	public final void setSelectedItem(ChatItemView chatItemView) {
		chatItem = chatItemView;
	}
	/**
	 * Removes the item from the screen list and its message from the model; nothing happens when
	 * either is null.
	 */
	public final void deleteMessage(HoneyWordItem honeyWordItem) {
		if(honeyWordItem != null){
			HoneyWordMessage msg = honeyWordItem.getContent();
			if(msg != null){
				items.remove(honeyWordItem);
				getBusinessLayer().getSettings().getHoneyWordModel().deleteMessage(msg);
				itemAdapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public final void handleItemSelected(MenuItem2 arg0) {
	}

	/**
	 * A PropInfo argument becomes the contact, and its empty description falls back to the name
	 * looked up by id; otherwise an existing contact is kept or the -1 placeholder is made. The
	 * layout is built only once, guarded by contentLayout, so later calls just reattach it to the
	 * root.
	 */
	@Override
	protected final void loadData(Object obj) {
		if (obj != null && (obj instanceof PropInfo)) {
			honeyInfo = (PropInfo) obj;
			String txt = getBusinessLayer().getNameById(honeyInfo.propId);
			honeyInfo.description = AppUtils.chooseNonEmpty(honeyInfo.description, txt);
		} else if(honeyInfo == null){
			honeyInfo = new PropInfo(-1, "", "", (byte) 0, (byte) 0, (short) 0, null);
		}
		if (contentLayout == null) {
			if (items == null) {
				items = new ArrayList();
			}
			contentLayout = new RelativeLayout(this);
			contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
			contentLayout.setBackgroundResource(R.color.list_item_bg);
			resultEnabled = true;
			if(imagePopup == null){
				imagePopup = new ImagePopup(this,this,true,false);
			}
			if(requestManager == null){
				UiController uiController = UiController.getInstance();
				requestManager = uiController.getPageManager();
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
			params.addRule(10);
			titleBar = new RelativeLayout(this);
			titleBar.setLayoutParams(params);
			titleBar.setBackgroundResource(R.drawable.ic_menu_topbg);
			titleBar.setId(1);
			contentLayout.addView(titleBar);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(-2, -2);
			params1.addRule(9);
			params1.addRule(15, -1);
			params1.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
			ImageButton back = new ImageButton(this);
			back.setId(5);
			back.setLayoutParams(params1);
			back.setBackgroundResource(R.drawable.ic_btn_back);
			back.setPadding(ScreenConfig.defaultSpace, ScreenConfig.smallerSpace, ScreenConfig.defaultSpace, ScreenConfig.smallerSpace);
			back.setOnClickListener(this);
			titleBar.addView(back);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-2, -2);
			params2.addRule(13, -1);
			params2.addRule(14);
			RelativeLayout titleContainer = new RelativeLayout(this);
			titleContainer.setLayoutParams(params2);
			titleBar.addView(titleContainer);
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-1, -2);
			params3.gravity = Gravity.CENTER;
			params3.setMargins(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);
			params3.weight = 1.0F;
			TextView title = new TextView(this);
			title.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			title.setTypeface(Typeface.DEFAULT_BOLD);
			title.setTextColor(getResources().getColor(R.color.tab_title_text_color));
			title.setLayoutParams(params3);
			title.setGravity(Gravity.CENTER);
			title.setText(honeyInfo.description);
			title.setSingleLine(true);
			title.setEllipsize(TextUtils.TruncateAt.END);
			titleContainer.addView(title);
			RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(-1, -1);
			// The message area sits below the title bar (id 1) and above the input bar (id 3),
			// filling the space between them.
			params4.addRule(3, 1);
			params4.addRule(2, 3);
			listContainer = new FrameLayout(this);
			listContainer.setLayoutParams(params4);
			listContainer.setBackgroundResource(R.drawable.honeyword_bg_main);
			contentLayout.addView(listContainer);
			LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(-1, -2);
			actionBar = new RelativeLayout(this);
			actionBar.setOnClickListener(this);
			actionBar.setId(2);
			actionBar.setLayoutParams(params5);
			RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(-2, -2);
			params6.addRule(10, -1);
			params6.addRule(14, -1);
			params6.setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);
			LinearLayout buttonContainer = new LinearLayout(this);
			buttonContainer.setLayoutParams(params6);
			buttonContainer.setId(7);
			LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(-2, -2);
			params7.gravity = Gravity.CENTER_VERTICAL;
			params7.setMargins(0, 0, ScreenConfig.defaultSpace, 0);
			// The pull-back button appears only when the contact is neither of the account's two
			// ids, the same test used by isHoneyRelated and confirmRelation.
			if (honeyInfo.propId != getBusinessLayer().getAccountInfo().getTotal() && honeyInfo.propId != getBusinessLayer().getAccountInfo().getPoints()) {
				Button retriveHoneyWordBtn = new Button(this);
				retriveHoneyWordBtn.setGravity(Gravity.CENTER);
				retriveHoneyWordBtn.setBackgroundResource(R.drawable.honeyword_top_btn);
				retriveHoneyWordBtn.setText(R.string.string_pull_back);
				retriveHoneyWordBtn.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
				retriveHoneyWordBtn.setTextColor(getResources().getColor(R.color.black));
				retriveHoneyWordBtn.setId(11);
				retriveHoneyWordBtn.setOnClickListener(this);
				retriveHoneyWordBtn.setLayoutParams(params7);
				retriveHoneyWordBtn.setPadding(ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace, 0);
				buttonContainer.addView(retriveHoneyWordBtn);
			}
			Button clearBtn = new Button(this);
			clearBtn.setGravity(Gravity.CENTER);
			clearBtn.setBackgroundResource(R.drawable.honeyword_top_btn);
			clearBtn.setText(R.string.all_clear_history_btn);
			clearBtn.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			clearBtn.setTextColor(getResources().getColor(R.color.black));
			clearBtn.setId(8);
			clearBtn.setOnClickListener(this);
			clearBtn.setLayoutParams(params7);
			clearBtn.setPadding(ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace, 0);
			buttonContainer.addView(clearBtn);
			Button chatBtn = new Button(this);
			chatBtn.setGravity(Gravity.CENTER);
			chatBtn.setBackgroundResource(R.drawable.honeyword_top_btn);
			chatBtn.setText(R.string.honeyword_history_record_btn);
			chatBtn.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
			chatBtn.setTextColor(getResources().getColor(R.color.black));
			chatBtn.setId(9);
			chatBtn.setOnClickListener(this);
			chatBtn.setLayoutParams(params7);
			chatBtn.setPadding(ScreenConfig.largeSpace, 0, ScreenConfig.largeSpace, 0);
			buttonContainer.addView(chatBtn);
			actionBar.addView(buttonContainer);
			// The action bar is the list header, and the empty view shows while the adapter has no
			// rows.
			if (messageList == null) {
				FrameLayout.LayoutParams params8 = new FrameLayout.LayoutParams(-1, -1);
				messageList = new IconTextListView(this);
				messageList.setHeader(actionBar);
				FrameLayout.LayoutParams params9 = new FrameLayout.LayoutParams(-1, -1);
				params9.setMargins(ScreenConfig.defaultSpace * 2, 0, ScreenConfig.defaultSpace * 2, 0);
				params9.gravity = Gravity.CENTER;
				LinearLayout emptinessContainer = new LinearLayout(this);
				emptinessContainer.setLayoutParams(params9);
				emptinessContainer.setOrientation(1);
				emptinessContainer.setGravity(Gravity.CENTER);
				ImageView imageHolder = new ImageView(this);
				imageHolder.setImageResource(R.drawable.honeyword_bg_pic);
				emptinessContainer.addView(imageHolder);
				LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(-2, -2);
				params10.setMargins(0, ScreenConfig.largeSpace, 0, 0);
				TextView titleHint = new TextView(this);
				titleHint.setLayoutParams(params10);
				titleHint.setText(R.string.default_notify_title);
				titleHint.setGravity(Gravity.CENTER);
				titleHint.setTextColor(getResources().getColor(R.color.hint_text_color));
				titleHint.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
				emptinessContainer.addView(titleHint);
				TextView contentHint = new TextView(this);
				contentHint.setGravity(Gravity.CENTER);
				contentHint.setText(R.string.default_notify_msg);
				contentHint.setTextColor(getResources().getColor(R.color.hint_text_color));
				contentHint.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
				emptinessContainer.addView(contentHint);
				listContainer.addView(emptinessContainer);
				messageList.setEmptyView(emptinessContainer);
				messageList.setLayoutParams(params8);
				messageList.setDivider(null);
				// The adapter wraps the same items list that addItems and deleteMessage change, so
				// each change shows after notifyDataSetChanged.
				itemAdapter = new IconAdapter(this, 26, items);
				messageList.setAdapter(itemAdapter);
				listContainer.addView(messageList);
			}
			if (honeyInfo != null && honeyInfo.propId > 0) {
				getBusinessLayer().getSettings().loadById(honeyInfo.propId);
				HoneyWordModel model = getBusinessLayer().getSettings().getHoneyWordModel();
				getBusinessLayer().getSettings().getSearchStore().fetchHoneyWords(honeyInfo.propId, model.getMessages(), locationEnabled, true);
				// With 25 stored messages pageOffset becomes 15 and indices 15 to 24 are shown;
				// with 7 messages pageOffset is 0 and all 7 are shown.
				int sz = model.getMessages().size();
				if (sz > 0) {
					// show only the latest ten messages first
					if (sz > 10) {
						pageOffset = sz - 10;
						sz = 10;
					} else {
						pageOffset = 0;
					}
					addItems(model.getMessages(), -1, sz, true, true);
				}
			}
			// The input bar is pinned to the bottom and gets id 3, which the list area's rule
			// refers to; it starts with the draft kept in honeyInfo.extra.
			params4 = new RelativeLayout.LayoutParams(-1, -2);
			params4.addRule(12);
			inputBar = new ChatInputView(this, this);
			inputBar.setLayoutParams(params4);
			inputBar.setId(3);
			inputBar.setDraft(honeyInfo.extra);
			contentLayout.addView(inputBar);
		}
		getRootLayout().removeAllViews();
		getRootLayout().addView(contentLayout);
	}

	/**
	 * Uses stored blessings when there are any; otherwise it shows the wait dialog under code 183
	 * and requests them, and case 184 stores the reply and calls back here.
	 */
	public final void showBlessList(String groupName) {
		List sessions = new ArrayList();
		getBusinessLayer().getSettings().getBlessManager().loadList(sessions);
		if (sessions.size() > 0) {
			inputBar.showHistory(sessions);
		} else {
			showProgress(R.string.get_bless_list, 183);
			getSession().getRequestSender().requestBless(groupName, (short) 500, composeId(0), this);
		}
	}
	/**
	 * Passes a loaded picture on to the image picker.
	 */
	@Override
	public final void onImageResult(String path, Bitmap bitmap) {
		imagePopup.loadImage(path, bitmap);
	}
	/**
	 * Back key (code 4) closes the topmost open layer in the order listed; only when none is open
	 * does it save the summary and close the screen. It returns true for every key, so no key
	 * event passes on.
	 */
	@Override
	public final boolean handleKeyDown(int keyCode) {
		switch (keyCode) {
		case 4:
			if (progressDialog != null && progressDialog.isShown()) {
				progressDialog.dismissOnClose(getSession());
			} else if (imagePopup != null && imagePopup.visible) {
				imagePopup.toggleVisibility();
			} else if (recordBox != null && recordBox.isRecording()) {
				recordBox.stop(false);
			} else if (!inputBar.isResultsHidden()) {
				inputBar.showInputBar();
			} else if (menuView != null && menuView.isShowing()) {
				menuView.hideWithAnimation();
			} else if (chatItem != null && chatItem.isMenuShowing()) {
				chatItem.dismissMenu();
			} else {
				saveHoney();
				getSession();
				UiController.finishActivity(this);
			}
			break;
		default:
			break;
		}
		return true;
	}
	@Override
	public final boolean handleTouchEvent(MotionEvent motionEvent) {
		return false;
	}
	/**
	 * Runs when the screen is shown: it redraws the background, schedules a tip or the one-time
	 * guide after one second, adds any new messages the same way as sync case 50, and scrolls to
	 * the bottom.
	 */
	@Override
	protected final void refreshView() {
		AppUtils.setTiledBackground(listContainer, getResources(), R.drawable.honeyword_bg_main, null, null);
		SysConfig cfg = getBusinessLayer().getSettings().getSettings();
		if (cfg.isVisible()) {
			getSession().postRunnableDelayed(new HoneyWordTipRunnable(this), 1000L);
		} else if (cfg.getGuideShown() == 0 && !getBusinessLayer().isOnline() && !isHoneyRelated(honeyInfo.propId) && containsNotReadyItem()) {
			getBusinessLayer().getSettings().getSettings().markGuideShown();
			getSession().postRunnableDelayed(new HoneyWordDialogRunnable(this), 1000L);
		}
		if (honeyInfo.propId > 0) {
			List records = new LinkedList();
			getBusinessLayer().getSettings().getSearchStore().fetchHoneyWords(honeyInfo.propId, records, locationEnabled, false);
			if (records.size() > 0) {
				if (getBusinessLayer().getSettings().getHoneyWordModel().getMessages().size() <= 0) {
					items.size();
				}
				int sz = getBusinessLayer().getSettings().getHoneyWordModel().getMessages().size();
				getBusinessLayer().getSettings().getHoneyWordModel().addMessages(records);
				addItems(getBusinessLayer().getSettings().getHoneyWordModel().getMessages(), sz, records.size(), false, true);
			}
		}
		scrollList(0);
		inputBar.getResultPanel().refreshTabs();
	}

	/**
	 * Own voice messages play from the recorded file in nameA. Received ones play only once
	 * downloaded (state 2), from the path resolvePath gives; otherwise the path stays empty and
	 * nothing plays.
	 */
	public final void playAudio(HoneyWordItem honeyWordItem) {
		if (honeyWordItem != null) {
			CachePathManager.getInstance();
			if (!CachePathManager.isSdCardMounted()) {
				Toasts.showResourceToast(this, R.string.please_insert_sdcard, Toast.LENGTH_SHORT, null);
			} else {
				HoneyWordMessage msg = honeyWordItem.getContent();
				if (msg != null && msg.isEnabled()) {
					String path = "";
					if (msg.isReady()) {
						path = msg.getNameA();
					} else if (honeyWordItem.getState() == 2) {
						getBusinessLayer().getSettings();
						path = DataManager.resolvePath(MediaKind.ESweetWordsType, msg.getNameA());
					}
					if (path.length() > 0) {
						if (recordBox == null) {
							recordBox = new RecordBoxView(this, this);
						}
						if (honeyInfo.propId > 0) {
							recordBox.show(1, path);
						}
					}
				}
			}
		}
	}
	/**
	 * Blank or whitespace-only input gives a toast and no packet.
	 */
	final void sendText(String s) {
		if (!confirmRelation()) {
			CustomDataPacket customDataPacket = newMessage();
			if (customDataPacket != null) {
				if (s.trim().length() <= 0) {
					Toasts.showToastWithCallback(this, getResources().getString(R.string.honeyword_send_no_word), Toast.LENGTH_SHORT, null);
				} else {
					customDataPacket.setTimestamp(composeId(sendSerial));
					customDataPacket.setMode((byte) 0);
					customDataPacket.setText(s);
					customDataPacket.requestProgress();
					getBusinessLayer().enqueueCommand(customDataPacket, (byte) 1);
					// sendContent takes the text from the input bar, not from s, and clears the
					// bar afterwards.
					sendContent((short) 0, null, null, false);
					sendSerial++;
					if (sendSerial > 255) {
						sendSerial = 0;
					}
				}
			}
		}
	}
	@Override
	public final boolean handleKeyUp(int keyCode) {
		return false;
	}
	/**
	 * Drops the wait dialog only if it is showing, and stops any recording so none is left
	 * running.
	 */
	@Override
	protected final void releaseView() {
		if (progressDialog != null && progressDialog.isShown()) {
			progressDialog.reset();
			progressDialog = null;
		}
		if (recordBox != null && recordBox.isRecording()) {
			recordBox.stop(false);
		}
		AppUtils.clearBackground(listContainer);
	}

	/**
	 * Opens the full picture view. Own messages use the local file (nameA, type 0) and received
	 * ones the remote name in nameB with normal and small chat image types (type 1); disabled
	 * messages and empty names open nothing.
	 */
	public final void showPicture(HoneyWordItem honeyWordItem) {
		if (honeyWordItem != null) {
			HoneyWordMessage msg = honeyWordItem.getContent();
			if (msg != null && msg.isEnabled()) {
				String img;
				if (msg.isReady()) {
					img = msg.getNameA();
				} else {
					img = msg.getNameB();
				}

				if (img != null && img.length() > 0) {
					ShareInfo shareInfo = new ShareInfo();
					if (msg.isReady()) {
						shareInfo.type = 0;
						shareInfo.source = UploadType.UL_ChatBig;
						shareInfo.title = img;
					} else {
						shareInfo.type = 1;
						shareInfo.primaryTarget = ImageType.ChatNormal;
						shareInfo.secondaryTarget = ImageType.ChatSmall;
						shareInfo.title = img;
					}
					getSession();
					UiController.openView(48, 1, shareInfo, this);
				}
			}
		}
	}

	@Override
	public final void updateMenu() {
	}

	@Override
	public final void onInit() {
	}
	/**
	 * Resets the player of every chat row the list currently has as a child view.
	 */
	@Override
	protected final void cleanup() {
		if (messageList != null) {
			int childCount = this.messageList.getChildCount();
			for (int index = 0; index < childCount; index++) {
				View child = this.messageList.getChildAt(index);
				if (child instanceof ChatItemView) {
					((ChatItemView) child).resetPlayer();
				}
			}
		}
	}
	/**
	 * Recordings that ran more than one second are stopped with true, shorter ones with false.
	 */
	public final void refreshRecorder() {
		if(recordBox != null){
			if(recordBox.getElapsedSeconds() > 1){
				recordBox.stop(true);
			}else {
				recordBox.stop(false);
			}
		}
	}
	/**
	 * Sends the recording in imagePath. A missing file or a zero duration sends nothing. The
	 * duration goes in the packet's count and, through sendContent, into the message.
	 */
	public final void sendVoice() {
		CachePathManager.getInstance();
		if(CachePathManager.fileExists(imagePath)){
			short shortValue = (short) recordBox.getDuration(imagePath);
			if (shortValue != 0) {
				CustomDataPacket customDataPacket = newMessage();
				if(customDataPacket != null){
					customDataPacket.setMode((byte)2);
					customDataPacket.activate();
					boolean sucess;
					// large recordings are uploaded separately instead of inside the packet
					if (CachePathManager.fileLength(imagePath) > 512000L) {
						// Same 512000-byte limit as pictures: the third flag marks a separate
						// upload and the item is not marked pending.
						customDataPacket.setThirdFlag((byte)1);
						sucess = false;
					} else {
						customDataPacket.setThirdFlag((byte) 0);
						customDataPacket.setBlob(CachePathManager.readAllBytes(imagePath));
						customDataPacket.activate();
						sucess = true;
					}
					customDataPacket.setCount(shortValue);
					customDataPacket.setTimestamp(composeId(sendSerial));
					customDataPacket.requestProgress();
					getBusinessLayer().enqueueCommand(customDataPacket, (byte) 1);
					sendContent(shortValue, null, null, sucess);
					sendSerial++;
					if (sendSerial > 255) {
						sendSerial = 0;
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Canceled results (0) are ignored; request 100 passes RESULT_OK (-1) on to this screen's
		// caller.
		if (resultCode == 0) {
			return;
		}
		switch (requestCode) {
		case 100:
			setResult(-1, getIntent());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Any click first stops a running recording, then the view id picks the action.
	 */
	@Override
	public void onClick(View view) {
		if (recordBox != null && recordBox.isRecording()) {
			recordBox.stop(false);
		}
		switch (view.getId()) {
		case 2:
			inputBar.showInputBar();
			break;
		case 11:
			if(menuView == null){
				menuView = new ListMenuView(this);
				menuView.setListener(itemSelectListener);
			}else{
				menuView.clearItems();
			}
			menuView.addItem(0, R.string.string_pull_back);
			menuView.addItem(1, R.string.string_pull_back_report);
			menuView.show(getRootLayout());
			break;
		case 9:
			// load the next ten older messages
			int sz = 10;
			// History paging: with pageOffset 15 it becomes 5 and indices 5 to 14 go in at the
			// top; next time sz becomes 5 and pageOffset 0; after that the button does nothing.
			if(pageOffset >0){
				HoneyWordModel model = getBusinessLayer().getSettings().getHoneyWordModel();
				if(pageOffset > 10){
					pageOffset -= 10;
				}else{
					sz = pageOffset;
					pageOffset = 0;
				}
				addItems(model.getMessages(), -1, sz, true, false);
			}
			break;
		case 5:
			saveHoney();
			getSession();
			UiController.finishActivity(this);
			break;
		case 8:
			DialogHelper.showResChoiceDialog(0, this, R.string.del_honeyword_tip, R.string.button_ok, R.string.button_cancel, new HoneyWordRefreshListener(this));
			break;
		default:
			break;
		}
	}
	/**
	 * Empties the screen list and deletes every message of the model.
	 */
	public final void clearItems() {
		if(items != null){
			items.clear();
		}
		if(itemAdapter != null){
			itemAdapter.notifyDataSetChanged();
		}
		getBusinessLayer().getSettings().getHoneyWordModel().deleteAllMessages();
	}
	/**
	 * Sends a friend request for this contact; a failure comes back to onTextChanged under code
	 * 23, which hides the dialog.
	 */
	public final void requestAddFriend() {
		showProgress(R.string.str_add_meeFriend, 23);
		List sends = new ArrayList();
		sends.add(Integer.valueOf(honeyInfo.propId));
		getSession().getRequestSender().addFriends(sends, "", composeId(0), this);
	}
	/**
	 * Returns the contact id, or -1 when no contact is set.
	 */
	public final int getFriendId() {
		int id = -1;
		if(honeyInfo != null){
			id = honeyInfo.propId;
		}
		return id;
	}
	/**
	 * Copies the contact's id, level, names and type flag into an AccountInfo and opens view 10
	 * with it.
	 */
	public final void shareHoney() {
		AccountInfo info = new AccountInfo();
		info.setLevel(honeyInfo.propId);
		info.setGroup(honeyInfo.level);
		info.setNickname(honeyInfo.description);
		info.setNameA(honeyInfo.name);
		info.setActive(honeyInfo.type == 1);
		getSession();
		UiController.openView(10, 1, info, this);
	}
}
