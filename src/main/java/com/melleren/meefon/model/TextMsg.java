package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;

public final class TextMsg extends HeaderPacket {
	private String text;

	public TextMsg(final ResultListener context) {
		super(context);
		this.srcId = 187;
	}

	@Override
    public final int size2() {
		// Two bytes of length prefix plus the UTF-8 bytes of text. Text must be set before
		// encoding.
		return super.size2() + (2 + AppUtils.toUtf8Bytes(this.text).length);
	}

	public final void setText(final String text) {
		this.text = text;
	}

	@Override
    public final int encodeBody(final ByteWriter writer) {
		super.encodeBody(writer);
		// Lengths above 32767 wrap when cast to short.
		writer.writeShort((short) AppUtils.toUtf8Bytes(this.text).length);
		writer.writeString(this.text);
		return 0;
	}
}
