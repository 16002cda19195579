package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

public final class SettingsRequest extends NamedMessage {

	private byte kind;
	private int score;
	private int limit;
	private int offset;

	/**
	 * the constructor
	 * 
	 * @param l
	 *            ResultListener instance
	 */
	public SettingsRequest(ResultListener l) {
		super(l);
		this.srcId = 129;
	}

	/**
	 * the real size which the packet need
	 * 
	 * @return size
	 */
	@Override
	public int size2() {
		int totalSize = super.size2();

		// addition : for kind
		totalSize += 1;

		// addition : for score
		totalSize += 4;

		// addition : 4 for limit
		totalSize += 4;

		// addition : 4 for offset
		totalSize += 4;

		return totalSize;
	}

	/**
	 * set this packet's kind
	 * 
	 * @param kind
	 *            the kind of the packet
	 */
	public void setKind(byte kind) {
		this.kind = kind;
	}

	/**
	 * set the score
	 * 
	 * @param score
	 */
	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * encode all information to transmission buffer
	 * 
	 * @param w
	 *            the transmission buffer
	 * @return error code
	 */
	@Override
	protected int encodeBody(ByteWriter w) {
		super.encodeBody(w);

		w.writeByte(this.kind);
		w.writeInt(this.score);
		w.writeInt(this.limit);
		w.writeInt(this.offset);

		return 0;
	}

	/**
	 * set the limit
	 * 
	 * @param limit
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * set the offset
	 * 
	 * @param offset
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

}
