/*
 * Encodes a profile update: an int id, a type byte, a short-prefixed name2, a short level, an int
 * amount, a mode byte and two shorts for position. size2 adds 4 + 1 + 2 for the first fields and
 * the prefix, the name bytes when name2 is set, then 1 + 2 + 4 and 2 + 2.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.widget.AppUtils;

public final class UpdateProfileRequest extends NamedMessage {

	private int id;
	private byte type;
	private String name2;
	private short level;
	private int amount;
	
	private short posX;
	
	public UpdateProfileRequest(ResultListener uiView) {
		super(uiView);
		srcId = 33;
	}

	@Override
	public int size2() {
		int len = super.size2() + 4 + 1 + 2;
		// size2 counts no bytes for a null name2, but encodeBody calls name2.getBytes() with no
		// such check, so name2 must be set before encoding.
		if (name2 != null) {
			len += name2.getBytes().length;
		}
		len += 1 + 2 + 4;
		len += 2 + 2;
		return len;
	}
	
	public void setMode(byte mode) {
		this.mode = mode;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public void setLevel(short level) {
		this.level = level;
	}

	@Override
	protected int encodeBody(ByteWriter writer) {
		super.encodeBody(writer);
		
		writer.writeInt(id);
		writer.writeByte(type);
		writer.writeShort((short)name2.getBytes().length);
		writer.writeBytes(AppUtils.toUtf8Bytes(name2));

		writer.writeShort(level);
		writer.writeInt(amount);

		writer.writeByte(mode);
		
		writer.writeShort(posX);
		writer.writeShort(posY);
		return 0;
	}

	private short posY;
	private byte mode;
	
	public void setType(byte type) {
		this.type = type;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setPosX(short posX) {
		this.posX = posX;
	}

	public void setPosY(short posY) {
		this.posY = posY;
	}

}
