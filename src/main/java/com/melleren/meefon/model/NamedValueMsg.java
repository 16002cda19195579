package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;

public final class NamedValueMsg extends HeaderPacket {
	private int number;
	private String label;

	public NamedValueMsg(final ResultListener context) {
		super(context);
		this.srcId = 189;
	}

	@Override
    public final int size2() {
		// The int adds 4, and the label adds a 2-byte prefix plus its UTF-8 bytes. The label must be
		// set before encoding.
		return super.size2() + 4 + (2 + AppUtils.toUtf8Bytes(this.label).length);
	}

	public final void setNumber(int number) {
		this.number = number;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	@Override
    public final int encodeBody(final ByteWriter writer) {
		super.encodeBody(writer);
		// On the wire the label precedes the number, the reverse of field declaration order.
		writer.writeShort((short) AppUtils.toUtf8Bytes(this.label).length);
		writer.writeString(this.label);
		writer.writeInt(number);
		return 0;
	}

}
