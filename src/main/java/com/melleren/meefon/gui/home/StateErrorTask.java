/*
 * Hides the loading dialog and shows the given message in an error dialog. Its OK button is
 * handled by StateErrorListener, which reaches the view through this task's homeView field.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.R;
import com.melleren.meefon.widget.DialogHelper;

final class StateErrorTask implements Runnable
{
	final HomeView homeView;
	private final String message;

	StateErrorTask(final HomeView hv, final String msg)
	{
		homeView = hv;
		message = msg;
	}
	
	@Override
	public final void run()
	{
		homeView.hideLoadingDialog();
		DialogHelper.showErrorTextDialog(
				homeView,
				message,
				homeView.getResources()
						.getString(R.string.button_ok),
				new StateErrorListener(this));
	}
}
