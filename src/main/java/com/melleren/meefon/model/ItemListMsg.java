/*
 * Decodes response 148 into UserCard entries. After the EmptyResponse part it reads a byte count,
 * then for each card two ints and three length-prefixed strings.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;
import java.util.ArrayList;
import java.util.List;

public final class ItemListMsg extends EmptyResponse {
	private byte count;
	private List items = new ArrayList();

	public ItemListMsg() {
		this.expectedId = 148;
	}

	public final byte getCount() {
		return this.count;
	}

	@Override
    protected final int decodeBody(final ByteReader reader) {
		super.decodeBody(reader);
		// count is a signed byte, so a sent value above 127 reads as negative and the loop then
		// reads no cards.
		this.count = reader.readByte();
		for (int i = 0; i < this.count; ++i) {
			final UserCard item = new UserCard();
			item.setType(reader.readInt());
			item.setLevel(reader.readInt());
			item.setNickname(reader.readString(reader.readShort()));
			item.setAvatarUrl(reader.readString(reader.readShort()));
			item.setText(reader.readString(reader.readShort()));
			this.items.add(item);
		}
		return 0;
	}

	public final List getItems() {
		return this.items;
	}
}
