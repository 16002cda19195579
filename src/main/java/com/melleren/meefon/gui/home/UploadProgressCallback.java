/*
 * Drives the sending dialog from upload events. Each TransferState sets a message or progress, and
 * the state's outcome (0 failed, 1 finished, -1 keep waiting) decides the follow-up. Failure hides
 * the dialog and shows an error. Finishing records credit and remaining blows from the composer,
 * shows the tip, handles the sync tip and deletes the composer's file.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.R;
import com.melleren.meefon.cache.FileUtils;
import com.melleren.meefon.gui.download.TransferCallback;
import com.melleren.meefon.gui.download.TransferState;
import com.melleren.meefon.widget.DialogHelper;

final class UploadProgressCallback implements TransferCallback
{
	final HomeView homeView;

	UploadProgressCallback(final HomeView hv)
	{
		homeView = hv;
	}

	@Override
	public final void onUploadEvent(TransferState state, int total, int done,
			final String err)
	{
		// 0: failed, 1: finished, -1: still in progress
		int result = 0;
		// Net failure, handshake failure and upload failure leave result 0. A handshake timeout,
		// like a handshake success, counts as still in progress.
		if (TransferState.UpLoadNetFail == state)
			homeView.sendingDialog.setMessageId(R.string.breakpoint_net_fail);
		else if (TransferState.UpLoadHandShakeTimeOut == state)
		{
			homeView.sendingDialog.setMessageId(R.string.handshake_timeout);
			result = -1;
		}
		else if (TransferState.UpLoadHandShakeFail == state)
			homeView.sendingDialog.setMessageId(R.string.handshake_fail);
		else if (TransferState.UpLoadHandShakeSuccess == state)
		{
			homeView.sendingDialog.setMessageId(R.string.handshake_success);
			result = -1;
		}
		else if (TransferState.UpLoading == state)
		{
			// Progress is passed as done then total, for example 30 of 120.
			homeView.sendingDialog.advanceProgress(R.string.blower_sending, done,
					total);
			result = -1;
		}
		else if (TransferState.UpLoadFinished == state)
		{
			homeView.sendingDialog.setMessageId(R.string.upload_finished);
			// Both results are saved before showBlowerTip below reads them back.
			homeView.getBusinessLayer().addCredit(
					homeView.postComposer.getBlowCount());
			homeView.getBusinessLayer().setBlowsLeft(
					homeView.postComposer.getScore());
			result = 1;
		}
		else if (TransferState.UpLoadFail == state)
			homeView.sendingDialog.setMessageId(R.string.upload_fail);
		else
			result = -1;
		// States not matched above are treated as -1 and change nothing here.
		if (result == 0)
		{
			homeView.hideSendingDialog();
			DialogHelper.showErrorDialog(homeView,
					R.string.blower_send_failure,
					R.string.button_ok);
		}
		else if (result == 1)
		{
			// The argument order is score then count. The sending dialog is not hidden here, and
			// the temp file is deleted only after the tip is shown.
			homeView.postComposer.showBlowerTip(
					homeView.postComposer.getScore(),
					homeView.postComposer.getBlowCount());
			homeView.handleSyncTip();
			FileUtils.deleteFile(homeView.postComposer.getText());
		}
	}
}
