/*
 * Builds outgoing request 191, whose body is the NamedMessage body followed by two shorts, first
 * then second.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

public final class PairMsg extends NamedMessage {
	private short first;
	private short second;

	public PairMsg(final ResultListener context) {
		super(context);
		this.srcId = 191;
	}

	/**
	 * The 2 + 2 match the two writeShort calls in encodeBody, so adding a field means changing
	 * both.
	 */
	@Override
    public final int size2() {
		return super.size2() + 2 + 2;
	}

	public final void setFirst(short flag) {
		this.first = flag;
	}

	@Override
    protected final int encodeBody(final ByteWriter writer) {
		super.encodeBody(writer);
		writer.writeShort(first);
		writer.writeShort(second);
		return 0;
	}

	public final void setSecond(short count) {
		this.second = count;
	}

}
