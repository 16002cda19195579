/*
 * Cancels an in-progress send when its dialog reports index -1. The composer's mode picks which
 * request kind is cancelled under composeId(1), and then the sending dialog is hidden. Other
 * indexes are ignored.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.widget.SelectListener;

final class CancelSendListener implements SelectListener
{
	final HomeView homeView;

	CancelSendListener(final HomeView hv)
	{
		super();
		homeView = hv;
	}

	@Override
	public final void select(int flag, int index)
	{
		if (index == -1)
		{
			byte kind = 0;
			// With no composer the mode stays 0. A mode other than 0 or 1 cancels nothing but
			// still hides the dialog.
			if (null != homeView.postComposer)
			{
				kind = homeView.postComposer.getMode();
			}
			if (kind == 0)
			{
				homeView.getBusinessLayer().cancelRequest(
						169,
						homeView.composeId(1),
						true);
			}
			else if (kind == 1)
			{
				homeView.getBusinessLayer().cancelRequest(
						61,
						homeView.composeId(1),
						true);
			}
			homeView.hideSendingDialog();
		}
	}
}
