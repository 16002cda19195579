/*
 * Decodes a message body made of exactly one byte, kept in value; the constructor presets
 * expectedId to 4.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

/** 通用的响应,仅有 1 个 字节保存数据 */
public final class ByteResponse extends ServerMessage {

	private byte value;
	
	public ByteResponse() {
		expectedId = 4;
	}
	
	public byte getValue() {
		return value;
	}

	@Override
	protected int decodeBody(ByteReader reader) {
		value = reader.readByte();
		return 0;
	}

}
