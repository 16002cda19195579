/*
 * Image click handler that toggles ImageBrowser's top and bottom bars together. The top bar's
 * state decides the branch, so both bars always end with the same visibility.
 */
package com.melleren.meefon.gui.findfreind;

import android.view.View;

import com.melleren.meefon.widget.ImageClickListener;

final class ImageBrowserToggleListener implements ImageClickListener {
	final ImageBrowser owner;
	
	ImageBrowserToggleListener(final ImageBrowser owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick() {
		// isShown also requires every ancestor to be visible. If a parent is hidden, this check is
		// false and the bars are set visible.
		if (this.owner.topBar.isShown()) {
			this.owner.topBar.setVisibility(View.GONE);
			this.owner.bottomBar.setVisibility(View.GONE);
		}
		else {
			this.owner.topBar.setVisibility(View.VISIBLE);
			this.owner.bottomBar.setVisibility(View.VISIBLE);
		}
	}
}
