/*
 * Decodes response 92: a byte that sets verified, then one Attachment made of a name with a short
 * length and a byte block with an int length.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class FlagResultMsg extends ServerMessage {
	private boolean verified = false;
	private Attachment info = null;

	public FlagResultMsg() {
		this.expectedId = 92;
	}

	@Override
    protected final int decodeBody(ByteReader reader) {
		info = null;
		// Only a byte of exactly 1 makes verified true. 0, 2 or any other value leaves it false.
		verified = 1 == reader.readByte();
		info = new Attachment();
		short nameLen = reader.readShort();
		info.setName(reader.readString( nameLen));
		int size = reader.readInt();
		info.setData(reader.readBytes( size));
		return 0;
	}

	public final Attachment getInfo() {
		return info;
	}

	public final boolean isVerified() {
		return this.verified;
	}
}
