/*
 * Shows a paged list of the user's AccountInfo entries, and lets the user load newer or older
 * pages, send comments, replies and forwards, and delete an entry. loadData builds the view tree
 * once and reattaches it on each call. Paging state (lastId, pageMode) must be set before
 * loadBlowers sends a list request. Replies come back to handleMessage keyed by msg.arg1, and each
 * handler updates the shared blowers list and then notifies the adapter. currentBlower holds the
 * entry last picked from the menu or returned by a child activity, and the later send and delete
 * replies apply their counter changes to it.
 */
package com.melleren.meefon.gui.mee;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.DimensionReply;
import com.melleren.meefon.model.FarmPlotListResponse;
import com.melleren.meefon.model.ItemInfo;
import com.melleren.meefon.model.ListResponse;
import com.melleren.meefon.model.ResponseData;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.model.ShortPairResponse;
import com.melleren.meefon.model.StatusResponse;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.ListMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconAdapter;
import com.melleren.meefon.widget.IconTextListView;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.SelectListener;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TipPopup;
import com.melleren.meefon.widget.Toasts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Also acts as its own click listener, which handles the title bar's back button (view id 2).
 */
public class MyBlowerListView extends BaseView implements View.OnClickListener{

	// UI
	private RelativeLayout rootLayout;
	private RelativeLayout titleBar;
	private LinearLayout loadingContainer;
	private LinearLayout emptyView;
	private TipPopup toast;
	private IconTextListView listView;
	private TextView emptyText;
	private ProgressDialog loadingDialog;
	private ProgressDialog sendingDialog;
	/**
	 * Package-visible and created lazily by deleteSelected. It is reset when reply 130 arrives or
	 * when an error arrives with code 129.
	 */
	ProgressDialog deletingDialog;

	/**
	 * Built on the first showMenu call and reused after that.
	 */
	private ListMenuView itemMenu = null;
	private ItemSelectListener menuListener = new MyBlowerMenuListener(this);

	// data
	private byte pageSize = 20;
	/**
	 * Entry the current action applies to. It is set by showMenu or by a child activity result,
	 * and the send and delete reply handlers read it afterwards.
	 */
	AccountInfo currentBlower;
	SelectListener sendCallback = new MyBlowerConfirmListener(this);
	/**
	 * Comes from the forward/reply result extras. A value of 0 in reply 26 also bumps the
	 * archive's scoreB and this entry's rankB.
	 */
	private byte forwardFlag;
	/**
	 * Comes from the comment result extras. A value of 1 in reply 32 also bumps rankA.
	 */
	private byte commentFlag;
	
	/**
	 * Group id of the entry used as the paging anchor, or 0 for a fresh load.
	 */
	int lastId;
	/**
	 * 0 replaces the list, 1 inserts newer entries at the front, and any other value (2) appends
	 * older entries, as handled by reply 36.
	 */
	byte pageMode;
	/**
	 * Taken from the server info level in loadData and stamped on each loaded entry through
	 * setLevel.
	 */
	int userId;
	/**
	 * The same list instance is handed to IconAdapter, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	List blowers = new ArrayList();
	private IconAdapter adapter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0 (Activity.RESULT_CANCELED) ignores the result for every request code.
		if (resultCode == 0) {
			return;
		}
		switch (requestCode) {
		// Comment result. A comment is sent only when the extras carry an info object, and the
		// send runs under the sending progress in loadingContainer.
		case 11:
			if (data != null) {
				Bundle bundle = data.getExtras();
				String content = bundle.getString("content");
				commentFlag = bundle.getByte("isComment");
				AccountInfo info = (AccountInfo) bundle.getSerializable("info");
				if (info != null) {
					currentBlower = info;
					// The entry's group is passed as the target id for every send and delete
					// request.
					int blowerId = info.getGroup();
					byte markType = commentFlag;
					showSending(loadingContainer);
					this.getSession().getRequestSender().sendComment(
							blowerId, content, markType, composeId(0), this);
				}
			}
			break;
		// Forward/reply result. The isReply extra decides between sendReply, which also needs the
		// replyInfo item, and sendForward.
		case 12:
			if (data != null) {
				Bundle bundle = data.getExtras();
				String content = bundle.getString("content");
				forwardFlag = bundle.getByte("isForward");
				AccountInfo info = (AccountInfo) bundle.getSerializable("info");
				if (info != null) {
					currentBlower = info;
				}
				ItemInfo sInfo = (ItemInfo) bundle.getSerializable("replyInfo");
				boolean isReply = bundle.getBoolean("isReply");
				if (isReply) {
					int blowerId = info.getGroup();
					// For a reply, the item's score is passed as sId and its id as sState.
					int sId = sInfo.getScore();
					int sState = sInfo.getId();
					byte markType = forwardFlag;
					showSending(loadingContainer);
					// mee reply
					this.getSession().getRequestSender().sendReply(blowerId, sId, sState, markType, content, composeId(1), this);
				} else {
					int blowerId = info.getGroup();
					byte markType = forwardFlag;
					showSending(loadingContainer);
					// mee forward
					this.getSession().getRequestSender().sendForward(blowerId, content, markType, composeId(1), this);
				}
			}
			break;
		// Result from a child activity showing an entry. A done entry is removed from the home
		// process and from the list; otherwise its two ranks are copied over.
		case 13:
			if ((data != null) && (currentBlower != null)) {
				AccountInfo info = (AccountInfo) data.getSerializableExtra("info");
				if (info != null) {
					if (info.isDone()) {
						getBusinessLayer().getHomeProcess().removeBlower(
								currentBlower.getGroup());
						blowers.remove(currentBlower);
					} else {
						int rankB = info.getRankB();
						int rankA = info.getRankA();
						currentBlower.setRankB(rankB);
						// The value read by getRankA is written back through setScoreA, the same
						// pairing the reply handlers use.
						currentBlower.setScoreA(rankA);
					}
				}
				// Runs even when the result carries no info, so the list redraws either way.
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Reads the lastId and pageMode fields as they stand, so callers set both first. The reply
	 * arrives in handleMessage as arg1 36 with this view as target.
	 */
	final void loadBlowers() {
		this.getSession().getRequestSender().requestBlowerList(userId,
				lastId, pageMode, pageSize, this.composeId(0), this);
	}

	/**
	 * If loadData already created the dialog with the blower_sending text, that text is replaced
	 * here by R.string.sending.
	 */
	private void showSending(ViewGroup parent) {
		if (sendingDialog == null) {
			sendingDialog = ProgressDialog.createWithProgress(this,
					R.string.sending, 1);
		} else {
			sendingDialog.setMessageId(R.string.sending);
		}
		sendingDialog.show(parent);
	}

	// Shows the deleting progress and asks the server to delete the selected blower.
	static void deleteSelected(MyBlowerListView view) {
		if (view.deletingDialog == null) {
			view.deletingDialog = ProgressDialog.createWithProgress(view,
					R.string.deleting, 0);
		} else {
			view.deletingDialog.setMessageId(R.string.deleting);
		}
		// Cancelable with dismiss code 129, the same code onTextChanged checks to reset this
		// dialog.
		view.deletingDialog.setCancelable(true);
		view.deletingDialog.setDismissCode(129);
		view.deletingDialog.show(view.getRootLayout());
		// The progress is shown even when no entry is selected, but the delete request is sent
		// only when one is.
		if (view.currentBlower != null) {
			view.getSession().getRequestSender().delete((byte) 0,
					view.currentBlower.getGroup(), 0, view.userId, view.composeId(3), view);
		}
	}

	// Loads the entries newer than the first one in the list.
	static void requestNewer(MyBlowerListView view) {
		// Anchors on the first entry's group with mode 1. For example, entries with groups [50,
		// 40] give lastId 50; an empty list falls back to a full load (mode 0, lastId 0).
		if (view.blowers.size() > 0) {
			view.pageMode = 1;
			view.lastId = ((AccountInfo) view.blowers.get(0)).getGroup();
		} else {
			view.lastId = 0;
			view.pageMode = 0;
		}
		view.loadBlowers();
	}

	// Loads the entries older than the last one in the list.
	static void requestOlder(MyBlowerListView view) {
		// Anchors on the last entry's group with mode 2. For example, [50, 40] gives lastId 40.
		if (view.blowers.size() > 0) {
			view.lastId = ((AccountInfo) view.blowers.get(view.blowers.size() - 1)).getGroup();
			view.pageMode = 2;
		} else {
			view.lastId = 0;
			view.pageMode = 0;
		}
		view.loadBlowers();
	}

	private void hideSending() {
		if (sendingDialog != null) {
			// Only a visible dialog is cleared and reset; a hidden or never-created one is left
			// alone.
			if (sendingDialog.isShown()) {
				sendingDialog.setMessage("");
				sendingDialog.reset();
			}
		}
	}

	// Overriding methods
	@Override
	protected final void handleMessage(Message msg) {
		// Only messages whose top byte of what is 0 are handled. For example, what 0x00000005
		// passes, while 0x01000005 is ignored.
		if ((msg.what >> 24 & 0xFF) == 0) {
			switch (msg.arg1) {
			// Send reply. The first short is added as credit and the second becomes blows left.
			// The entry's rankB then goes up by one, for example 4 to 5, and rankA also goes up
			// when commentFlag is 1.
			case 32: {
				hideSending();
				ShortPairResponse pair = (ShortPairResponse) msg.obj;
				getBusinessLayer().adjustHomeCounter((byte) 0);
				short width = pair.getFirst();
				getBusinessLayer().addCredit(width);
				short height = pair.getSecond();
				getBusinessLayer().setBlowsLeft(height);
				if (currentBlower != null) {
					currentBlower.setRankB(currentBlower.getRankB() + 1);
					if (commentFlag == 1) {
						currentBlower.setScoreA(currentBlower.getRankA() + 1);
					}
					getBusinessLayer().getHomeProcess().updateFriendInfo(currentBlower);
					int blowerId = currentBlower.getGroup();
					int sId = currentBlower.getRankB();
					// List entries with the same group may be separate objects from currentBlower,
					// so the new rankB is copied to each match.
					for (Iterator iter = blowers.iterator(); iter.hasNext();) {
						AccountInfo sInfo = (AccountInfo) iter.next();
						if (sInfo.getGroup() == blowerId) {
							sInfo.setRankB(sId);
						}
					}
					adapter.notifyDataSetChanged();
				}
				AppUtils.showSendBlowerTip(this, height, width);
				break;
			}
				
			// Forward/reply result with credit and blows-left counters. The entry is marked hidden
			// and rankA goes up by one; when forwardFlag is 0, rankB and the archive info's scoreB
			// go up as well.
			case 26:
            {
                hideSending();
                DimensionReply reply = (DimensionReply)msg.obj;
                short width = reply.getWidth();
                getBusinessLayer().addCredit(width);
                short height = reply.getHeight();
                getBusinessLayer().setBlowsLeft(height);
                if(currentBlower != null)
                {
                    currentBlower.setScoreA(currentBlower.getRankA() + 1);
                    currentBlower.setHidden(true);
                    if(forwardFlag == 0)
                    {
                        ListResponse lResp = getBusinessLayer().getArchive();
                        ResponseData info = null;
                        // The archive or its info may be absent, in which case only the entry's
                        // own counters change.
                        if(lResp != null)
                            info = lResp.getInfo();
                        if(info != null)
                            info.setScoreB(info.getScoreB() + 1);
                        currentBlower.setRankB(currentBlower.getRankB() + 1);
                    }
                    getBusinessLayer().getHomeProcess().updateFriendInfo(currentBlower);
                    int id = currentBlower.getGroup();
                    int rankB = currentBlower.getRankB();
                    int rankA = currentBlower.getRankA();
                    // Copies both updated ranks to every list entry sharing the group.
                    for(Iterator iter = blowers.iterator(); iter.hasNext();)
                    {
                        AccountInfo sInfo = (AccountInfo)iter.next();
                        if(sInfo.getGroup() == id)
                        {
                            sInfo.setRankB(rankB);
                            sInfo.setScoreA(rankA);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                AppUtils.showSendBlowerTip(this, height, width);
            }
            break;
			// List page reply. It stops the loading indicators and shows a count or no-data tip
			// before merging the page according to pageMode.
			case 36: {
				if ((loadingDialog != null) && loadingDialog.isShown()) {
					loadingDialog.reset();
				}
				listView.finishLoading();
				FarmPlotListResponse response = (FarmPlotListResponse) msg.obj;
				byte totalCount = response.getCount();
				String message = null;
				if (totalCount > 0) {
					message = String
							.format(getResources().getString(R.string.data_num_msg), Integer.valueOf(totalCount));
				} else {
					message = getResources().getString(R.string.no_data_msg);
				}

				if (toast == null) {
					toast = TipPopup.create(this, message,
							1000);

				} else {
					toast.setMessage(message);
				}
				// The tip appears only while the view is visible, but its text is still kept for
				// the next time it is shown.
				if (isVisible() && (toast != null)) {
					toast.show(titleBar);
				}

				List listInfo = response.getPlots();
				// An empty page leaves the list as it is and sets the empty text only on a full
				// load (mode 0); the break leaves the switch.
				if (listInfo.size() == 0) {
					if (pageMode == 0) {
						emptyText.setText(R.string.query_no_data);
					}
					break;
				}
				// Collects avatar and hair images that getMediaDefaultView does not already
				// return, then loads them in one request. onResult redraws the list when a binder
				// is delivered.
				Request request = UiController.getInstance().getPageManager().createResultRequest(
						2, this);
				for (Iterator iter = listInfo.iterator(); iter.hasNext(); ) {
					AccountInfo info = (AccountInfo) iter.next();
					String avatar = info.getNameA();
					if (!TextUtils.isEmpty(avatar)
							&& (getBusinessLayer().getSettings()
									.getMediaDefaultView(ImageType.AvatarNormal, avatar,
											this) == null)) {
						request.addTypedItem(avatar, ImageType.AvatarNormal,
								null);
					}
					String hair = info.getTagC();
					if (!TextUtils.isEmpty(hair)
							&& (getBusinessLayer().getSettings()
									.getMediaDefaultView(ImageType.HairSmall, hair, this) == null)) {
						request.addTypedItem(hair, ImageType.HairSmall, null);
					}
				}
				request.load();
				// On a full load the list scrolls back to the top and its contents are replaced by
				// the page.
				if (pageMode == 0) {
					listView.requestFocusFromTouch();
					listView.setSelection(0);
					listView.clearFocus();
					for (Iterator iterator = listInfo.iterator(); iterator
							.hasNext();) {
						AccountInfo info = (AccountInfo) iterator
								.next();
						info.setLevel(userId);
					}
					blowers.clear();
					blowers.addAll(listInfo);
				} else if (1 == pageMode) {
					// Newer entries go in at the page's own index, and entries already present (by
					// equals) are skipped. For example, page [A, B, C] with B present puts A at 0
					// and C at 2.
					int size = listInfo.size();
					for (int i = 0; i < size; i++) {
						AccountInfo item = (AccountInfo) listInfo
								.get(i);
						if (!blowers.contains(item)) {
							item.setLevel(userId);
							blowers.add(i, item);
						}
					}
				} else {
					// Older pages are appended in order, again skipping entries already in the
					// list.
					for (Iterator iterator = listInfo.iterator(); iterator
							.hasNext();) {
						AccountInfo info = (AccountInfo) iterator
								.next();
						if (!blowers.contains(info)) {
							info.setLevel(userId);
							blowers.add(info);
						}
					}
				}
				adapter.notifyDataSetChanged();
				break;
			}
			// Delete reply. The deletion counts only when status2 is 1 and an entry is still
			// selected; in that case the entry leaves both stores and the home counter is adjusted
			// with 1. Any other outcome shows the delete error toast.
			case 130: {
				deletingDialog.reset();
				StatusResponse response = (StatusResponse) msg.obj;
				if ((currentBlower == null) || response.getStatus2() != 1) {
					Toasts.showToastWithCallback(this, getResources()
							.getString(R.string.delete_with_blowering_error),
							android.widget.Toast.LENGTH_SHORT, null);
				} else {
					getBusinessLayer().getHomeProcess()
							.removeBlower(currentBlower.getGroup());
					blowers.remove(currentBlower);
					adapter.notifyDataSetChanged();
					getBusinessLayer().adjustHomeCounter(
							(byte) 1);
				}

			}
				break;
			}

		}
	}

	/**
	 * pageMode is left as it is. The next refreshView on the now empty list still does a full load
	 * because it resets both fields.
	 */
	@Override
	public final void onReset() {
		super.onReset();
		blowers.clear();
		currentBlower = null;
		lastId = 0;

		
		adapter.notifyDataSetChanged();
	}

	/**
	 * Error path shared by the requests. Codes 0 and 35 end list loading, 31 ends sending, and 129
	 * ends deleting; the message is toasted only while visible.
	 */
	@Override
	public final void onTextChanged(ErrorType errorType, int code, int errorCode,
			int subCode, String message) {
		if (code == 0 || code == 35) {
			listView.finishLoading();
			if ((loadingDialog != null) && loadingDialog.isShown()) {
				loadingDialog.reset();
			}
		}
		if (code == 31) {
			hideSending();
		}
		if (code == 129 && deletingDialog != null) {
			deletingDialog.reset();
		}
		if (isVisible() && (message != null)) {
			Toasts.showToastWithCallback(this, message,
					android.widget.Toast.LENGTH_SHORT, null);
		}

	}

	@Override
	public final void onResult(ImageBinder binder, int code, String message, List results) {
		// A null binder means no image arrived, so nothing is redrawn.
		if (binder != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the view tree only on the first call. Views are stacked with BELOW rules on ids:
	 * title 1, loading container 4, empty view 9, list 3, then the splitter. Each call reattaches
	 * the tree to the root layout and refreshes userId.
	 */
	@Override
	protected final void loadData(Object data) {

		if (rootLayout == null) {
			rootLayout = new RelativeLayout(this);
			rootLayout.setBackgroundResource(R.color.color_backgroud);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			titleBar = new RelativeLayout(this);
			titleBar.setLayoutParams(layoutParams);
			titleBar.setId(1);
			titleBar.setBackgroundResource(R.drawable.ic_menu_topbg);
			rootLayout.addView(titleBar);
			
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			layoutParams.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace,
					0);
			ImageButton backBtn = new ImageButton(this);
			backBtn.setId(2);
			backBtn.setLayoutParams(layoutParams);
			backBtn.setBackgroundResource(R.drawable.ic_btn_back);
			backBtn.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace,
					ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
			backBtn.setOnClickListener(this);
			titleBar.addView(backBtn);
			
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			TextView titleText = new TextView(this);
			titleText.setText(R.string.mee_blower_list);
			titleText.setTextSize(TextHelper
					.getFontSize(FontSize.FONT_BIG));
			titleText.setTextColor(getResources().getColor(R.color.tab_title_text_color));
			titleText.setLayoutParams(layoutParams);
			titleBar.addView(titleText);

			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.BELOW , 1);
			loadingContainer = new LinearLayout(this);
			loadingContainer.setLayoutParams(layoutParams);
			loadingContainer.setId(4);
			loadingContainer.setBackgroundColor(getResources().getColor(R.color.progress_bg_color));
			loadingContainer.setGravity(Gravity.CENTER);
			rootLayout.addView(loadingContainer);
			
			// Pre-created with the blower_sending text; showSending swaps the message before each
			// send.
			sendingDialog = ProgressDialog.createWithProgress(this, R.string.blower_sending, 1);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			sendingDialog.setLayoutParams(linearParams);
			
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.BELOW, 4);
			emptyView = new LinearLayout(this);
			emptyView.setLayoutParams(layoutParams);
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setPadding(0, ScreenConfig.smallSpace, 0,
					ScreenConfig.smallSpace);
			emptyView.setId(9);
			emptyView.setOrientation(LinearLayout.HORIZONTAL);
			
			rootLayout.addView(emptyView, layoutParams);

			linearParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Shown inside emptyView, the list's empty view, so the spinner is visible only while
			// the list has no entries.
			loadingDialog = ProgressDialog.createWithProgress(this,
					R.string.loading, 2);
			loadingDialog.show(emptyView);
			
			emptyText = new TextView(this);
			emptyText.setGravity(Gravity.CENTER);
			emptyText.setTextColor(getResources().getColor(R.color.black));
			emptyText.setTextSize(TextHelper
					.getFontSize(FontSize.FONT_BIGGER));
			emptyText.setTextColor(getResources().getColor(R.color.repeat_content_color));
			emptyText.setPadding(0, ScreenConfig.largeSpace * 2, 0,
					ScreenConfig.largeSpace * 2);
			emptyText.setLayoutParams(linearParams);
			emptyView.addView(emptyText);
			
			
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.BELOW, 9);
			listView = new IconTextListView(this);
			listView.setId(3);
			listView.setLayoutParams(layoutParams);
			listView.setDivider(null);
			listView.setRefreshListener(new MyBlowerRefreshListener(this));
			listView.setCallback(new MyBlowerCallback(this));
			listView.setOnItemClickListener(new MyBlowerItemClickListener(this));
			listView.setOnItemLongClickListener(new MyBlowerItemLongClickListener(this));
			// The adapter reads blowers directly, which is why every handler notifies it after
			// changing the list.
			adapter = new IconAdapter(this, 18,
					blowers);
			listView.setAdapter(adapter);
			listView.setEmptyView(emptyView);
			rootLayout.addView(listView);

			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.BELOW, 3);
			ImageView spliterView = new ImageView(this);
			spliterView.setBackgroundResource(R.drawable.ic_multi_split);
			spliterView.setLayoutParams(layoutParams);
			rootLayout.addView(spliterView);
		}

		getRootLayout().removeAllViews();
		getRootLayout().addView(rootLayout);
		ServerInfoMessage message = getBusinessLayer().getServerInfo();
		// Without server info, userId keeps its previous value (0 at first).
		if (message != null) {
			userId = message.getLevel();
		}
	}

	@Override
	public final boolean handleKeyDown(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if ((keyCode == KeyEvent.KEYCODE_BACK)) {
				if ((deletingDialog != null) && deletingDialog.isShown()) {
					deletingDialog.dismissOnClose(getSession());
				} else {
					if ((itemMenu != null) && itemMenu.isShowing()) {
						itemMenu.hideWithAnimation();
					} else {
						getSession();
						UiController.finishActivity(this);
					}
				}
			}
			break;
		}
		}
		return false;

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
	protected final void refreshView() {
		if (blowers.size() == 0) {
			lastId = 0;
			pageMode = 0;
			loadBlowers();
		} else {
			if (currentBlower != null) {
				if (currentBlower.isDone()) {
					getBusinessLayer().getHomeProcess().removeBlower(currentBlower.getGroup());
					blowers.remove(currentBlower);
				}
			}
			lastId = ((AccountInfo) blowers.get(blowers.size() - 1)).getGroup();
			pageMode = 2;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sets currentBlower before the menu appears, so the menu listener's choices (0 to view the
	 * original text, 1 to delete) act on this entry.
	 */
	public final void showMenu(Object item) {
		currentBlower = (AccountInfo) item;
		if (itemMenu == null) {
			itemMenu = new ListMenuView(this);
			itemMenu.addItem(0, R.string.see_original_text);
			itemMenu.addItem(1, R.string.delele_this);
			itemMenu.setListener(menuListener);
		}
		itemMenu.show(getRootLayout());
	}

	@Override
	protected final void releaseView() {
		if (toast != null && toast.isShowing()) {
			toast.dismiss();
			toast = null;
		}
		if ((deletingDialog != null) && deletingDialog.isShown()) {
			deletingDialog.reset();
		}
		if ((loadingDialog != null) && loadingDialog.isShown()) {
			loadingDialog.reset();
		}
		getBusinessLayer().cancelRequest(35, composeId(1), false);
	}


	@Override
	public final void updateMenu() {

	}

	/**
	 * Handles the back button (id 2) the same way as the last step of handleKeyDown.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2:
			getSession();
			UiController.finishActivity(this);
			break;
		}
	}

	@Override
	public final void buildMenu(GridMenuView menu) {

	}

	@Override
	public final void handleItemSelected(MenuItem2 item) {

	}

}
