/*
 * Builds an outgoing packet with source id 207. After NamedMessage's part, its body is a 4-byte id
 * and the text as a 2-byte length plus UTF-8 bytes. size2 therefore adds 6 plus the text's byte
 * count.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;

public final class IdTextPacket extends NamedMessage {

	private int id ;
	
	private String text ;
	
	public IdTextPacket(ResultListener screen) {
		super(screen);
		srcId = 207 ;
	}
	
	@Override
	public final int size2() {
		return super.size2() + 4 + 2 + AppUtils.toUtf8Bytes(text).length ;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setText(String text) {
		this.text = text ;
	}

	@Override
	protected final int encodeBody(ByteWriter writer) {
		super.encodeBody(writer);
        writer.writeInt(id);
		writer.writeShort((short) AppUtils.toUtf8Bytes(text).length);
        writer.writeBytes(AppUtils.toUtf8Bytes(text)) ;
		return 0 ;
	}
	
}
