/*
 * Decodes response 60 into a single status byte, which getStatus5 returns. decodeBody reads only
 * that byte and does not call super.decodeBody.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class StatusMsg extends EmptyResponse {
	private byte status6;

	public StatusMsg() {
		this.expectedId = 60;
	}

	public final byte getStatus5()
	{
		return status6;
	}

	@Override
    protected final int decodeBody(final ByteReader reader) {
		status6 = reader.readByte();
		return 0;
	}
}
