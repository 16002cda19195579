/*
 * Turns upload state events into updates to the trace view's sending dialog. Each TransferState
 * sets a message or advances the progress, and also decides the outcome. Net, handshake and upload
 * failures hide the dialog and report failure. A finished upload credits the session, shows the
 * publisher's tip, starts the sync step and deletes the publisher's file. Every other state only
 * updates the dialog.
 */
package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.R;
import com.melleren.meefon.cache.FileUtils;
import com.melleren.meefon.gui.download.TransferCallback;
import com.melleren.meefon.gui.download.TransferState;
import com.melleren.meefon.widget.DialogHelper;

final class UploadStateListener implements TransferCallback {
	final MeeTraceView owner;
	
	UploadStateListener(final MeeTraceView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onUploadEvent(final TransferState obj, final int n, final int n2, final String s) {
		// 0: upload failed, 1: upload finished, -1: nothing to do yet
		int n3 = 0;
        // Net failure, handshake failure and upload failure keep the initial 0. A handshake
        // timeout sets -1, so it only changes the message and does not end the upload.
        if (TransferState.UpLoadNetFail == obj) {
        	this.owner.sendingDialog.setMessageId(R.string.breakpoint_net_fail);
        }
        else if (TransferState.UpLoadHandShakeTimeOut == obj) {
        	this.owner.sendingDialog.setMessageId(R.string.handshake_timeout);
        	n3 = -1;
        }
        else if (TransferState.UpLoadHandShakeFail == obj) {
        	this.owner.sendingDialog.setMessageId(R.string.handshake_fail);
        }
        else if (TransferState.UpLoadHandShakeSuccess == obj) {
        	this.owner.sendingDialog.setMessageId(R.string.handshake_success);
            n3 = -1;
        }
        else if (TransferState.UpLoading == obj) {
        	// Progress passes n2 before n, the reverse of the order in which the callback receives
        	// them.
        	this.owner.sendingDialog.advanceProgress(R.string.blower_sending, n2, n);
            n3 = -1;
        }
        else if (TransferState.UpLoadFinished == obj) {
        	this.owner.sendingDialog.setMessageId(R.string.upload_finished);
        	// Points earned and posts left are handed to the session before the publisher's tip below.
        	this.owner.getBusinessLayer().addCredit(this.owner.blowPublisher.getBlowCount());
        	this.owner.getBusinessLayer().setBlowsLeft(this.owner.blowPublisher.getScore());
        	n3 = 1;
        }
        else if (TransferState.UpLoadFail == obj) {
        	this.owner.sendingDialog.setMessageId(R.string.upload_fail);
        }
        else {
            // Any state not listed, including null, matches none of the comparisons and changes
            // nothing.
            n3 = -1;
        }
        if (n3 == 0) {
        	// The sending dialog is hidden before the error dialog opens, so the two are never
        	// shown together.
        	this.owner.hideSending();
        	DialogHelper.showErrorDialog(this.owner, R.string.blower_send_failure, R.string.button_ok);
        }
        else if (n3 == 1) {
        	// The tip gets the score first and the blow count second, the same values just handed
        	// to setBlowsLeft and addCredit.
        	this.owner.blowPublisher.showBlowerTip(this.owner.blowPublisher.getScore(), this.owner.blowPublisher.getBlowCount());
        	this.owner.showWeiboSync();
        	// The file is deleted only after the tip and the sync step have run.
        	FileUtils.deleteFile(this.owner.blowPublisher.getText());
        }
	}
}
