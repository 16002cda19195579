/*
 * Builds an outgoing packet with source id 135. After NamedMessage's part, its body is a message
 * id int, a type int, and the text behind a 2-byte length.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;

public final class TextTypePacket extends NamedMessage {

	private int messageId ;
	
	private int type ;
	
	private String text ;
	
	public TextTypePacket(ResultListener screen) {
		super(screen);
		srcId = 135 ;
	}
	
	@Override
	public final int size2() {
		// The text's byte count comes from String.getBytes, which uses the platform default
		// charset; encodeBody writes this same measure as the length.
		return super.size2() 
			+ 4 + 4 + text.getBytes().length + 2 ;
	}

	public final void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public final void setText(String text) {
		this.text = text;
	}

	@Override
	protected final int encodeBody(ByteWriter writer) {
		super.encodeBody(writer);
		writer.writeInt(messageId) ;
		writer.writeInt(type) ;
        writer.writeShort((short)text.getBytes().length);
        writer.writeBytes(AppUtils.toUtf8Bytes(text));
		return 0 ;
	}

	public final void setType(int type) {
		this.type = type;
	}
	
}
