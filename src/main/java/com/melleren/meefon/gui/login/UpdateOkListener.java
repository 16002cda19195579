/*
 * Positive button of UpdateDialog: it dismisses the dialog, clears the shown flag and opens view
 * 55, passing whether the update is forced as a Boolean.
 */
package com.melleren.meefon.gui.login;

import android.content.DialogInterface;

import com.melleren.meefon.gui.UiController;

final class UpdateOkListener
	implements android.content.DialogInterface.OnClickListener
{

	final UpdateDialog owner;

	UpdateOkListener(UpdateDialog updatedialog)
	{
		owner = updatedialog;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.dismiss();
		owner.shown = false;
		owner.view.getSession();
		UiController.openView(55, 1, Boolean.valueOf(owner.forced),
			owner.view);
	}
}
