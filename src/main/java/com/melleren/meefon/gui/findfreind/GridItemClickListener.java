/*
 * Handles a position picked from the avatar grid. It first logs traffic event (8, 1), then takes
 * the ContactInfo at that position from the owner's galleryAdapter and opens view 82 with it.
 */
package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.model.ContactInfo;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.IntResultListener;

final class GridItemClickListener implements IntResultListener {
	final MeeTraceView owner;
	
	GridItemClickListener(final MeeTraceView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onResult(final int n) {
		this.owner.getSession().getBusinessLayer().getTrafficMonitor().addEvent(8, 1);
		final ContactInfo contactInfo = (ContactInfo)this.owner.galleryAdapter.getItem(n);
		this.owner.getSession();
		UiController.openView(82, 1, contactInfo, this.owner);
	}
}
