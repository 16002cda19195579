package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;

public class NamedMessage extends HeaderPacket {
	protected short nameLength;

	protected String name;

	/**
	 * the constructor
	 * 
	 * @param l
	 *            the result listener
	 */
	public NamedMessage(ResultListener l) {
		super(l);
		this.nameLength = 0;
		this.name = null;
	}

	/**
	 * the real size which the packet need
	 * 
	 * @return size
	 */
	@Override
	public int size2() {
		return super.size2() + 2 + this.nameLength;
	}

	@Override
	public int getBodyType() {
		return super.size2();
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
		assert ((this.nameLength != 0) && (this.name != null));

		w.writeShort(this.nameLength);
		w.writeString(name);

		return 0;
	}

	/**
	 * set the name of this packet
	 * 
	 * @param noname
	 *            the name of this packet
	 */
	public void setName(String noname) {
		assert ((this.nameLength == 0) && (this.name == null));
		if (noname != null) {
			this.name = noname;
			this.nameLength = (short) AppUtils.toUtf8Bytes(this.name).length;
		} else {
			assert (false);
		}
	}
}
