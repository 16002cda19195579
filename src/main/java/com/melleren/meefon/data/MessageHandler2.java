/*
 * Decodes naming, list and page messages from the server by id and forwards each to the UI; ids it
 * does not know are dropped without dispatch. Message 202 also updates app state: the user flag,
 * the server info's extra name and the archive's flag.
 */
package com.melleren.meefon.data;

import com.melleren.meefon.model.GardenListResponse;
import com.melleren.meefon.model.ItemListPacket;
import com.melleren.meefon.model.NameListPacket;
import com.melleren.meefon.model.NameMessage;
import com.melleren.meefon.model.OptionalNameReply;
import com.melleren.meefon.model.PageListResponse;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.model.ServerMessage;
import com.melleren.meefon.model.ShopListResponse;

import java.util.Vector;

public final class MessageHandler2 extends MessageHandler {
	private Vector pending;

	public MessageHandler2(SessionManager manager) {
		super(manager);
		pending = new Vector();
	}

	@Override
	public final void reset() {

	}

	/**
	 * 处理从服务器传过来的数据。
	 * 
	 * @param srcId
	 *            消息id 。
	 * @param data
	 *            数据。
	 * @param totalSize
	 *            总长度。
	 */

	@Override
	public final void handle(int srcId, byte[] data, int totalSize) {
		ServerMessage m = null;

		switch (srcId) {
		case 202:
			OptionalNameReply optional = new OptionalNameReply();
			decodeMessage(optional, data, totalSize);
			boolean isSet = optional.isSet();
			// The flag is always stored; the name is copied only when the flag is set and a server
			// info exists.
			app.setUserFlag(isSet);
			if (isSet) {
				ServerInfoMessage nameMessage = app.getServerInfo();
				if (nameMessage != null) {
					nameMessage.setExtra(optional.getName());
				}
			}
			if (app.getArchive() != null) {
				// Stored as 1 when set and 0 otherwise, only if an archive is loaded.
				app.getArchive().getInfo().setFlag((byte) (isSet ? 1 : 0));
			}
			m = optional;
			break;
		case 178:
			m = new ItemListPacket();
			decodeMessage(m, data, totalSize);
			break;
		case 182:
			m = new GardenListResponse();
			decodeMessage(m, data, totalSize);
			break;
		case 184:
			m = new ShopListResponse();
			decodeMessage(m, data, totalSize);
			break;
		case 180:
			NameListPacket list = new NameListPacket();
			decodeMessage(list, data, totalSize);
			dispatchToUi(list);
			// This case dispatches itself and returns, so the shared dispatch below is skipped.
			return;
		case 176:
			m = new PageListResponse();
			decodeMessage(m, data, totalSize);
			break;
		case 186:
			m = new NameMessage();
			decodeMessage(m, data, totalSize);
			break;

		default:
			// Returning here keeps m from reaching dispatch as null.
			return;
		}
		dispatchToUi(m);

	}

}
