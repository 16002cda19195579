/*
 * Builds outgoing request 115, whose body is four shorts after the NamedMessage body: score, gift,
 * pageCount and pageSize, eight bytes in all.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

public final class ScoreMsg extends NamedMessage {
	private short score;
	private short gift = 0;
	private short pageCount = 0;
	private short pageSize = 0;

	public ScoreMsg(final ResultListener context) {
		super(context);
		this.srcId = 115;
	}

	@Override
    public final int size2() {
		return super.size2() + 2 + 2 + 2 + 2;
	}

	public final void setGift(short gift) {
		this.gift = gift;
	}

	@Override
    protected final int encodeBody(final ByteWriter writer) {
		super.encodeBody(writer);
		writer.writeShort(score);
		writer.writeShort(gift);
		writer.writeShort(pageCount);
		writer.writeShort(pageSize);
		return 0;
	}

	public final void setPageCount(short pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * This is the only way to set pageSize, and it always sets 500. Without the call, pageSize is
	 * sent as 0.
	 */
	public final void resetPageSize() {
		this.pageSize = 500;
	}

	public final void setScore(short score) {
		this.score = score;
	}

}
