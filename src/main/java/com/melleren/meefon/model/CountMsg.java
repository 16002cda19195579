/*
 * Builds outgoing request 59, whose body is the inherited NamedMessage body followed by one int
 * count.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

public final class CountMsg extends NamedMessage {
	private int value;

	public CountMsg(final ResultListener context) {
		super(context);
		this.srcId = 59;
	}

	/**
	 * Adds 4 for the int that encodeBody appends after the parent's fields, so the two must change
	 * together.
	 */
	@Override
    public final int size2() {
		return super.size2() + 4;
	}

	public final void setValue(int count) {
		this.value = count;
	}

	@Override
    protected final int encodeBody(final ByteWriter writer) {
		super.encodeBody(writer);
		writer.writeInt(value);
		return 0;
	}

}
