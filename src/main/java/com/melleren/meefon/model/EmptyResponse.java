package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

class EmptyResponse extends ServerMessage {
	/**
	 * the constructor
	 */
	public EmptyResponse() {

	}

	/**
	 * decode the return value from server
	 * 
	 * @param network
	 *            the transmission buffer
	 * @return the return value from server
	 */
	@Override
	protected int decodeBody(ByteReader network) {
		return 0;
	}

	/**
	 * @return the value of the base message's size2
	 */
	@Override
	public int getCode() {
		return super.size2();
	}
}
