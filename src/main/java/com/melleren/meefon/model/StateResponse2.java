/*
 * Decodes a one-byte status value and nothing else, without calling the superclass decodeBody.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

/** 根据请求，响应状态码 */
public final class StateResponse2 extends ServerMessage {

	public StateResponse2() {
		expectedId = 24;
	}
	private byte value;
	
	public byte getValue() {
		return value;
	}
	
	@Override
	protected int decodeBody(ByteReader reader) {
		value = reader.readByte();
		return 0;
	}

}
