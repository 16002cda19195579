package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class StatusResponse extends EmptyResponse {
	private byte status2;

	/**
	 * the constructor, sets the expected message id
	 */
	public StatusResponse() {
		this.expectedId = 130;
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
		status2 = network.readByte();
		return 0;
	}

	/**
	 * get the status2
	 * 
	 * @return status2
	 */
	public byte getStatus2() {
		return status2;
	}
}
