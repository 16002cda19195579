/*
 * Encodes a text message after NamedMessage's fields: a 2-byte UTF-8 length, the text, then a
 * 2-byte order.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;

public final class TextMessage
extends NamedMessage {
	private short  order;
	private String text;

	public TextMessage(ResultListener screen) {
	   super(screen);
	   srcId = 0x5f;
	}
	

	@Override
	public final int size2() {
		// Length prefix 2, order 2, plus the text's UTF-8 bytes. For example, "abc" adds 7.
		return super.size2() + 2 + 2 + AppUtils.toUtf8Bytes(text).length;
	}
	

	public final void setText(String s) {
	   text = s;
	}

	
	public final void setOrder(short o) {
	   order = o;
	}

	
	@Override
	protected final int encodeBody(ByteWriter bw) {
		super.encodeBody(bw);
      int ret = 0;
		bw.writeShort((short)AppUtils.toUtf8Bytes(text).length);
		bw.writeString(text);
		// order is written after the text, not before it, even though size2 lists it first.
		bw.writeShort(order);
		return ret;
	}
	
}
