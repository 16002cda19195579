/*
 * Encodes a list of strings as a one-byte count followed by each string as a short length and its
 * text; a null list is sent as count 0 with no entries.
 */
package com.melleren.meefon.model;

import java.util.Iterator;
import java.util.List;

import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.data.ByteWriter;

public final class StringListRequest extends NamedMessage {

	public StringListRequest(ResultListener uiView) {
		super(uiView);
		srcId = 181;
	}

	@Override
	public int size2() {
		// Starts at 1 for the count byte and adds 2 plus the UTF-8 length per name, so ["ab",
		// "cde"] gives base + 1 + 4 + 5 = base + 10.
		int size = super.size2() + 1;
		if (names != null) {
			for (Iterator it = names.iterator(); it.hasNext();) {
				String s = (String)it.next();
				size += 2 + AppUtils.toUtf8Bytes(s).length;
			}
		}
		return size;
	}

	/** 请求需要获取信息的对象集合 */ 
	private List names;
	
	public void setNames(List names) {
		this.names = names;
	}
	
	@Override
	protected int encodeBody(ByteWriter writer) {
		super.encodeBody(writer);
		
		writer.writeByte((byte)(names != null ? names.size() : 0));
		if (names != null) {
			for (Iterator it = names.iterator(); it.hasNext();) {
				String s = (String)it.next();
				writer.writeShort((short)AppUtils.toUtf8Bytes(s).length);
				writer.writeString(s);
			}
		}
		return 0;
	}

}
