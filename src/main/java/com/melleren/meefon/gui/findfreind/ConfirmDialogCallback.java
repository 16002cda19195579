package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.SelectListener;

final class ConfirmDialogCallback implements SelectListener {
	final ConfirmDialogRunnable task;
	
	ConfirmDialogCallback(final ConfirmDialogRunnable task) {
		this.task = task;
	}
	
	@Override
	public final void select(final int n, final int n2) {
		// Any selection on the dialog leads here; both arguments are ignored.
		final int level = this.task.owner.getBusinessLayer().getSettings().getSettings().getLoginType();
		// The stored password for the current login type is cleared to an empty string before
		// view 3 opens with that level.
		this.task.owner.getBusinessLayer().getSettings().getCacheStore().setPassword(level, "");
		this.task.owner.getSession();
		UiController.openView(3, -1, level, this.task.owner);
	}
}
