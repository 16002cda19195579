/*
 * Writes big-endian values, raw bytes and UTF-8 strings in order into a fixed array supplied by
 * the caller, advancing one position per write. Nothing grows the array, so the caller must size
 * it for every write.
 */
package com.melleren.meefon.data;

import java.nio.charset.Charset;

/**
 * 封装对输出流的操作
 * 
 */
public class ByteWriter {
	private byte[] data;
	private int position;

	/**
	 * 根据指定的串流传递资源。
	 * 
	 * @param data
	 *            字节数组。
	 */
	public ByteWriter(byte[] data) {
		this.data = data;
		position = 0;
	}

	/**
	 * 向串流写入一个字节。
	 * 
	 * @param value
	 *            字节。
	 */
	public final void writeByte(byte value) {
		assert data.length - this.position > 0;
		data[position] = value;
		position++;
	}

	/**
	 * 向串流写入一个整型。
	 * 
	 * @param value
	 *            整型。
	 */
	public final void writeInt(int value) {
		assert data.length - position >= 4;
		ByteUtils.writeInt(value, data, position);
		position += 4;
	}

	/**
	 * 向串流写入一个长整型。
	 * 
	 * @param value
	 *            长整型。
	 */
	public final void writeLong(long value) {
		assert data.length - position >= 8;
		ByteUtils.writeLong(value, data, position);
		position += 8;
	}

	/**
	 * 向串流写入一个字符串。
	 * 
	 * @param value
	 *            字符串。
	 */
	public final void writeString(String value) {
		// Only the encoded bytes are written, with no length; callers such as NamedMessage write
		// the byte count first with writeShort.
		byte[] bytes = value.getBytes(Charset.forName("UTF-8"));
		assert data.length - this.position >= bytes.length;
		System.arraycopy(bytes, 0, data, position, bytes.length);
		position += bytes.length;
	}

	/**
	 * 向串流写入一个短整型。
	 * 
	 * @param value
	 *            短整型
	 */
	public final void writeShort(short value) {
		assert data.length - position >= 2;
		ByteUtils.writeShort(value, data, position);
		position += 2;
	}

	/**
	 * 向串流写入一个字节数组。
	 * 
	 * @param value
	 *            字节数组。
	 */
	public final void writeBytes(byte[] value) {
		assert data.length - position >= value.length;
		// A zero-length array writes nothing and leaves the position unchanged.
		System.arraycopy(value, 0, data, position, value.length);
		position += value.length;
	}
}
