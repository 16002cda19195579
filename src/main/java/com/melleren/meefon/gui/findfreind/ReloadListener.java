/*
 * Action callback that asks MeeTraceView to load its next page when onComplete fires.
 */
package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.widget.Action;

final class ReloadListener implements Action {
	final MeeTraceView owner;
	
	ReloadListener(final MeeTraceView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onComplete() {
		this.owner.loadNextPage();
	}
}
