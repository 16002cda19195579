/*
 * Decodes a response with expected id 208. After EmptyResponse's decodeBody runs, one more byte is
 * read and kept as the flag returned by getFlag.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class FlagResponse extends EmptyResponse {

	private byte flag ;
	
	public FlagResponse() {
		expectedId = 208 ;
	}
	
	public final byte getFlag() {
		return flag ;
	}
	
	@Override
	protected final int decodeBody(ByteReader reader) {
		super.decodeBody(reader);
		flag = reader.readByte() ;
		return 0 ;
	}
	
}
