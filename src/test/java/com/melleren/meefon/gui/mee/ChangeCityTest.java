/*
 * Drives the birthplace edit from the archive to the saved profile. It waits for the personal data
 * reply, picks the third province and then the second city, and passes each picker's result back
 * up in turn. It then checks that the editor shows the city and that the city heads the settings'
 * recent list. Last, it saves and checks the server's stored value.
 */
package com.melleren.meefon.gui.mee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.MotionEvent;
import android.widget.GridView;

import com.melleren.meefon.R;
import com.melleren.meefon.model.MemberInfo2;
import com.melleren.meefon.widget.ProgressDialog;

import org.junit.Test;

/** The birthplace is picked from the bundled city list (province, then city) and saved. */
public class ChangeCityTest extends MeeScreens {
	@Test
	public void pickedCityBecomesTheBirthplace() throws Exception {
		MyArchiveView me = openArchive(loggedIn("ann@example.com", "Annie", "secret1"));
		me.findViewById(2).performClick();
		MyPersonalDataView edit = (MyPersonalDataView) next(me);
		until(() -> server.log.contains("request 101 -> reply 102") && !shows(edit, ProgressDialog.class)); // 102 bound
		// The birthplace field is opened by dispatching a touch-up event directly, not by a click.
		edit.findViewById(3).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		ChangeCity provinces = (ChangeCity) next(edit);
		// Drawing first lays out the grid, so the province names can be found as text.
		draw(provinces);
		assertNotNull(text(provinces, "Guangdong"));
		((GridView) provinces.findViewById(R.id.gvprovince)).performItemClick(null, 2, 2);
		ChangeCityOrAreaList cities = (ChangeCityOrAreaList) next(provinces);
		assertNotNull(text(cities, "Shenzhen"));
		((GridView) cities.findViewById(R.id.gvchanggecityorarea)).performItemClick(null, 1, 1);
		// The order matters: the city picker's result reaches the province screen first, and only
		// then does the province screen pass its own result on to the editor.
		result(provinces, cities);
		result(edit, provinces);
		assertNotNull(text(edit, "Shenzhen"));
		assertEquals("Shenzhen", ((MemberInfo2) edit.getBusinessLayer().getSettings().getRecent().get(0)).getTitle());

		edit.findViewById(2).performClick();
		until(() -> edit.isFinishing());
		assertEquals("3002", server.store.find("Annie").personal[3]);
	}
}
