/*
 * Sends the stored session's room as a mode-4 packet when the positive choice (-1) is made, and
 * records it in the view. Any other choice drops the stored session, so a later positive choice
 * sends nothing.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.model.CustomDataPacket;
import com.melleren.meefon.model.SessionInfo;
import com.melleren.meefon.widget.SelectListener;

final class  ChatItemSendListener implements SelectListener{
	
	final HoneyWordView view;
	private SessionInfo item = null;
	
	public ChatItemSendListener(HoneyWordView p,SessionInfo picture)
	{
		view = p;
		item = picture;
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
					packet.setMode((byte) 4);
					packet.setValue(item.getRoomId());
					// The id comes from the view's shared sendSerial, which is advanced after each
					// send and wraps from 255 back to 0, so it stays within a byte-sized range.
					packet.setTimestamp(view.composeId(view.sendSerial));
					packet.requestProgress();
					view.getBusinessLayer().enqueueCommand(packet, (byte) 1);
					HoneyWordView.addSentItem(view, (short) 4, null, item);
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
			item = null;
		}
	}


	
}
