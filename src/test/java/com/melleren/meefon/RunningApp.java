package com.melleren.meefon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.gui.home.HomeView;
import com.melleren.meefon.widget.ProgressDialog;

import server.StandInServer;

/**
 * The app as its host runs it: the server stand-in on loopback with the server setting pointed at it,
 * MainService created and its binder handed to bindService, screens started from the intents the app
 * sends. Each screen drawn is written to target/screens/NN-Activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class RunningApp {
	protected StandInServer server;
	protected ServiceController<MainService> service;
	protected Application application;
	private static int screens = 0;

	@Before
	public void startServerAndService() throws Exception {
		server = new StandInServer(0);
		server.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 131072, 131072); // a 1 GB card, half free
		application = RuntimeEnvironment.getApplication();
		// The app keeps its settings under the fixed path of its data folder on a device (on this host
		// a folder every run shares): here the test's own data folder. With the card wiped, each test
		// starts as a new install.
		java.lang.reflect.Field dataRoot = CachePathManager.class.getDeclaredField("dataRoot");
		dataRoot.setAccessible(true);
		dataRoot.set(null, application.getDataDir().getPath() + "/");
		delete(new File(CachePathManager.getUserInfoPath()).getParentFile().getParentFile());
		Bundle metaData = shadowOf(application.getPackageManager())
				.getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData;
		metaData.putString("LoginUrl", server.url() + "/MobileProtocol/portal");
		metaData.putString("StatsUrl", server.url() + "/TrackLog/portal");
		// A device hands the sticky connectivity broadcast to the receiver MainService registers.
		application.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		service = Robolectric.buildService(MainService.class).create();
		shadowOf(application).setComponentNameAndServiceForBindService(
				new ComponentName(application, MainService.class),
				service.get().onBind(new Intent(application, MainService.class)));
	}

	@After
	public void stop() {
		synchronized (server.log) {
			for (String line : server.log)
				System.out.println("server: " + line);
		}
		quietThreads();
		// Not service.destroy(), which runs the main looper once more after onDestroy closed the database: a reply
		// still queued for a screen (196 after ShowMeeViewTest's vote) would then write to the closed database.
		service.get().onDestroy();
		server.stop();
		quietThreads();
	}

	/**
	 * A request that the stopping service cuts off throws in the app's thread ("Connection is not open"); the
	 * crash handlers of every test so far would then finish the screens of the next test (the screen stack is
	 * static). The threads alive at the end of a test report such an exception instead.
	 */
	private static void quietThreads() {
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread != Thread.currentThread())
				thread.setUncaughtExceptionHandler((t, e) -> System.out.println("after the test, " + t.getName() + ": " + e));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	/** Runs the main looper for the given time, letting the app's timers and replies arrive. */
	protected void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * A returning member: the account is made on the server stand-in, its email and password are
	 * stored as LoginView stores them (login type 0, slot 0), the cover screen is off, all is saved
	 * as the session saves it, and the app starts; LoadView opens HomeView, which logs in (9).
	 * Returns HomeView once it has handled reply 10 (its "Logging in" dialog is gone).
	 */
	protected HomeView loggedIn(String email, String nickname, String password) throws Exception {
		if (server.store.find(email) == null) // a member a test made first keeps what it gave him
			server.store.add(email, password, nickname, "");
		DataManager data = service.get().getApp().getSettings();
		data.load();
		data.getSettings().setLoginType(0);
		data.getCacheStore().setUserId(0, email);
		data.getCacheStore().setPassword(0, password);
		service.get().getApp().setShowCover(false);
		data.save();
		HomeView home = (HomeView) start();
		until(() -> home.getBusinessLayer().getServerInfo() != null && !shows(home, ProgressDialog.class));
		return home;
	}

	/** Starts the app as the launcher does; returns the screen LoadView opens after its pages (6 s). */
	protected Activity start() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(6000);
		return next(main);
	}

	/** Runs the main looper until the condition holds (the stand-in's replies arrive on other threads). */
	protected void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle(50);
		}
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out; server: " + server.log);
	}

	/** Whether a view of the given class shows in the activity's window (e.g. HomeView's "Logging in" dialog). */
	protected static boolean shows(Activity activity, Class<? extends View> type) {
		View view = find(activity, type);
		return view != null && view.isShown();
	}

	/**
	 * SmsManager on a phone with a SIM: Robolectric's shadow records what is sent, and the message is
	 * split as a single part (the platform's divideMessage needs the SMS service). Every test has it
	 * (robolectric.properties), since the platform keeps one SmsManager for the whole run.
	 */
	@org.robolectric.annotation.Implements(android.telephony.SmsManager.class)
	public static class PhoneSms extends org.robolectric.shadows.ShadowSmsManager {
		@org.robolectric.annotation.Implementation
		protected java.util.ArrayList<String> divideMessage(String text) {
			return new java.util.ArrayList<String>(java.util.Collections.singletonList(text));
		}
	}

	/** Taps bottom-bar tab n (1 home, 2 messages, 3 find, 4 garden, 5 me) as a person would. */
	protected static void tab(Activity activity, int n) {
		ViewGroup bar = find(activity, com.melleren.meefon.widget.BottomBar.class);
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i).findViewById(n) != null) {
				bar.getChildAt(i).findViewById(n).performClick();
				return;
			}
		throw new AssertionError("no tab " + n);
	}

	/** Opens entry n of the garden tab's grid (its functions) or list (people, search, invites). */
	protected Activity garden(Activity home, Class<? extends android.widget.AbsListView> menu, int n) {
		tab(home, 4);
		Activity garden = next(home);
		find(garden, menu).performItemClick(null, n, n);
		return next(garden);
	}

	/** The first view of the given class in the activity's window, depth first, or null. */
	protected static <T extends View> T find(Activity activity, Class<T> type) {
		return find(activity.getWindow().getDecorView(), type, v -> true);
	}

	/** The first shown TextView in the activity's window whose text is the given one, or null. */
	protected static TextView text(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), TextView.class,
				v -> v.isShown() && text.equals(v.getText().toString()));
	}

	protected static <T extends View> T find(View view, Class<T> type, java.util.function.Predicate<T> which) {
		if (type.isInstance(view) && which.test(type.cast(view)))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, which);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The activity's text inputs in layout order. */
	protected static List<EditText> inputs(View view) {
		List<EditText> found = new ArrayList<EditText>();
		if (view instanceof EditText)
			found.add((EditText) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(inputs(((ViewGroup) view).getChildAt(i)));
		return found;
	}

	/** The text of the latest toast the app's Toasts showed (a toast_text view), or null when none showed. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_msg)).getText().toString();
	}

	/** A blank PNG picture of size x size (for the server's files). */
	protected static byte[] png(int size) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Starts the screen that the app asked for last, or null when it asked for none. */
	protected Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			return null;
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the result of a finished screen to the screen that started it, as the platform does. */
	protected void result(Activity caller, Activity done) {
		org.junit.Assert.assertTrue(done.isFinishing());
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		idle(100);
	}

	/** Draws the activity's window into target/screens and says which screen shows. */
	protected void draw(Activity activity) throws IOException {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + name + " shows");
	}
}
