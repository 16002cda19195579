package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class NameResponse extends EmptyResponse {

	private String name;

	public NameResponse() {
		this.expectedId = 126;
	}

	/**
	 * decode the return value from server
	 * 
	 * @param data
	 *            the transmission buffer
	 * @return the return value from server
	 */
	@Override
	protected int decodeBody(ByteReader data) {
		int namelen = data.readShort();
		name = data.readString(namelen);

		return 0;
	}

	/**
	 * @return the decoded name
	 */
	public String getName() {
		return name;
	}

}
