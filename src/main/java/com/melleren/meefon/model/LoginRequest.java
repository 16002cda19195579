/*
 * Encodes a request body of two short-prefixed strings, name3 then address, followed by a gender
 * byte, an int level and a confirmation byte that stays 0 until confirm is called.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.data.ByteWriter;

public final class LoginRequest extends NamedMessage {

	private byte gender;
	private String address;
	
	public LoginRequest(ResultListener uiView) {
		super(uiView);
		srcId = 13;
	}
	
	@Override
	public int size2() {
		// Counts each string as a 2-byte prefix plus its UTF-8 length, then 1 + 4 + 1 for gender,
		// level and the confirmation byte; names of 3 and 10 bytes add 23.
		return super.size2() + 2 + AppUtils.toUtf8Bytes(name3).length + 2 + AppUtils.toUtf8Bytes(address).length + 1 + 4 + 1;
	}

	public void setName3(String name3) {
		this.name3 = name3;
	}

	public void setGender(byte gender) {
		this.gender = gender;
	}

	private int level;
	public void setLevel(int level) {
		this.level = level;
	}

	private byte confirmed;
	private String name3;
	
	@Override
	protected int encodeBody(ByteWriter writer) {
		super.encodeBody(writer);
		
		writer.writeShort((short)AppUtils.toUtf8Bytes(name3).length);
		writer.writeString(name3);
		writer.writeShort((short)AppUtils.toUtf8Bytes(address).length);
		writer.writeString(address);
		writer.writeByte(gender);
		writer.writeInt(level);
		
		writer.writeByte(confirmed);
		return 0;
	}

	public byte getGender() {
		return gender;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void confirm() {
		confirmed = 1;
	}
}
