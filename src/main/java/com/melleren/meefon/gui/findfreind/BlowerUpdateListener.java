/*
 * Callback that asks MeeBlowerView to load more items through loadMore once the widget calls
 * onFinished.
 */
package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.widget.Callback;

final class BlowerUpdateListener implements Callback {
	final MeeBlowerView owner;
	
	BlowerUpdateListener(final MeeBlowerView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onFinished() {
		this.owner.loadMore();
	}
}
