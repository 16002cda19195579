/*
 * Encodes a position as two shorts, x then y, after the NamedMessage fields; size2 adds their 2 +
 * 2 bytes so the size matches what encodeBody writes.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.data.ByteWriter;

public final class PositionRequest extends NamedMessage {

	private short posX;
	private short posY;

	public PositionRequest(ResultListener uiView) {
		super(uiView);
		srcId = 199;
	}

	@Override
	public int size2() {
		return super.size2() + 2 + 2;
	}

	public void setPosX(short posX) {
		this.posX = posX;
	}

	@Override
	protected int encodeBody(ByteWriter writer) {
		super.encodeBody(writer);
		writer.writeShort(posX);
		writer.writeShort(posY);
		return 0;
	}

	public void setPosY(short posY) {
		this.posY = posY;
	}

}
