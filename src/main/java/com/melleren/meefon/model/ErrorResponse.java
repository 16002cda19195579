package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class ErrorResponse extends ServerMessage {

	private short code;
	private String text;
	private int count;

	public ErrorResponse() {
		this.code = 0;
		this.text = null;
		this.count = 0;
		expectedId = 0;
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
		code = network.readShort();
		int i = network.readShort();
		text = network.readString(i);
		count = network.readInt();
		return 0;
	}

	/**
	 * return error code
	 * 
	 * @return error code
	 */
	public short getCode2() {
		return code;
	}

	/**
	 * return the error text
	 * 
	 * @return error text
	 */
	public String getText() {
		return text;
	}

	/**
	 * return error count
	 * 
	 * @return error count
	 */
	public int getCount() {
		return count;
	}

}
