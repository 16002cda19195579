/*
 * Decodes a response with expected id 2. It reads a type byte and an int sequence. Only when type
 * is 0 does it read a count byte and that many length-prefixed names, joined into one string.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class NameListResponse extends ServerMessage {

	private byte type ;
	
	private byte count ; 
	
	private String names ;
	
	private int sequence ;
	
	public NameListResponse() {
		expectedId = 2 ;
	}
	
	public final byte getType() {
		return type;
	}

	@Override
	protected final int decodeBody(ByteReader reader) {
		type = reader.readByte() ;
		sequence = reader.readInt() ;
		StringBuffer temp = new StringBuffer() ;
		if (type == 0x00) {
			count = reader.readByte() ;
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					temp.append(reader.readString(reader.readShort())) ;
					temp.append(",") ;
				}
				// Drops the trailing comma, so names "a" and "b" become "a,b". With count 0 or any
				// other type, names stays null.
				names = temp.substring(0, temp.length() - 1) ;
			}
		} 
		return 0 ;
	}

	public final String getNames() {
		return names;
	}

	public final int getSequence() {
		return sequence;
	}
	
}
