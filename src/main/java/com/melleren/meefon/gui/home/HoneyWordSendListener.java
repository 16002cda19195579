/*
 * Sends the stored result's index as a mode-3 packet when the positive choice (-1) is made. It
 * then records the sent item in the view as type 0 and advances the shared sendSerial, wrapping
 * from 255 to 0.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.model.CustomDataPacket;
import com.melleren.meefon.model.Result;

final class HoneyWordSendListener implements
		com.melleren.meefon.widget.SelectListener
{
	final HoneyWordView view;
	private Result item = null;

	public HoneyWordSendListener(HoneyWordView p, Result result)
	{
		view = p;
		item = result;
	}

	@Override
	public void select(int t, int execId)
	{
		if (-1 == execId)
		{
			if (item != null)
			{
				CustomDataPacket packet = view.newMessage();
				if (null != packet)
				{
					packet.setMode((byte) 3);
					packet.setValue(item.getIndex());
					packet.setTimestamp(view.composeId(view.sendSerial));
					packet.requestProgress();
					view.getBusinessLayer().enqueueCommand(packet, (byte) 1);
					HoneyWordView.addSentItem(view, (short) 0, item, null);
					view.sendSerial++;
					if (view.sendSerial > 255)
					{
						view.sendSerial = 0;
					}
				}
			}
		}
		else
		{
			// Any other choice drops the stored result, so a later positive choice sends nothing.
			item = null;
		}
	}
}
