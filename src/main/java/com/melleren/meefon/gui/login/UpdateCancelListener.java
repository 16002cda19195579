/*
 * Negative button of UpdateDialog: it dismisses the dialog, clears the shown flag and, for a
 * forced update, exits the session through the owning view.
 */
package com.melleren.meefon.gui.login;

import android.content.DialogInterface;

final class UpdateCancelListener
	implements android.content.DialogInterface.OnClickListener
{

	final UpdateDialog owner;

	UpdateCancelListener(UpdateDialog updatedialog)
	{
		owner = updatedialog;
	}

    @Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.dismiss();
		owner.shown = false;
		if(owner.forced)
		{
			owner.view.getSession().exit(owner.view, 1, true);
		}
	}
}
