/*
 * Callback that asks MeeTraceView to load more items through loadMore once the widget calls
 * onFinished.
 */
package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.widget.Callback;

final class UpdateListener implements Callback {
	final MeeTraceView owner;
	
	UpdateListener(final MeeTraceView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onFinished() {
		this.owner.loadMore();
	}
}
