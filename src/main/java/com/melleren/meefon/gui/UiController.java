/*
 * A singleton that routes screen navigation, session teardown and server replies for the app's
 * activities. Activities register through addActivity and removeActivity, so closeAll,
 * finishAllViews and clearSessionAndExit can finish them as a group. openView maps integer screen
 * types to activity classes and starts them, with or without a slide animation. sendMessage puts a
 * type byte and a serial into each posted message and queues it on one handler; dispatchToView
 * reads that type byte back to route a server reply to the matching page, report a timeout or
 * progress step, or run a Runnable. setMainService must be called before anything that goes
 * through getBusinessLayer.
 */
package com.melleren.meefon.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.melleren.meefon.MainService;
import com.melleren.meefon.R;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.data.FriendManager;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.data.PageInfo;
import com.melleren.meefon.data.RequestSender;
import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.data.SoundPlayer;
import com.melleren.meefon.model.BaseMessage2;
import com.melleren.meefon.model.ErrorResponse;
import com.melleren.meefon.model.FriendListResponse;
import com.melleren.meefon.model.ItemListReply;
import com.melleren.meefon.model.SyncMsg;
import com.melleren.meefon.model.PostcardInfo;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.model.ServerMessage;
import com.melleren.meefon.model.SystemNotifyPacket;
import com.melleren.meefon.gui.download.TransferManager;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.gui.findfreind.AuctionNoticeView;
import com.melleren.meefon.gui.findfreind.AuctionTopView;
import com.melleren.meefon.gui.findfreind.AuctionView;
import com.melleren.meefon.gui.findfreind.ImageBrowser;
import com.melleren.meefon.gui.findfreind.MeeBlowerView;
import com.melleren.meefon.gui.findfreind.MeeCityView;
import com.melleren.meefon.gui.findfreind.MeeTraceView;
import com.melleren.meefon.gui.findfreind.ShowMeeView;
import com.melleren.meefon.gui.garden.AppRecommandView;
import com.melleren.meefon.gui.garden.GardenView;
import com.melleren.meefon.gui.garden.HelpView;
import com.melleren.meefon.gui.garden.HoneyExciseDetailsView;
import com.melleren.meefon.gui.garden.HoneyExciseView;
import com.melleren.meefon.gui.garden.InviteFriendView;
import com.melleren.meefon.gui.garden.MeeBlessDetailsView;
import com.melleren.meefon.gui.garden.MeeBlessView;
import com.melleren.meefon.gui.garden.MeeDigestView;
import com.melleren.meefon.gui.garden.SearchView;
import com.melleren.meefon.gui.garden.SendMeeBlessView;
import com.melleren.meefon.gui.garden.WapPaymentView;
import com.melleren.meefon.gui.home.AddFriendView;
import com.melleren.meefon.gui.home.BlackReportView;
import com.melleren.meefon.gui.home.BlowerView;
import com.melleren.meefon.gui.home.ForwardView;
import com.melleren.meefon.gui.home.HomeView;
import com.melleren.meefon.gui.home.HoneyLetterListView;
import com.melleren.meefon.gui.home.HoneyLetterView;
import com.melleren.meefon.gui.home.HoneyWordView;
import com.melleren.meefon.gui.home.MeeArchiveView;
import com.melleren.meefon.gui.home.MeeBlowerListView;
import com.melleren.meefon.gui.home.MeeFriendListView;
import com.melleren.meefon.gui.home.MoreEmotionView;
import com.melleren.meefon.gui.home.MyFriendListView;
import com.melleren.meefon.gui.home.RecommedFriendView;
import com.melleren.meefon.gui.home.ReplyNoteView;
import com.melleren.meefon.gui.home.ReportView;
import com.melleren.meefon.gui.login.AboutView;
import com.melleren.meefon.gui.login.BlogingView;
import com.melleren.meefon.gui.login.CoverView;
import com.melleren.meefon.gui.login.ForgetPasswordView;
import com.melleren.meefon.gui.login.LoadView;
import com.melleren.meefon.gui.login.LoginView;
import com.melleren.meefon.gui.login.MeefonLoginView;
import com.melleren.meefon.gui.login.RegisterTwoView;
import com.melleren.meefon.gui.login.RegisterView;
import com.melleren.meefon.gui.login.ServiceItemView;
import com.melleren.meefon.gui.mee.AvatarBrowser;
import com.melleren.meefon.gui.mee.ChangeCity;
import com.melleren.meefon.gui.mee.ChangeCityOrAreaList;
import com.melleren.meefon.gui.mee.FastJump;
import com.melleren.meefon.gui.mee.ModifyRemarkView;
import com.melleren.meefon.gui.mee.MyArchiveView;
import com.melleren.meefon.gui.mee.MyBlowerListView;
import com.melleren.meefon.gui.mee.MyPersonalDataView;
import com.melleren.meefon.gui.mee.SynchronousView;
import com.melleren.meefon.gui.mee.SysAvatarView;
import com.melleren.meefon.gui.mee.SysSettingsView;
import com.melleren.meefon.gui.mee.UpdateCheckView;
import com.melleren.meefon.gui.mee.UpdatePasswordView;
import com.melleren.meefon.gui.postCard.DiyPostcardView;
import com.melleren.meefon.gui.postCard.InputPhoneView;
import com.melleren.meefon.gui.postCard.MeePostCardView;
import com.melleren.meefon.gui.postCard.MyPostcardView;
import com.melleren.meefon.gui.postCard.PostcardDetailView;
import com.melleren.meefon.gui.postCard.PostcardTextEditView;
import com.melleren.meefon.gui.postCard.SelectFriendView;
import com.melleren.meefon.gui.postCard.SelectPhoneFriendView;
import com.melleren.meefon.gui.postCard.SendMeePostcardView;
import com.melleren.meefon.gui.postCard.SendSMSView;
import com.melleren.meefon.gui.wap.WapView;
import com.melleren.meefon.widget.DialogHelper;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.Toasts;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class UiController
{
	/**
	 * Created lazily by getInstance and shared by every caller after that.
	 */
	private static UiController instance = null;
	private MainService mainService = null;
	/**
	 * Rolling counter that sendMessage puts into the low 16 bits of each message's "what"; it is
	 * kept non-negative.
	 */
	private short messageSerial = 0;
	/**
	 * Set by exit; closeAll receives it as its removeSession flag, so true also stops MainService.
	 */
	boolean exitConfirmed = false;
	int pendingExitCode;
	/**
	 * Encoded "what" values of messages queued by sendMessage, so that clearPendingMessages can
	 * pull each one back off the handler.
	 */
	ConcurrentHashMap pendingMessages = new ConcurrentHashMap();
	private ImageCache sessionData = null;
	private RequestManager pageManager = null;
	private TransferManager popupManager = null;
	/**
	 * Registered activities; closeAll, finishAllViews and clearSessionAndExit iterate over this
	 * list, so an activity that never calls addActivity is not finished by them.
	 */
	private List activityStack = null;
	/**
	 * One-shot bitmap handed from setSnapshot to takeSnapshot.
	 */
	private Bitmap snapshot = null;
	/**
	 * Texts loaded by initialize and passed by handleTimeout to the screens; they stay null until
	 * initialize has run.
	 */
	private String msgException = null;
	private String msgError = null;
	private String msgConnectFail = null;
	private String msgTimeout = null;
	private Handler handler = null;

	private UiController()
	{
		handler = new MessageHandler(this);
		sessionData = new ImageCache();
		pageManager = new RequestManager();
		popupManager = new TransferManager();
		activityStack = new LinkedList();
	}
	
	public static UiController getInstance()
	{
		if (instance == null)
			instance = new UiController();
		return instance;
	}
	
	/**
	 * A transit of -1 opens the screen with no animation and plain startActivity; any other value
	 * animates, and 0 chooses the right-slide pair.
	 */
	public static void openView(int type, int transit, Object arg, Activity activity)
	{
		if (-1 != transit)
			launchActivity(TransitionType.EVASmooth, transit, type, arg, activity, -1);
		else
			launchActivity(TransitionType.EVANONE, transit, type, arg, activity, -1);
	}
	
	/**
	 * Same as the four-argument form, but a requestCode other than -1 makes launchActivity use
	 * startActivityForResult.
	 */
	public static void openView(int type, int transit, Object arg, int requestCode, Activity activity)
	{
		if (-1 != transit)
			launchActivity(TransitionType.EVASmooth, transit, type, arg, activity, requestCode);
		else
			launchActivity(TransitionType.EVANONE, -1, type, arg, activity, requestCode);
	}

	// Sends the city data request (95) if none is cached; returns 0 when a request was sent, else 1.
	public final int requestAccountData(int requestId, ResultListener listener)
	{
		int result = 1;
		// The request is only considered when no city info is cached; the settings are first
		// loaded for the profile name so that isChanged compares against that stored version.
		if (getBusinessLayer().getSettings().getCounterStore().getCityInfo() == null)
		{
			ServerInfoMessage profile = getBusinessLayer().getServerInfo();
			getBusinessLayer().getSettings().loadByName(profile.getInfoJ());
			short version = profile.getFlagB();
			if (getBusinessLayer().getSettings().getCounterStore().isChanged(profile.getInfoJ(), version))
			{
				getRequestSender().sendTagChange(profile.getInfoJ(), version, requestId, listener);
				result = 0;
			}
		}
		return result;
	}

	/**
	 * Unless already confirmed, asks the user first through a choice dialog whose callback keeps
	 * the activity, which must be a BaseView for the cast to work. A confirmed call goes straight
	 * to closeAll with the stored exit code.
	 */
	public final void exit(Activity activity, int exitCode, boolean confirmed)
	{
		pendingExitCode = exitCode;
		exitConfirmed = confirmed;
		if (!exitConfirmed)
		{
			ViewClickCallback viewCallback = new ViewClickCallback(this, (byte)0);
			viewCallback.view = (BaseView)activity;
			DialogHelper.showResChoiceDialog(0, activity, R.string.exit_tips,
					R.string.menu_exit, R.string.freebackButtonCancel, viewCallback);
		}
		else
			closeAll(pendingExitCode, exitConfirmed, activity);
	}
	
	private static void notifyState(DataPhase type, int param, int level, int count, int code, ResultListener listener)
	{
		// Only the low byte of level is passed on, so -1 reaches the listener as 255.
		level &= 0xff;
		listener.onLayoutChanged(type, param, level, count, code);
	}
	
	public static void finishActivity(Activity activity)
	{
		activity.finish();
	}
	
	/**
	 * A nonzero exit code saves the settings and refreshes personal data before any screen closes.
	 * Every registered activity is finished, and BaseViews first unbind from the service. With
	 * both flags false, the final clearSessionAndExit call only runs refreshPersonal.
	 */
	final void closeAll(int exitCode, boolean removeSession, Activity activity)
	{
		if (exitCode != 0)
		{
			getBusinessLayer().getSettings().save();
			getBusinessLayer().refreshPersonalData();
		}

		for (@SuppressWarnings("rawtypes")
		Iterator localIterator = activityStack.iterator(); localIterator.hasNext();)
		{
			Activity iterActivity = (Activity)localIterator.next();
			if ((iterActivity instanceof BaseView))
				((BaseView)iterActivity).unbindMainService();
			iterActivity.finish();
		}
		if (removeSession)
			activity.stopService(new Intent(activity, MainService.class));
		clearSessionAndExit(false, false, activity);
	}
	
	/**
	 * Must run before handleTimeout reports errors; otherwise those reports carry null texts.
	 */
	public final void initialize(Context context)
	{
		msgException = context.getString(R.string.msg_exception);
		msgError = context.getString(R.string.msg_err);
		msgConnectFail = context.getString(R.string.connect_fail);
		msgTimeout = context.getString(R.string.time_out_message);
		ScreenConfig.init(context);
		sessionData.loadResources(context);
		getBusinessLayer().isPersonalReady();
	}
	
	public final void setSnapshot(Bitmap b)
	{
		snapshot = b;
	}
	
	/**
	 * Type 0 or a null activity does nothing. The type is mapped to an activity class, and the
	 * optional argument is attached as a Serializable if it is one, else as a Parcelable. Also
	 * attached is a Message whose what is the type.
	 */
	private static void launchActivity(TransitionType transit, int backOrForward, int type, Object arg, Activity activity, int requestCode)
	{
		Class<?> cls = null;
		if ((type != 0) && (activity != null))
		{
			switch (type)
			{
			case 1:
				cls = LoadView.class;
				break;
			case 2:
				cls = WapView.class;
				break;
			case 3:
				cls = LoginView.class;
				break;
			case 4:
				cls = BlogingView.class;
				break;
			case 5:
				cls = RegisterView.class;
				break;
			case 6:
				cls = ReplyNoteView.class;
				break;
			case 7:
				cls = ForwardView.class;
				break;
			case 8:
				cls = MeeTraceView.class;
				break;
			case 9:
				cls = HomeView.class;
				break;
			case 10:
				cls = MeeArchiveView.class;
				break;
			case 11:
				cls = MeeBlowerView.class;
				break;
			case 15:
				cls = ForgetPasswordView.class;
				break;
			case 18:
				cls = MyFriendListView.class;
				break;
			case 19:
				cls = SynchronousView.class;
				break;
			case 21:
				cls = BlowerView.class;
				break;
			case 22:
				cls = MyBlowerListView.class;
				break;
			case 23:
				cls = MeeCityView.class;
				break;
			case 25:
				cls = MyPersonalDataView.class;
				break;
			case 26:
				cls = ServiceItemView.class;
				break;
			case 27:
				cls = AboutView.class;
				break;
			case 28:
				cls = ChangeCity.class;
				break;
			case 29:
				cls = ChangeCityOrAreaList.class;
				break;
			case 30:
				cls = FastJump.class;
				break;
			case 33:
				cls = MyArchiveView.class;
				break;
			case 35:
				cls = HoneyWordView.class;
				break;
			case 39:
				cls = SelectFriendView.class;
				break;
			case 43:
				cls = HoneyLetterListView.class;
				break;
			case 46:
				cls = HelpView.class;
				break;
			case 48:
				cls = ImageBrowser.class;
				break;
			case 49:
				cls = UpdatePasswordView.class;
				break;
			case 50:
				cls = RegisterTwoView.class;
				break;
			case 51:
				cls = ReportView.class;
				break;
			case 52:
				cls = InviteFriendView.class;
				break;
			case 54:
				cls = SysSettingsView.class;
				break;
			case 55:
				cls = UpdateCheckView.class;
				break;
			case 56:
				cls = MyPostcardView.class;
				break;
			case 57:
				cls = PostcardDetailView.class;
				break;
			case 58:
				cls = MeePostCardView.class;
				break;
			case 59:
				cls = PostcardTextEditView.class;
				break;
			case 60:
				cls = SendMeePostcardView.class;
				break;
			case 61:
				cls = SelectPhoneFriendView.class;
				break;
			case 62:
				cls = HoneyLetterView.class;
				break;
			case 63:
				cls = DiyPostcardView.class;
				break;
			case 65:
				cls = InputPhoneView.class;
				break;
			case 66:
				cls = RecommedFriendView.class;
				break;
			case 67:
				cls = AvatarBrowser.class;
				break;
			case 68:
				cls = SendSMSView.class;
				break;
			case 69:
				cls = AddFriendView.class;
				break;
			case 70:
				cls = BlackReportView.class;
				break;
			case 71:
				cls = SysAvatarView.class;
				break;
			case 72:
				cls = GardenView.class;
				break;
			case 73:
				cls = HoneyExciseView.class;
				break;
			case 74:
				cls = HoneyExciseDetailsView.class;
				break;
			case 75:
				cls = SearchView.class;
				break;
			case 76:
				cls = MeeBlessView.class;
				break;
			case 77:
				cls = MeeBlessDetailsView.class;
				break;
			case 78:
				cls = SendMeeBlessView.class;
				break;
			case 79:
				cls = MeefonLoginView.class;
				break;
			case 80:
				cls = CoverView.class;
				break;
			case 81:
				cls = AuctionView.class;
				break;
			case 82:
				cls = ShowMeeView.class;
				break;
			case 84:
				cls = AuctionTopView.class;
				break;
			case 86:
				cls = AuctionNoticeView.class;
				break;
			case 87:
				cls = WapPaymentView.class;
				break;
			case 88:
				cls = AppRecommandView.class;
				break;
			case 89:
				cls = MoreEmotionView.class;
				break;
			case 90:
				cls = MeeFriendListView.class;
				break;
			case 91:
				cls = MeeBlowerListView.class;
				break;
			case 92:
				cls = ModifyRemarkView.class;
				break;
			case 93:
				cls = MeeDigestView.class;
				break;
			}

			Intent intent = new Intent(activity, cls);
			Message msg = new Message();
			msg.what = type;
			if (arg != null)
			{
				// Serializable is checked first, so an argument that is both is sent only under
				// "SerializableParam"; an argument that is neither is not attached at all.
				if ((arg instanceof Serializable))
					intent.putExtra("SerializableParam", (Serializable)arg);
				else if ((arg instanceof Parcelable))
					intent.putExtra("ParcelableParam", (Parcelable)arg);
			}
			intent.putExtra("OnCreateData", msg);
			if (-1 == requestCode)
				activity.startActivity(intent);
			else
				activity.startActivityForResult(intent, requestCode);

			if (TransitionType.EVASmooth == transit)
			{
				// Slide animations are only applied with EVASmooth; backOrForward 0 uses the
				// right-slide pair, and any other value uses the left-slide pair.
				if (0 == backOrForward)
					activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				else
					activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		}
	}

	public final void setMainService(MainService service)
	{
		mainService = service;
	}

	/**
	 * The error code chooses the text: for the codes listed below the screen receives a null
	 * message, and for all others it receives msg. Code 143 also clears the network manager's
	 * callback first. As in notifyState, only the low byte of paramLevel is passed on.
	 */
	private void notifyError(ErrorType errorType, int errorcode, int paramLevel, int paramCount, String msg, ResultListener screen)
	{
		if (143 == errorcode)
			getBusinessLayer().getNetworkManager().clearCallback();
		paramLevel &= 0xff;
		if ((13 == errorcode) || (15 == errorcode) || (10201 == errorcode) || (91 == errorcode) || (161 == errorcode) || (49 == errorcode) || (11 == errorcode) || (127 == errorcode) || (143 == errorcode))
			screen.onTextChanged(errorType, errorcode, paramLevel, paramCount, null);
		else
			screen.onTextChanged(errorType, errorcode, paramLevel, paramCount, msg);
	}

	public final void requestInitialData(BaseView view)
	{
		// Requests relation lists 0, 1 and 2 only where the home process holds none. Case 34 of
		// dispatchToView stores each reply with setRelationList, so later calls skip lists that
		// have already arrived. Each request passes 500 and an id built by view.composeId from the
		// list kind.
		getBusinessLayer().scheduleScreen(30, view);
		getBusinessLayer().getTrafficMonitor().startRecord(1);
		FriendManager home = getBusinessLayer().getHomeProcess();
		if (home.getRelationList((byte)0) == null)
			getRequestSender().sendAvatarReply(getBusinessLayer().getMemberId(), (byte)0, "", 0,
				(byte)0, (short)500, view.composeId(0), view);
		if (home.getRelationList((byte)1) == null)
			getRequestSender().sendAvatarReply(getBusinessLayer().getMemberId(), (byte)1, "", 0,
				(byte)0, (short)500, view.composeId(1), view);
		if (home.getRelationList((byte)2) == null)
			getRequestSender().sendAvatarReply(getBusinessLayer().getMemberId(), (byte)2, "", 0,
				(byte)0, (short)500, view.composeId(2), view);
	}

	/**
	 * Does nothing while the service is unbound; suspend calls clearLocating on the same business
	 * layer.
	 */
	public final void setCurrentPage(ResultListener paramURUIImpl,
			boolean paramBoolean)
	{
		if (getBusinessLayer() != null)
			getBusinessLayer().beginLocating(paramURUIImpl, paramBoolean);
	}

	/**
	 * Shows a popup only for a SystemNotifyPacket with kind3 0 (NewPostCard), or for a
	 * PostcardInfo with type2 4 (Festival) or 5 (BirthDay). Any other object leaves popup null,
	 * and nothing is shown. The avatar binder stays null when the server info has no first name.
	 */
	private void launchPostcard(BaseView view, Object infoObj)
	{
		ImageBinder pageInfo = null;
		PostCardView popup = null;
		
		SessionManager session = getBusinessLayer();
		String localfile = "";
		ServerInfoMessage localinfo = session.getServerInfo();
		if (localinfo != null)
			localfile = localinfo.getFirstName();
		
		if (!TextUtils.isEmpty(localfile))
			pageInfo = getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, localfile, view);
		
		if ((infoObj != null) && (infoObj instanceof SystemNotifyPacket))
		{
			SystemNotifyPacket src = (SystemNotifyPacket)infoObj;
			if (src.getKind3() == 0)
				popup = new PostCardView(view, CardType.NewPostCard, pageInfo, src);
		}
		
		if ((infoObj != null) && (infoObj instanceof PostcardInfo))
		{
			PostcardInfo src = (PostcardInfo)infoObj;
			if (src.getType2() == 4)
				popup = new PostCardView(view, CardType.Festival, pageInfo, src);
			else if (src.getType2() == 5)
				popup = new PostCardView(view, CardType.BirthDay, pageInfo, src);
		}
		if (popup != null)
			popup.show(view.getRootLayout());
	}

	/**
	 * Types 0 and 1 are queued with no delay. Type 3 re-posts the Runnable in obj after arg1
	 * milliseconds. Type 20 may show a postcard popup.
	 */
	public final void dispatchMessage(Message message)
	{
		Object object = null;
		if (message != null)
		{
			switch (message.what)
			{
			case 0:
			case 1:
				sendMessage(message, 0);
				break;

			case 3:
				Runnable runnable = (Runnable)message.obj;
				postRunnableDelayed(runnable, message.arg1);
				break;

			case 20:
				object = message.obj;
				// Runs only when the new-message tip setting is on and obj is present.
				if ((object != null) && (getBusinessLayer().getSettings().getSettings().isNewMsgTip()))
				{
					BaseMessage2 tag;
					if (object instanceof BaseMessage2)
						tag = (BaseMessage2)object;
					else
						tag = null;

					if (tag != null)
					{
						ResultListener screen = tag.getContext();
						if (screen != null)
						{
							// The context is cleared before the popup is launched, so a second
							// dispatch of the same object finds no screen and shows nothing.
							tag.setContext(null);
							BaseView ui;
							if (screen instanceof BaseView)
								ui = (BaseView) screen;
							else
								ui = null;
							if ((ui != null) && (ui.isVisible()))
								launchPostcard(ui, object);
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * If either flag is set, every registered BaseView except current is finished, and current is
	 * reset in place. done_processing also clears cookies and the cached user for login types
	 * other than 0 and 3, then opens type 3 (LoginView) with no animation. start_over resets the
	 * session. refreshPersonal always runs, even when both flags are false.
	 */
	public final void clearSessionAndExit(boolean done_processing, boolean start_over, Activity current)
	{
		if ((done_processing) || (start_over))
			for (@SuppressWarnings("rawtypes")
			Iterator localIterator = activityStack.iterator(); localIterator.hasNext();)
			{
				Activity activity = (Activity)localIterator.next();
				if (!(activity instanceof BaseView))
					continue;
				BaseView ui = (BaseView)activity;
				if (ui != current) {
					ui.finish();
				} else
					ui.onReset();
			}
		if (done_processing)
		{
			DataManager dataManager = getBusinessLayer().getSettings();
			int clearAvatarGroup = dataManager.getSettings().getLoginType();
			if ((0 != clearAvatarGroup) && (3 != clearAvatarGroup))
			{
				CookieSyncManager.createInstance(current);
				CookieManager.getInstance().removeAllCookie();
				dataManager.getCacheStore().removeUser(clearAvatarGroup);
			}

			UiController.openView(3, -1, null, current);
		}
		if (start_over)
			getBusinessLayer().resetSession();
		getBusinessLayer().refreshPersonal();
	}

	/**
	 * With no business layer it logs and returns null. The assert only stops execution when
	 * assertions are enabled.
	 */
	public final RequestSender getRequestSender()
	{
		SessionManager session = getBusinessLayer();
		RequestSender sender = null;
		if (session == null)
		{
			Logger.log("UIInterface::getReqMsgSender() return null!!!");
			assert (false);
		}
		else sender = session.getRequestSender();
		return sender;
	}

	public final void addActivity(Activity activity)
	{
		activityStack.add(activity);
	}

	/**
	 * The top byte of "what", written by sendMessage, selects the branch: 0 routes a ServerMessage
	 * by arg1 to its screen, 1 goes to handleTimeout, and 3 runs the Runnable in obj. For example,
	 * 0x03000005 gives 3.
	 */
	public final void dispatchToView(Message msg)
	{
		int get_result = msg.what >> 24 & 0xFF;
		ErrorResponse err = null;
		ResultListener screen = null;
		BaseView ui = null;
		ItemListReply item = null;
		Request request = null;
		ServerMessage message = null;
		FriendListResponse relation = null;
		SyncMsg newMsg = null;
		String key = null;
		
		switch (get_result)
		{
		case 0:
			message = (ServerMessage)msg.obj;
			// A reply with no object or no screen is dropped; the screen is narrowed to a BaseView
			// for the page-id checks below.
			if (message == null) break;
			screen = message.getScreen();
			if (screen == null) break;
			if ((screen instanceof BaseView))
				ui = (BaseView)screen;
			else ui = null;
			switch (msg.arg1)
			{
			case 0:
			case 10000:
				// For arg1 0 or 10000 the object is read as an ErrorResponse. Expected id 0
				// becomes an Err_Err report to the error's screen. Expected id 10000 resets the
				// session while keeping that screen, then shows the error text with an OK button,
				// but only when the screen is a visible BaseView.
				err = (ErrorResponse)msg.obj;
				if (err.getExpectedId() == 0)
				{
					notifyError(ErrorType.Err_Err, err.getCount(), err.getFlags(),
							err.getCode2(), err.getText(), err.getScreen());
					break;
				}
				if (err.getExpectedId() == 10000)
				{
					ResultListener ui2 = err.getScreen();
					BaseView ui3 = null;
					if ((ui2 instanceof BaseView))
						ui3 = (BaseView)ui2;
					if ((ui3 != null) && (ui3.isVisible()))
					{
						clearSessionAndExit(false, true, ui3);
						String str = ui3.getResources().getString(R.string.button_ok);
						DismissCallback localDismissCallback = new DismissCallback(this, (byte)0);
						localDismissCallback.view = ui3;
						DialogHelper.showErrorTextDialog(ui3, err.getText(), str, 
								localDismissCallback);
					}
				}
				break;
			case 2:
				if (5 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 4:
			case 188:
			case 190:
				if (15 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 6:
				if (55 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 8:
				if (47 == ui.getPageId())
					ui.onMessage(msg); 
				break;
			case 10:
				if ((9 == ui.getPageId()) || (8 == ui.getPageId()))
				{
					// A reply to page 9 or 8 asks for the page load (12, the own profile the screens
					// read) and the initial relation requests before the page sees the result, as the
					// pages' own refresh does once logged in; then the login is counted and saved.
					getRequestSender().sendPageLoad(ui);
					requestInitialData(ui);
					ui.onMessage(msg);
					getBusinessLayer().getSettings().getSettings().incrementLoginCount();
					getBusinessLayer().getSettings().save(); 
				}
				break;
			case 12:
				// When the reply carries a non-empty signature whose LoadPageOri image is not
				// cached, a load through the page manager is started before the reply is forwarded
				// to page 8 or 9.
				item = (ItemListReply)msg.obj;
				key = item.getSignature();
				if (!TextUtils.isEmpty(key)
						&& getBusinessLayer().getSettings().getMediaDefaultView(ImageType.LoadPageOri, key, ui) == null)
				{
					request = pageManager.createResultRequest(1, ui);
					request.addTypedItem(item.getSignature(), ImageType.LoadPageOri, null);
					request.load();
				}
				if ((8 == ui.getPageId()) || (9 == ui.getPageId()))
					ui.onMessage(msg);
				break;
			case 14:
			// These codes go to the ResultListener itself, so screens that are not BaseViews
			// receive them too.
			case 16:
			case 10202:
				screen.onMessage(msg);
				break;
			case 18:
			case 20:
			case 22:
				ui.onMessage(msg);
				break;
			case 24:
				// The page ids below are all different, so the message reaches the view at most
				// once, and only when its page id is one of the nine.
				if (69 == ui.getPageId())
					ui.onMessage(msg);
				if (8 == ui.getPageId())
					ui.onMessage(msg);
				if (66 == ui.getPageId())
					ui.onMessage(msg);
				if (10 == ui.getPageId())
					ui.onMessage(msg);
				if (11 == ui.getPageId())
					ui.onMessage(msg);
				if (18 == ui.getPageId())
					ui.onMessage(msg);
				if (23 == ui.getPageId())
					ui.onMessage(msg);
				if (62 == ui.getPageId())
					ui.onMessage(msg);
				if (35 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 26:
				ui.onMessage(msg);
				break;
			case 32:
				ui.onMessage(msg);
				if (51 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 34:
				if ((9 == ui.getPageId()) || (8 == ui.getPageId()))
				{
					// Only a reply to page 9 or 8 is stored as a relation list, with its flags as
					// the list kind; any page still receives the message.
					relation = (FriendListResponse)msg.obj;
					int kind = relation.getFlags();
					getBusinessLayer().getHomeProcess().setRelationList(relation.getFriends(), (byte)kind);
				}
				ui.onMessage(msg);
				break;
			case 36:
			case 48:
				ui.onMessage(msg);
				break;
			case 50:
				newMsg = (SyncMsg)msg.obj;
				// Only a sync message with at least one entry is handled. A visible view receives
				// it; the toast and sound only happen while the business layer is waiting for a
				// location.
				if ((newMsg != null) && (newMsg.totalCount() > 0))
				{
					ResultListener screen2 = newMsg.getScreen();
					if (screen2 != null)
					{
						BaseView ui2;
						if (screen2 instanceof ResultListener)
							ui2 = (BaseView)screen2;
						else
							ui2 = null;
						if (ui2 != null)
						{
							if (ui2.isVisible())
								ui2.onMessage(msg);
							if (getBusinessLayer().isWaitingLocation() && (newMsg.totalCount() > 0))
							{
								// no toast while the chat with the sender is already open
								if ((ui2.getPageId() != 35) || !ui2.isVisible()
										|| !newMsg.hasPic(((HoneyWordView)ui2).getFriendId()))
									Toasts.showResourceToast(ui2, R.string.str_new_msg_notify, Toast.LENGTH_SHORT, null);
								if (getBusinessLayer().getSettings().getSettings().isSoundEnabled())
									SoundPlayer.getInstance(ui2).playSound(R.raw.notify);
							}
							// The counts are cleared once the message has been shown, so the same
							// sync object is not reported twice.
							newMsg.clearAll();
						}
					}
				}
				break;
			case 54:
				if (35 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 60:
				if (10 == ui.getPageId())
					ui.onMessage(msg);
				if (9 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 62:
				if ((9 == ui.getPageId()) || (8 == ui.getPageId()))
					ui.onMessage(msg);
				break;
			case 92:
			case 162:
				screen.onMessage(msg);
				break;
			case 94:
				if ((58 == ui.getPageId()) || (57 == ui.getPageId()) || (56 == ui.getPageId()))
					ui.onMessage(msg);
				break;
			case 96:
				if ((30 == ui.getPageId()) || (28 == ui.getPageId()) || (29 == ui.getPageId()))
					ui.onMessage(msg);
				break;
			case 102:
			case 104:
				if (25 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 116:
				ui.onMessage(msg);
				break;
			case 126:
			case 204:
				if ((25 == ui.getPageId()) || (33 == ui.getPageId()))
					ui.onMessage(msg);
				break;
			case 130:
				if ((22 == ui.getPageId()) || (11 == ui.getPageId()))
					ui.onMessage(msg);
				break;
			case 132:
				if (50 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 134:
				ui.onMessage(msg);
				break;
			case 136:
				if (51 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 138:
				if (49 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 140:
				if ((10 == ui.getPageId()) || (35 == ui.getPageId()))
					ui.onMessage(msg);
				if (70 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 142:
				if (10 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 146:
				if (52 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 148:
				if (58 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 150:
				if (56 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 152:
				if (60 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 154:
				if (56 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 156:
				if (57 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 158:
				if ((58 == ui.getPageId()) || (57 == ui.getPageId()) || (56 == ui.getPageId()))
					ui.onMessage(msg);
				if (73 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 160:
				if (8 == ui.getPageId())
					ui.onMessage(msg);
				if (9 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 166:
				if (54 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 168:
				if (33 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 170:
				if ((9 == ui.getPageId()) || (8 == ui.getPageId()))
					ui.onMessage(msg);
				break;
			case 172:
				if (9 == ui.getPageId())
					ui.onMessage(msg);
				if (10 == ui.getPageId())
					ui.onMessage(msg);
				if (62 == ui.getPageId())
					ui.onMessage(msg);
				if (91 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 174:
				if (71 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 176:
				if (75 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 178:
				if (73 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 180:
				if (74 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 182:
				if (72 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 184:
				if ((76 == ui.getPageId()) || (35 == ui.getPageId()))
					ui.onMessage(msg);
				break;
			case 186:
				if (78 == ui.getPageId())
					ui.onMessage(msg);
			case 202:
				if (87 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 192:
				if (8 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 194:
			case 198:
				if (81 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 196:
				ui.onMessage(msg);
				break;
			case 200:
				if (84 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 206:
				if (89 == ui.getPageId())
					ui.onMessage(msg);
				if (56 == ui.getPageId())
					ui.onMessage(msg);
				break;
			case 208:
				ui.onMessage(msg);
				break;
			default: break;
			}
			break;
		case 1:
			handleTimeout(msg);
			break;
		case 3:
			 Runnable run = (Runnable)msg.obj;

             run.run();
             break;
             
             default:
        }
	}
	
	/**
	 * PageInfo.index chooses the report: 0 connect failure, 1 response timeout, 2 exception, 3
	 * general error and 4 cancel with no text, all via notifyError with count as the error code.
	 * Indexes 5 to 7 report start, send or receive, and end through notifyState. A null view or
	 * any other index does nothing.
	 */
	private void handleTimeout(Message paramMessage)
    {
      PageInfo localPageInfo = (PageInfo)paramMessage.obj;
      if (localPageInfo.view != null)
        switch (localPageInfo.index)
        {
        default:
          return;
        case 0:
            notifyError(ErrorType.Err_ConnectFail,
              localPageInfo.count, localPageInfo.level, 0,
              msgConnectFail,
              localPageInfo.view);
          break;
        case 1:
            notifyError(ErrorType.Err_ResponseTimeOut, 
              localPageInfo.count, localPageInfo.level, 0,
              msgTimeout,
              localPageInfo.view);
          break;
        case 4:
            notifyError(ErrorType.Err_Cancel, 
              localPageInfo.count, localPageInfo.level, 0,
              null,
              localPageInfo.view);
          break;
        case 2:
            notifyError(ErrorType.Err_Exception, 
              localPageInfo.count, localPageInfo.level, 0,
              msgException,
              localPageInfo.view);
          break;
        case 3:
        		notifyError(ErrorType.Err_Err, 
                        localPageInfo.count, localPageInfo.level, 0,
                        msgError,
                        localPageInfo.view);
          break;
        case 5:
        		notifyState(DataPhase.Data_Start, 
                        localPageInfo.count, localPageInfo.level, localPageInfo.x,
                        localPageInfo.y,
                        localPageInfo.view);
          break;
        case 6:
          // Type 0 is reported as Data_Send; any other type is reported as Data_Receive.
          if (localPageInfo.type == 0)
          {
              notifyState(DataPhase.Data_Send, 
                            localPageInfo.count, localPageInfo.level, localPageInfo.x,
                            localPageInfo.y,
                             localPageInfo.view);
          }
          else
          {
              notifyState(DataPhase.Data_Receive, 
            		  localPageInfo.count, localPageInfo.level, localPageInfo.x,
                      localPageInfo.y,
                       localPageInfo.view);
          }
          break;
        case 7:
        	notifyState(DataPhase.Data_End, 
        			localPageInfo.count, localPageInfo.level, localPageInfo.x,
                      localPageInfo.y,
                       localPageInfo.view);
        }
    }

	public final RequestManager getPageManager()
	{
		return pageManager;
	}

	/**
	 * Pairs with addActivity; an activity that is not removed stays in the list and is finished
	 * again by later bulk closes.
	 */
	public final void removeActivity(Activity activity)
	{
		activityStack.remove(activity);
	}

	public final TransferManager getPopupManager()
	{
		return popupManager;
	}

	/**
	 * Hands back the stored bitmap and clears it, so a second call returns null until setSnapshot
	 * runs again.
	 */
	public final Bitmap takeSnapshot()
	{
		Bitmap bmp = snapshot;
		snapshot = null;
		return bmp;
	}

	public final MainService getMainService()
	{
		return mainService;
	}

	public final ImageCache getSessionData()
	{
		return sessionData;
	}
	
	/**
	 * Returns null, after logging, when setMainService has not been called or was given null. Most
	 * methods here dereference the result directly.
	 */
	public final SessionManager getBusinessLayer()
	{
		SessionManager app = null;
		if (mainService == null)
		{
			Logger.log("UIInterface::getBl() return null!!!");
			assert (false);
		}
		else app = mainService.getApp();
		return app;
	}
	
	/**
	 * Removes every queued message by its encoded "what" and then empties the map, so pending
	 * runnables and replies sent through sendMessage are not delivered.
	 */
	public final void clearPendingMessages()
	{
		for (Iterator iter = pendingMessages.keySet().iterator(); iter
				.hasNext();)
		{
			Integer msg = (Integer) iter.next();
			handler.removeMessages(msg.intValue());
		}
		pendingMessages.clear();
	}

	public final void clearData()
	{
		getBusinessLayer().scheduleReconnect();
	}

	public final void suspend()
	{
		if (getBusinessLayer() != null)
			getBusinessLayer().clearLocating();
	}

	/**
	 * Unlike closeAll, this saves nothing, leaves MainService running and does not touch the
	 * session.
	 */
	public final void finishAllViews()
	{
		Iterator iter = activityStack.iterator();
		while (iter.hasNext())
		{
			Activity act = (Activity) iter.next();
			if ((act instanceof BaseView))
				((BaseView)act).unbindMainService();
			act.finish();
		}
	}

	// The message type goes into the top byte of "what", a rolling serial into the low 16 bits.
	private synchronized void sendMessage(Message message, long delay)
	{
		// Example: type 3 with serial 5 becomes 0x03000005. Only the low byte of the type survives
		// the 0xFF000000 mask.
		int type = message.what;

		message.what = 0;
		message.what = message.what | type << 24 & 0xFF000000;
		message.what = message.what | messageSerial & 0xFFFF;
		// When the short overflows from 32767 to -32768, the serial is reset to 0, so encoded
		// serials stay within 0 to 32767.
		messageSerial = (short)(1 + messageSerial);
		if (messageSerial < 0)
			messageSerial = 0;
		
		handler.sendMessageDelayed(message, delay);
		// Recorded under the encoded "what", the same value handler.removeMessages needs in
		// clearPendingMessages.
		pendingMessages.put(new Integer(message.what), message);
	}

	/**
	 * Type 3 is the value dispatchToView reads back from the top byte to run the Runnable in obj.
	 */
	public final void postRunnable(Runnable runnable)
	{
		Message msg = new Message();
		msg.what = 3;
		msg.obj = runnable;
		sendMessage(msg, 0);
	}

	public final void postRunnableDelayed(Runnable runnable, long delay)
	{
		Message msg = new Message();
		msg.what = 3;
		msg.obj = runnable;
		sendMessage(msg, delay);
	}

}
