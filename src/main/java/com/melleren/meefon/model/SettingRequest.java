/*
 * Encodes a settings body: a short-prefixed name4, a short level, width and height, x and y
 * offsets, and a final visibility byte. size2 counts 2, the name bytes, five shorts and 1, so a
 * 4-byte name adds 17.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.data.ByteWriter;

public final class SettingRequest extends NamedMessage {

	private String name4;
	private short level;
	
	public SettingRequest(ResultListener uiView) {
		super(uiView);
		srcId = 183;
	}

	@Override
	public int size2() {
		// name4 must be set before size2 or encodeBody runs, because both call getBytes on it.
		return super.size2() + 2 + (short)name4.getBytes().length + 2 + 2 + 2 + 2 + 2 + 1;
	}

	public void setName4(String name4) {
		this.name4 = name4;
	}

	public void setLevel(short level) {
		this.level = level;
	}

	// Marks the request as hidden or visible according to the argument.
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	protected int encodeBody(ByteWriter writer) {
		super.encodeBody(writer);
		
		writer.writeShort((short)name4.getBytes().length);
		writer.writeString(name4);
		
		writer.writeShort(level);
		
		writer.writeShort(width);
		writer.writeShort(height);

		writer.writeShort(offsetX);
		writer.writeShort(offsetY);
		
		// The byte is inverted from the flag: hidden writes 0 and visible writes 1.
		writer.writeByte((byte)(hidden ? 0 : 1));
		return 0;
	}
	
	private boolean hidden;

	private short offsetY;
	private short offsetX;
	
	public void setHeight(short height) {
		this.height = height;
	}

	public void setWidth(short width) {
		this.width = width;
	}

	public void setOffsetY(short offsetY) {
		this.offsetY = offsetY;
	}

	public void setOffsetX(short offsetX) {
		this.offsetX = offsetX;
	}

	private short width;
	private short height;
	
}
