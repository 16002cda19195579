/*
 * Decodes a one-byte count and then, for each entry, two short-length-prefixed strings, sender and
 * phone, into a BlessingDetail added to items.
 */
package com.melleren.meefon.model;

import java.util.ArrayList;
import java.util.List;

import com.melleren.meefon.gui.garden.BlessingDetail;
import com.melleren.meefon.data.ByteReader;

public final class GardenListResponse extends EmptyResponse {

	public GardenListResponse() {
		expectedId = 182;
	}
	
	private int itemCount;
	public List getItems() {
		return items;
	}

	List items = new ArrayList();

	@Override
	protected int decodeBody(ByteReader reader) {
		super.decodeBody(reader);
		
		// The signed byte widens to int, so a wire value above 127 becomes negative and no entries
		// are read.
		itemCount = reader.readByte();
		for (int i = 0; i < itemCount; i ++) {
			BlessingDetail detail = new BlessingDetail();
			detail.setSender(reader.readString(reader.readShort()));
			detail.setPhone(reader.readString(reader.readShort()));
			items.add(detail);
		}
		return 0;
	}

	
}
