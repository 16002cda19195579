/*
 * Runnable that first hides the owner's blocking dialog and then shows the stored message in an
 * error dialog with an OK button. ConfirmDialogCallback handles the user's choice: it clears the
 * stored password for the current login type and opens view 3.
 */
package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.R;
import com.melleren.meefon.widget.DialogHelper;

final class ConfirmDialogRunnable implements Runnable {
	final MeeTraceView owner;
	private final String message;
	
	ConfirmDialogRunnable(final MeeTraceView owner, final String message) {
		this.owner = owner;
		this.message = message;
	}
	
	@Override
	public final void run() {
		this.owner.hideBlockingDialog();
		DialogHelper.showErrorTextDialog(this.owner, this.message, this.owner.getResources().getString(R.string.button_ok), new ConfirmDialogCallback(this));
	}
}
