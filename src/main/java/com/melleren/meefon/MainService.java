/*
 * Background service that owns the session, relays messages as broadcasts and runs delayed tasks.
 * onCreate reads channel and server settings from manifest meta-data into ChannelConfig, then
 * creates and starts the SessionManager and registers its receiver for connectivity changes. post
 * wraps a Runnable in a Message whose what encodes a type and a sequence number.
 * MainServiceHandler passes that message to dispatch and drops its pendingMessages entry, and
 * onDestroy removes whatever is still queued. Clients in this process bind through LocalBinder.
 */
package com.melleren.meefon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.gui.home.HoneyLetterListView;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.widget.ScreenConfig;

import java.io.Serializable;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class MainService extends Service {
	private NotificationManager notificationManager = null;
	private int notificationCount = 0;
	private SessionManager app = null;
	private final IBinder binder = new LocalBinder(this);
	/**
	 * Running counter stored in the low 16 bits of each queued message's what, kept within 0 to
	 * 32767.
	 */
	private short sequence = 0;
	private boolean bound = false;
	/**
	 * Maps each encoded what to its queued Message, so onDestroy can remove them all;
	 * MainServiceHandler removes entries as their messages run.
	 */
	ConcurrentHashMap pendingMessages = new ConcurrentHashMap();
	/**
	 * Created on the thread that builds the service, so queued work runs on that thread's looper.
	 */
	private Handler handler = new MainServiceHandler(this);

	/**
	 * Any failure, such as missing meta-data or a non-numeric value, yields 0, which onCreate
	 * treats as no override.
	 */
	private static int readChannelId(Context context, String key) {
		int channelId = 0;
		try {

			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			Object name = applicationInfo.metaData.get(key);
			if (name != null) {
				channelId = Integer.valueOf(name.toString());
			}
		} catch (Exception ex) {
		}
		Logger.log("ChannelId = " + channelId);
		return channelId;
	}

	/**
	 * Returns the meta-data value of the key, or the given url when the key is missing.
	 */
	private static String readUrl(Context context, String key, String url) {
		// Any exception also returns the given url.
		try {
			Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.get(key);
			if (value != null) {
				url = value.toString();
			}
		} catch (Exception ex) {
		}
		return url;
	}

	// the message type is kept in the top byte of "what"
	public static void dispatch(Message message) {
		// The shift applies before the mask, so this reads bits 24 to 31. For 0x03000005 it gives
		// 3, which runs the Runnable in obj; other types are ignored.
		switch (0xFF & message.what >> 24) {
		case 3:
			((Runnable) message.obj).run();
			break;
		default:
			break;
		}
	}

	// packs the type into the top byte and a running sequence number into the low 16 bits
	private synchronized void enqueue(Message message, long delay) {
		int what = message.what;
		message.what = 0;
		// For example, what 3 with sequence 5 becomes 0x03000005, and bits 16 to 23 always stay
		// zero.
		message.what = (what << 24 & 0xFF000000 | message.what);
		message.what |= (short) this.sequence & 0xFFFF;
		// After 32767 the short wraps to -32768 and is reset to 0, so bit 15 is never set and a
		// number repeats only after 32768 messages.
		this.sequence = (short) (1 + this.sequence);
		if (this.sequence < 0)
			this.sequence = ((short) 0);
		this.handler.sendMessageDelayed(message, delay);
		// Keyed by the final encoded what, the same value MainServiceHandler uses to remove the
		// entry.
		this.pendingMessages.put(Integer.valueOf(message.what),
				message);
	}

	public final SessionManager getApp() {
		return this.app;
	}

	public final void showNotification(int content, CharSequence sender) {
		// No notification is shown while the session is waiting for a location.
		if (this.app.isWaitingLocation())
			return;
		// The string resource must take one format argument, the sender.
		String text = String.format(getResources().getString(content), sender);

		Intent notificationIntent = new Intent(this, HoneyLetterListView.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		// The count grows with each call and is shown as the notification number; because id 1 is
		// used every time, each notification replaces the previous one.
		this.notificationCount++;
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.status_bar_icon)
				.setTicker(text).setWhen(System.currentTimeMillis())
				.setContentTitle(getResources().getText(R.string.app_name))
				.setContentText(getResources().getText(R.string.notification_content))
				.setContentIntent(contentIntent).setNumber(this.notificationCount)
				.setAutoCancel(true).setDefaults(Notification.DEFAULT_LIGHTS).build();
		this.notificationManager.notify(1, notification);
	}

	/**
	 * Broadcasts the message under the given action, with the Message as extra data and its obj as
	 * extra msg. obj must be Serializable, and it is cleared from the Message before sending; a
	 * null message sends nothing.
	 */
	public final void sendToReceiver(Message message, String action) {
		if (message != null) {
			Intent intent = new Intent();
			intent.setAction(action);
			intent.putExtra("data", message);
			if (message.obj != null) {
				intent.putExtra("msg", (Serializable) message.obj);
				message.obj = null;
			}
			sendBroadcast(intent);
		}
	}

	public final void post(Runnable runnable, long delay) {
		Message message = new Message();
		// dispatch runs type 3 as a Runnable, and enqueue moves the type into the top byte.
		message.what = 3;
		message.obj = runnable;
		enqueue(message, delay);
	}

	public final boolean isBound() {
		return this.bound;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.e("WCLogTag", "Service Bind!");
		// Set on the first bind and reset only in onDestroy.
		this.bound = true;
		return this.binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.init();
		// Logger.init comes first because readChannelId logs. A missing key keeps the default
		// channel id.
		int channelId = MainService.readChannelId(this, "ChannelId");
		if (channelId != 0)
			ChannelConfig.channelId = channelId;
		// The URL overrides are in place before SessionManager is created below.
		ChannelConfig.loginUrl = MainService.readUrl(this, "LoginUrl", ChannelConfig.loginUrl);
		ChannelConfig.statsUrl = MainService.readUrl(this, "StatsUrl", ChannelConfig.statsUrl);
		this.app = new SessionManager(this);
		BroadcastReceiver receiver = this.app.getReceiver();
		if (receiver != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			// registerReceiver returns a matching sticky broadcast or null, so null here only
			// means no such broadcast was pending, not that registration failed.
			if (registerReceiver(receiver, intentFilter) == null) {
				Logger.log("intent is null");
			} else {
				Logger.log("startListening");
			}
		}

		this.app.start();
		this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		ScreenConfig.initScreenSize(this);
		Log.e("WCLogTag", "Service created!");
	}

	@Override
	public void onDestroy() {
		BroadcastReceiver broadcastReceiver = this.app.getReceiver();
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		this.app.stop();

		// Removes each still-queued message by its encoded what before the map is cleared.
		Iterator iterator = this.pendingMessages.keySet().iterator();
		while (iterator.hasNext()) {
			this.handler.removeMessages(((Integer) iterator.next()).intValue());
		}
		this.pendingMessages.clear();
		stopSelf();
		Logger.release();
		stopForeground(true);
		this.bound = false;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		this.app.startSession();
		// Returning false means onRebind isn't called for later binds.
		return false;
	}
}
