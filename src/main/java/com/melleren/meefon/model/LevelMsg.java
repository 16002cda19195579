/*
 * Decodes response 16: the EmptyResponse part followed by one level byte, which getLevel returns.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class LevelMsg extends EmptyResponse {
	private byte level;

	public LevelMsg() {
		this.expectedId = 16;
	}

	public final byte getLevel() {
		return this.level;
	}

	@Override
    protected final int decodeBody(final ByteReader reader) {
		super.decodeBody(reader);
		level = reader.readByte();
		return 0;
	}
}
