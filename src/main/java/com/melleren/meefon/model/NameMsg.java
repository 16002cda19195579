/*
 * Decodes response 190, a single string preceded by its short length. It reads nothing before that
 * string.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class NameMsg extends ServerMessage {
	private String name;

	public NameMsg() {
		this.expectedId = 190;
	}

	@Override
    protected final int decodeBody(final ByteReader reader) {
		this.name = reader.readString(reader.readShort());
		return 0;
	}

	public final String getName() {
		return this.name;
	}
}
