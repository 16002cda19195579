/*
 * Decodes a response with expected id 132 by reading one byte into state; no getter here exposes
 * it.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class StateResponse3 extends ServerMessage {

	private byte state ;
	
	public StateResponse3() {
		expectedId = 132 ;
	}
	
	@Override
	protected final int decodeBody(ByteReader reader) {
		state = reader.readByte() ;
		return 0 ;
	}
	
}
