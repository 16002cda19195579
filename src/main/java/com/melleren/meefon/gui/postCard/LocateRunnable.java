package com.melleren.meefon.gui.postCard;

import android.view.View;

import com.melleren.meefon.R;

final class LocateRunnable implements Runnable {
	final SendMeePostcardView view;

	LocateRunnable(SendMeePostcardView view) {
		this.view = view;
	}

	/**
	 * Applies a location result to the UI; the locator is stopped even when location is disabled.
	 */
	@Override
	public final void run() {
		view.location = view.getSession().getLocationInfo().getAddress();
		view.locationButton.setVisibility(View.VISIBLE);
		view.locator.stop();
		// With location disabled the address is stored but not displayed.
		if (!view.locationEnabled)
			return;
		// A null or empty address shows the unable-to-locate text instead.
		if ((view.location != null) && (view.location.length() > 0)) {
			view.locationButton.setBackgroundResource(R.drawable.ic_location_set);
			view.locationText.setText(view.location);
			view.clearLocation.setVisibility(View.VISIBLE);
			return;
		}
		view.locationButton.setBackgroundResource(R.drawable.ic_btn_location_selector);
		view.locationText.setText(R.string.str_unable_to_locate);
		view.clearLocation.setVisibility(View.VISIBLE);
	}
}
