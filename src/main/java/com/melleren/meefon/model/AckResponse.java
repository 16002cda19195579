package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class AckResponse extends EmptyResponse {
	private byte status3;

	/**
	 * the constructor, sets the expected message id
	 */
	public AckResponse() {
		this.expectedId = 150;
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
		status3 = network.readByte();
		return 0;
	}

	/**
	 * get the status3
	 * 
	 * @return status3
	 */
	public byte getStatus3() {
		return status3;
	}
}
