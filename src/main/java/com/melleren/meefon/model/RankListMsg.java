/*
 * Decodes response 116. After the EmptyResponse part it reads a short category and a short count.
 * For each entry it then reads two ints, a string, a short level and another string, each string
 * preceded by a short length. The category is read once and copied into every entry's code.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;
import java.util.ArrayList;
import java.util.List;

public final class RankListMsg extends EmptyResponse {
	private short category;
	List entries = new ArrayList();

	public RankListMsg() {
		this.expectedId = 116;
	}

	@Override
    protected final int decodeBody(final ByteReader reader) {
		super.decodeBody(reader);
		this.category = reader.readShort();
		// A negative short count reads as no entries.
		short num = reader.readShort();
		for (int i = 0; i < num; ++i) {
			final Result entry = new Result();
			entry.setIndex(reader.readInt());
			entry.setResultCode(reader.readInt());
			// This value is not read from the stream: each entry takes the category read above.
			entry.setCode(this.category);
			entry.setMessage(reader.readString(reader.readShort()));
			entry.setLevel(reader.readShort());
			entry.setTitle(reader.readString(reader.readShort()));
			this.entries.add(entry);
		}
		return 0;
	}

	public final short getCategory() {
		return this.category;
	}

	public final List getEntries() {
		return this.entries;
	}
}
