/*
 * Decodes response 192 into a total and a list of ContactInfo records. After the EmptyResponse
 * part it reads an int total and a short record count. For each record it reads a fixed run of
 * fields, then a nested list of NamedValue tags. Each record's address is then replaced by
 * AppUtils.chooseNonEmpty of the received address and a name the business layer returns for the
 * record's code.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import java.util.ArrayList;
import java.util.List;

public final class FeedListMsg extends EmptyResponse {
	private short count;
	
	/**
	 * Read separately from the record count, so it need not equal feeds.size().
	 */
	int total = 0;
	
	private List feeds = new ArrayList();

	public FeedListMsg() {
		this.expectedId = 192;
	}

	@Override
    protected final int decodeBody(final ByteReader reader) {
		super.decodeBody(reader);
		total = reader.readInt();
		this.count = reader.readShort();
		// The reads must follow the server's field order exactly. Each string is preceded by a
		// short length.
		for (int i = 0; i < this.count; ++i) {
			final ContactInfo feed = new ContactInfo();
			feed.setCode(reader.readInt());
			feed.setName(reader.readString(reader.readShort()));
			feed.setEmail(reader.readString(reader.readShort()));
			feed.setAddress(reader.readString(reader.readShort()));
			feed.setGender(reader.readByte());
			feed.setAge(reader.readByte());
			feed.setRank(reader.readShort());
			feed.setNickname(reader.readString(reader.readShort()));
			feed.setLevel(reader.readByte());
			feed.setStatus(reader.readByte());
			feed.setComment(reader.readString(reader.readShort()));
			// Per-record tag list: a short count, then for each tag a short type and a
			// length-prefixed title.
			final short num = reader.readShort();
			final List l = new ArrayList();
			for (int j = 0; j < num; ++j) {
				final NamedValue nv = new NamedValue();
				nv.setType(reader.readShort());
				nv.setTitle(reader.readString(reader.readShort()));
				l.add(nv);
			}
			feed.setTags(l);
			
			// The lookup goes through the UiController singleton, so decoding relies on that
			// singleton and its business layer being ready.
			String s = UiController.getInstance().getBusinessLayer().getNameById(feed.getCode());
			feed.setAddress(AppUtils.chooseNonEmpty(feed.getAddress(), s));

			this.feeds.add(feed);
		}
		return 0;
	}
	
	public final List getFeeds() {
		return this.feeds;
	}

	public final int getTotal() {
		return this.total;
	}
}
