/*
 * Encodes a request whose body, after what the NamedMessage superclass writes, is an int room id,
 * a one-byte mode, a short length plus the UTF-8 bytes of the title, then two ints, slot and
 * count.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.widget.AppUtils;

public final class ChatRequest extends NamedMessage {

	private int roomId;
	private byte mode;
	private String title;
	private int slot;
	private int count;
	
	public ChatRequest(ResultListener uiView) {
		super(uiView);
		srcId = 31;
	}

	@Override
	public int size2() {
		// Must match encodeBody byte for byte: 4 for roomId, 1 for mode, 2 for the length prefix,
		// the title bytes, then 4 and 4; a 5-byte title adds 20 to the base size.
		return super.size2() + 4 + 1 + (2 + AppUtils.toUtf8Bytes(title).length) + 4 + 4; 
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	protected int encodeBody(ByteWriter writer) {
		super.encodeBody(writer);
		writer.writeInt(roomId);
		writer.writeByte(mode);
		writer.writeShort((short)AppUtils.toUtf8Bytes(title).length);
		writer.writeBytes(AppUtils.toUtf8Bytes(title));
		writer.writeInt(slot);
		writer.writeInt(count);
		return 0;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
