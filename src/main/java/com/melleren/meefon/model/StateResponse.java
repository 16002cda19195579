package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class StateResponse extends EmptyResponse {
	private byte flag;
	private byte count;
	private String summary;
	private byte subtype;

	/**
	 * the constructor
	 */
	public StateResponse() {
		this.expectedId = 104;
	}

	/**
	 * @return the flag; 0 means the subtype and strings follow
	 */
	public byte getFlag() {
		return flag;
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
		super.decodeBody(data);
		flag = data.readByte();
		if (flag == 0) {
			subtype = data.readByte();
			count = data.readByte();
			StringBuffer sb = new StringBuffer();
			for (byte i = 0; i < count; i = (byte) (i + 1)) {
				int n = data.readShort();
				sb.append(data.readString(n));
				sb.append(",");
			}
			if (sb.length() > 0) {
				summary = sb.substring(0, sb.length() - 1);
			}
		}

		return 0;
	}

	/**
	 * @return the decoded strings, separated by commas
	 */
	public String getSummary() {
		return summary;
	}
}
