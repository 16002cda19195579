/*
 * Decodes a response with expected id 160 into a list of FriendInfo2 records. It reads a short
 * count, then each record's id, name, avatar text, gender, level, signature, city, vip, age and
 * remark in that fixed wire order.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;
import java.util.ArrayList;
import java.util.List;

public final class ListResponse2 extends ServerMessage {

	private short count ;

	private List items ;
	
	public ListResponse2() {
		items = new ArrayList() ;
		expectedId = 160 ;
	}
	
	@Override
	protected final int decodeBody(ByteReader reader) {
		count = reader.readShort();
		// A count of zero or a negative short leaves the loop unrun and the list unchanged.
		for (int i = 0; i < count; i++) {
			FriendInfo2 info = new FriendInfo2() ;
			info.setId(reader.readInt()) ;
			info.setName(reader.readString(reader.readShort()));
			info.setText(reader.readString(reader.readShort()));
			info.setGender(reader.readByte()) ;
			info.setLevel(reader.readByte()) ;
			info.setSignature(reader.readString(reader.readShort()));
			info.setCity(reader.readString(reader.readShort()));
			info.setVip(reader.readByte()) ;
			info.setAge(reader.readShort());
			info.setRemark(reader.readString(reader.readShort()));
			items.add(info) ;
		}
		return 0 ;
	}

	public final List getItems() {
		return items;
	}
	
}
