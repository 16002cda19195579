/*
 * Edits the member's personal data from the archive and saves it. The first test sets a birthday
 * through the date picker, then changes only the hobby, and checks that the zodiac sign survives
 * the second save. The second test holds the profile request (101) on a latch, cancels the loading
 * box, and then checks that a save still reaches the server. The helpers open the editor and save
 * it, returning the result to the archive.
 */
package com.melleren.meefon.gui.mee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** The member edits the personal data (101/102), saves it (103/104) and the archive shows it. */
public class MyPersonalDataViewTest extends MeeScreens {
	@Test
	public void savedHobbyReachesServerAndArchive() throws Exception {
		MyArchiveView me = openArchive(loggedIn("ann@example.com", "Annie", "secret1"));
		Store.Member ann = server.store.find("Annie");
		ann.personal[5] = "chess";
		MyPersonalDataView edit = edit(me);
		long now = SystemClock.uptimeMillis();
		// The birthday field opens its picker on a touch-up event, not on a click.
		edit.findViewById(6).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 2 means March: the date is 25 March 1990, which
		// gives "Aries".
		picker.updateDate(1990, 2, 25);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		save(me, edit);
		assertNotNull(text(me, "Aries"));
		// an edit that leaves the birthday alone keeps its sign
		MyPersonalDataView again = edit(me);
		text(again, "chess").setText("rowing");
		save(me, again);
		assertEquals("rowing", ann.personal[5]);
		assertNotNull(text(me, "rowing"));
		assertNotNull(text(me, "Aries"));
	}

	@Test
	public void saveGoesThroughAfterTheLoadWasCancelled() throws Exception {
		MyArchiveView me = openArchive(loggedIn("ann@example.com", "Annie", "secret1"));
		CountDownLatch late = new CountDownLatch(1);
		// The handler blocks the server thread on the latch, so 101 stays unanswered until the
		// countDown below.
		server.on(101, r -> { // a slow server: no profile before the member gives up waiting
			try {
				late.await();
			} catch (InterruptedException e) {
			}
			return null;
		});
		me.findViewById(2).performClick();
		MyPersonalDataView edit = (MyPersonalDataView) next(me);
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // closes the "loading" box
		// The held request is released only after the dialog is cancelled, so its late reply
		// arrives on an editor that stopped waiting.
		late.countDown();
		inputs(edit.getWindow().getDecorView()).get(0).setText("Anna");
		save(me, edit);
		// Finding the member under the new nickname shows that the save (103) went through.
		assertNotNull(server.store.find("Anna"));
	}

	/**
	 * Waits for the hobby "chess", which the caller has stored on the server, so that the fields
	 * are bound before they are edited.
	 */
	private MyPersonalDataView edit(MyArchiveView me) throws Exception {
		me.findViewById(2).performClick();
		MyPersonalDataView edit = (MyPersonalDataView) next(me);
		until(() -> text(edit, "chess") != null);
		return edit;
	}

	/**
	 * Delivers the editor's result to the archive and redraws it, so the text lookups that follow
	 * see the saved values.
	 */
	private void save(MyArchiveView me, MyPersonalDataView edit) throws Exception {
		edit.findViewById(2).performClick();
		until(() -> edit.isFinishing());
		result(me, edit);
		draw(me);
	}
}
