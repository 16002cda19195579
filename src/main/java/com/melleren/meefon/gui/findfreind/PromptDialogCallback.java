/*
 * Dialog choice handler that ignores which button was chosen and routes by the saved login type.
 * Types 0 and 3 open view 3 with that type, and any other type opens view 4 with no argument. For
 * example, login type 2 leads to view 4.
 */
package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.SelectListener;

final class PromptDialogCallback implements SelectListener {
	final PromptDialogRunnable task;
	
	PromptDialogCallback(final PromptDialogRunnable task) {
		this.task = task;
	}
	
	@Override
	public final void select(final int n, final int n2) {
		final int level = this.task.owner.getBusinessLayer().getSettings().getSettings().getLoginType();
		if (level == 0 || 3 == level) {
			this.task.owner.getSession();
			UiController.openView(3, -1, level, this.task.owner);
		}
		else {
			this.task.owner.getSession();
			UiController.openView(4, -1, null, this.task.owner);
		}
	}
}
