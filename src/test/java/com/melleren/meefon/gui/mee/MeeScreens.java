package com.melleren.meefon.gui.mee;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.RunningApp;
import com.melleren.meefon.gui.home.HomeView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

/** The "Me" screens as a member reaches them: logged in, then the bottom bar's "Me" tab. */
abstract class MeeScreens extends RunningApp {
	/** Taps the "Me" tab and returns the archive screen once reply 22 is bound. */
	protected MyArchiveView openArchive(HomeView home) throws Exception {
		tab(home, 5);
		MyArchiveView me = (MyArchiveView) next(home);
		until(() -> me.getBusinessLayer().getArchive() != null);
		idle(100);
		return me;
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

	/** The text of the latest toast the app's Toasts showed (a toast_text view). */
	protected static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString();
	}

	/** Hands the result of a finished screen to the screen that started it, as the platform does. */
	protected void result(Activity caller, int requestCode, Activity done) {
		assertTrue(done.isFinishing());
		shadowOf(caller).callOnActivityResult(requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		idle(100);
	}
}
