/*
 * Decodes a short count of ranking entries into RecordInfo objects in items. Each entry's
 * zero-based position is stored as its extra value, and its name is passed through
 * AppUtils.chooseNonEmpty together with a name looked up by id in the business layer.
 */
package com.melleren.meefon.model;

import java.util.ArrayList;
import java.util.List;

import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.data.ByteReader;
import com.melleren.meefon.widget.AppUtils;

public final class RankListResponse extends EmptyResponse {

	private short count;
	private List items = new ArrayList();
	
	public RankListResponse() {
		expectedId = 200;
	}
	
	@Override
	protected int decodeBody(ByteReader reader) {
		super.decodeBody(reader);
		
		count = reader.readShort();
		for (int i = 0; i < count; i ++) {
			RecordInfo info = new RecordInfo();
			
			info.setId(reader.readInt());
			info.setName(reader.readString(reader.readShort()));
			info.setKind(reader.readByte());
			info.setLevel(reader.readShort());
			info.setTag(reader.readString(reader.readShort()));
			info.setCount(reader.readInt());
			info.setPath(reader.readString(reader.readShort()));
			info.setExtra(i);
			
			// Makes one lookup per entry through the UiController singleton, so decoding needs
			// that controller and its business layer to be available.
			String displayName = UiController.getInstance().getBusinessLayer().getNameById(info.getId());
				
			info.setName(AppUtils.chooseNonEmpty(info.getName(), displayName));
			items.add(info);
		}
		
		return 0;
	}

	public short getCount() {
		return count;
	}

	public List getItems() {
		return items;
	}
}
