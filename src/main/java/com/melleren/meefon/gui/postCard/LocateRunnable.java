/*
 * Updates the location area of the postcard send screen after a lookup. It stores the name from
 * the business layer and hides the spinner. If location is enabled, it shows that name with the
 * set icon, or an unable-to-locate message when the name is null or empty, and shows the refresh
 * icon in both cases.
 */
package com.melleren.meefon.gui.postCard;

import android.view.View;

import com.melleren.meefon.R;

final class LocateRunnable implements Runnable {
	final SendMeePostcardView view;

	LocateRunnable(SendMeePostcardView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.cachedLocation = view.getBusinessLayer().getLocationName();
		view.locationIcon.setVisibility(View.VISIBLE);
		view.locationProgress.hide();
		if (!view.locationEnabled)
			return;
		if ((view.cachedLocation != null) && (view.cachedLocation.length() > 0)) {
			view.locationIcon.setBackgroundResource(R.drawable.ic_location_set);
			view.locationText.setText(view.cachedLocation);
			view.refreshIcon.setVisibility(View.VISIBLE);
			return;
		}
		view.locationIcon.setBackgroundResource(R.drawable.ic_btn_location_selector);
		view.locationText.setText(R.string.str_unable_to_locate);
		view.refreshIcon.setVisibility(View.VISIBLE);
	}
}
