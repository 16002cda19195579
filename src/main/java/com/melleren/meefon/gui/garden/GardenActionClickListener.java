/*
 * Maps a tap on a garden action list row to a screen change through UiController.openView, passing
 * the garden view as the source. Rows 1 to 5 open the same view (23) and differ only in the
 * Integer argument they pass. Row 6 records a traffic event first, and row 7 reloads the bless
 * list in place.
 */
package com.melleren.meefon.gui.garden;

import android.view.View;
import android.widget.AdapterView;

import com.melleren.meefon.gui.UiController;

/**
 * 花园操作列表点击监听器。
 *
 */
final class GardenActionClickListener implements AdapterView.OnItemClickListener {
	final GardenView gardenView;
	
	/**
	 * Constructor.
	 */
	GardenActionClickListener(final GardenView gardenView) {
		this.gardenView = gardenView;
	}

	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// The branch depends on the row position, not on the id. For example, position 2 opens
		// view 23 with argument 1 and position 1 passes 5. Positions outside 0 to 7 do nothing.
		switch (position) {
		case 0:
			this.gardenView.getSession();
			UiController.openView(75, 1, null, this.gardenView);
			return;
		case 1:
			this.gardenView.getSession();
			UiController.openView(23, -1,
					Integer.valueOf(5), this.gardenView);
			return;
		case 2:
			this.gardenView.getSession();
			UiController.openView(23, -1,
					Integer.valueOf(1), this.gardenView);
			return;
		case 3:
			this.gardenView.getSession();
			UiController.openView(23, -1,
					Integer.valueOf(2), this.gardenView);
			return;
		case 4:
			this.gardenView.getSession();
			UiController.openView(23, -1,
					Integer.valueOf(3), this.gardenView);
			return;
		case 5:
			this.gardenView.getSession();
			UiController.openView(23, -1,
					Integer.valueOf(4), this.gardenView);
			return;
		case 6:
			// Event (72, 3) is recorded before the view opens, so it is counted even if opening
			// fails.
			this.gardenView.getSession().getBusinessLayer().getTrafficMonitor().addEvent(72, 3);
			this.gardenView.getSession();
			UiController.openView(52, 1, null, this.gardenView);
			return;
		case 7:
			// Row 7 stays on this screen and refreshes its data.
			this.gardenView.loadBlessList();
			return;
		default:
			break;
		}
	}
}
