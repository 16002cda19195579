package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

import java.util.Iterator;
import java.util.List;

public final class ItemListRequest extends NamedMessage {
	private short count;
	private List entries;

	/**
	 * the constructor
	 * 
	 * @param l
	 *            ResultListener instance
	 */
	public ItemListRequest(ResultListener l) {
		super(l);
		srcId = 149;
	}

	/**
	 * the real size which the packet need
	 * 
	 * @return size
	 */
	@Override
	public int size2() {
		int totalSize = super.size2();
		totalSize += 2;
		if (count > 0) {
			for (Iterator i = entries.iterator(); i.hasNext(); totalSize += 4) {
				i.next();
				totalSize++;
			}

		}
		return totalSize;
	}

	/**
	 * set this packet's entries
	 * 
	 * @param vector
	 *            entries
	 */
	public void setEntries(List vector) {
		entries = vector;
	}

	/**
	 * set this packet's count
	 * 
	 * @param entryCount
	 *            entries' count
	 */
	public void setCount(short entryCount) {
		count = entryCount;
	}

	/**
	 * encode all information to transmission buffer
	 * 
	 * @param w
	 *            the transmission buffer
	 * @return error code
	 */
	@Override
	protected int encodeBody(ByteWriter w) {
		super.encodeBody(w);

		w.writeShort(count);
		if (count > 0) {
			ItemEntry entity;
			for (Iterator i = entries.iterator(); i.hasNext(); w
					.writeInt(entity.getCount())) {
				entity = (ItemEntry) i.next();
				w.writeByte(entity.getType());
			}

		}
		return 0;
	}
}
