/*
 * Maps a tap on a garden menu row to an action. Rows 0, 1, 2 and 5 open other views through
 * UiController with the garden view as source, and row 2 records traffic event (72, 4) first. Row
 * 3 reloads the garden info, and row 4 clears firstShow and shows help.
 */
package com.melleren.meefon.gui.garden;

import android.view.View;
import android.widget.AdapterView;

import com.melleren.meefon.gui.UiController;

/**
 * 花园功能列表点击监听器。
 *
 */
final class GardenMenuClickListener implements AdapterView.OnItemClickListener {
	
	final GardenView gardenView;
	
	/**
	 * Constructor.
	 */
	GardenMenuClickListener(final GardenView gardenView) {
		this.gardenView = gardenView;
	}

	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// Positions outside 0 to 5 fall to default and do nothing.
		switch (position) {
		case 0:
			this.gardenView.getSession();
			UiController.openView(58, 1, null, this.gardenView);
			return;
		case 1:
			this.gardenView.getSession();
			UiController.openView(73, 1, null, this.gardenView);
			return;
		case 2:
			this.gardenView.getSession().getBusinessLayer().getTrafficMonitor().addEvent(72, 4);
			this.gardenView.getSession();
			UiController.openView(18, 1, null, this.gardenView);
			return;
		case 3:
			this.gardenView.loadGardenInfo();
			break;
		case 4:
			// firstShow is set to false before helpView runs, so helpView always sees it as false
			// when opened from this menu.
			this.gardenView.firstShow = false;
			this.gardenView.helpView();
			break;
		case 5:
			this.gardenView.getSession();
			UiController.openView(93, 1, null, this.gardenView);
			return;
		default:
			break;
		}
	}
}
