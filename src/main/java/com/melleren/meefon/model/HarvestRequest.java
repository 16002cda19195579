/*
 * Encodes a request body of an int id, a type byte, an int count, a level byte and six shorts: the
 * min and max corner coordinates, then width and height. The fields are declared in scattered
 * order, but the wire order is fixed by encodeBody alone.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.data.ByteWriter;

public final class HarvestRequest extends NamedMessage {

	private short minX;
	private short minY;
	
	public HarvestRequest(ResultListener uiView) {
		super(uiView);
		srcId = 35;
	}

	@Override
	public int size2() {
		// 4 + 1 + 4 + 1 plus six 2-byte shorts gives 22 bytes past the base size, one term per
		// write in encodeBody and in the same order.
		return super.size2() + 4 + 1 + 4 + 1 + 2 + 2 + 2 + 2 + 2 + 2;
	}

	public void setType(byte type) {
		this.type = type;
	}

	private int id;
	private byte type;
	private short maxX;
	private short maxY;
	
	public void setId(int id) {
		this.id = id;
	}

	public void setMinX(short minX) {
		this.minX = minX;
	}

	@Override
	protected int encodeBody(ByteWriter writer) {
		super.encodeBody(writer);
		writer.writeInt(id);
		writer.writeByte(type);
		writer.writeInt(count);
		writer.writeByte(level);
		writer.writeShort(minX);
		writer.writeShort(minY);
		writer.writeShort(maxX);
		writer.writeShort(maxY);
		writer.writeShort(width);
		writer.writeShort(height);
		return 0;
	}

	private int count;
	private byte level;
	
	public void setLevel(byte level) {
		this.level = level;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setMinY(short minY) {
		this.minY = minY;
	}

	public void setMaxX(short maxX) {
		this.maxX = maxX;
	}

	public void setMaxY(short maxY) {
		this.maxY = maxY;
	}

	private short width;
	private short height;
	
	public void setWidth(short width) {
		this.width = width;
	}

	public void setHeight(short height) {
		this.height = height;
	}

}
