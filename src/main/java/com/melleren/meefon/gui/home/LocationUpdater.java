/*
 * Refreshes the location row of a BlowerView from the business layer's current location name,
 * storing it in the view's shared location field. Both outcomes hide the locator and its locating
 * view if showing, and reveal the refresh and location buttons. An empty or null name shows the
 * selector background with an unable-to-locate message; otherwise the row shows the set icon and
 * the name itself.
 */
package com.melleren.meefon.gui.home;

import android.text.TextUtils;
import android.view.View;

import com.melleren.meefon.R;

final class LocationUpdater implements Runnable {
    final BlowerView view;

    LocationUpdater(final BlowerView view) {
        this.view = view;
    }

    public final void run() {
        view.location = view.getBusinessLayer().getLocationName();

        if (TextUtils.isEmpty(view.location)) {
            if (view.locator != null) {
                if (view.locator.isShown()) {
                    view.locator.hide();
                    view.locatingView.setVisibility(View.GONE);
                }
            }

            view.refreshLocationButton.setVisibility(View.VISIBLE);
            view.locationButton.setVisibility(View.VISIBLE);
            view.locationButton.setBackgroundResource(R.drawable.ic_btn_location_selector);
            view.locationText.setText(R.string.str_unable_to_locate);
        } else {
            if (view.locator != null) {
                if (view.locator.isShown()) {
                    view.locator.hide();
                    view.locatingView.setVisibility(View.GONE);
                }
            }

            view.refreshLocationButton.setVisibility(View.VISIBLE);
            view.locationButton.setVisibility(View.VISIBLE);
            view.locationButton.setBackgroundResource(R.drawable.ic_location_set);
            view.locationText.setText(view.location);
        }
    }
}
