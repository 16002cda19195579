/*
 * Decodes a short-prefixed title, a short count and that many entries into SessionInfo objects.
 * Each entry holds two ints, room id and seat number, followed by three short-prefixed strings.
 */
package com.melleren.meefon.model;

import java.util.ArrayList;
import java.util.List;

import com.melleren.meefon.data.ByteReader;

public final class ShopListResponse extends EmptyResponse {

	public ShopListResponse() {
		expectedId = 184;
	}
	
	private String title;
	private short count;
	private List items = new ArrayList();
	
	@Override
	protected int decodeBody(ByteReader reader) {
		super.decodeBody(reader);
		
		title = reader.readString(reader.readShort());
		count = reader.readShort();
		// A negative count skips the loop. items is never cleared, so decoding twice into one
		// instance appends to the earlier entries.
		for (int i = 0; i < count; i ++) {
			SessionInfo info = new SessionInfo();

			info.setRoomId(reader.readInt());
			info.setSeatNo(reader.readInt());
			info.setSessionKey(reader.readString(reader.readShort()));
			info.setServerAddress(reader.readString(reader.readShort()));
			info.setToken(reader.readString(reader.readShort()));
			items.add(info);
		}
		
		
		return 0;
	}

	public String getTitle() {
		return title;
	}

	public short getCount() {
		return count;
	}

	public List getItems() {
		return items;
	}

}
