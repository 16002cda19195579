package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;

import java.util.List;

public final class AddFriendClickListener extends NamedMessage {
	private short code;
	private String text;
	private List ids;

	/**
	 * the constructor
	 * 
	 * @param l
	 *            ResultListener instance
	 */
	public AddFriendClickListener(ResultListener l) {
		super(l);
		this.srcId = 23;
	}

	/**
	 * the real size which the packet need
	 * 
	 * @return size
	 */
	@Override
	public int size2() {
		int totalSize = super.size2();
		// addition : 2 bytes for code and 4 for each id
		totalSize += 2 + (4 * ids.size());
		// addition : 2 byte for text bytes length
		totalSize += 2 + AppUtils.toUtf8Bytes(text).length;

		return totalSize;
	}

	/**
	 * set the text
	 * 
	 * @param text
	 *            the text
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * set the user ids
	 * 
	 * @param ids
	 *            user ids
	 */
	public void setIds(List ids) {
		this.ids = ids;
	}

	/**
	 * set the code
	 * 
	 * @param code
	 *            the code
	 */
	public void setCode(short code) {
		this.code = code;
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
		w.writeShort(code);
		Integer i;
		for (Object id : ids) {
			i = (Integer) id;
			w.writeInt(i.intValue());
		}
		byte[] bs = AppUtils.toUtf8Bytes(text);
		w.writeShort((short) bs.length);

		w.writeBytes(bs);

		return 0;
	}

}
