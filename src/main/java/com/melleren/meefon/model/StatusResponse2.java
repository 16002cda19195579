/*
 * Decodes a response with expected id 136. After EmptyResponse's part, it reads one status byte,
 * which has no getter here.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class StatusResponse2 extends EmptyResponse {

	private byte status ;
	
	public StatusResponse2() {
		expectedId = 136 ;
	}
	
	@Override
	protected final int decodeBody(ByteReader reader) {
		super.decodeBody(reader);
		status = reader.readByte() ;
		return 0 ;
	}
	
}
