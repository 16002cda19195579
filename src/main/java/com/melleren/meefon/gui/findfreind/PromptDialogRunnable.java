/*
 * Runnable that hides the owner's blocking dialog, then shows the stored message in an error
 * dialog with an OK button. Its choice goes to PromptDialogCallback, which routes by login type.
 */
package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.R;
import com.melleren.meefon.widget.DialogHelper;

final class PromptDialogRunnable implements Runnable {
	final MeeTraceView owner;
	private final String message;
	
	PromptDialogRunnable(final MeeTraceView owner, final String message) {
		this.owner = owner;
		this.message = message;
	}
	
	@Override
	public final void run() {
		this.owner.hideBlockingDialog();
		DialogHelper.showErrorTextDialog(this.owner, this.message, this.owner.getResources().getString(R.string.button_ok), new PromptDialogCallback(this));
	}
}
