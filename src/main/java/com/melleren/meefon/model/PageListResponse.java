/*
 * Decodes a list of PageInfo entries with id 0xb0: a 2-byte version, a one-byte count, then a
 * fixed field sequence per entry. After reading each entry, it looks up a name for the entry's
 * item id through UiController's business layer. So decoding depends on that singleton being
 * reachable.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import java.util.ArrayList;
import java.util.List;

public final class PageListResponse
extends ServerMessage {
	private short version;
	private byte  count;
	/**
	 * Entries are appended and never cleared, so a second decode adds to the first list.
	 */
	private List  entries = new ArrayList();

	public PageListResponse() {
	   super();
	   expectedId = 0xb0;
	}
	

	@Override
	protected final int decodeBody(ByteReader br) {
		this.version = br.readShort();
		// A signed byte, so counts above 127 read as negative and yield no entries.
		this.count = br.readByte();

		for (int i=0; i<count; i++) {
			PageInfo entry = new PageInfo();
			entry.setItemId(br.readInt());
			entry.setLabel(br.readString(br.readShort()));
         entry.setText (br.readString(br.readShort()));
			entry.setRank(br.readByte());
			entry.setLevel(br.readByte());
			entry.setExtra(br.readString(br.readShort()));
			entry.setSlot(br.readByte());
			entry.setPower(br.readShort());
			entry.setDescription(br.readString(br.readShort()));
			// The decoded text and the looked-up name go through AppUtils.chooseNonEmpty, and its
			// result replaces the entry's text.
			String txt = UiController.getInstance().getBusinessLayer().getNameById(entry.getItemId());
			entry.setText(AppUtils.chooseNonEmpty(entry.getText(), txt));
			entries.add(entry);
		}
		return 0;
	}
	

	public final short getVersion() {
	   return version;
	}
	

	public final byte getCount() {
	   return count;
	}
	

	public final List getEntries() {
	   return entries;
	}
}
