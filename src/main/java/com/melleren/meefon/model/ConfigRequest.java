package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

public final class ConfigRequest extends NamedMessage {
	private byte kind;
	private byte mode = 0;
	private byte flags2;

	private int timeout;

	private byte[] payload;

	/**
	 * the constructor
	 * 
	 * @param l
	 *            ResultListener instance
	 */
	public ConfigRequest(ResultListener l) {
		super(l);
		this.srcId = 125;
	}

	/**
	 * the real size which the packet need
	 * 
	 * @return size
	 */
	@Override
	public int size2() {
		int totalSize = super.size2();
		// addition : 1 for kind
		totalSize += 1;
		// addition : 1 for mode
		totalSize += 1;
		if (mode == 0) {
			// addition : 1 for flags2
			totalSize += 1;
			// addition : 4 for payload length and n for payload
			if (payload != null) {
				totalSize += 4 + payload.length;
			} else {
				totalSize += 4;
			}
		} else {
			totalSize += 4;
		}
		return totalSize;
	}

	/**
	 * set this packet's mode
	 * 
	 * @param mode
	 *            0 sends flags and payload, otherwise the timeout is sent
	 */
	public void setMode(byte mode) {
		this.mode = mode;
	}

	/**
	 * set the timeout
	 * 
	 * @param timeout
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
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
		w.writeByte(kind);
		w.writeByte(mode);
		if (mode == 0) {
			w.writeByte(flags2);
			if (payload == null) {
				w.writeInt(0);
			} else {
				w.writeInt(payload.length);
				w.writeBytes(this.payload);
			}
		} else {
			w.writeInt(timeout);
		}
		return 0;
	}

	/**
	 * set this packet's kind
	 * 
	 * @param kind
	 *            the kind of the packet
	 */
	public void setKind(byte kind) {
		this.kind = kind;
	}

	/**
	 * set this packet's flags
	 * 
	 * @param flags2
	 *            this packet's flags
	 */
	public void setFlags2(byte flags2) {
		this.flags2 = flags2;
	}

	/**
	 * set this packet's payload
	 * 
	 * @param payload
	 *            this packet's payload
	 */
	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

}
