/*
 * Hides the loading dialog and shows the given message in an error dialog with an OK button.
 * Choosing it runs ClearRecordErrorListener, which reaches the view through this task's homeView
 * field.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.R;
import com.melleren.meefon.widget.DialogHelper;

final class ClearRecordErrorTask implements Runnable
{
	final HomeView homeView;
	private final String message;

	ClearRecordErrorTask(final HomeView hv, final String str)
	{
		homeView = hv;
		message = str;
	}
	
	@Override
	public final void run()
	{
		homeView.hideLoadingDialog();
		DialogHelper.showErrorTextDialog(
				homeView,
				message,
				homeView.getResources().getString(
						R.string.button_ok), new ClearRecordErrorListener(this));
	}
}
