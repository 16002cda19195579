/*
 * Builds outgoing request 15, which carries a title, content, three single bytes, a short code and
 * a length-prefixed byte payload after the NamedMessage body. size2 predicts the encoded length,
 * and encodeBody writes the same fields in the same order. The payload must be set before either
 * runs, since both read its length directly.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;

public final class DetailMsg extends NamedMessage {
	private String title;
	private String content;
	private byte kind;
	private byte level;
	private byte flag;
	private short code;
	private byte[] payload;

	public DetailMsg(final ResultListener context) {
		super(context);
		this.srcId = 15;
	}

	/**
	 * Example: title "Hi" (2 UTF-8 bytes), content "" and a 10-byte payload give parent + 4 + 2 +
	 * 9 + 10 = parent + 25.
	 */
	@Override
    public final int size2() {
		return super.size2() + (2 + AppUtils.toUtf8Bytes(this.title).length)
				+ (2 + AppUtils.toUtf8Bytes(this.content).length) + 1 + 1 + 1 + 2 + 4
				+ this.payload.length;
	}

	public final void setKind(byte kind) {
		this.kind = kind;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final void setCode(short code) {
		this.code = code;
	}

	@Override
    protected final int encodeBody(final ByteWriter writer) {
		super.encodeBody(writer);
		// Each string goes out as a short byte count followed by its text. The payload goes out as
		// an int length followed by its raw bytes.
		writer.writeShort((short) AppUtils.toUtf8Bytes(this.title).length);
		writer.writeString(this.title);
		writer.writeShort((short) AppUtils.toUtf8Bytes(this.content).length);
		writer.writeString(this.content);
		writer.writeByte(kind);
		writer.writeByte(level);
		writer.writeByte(flag);
		writer.writeShort(code);
		writer.writeInt(payload.length);
		writer.writeBytes(payload);
		return 0;
	}

	public final void setFlag(byte flag) {
		this.flag = flag;
	}

	public final byte getKind() {
		return this.kind;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setPayload(byte[] payload) {
		this.payload = payload;
	}

	/**
	 * This is the only setter for level and it always stores 1. Without the call, level is sent as
	 * 0.
	 */
	public final void resetLevel() {
		this.level = 1;
	}

}
