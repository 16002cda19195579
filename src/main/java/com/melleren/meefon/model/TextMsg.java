package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

public final class TextMsg extends HeaderPacket {
	private String text;

	public TextMsg(final ResultListener context) {
		super(context);
		this.srcId = 187;
	}

	@Override
    public final int size2() {
		// Two bytes of length prefix plus text.length(). Text must be set first, or this throws
		// NullPointerException.
		return super.size2() + (2 + this.text.length());
	}

	public final void setText(final String text) {
		this.text = text;
	}

	@Override
    public final int encodeBody(final ByteWriter writer) {
		super.encodeBody(writer);
		// Lengths above 32767 wrap when cast to short.
		writer.writeShort((short) this.text.length());
		writer.writeString(this.text);
		return 0;
	}
}
