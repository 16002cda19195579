/*
 * Decodes a body of exactly two shorts, first then second, without calling the superclass
 * decodeBody; the constructor presets expectedId to 32.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

/** 两个 2 个字节的数据 */
public final class ShortPairResponse extends ServerMessage {

	private short first;
	private short second;
	public ShortPairResponse() {
		expectedId = 32;
	}

	@Override
	protected int decodeBody(ByteReader reader) {
		first = reader.readShort(); 
		second = reader.readShort();
		return 0;
	}

	public short getFirst() {
		return first;
	}

	public short getSecond() {
		return second;
	}

}
