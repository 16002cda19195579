/*
 * Decodes response 188 into Entry tags: a byte count, then for each tag a length-prefixed url, a
 * length-prefixed name and an int id. No common part is read before the count.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;
import java.util.ArrayList;
import java.util.List;

public final class TagListMsg extends ServerMessage {
	private byte count;
	private List tags = new ArrayList();

	public TagListMsg() {
		this.expectedId = 188;
	}

	@Override
    protected final int decodeBody(final ByteReader reader) {
		// count is a signed byte, so a sent value above 127 comes out negative and no tags are
		// read.
		this.count = reader.readByte();
		for (int i = 0; i < this.count; ++i) {
			final Entry tag = new Entry();
			tag.setUrl(reader.readString(reader.readShort()));
			tag.setName(reader.readString(reader.readShort()));
			tag.setId(reader.readInt());
			this.tags.add(tag);
		}
		return 0;
	}

	public final List getTags() {
		return this.tags;
	}

	public final byte getCount() {
		return this.count;
	}
}
