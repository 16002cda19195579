/*
 * Encodes a rename request whose body is a short length prefix and the name string; size2 counts
 * the 2-byte prefix plus the name's UTF-8 bytes, so a 6-byte name adds 8.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.data.ByteWriter;

/** 修改昵称请求 */
public final class SetNameRequest extends HeaderPacket {
	
	public SetNameRequest(ResultListener uiView) {
		super(uiView);
		srcId = 3;
	}

	private String name;

	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public int encodeBody(ByteWriter writer) {
		super.encodeBody(writer);
		writer.writeShort((short)AppUtils.toUtf8Bytes(name).length);
		writer.writeString(name);
		return 0;
	}

	@Override
	public int size2() {
		return super.size2() + 2 + AppUtils.toUtf8Bytes(name).length;
	}
}
