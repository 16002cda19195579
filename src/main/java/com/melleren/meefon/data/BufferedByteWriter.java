/*
 * Builds a byte sequence in a growable array. Each write first asks the StreamBuffer pool to grow
 * the array until the value fits, then stores the value big-endian through ByteUtils and advances
 * the position. Callers read the result through getBuffer and getPosition, and only the first
 * position bytes hold written data.
 */
package com.melleren.meefon.data;

/**
 * 封装对输出流的操作,缓冲区不足时自动扩大。
 * 
 */
public class BufferedByteWriter {
	private StreamBuffer pool;
	private byte[] buffer;
	private int position;

	/**
	 * 传递缓冲区提供者
	 * 
	 * @param pool
	 *            缓冲区提供者。
	 */
	public BufferedByteWriter(StreamBuffer pool) {
		this.pool = pool;
		// The first array comes from the static StreamBuffer.getBuffer, not from the pool passed
		// in; the pool is used only for growing.
		buffer = StreamBuffer.getBuffer();
		position = 0;
	}

	/**
	 * 向缓冲区写入一个字节。
	 * 
	 * @param value
	 *            字节。
	 */
	public final void writeByte(byte value) {
		while (buffer.length - position <= 0) {
			buffer = pool.grow(buffer);
		}
		assert buffer.length - this.position > 0;
		buffer[position] = value;
		position++;
	}

	/**
	 * 向缓冲区写入一个整型。
	 * 
	 * @param value
	 *            整型。
	 */
	public final void writeInt(int value) {
		// The loop must make room before ByteUtils.writeInt, which writes nothing when fewer than
		// 4 bytes remain.
		while (buffer.length - position < 4) {
			buffer = pool.grow(buffer);
		}
		assert buffer.length - this.position >= 4;
		ByteUtils.writeInt(value, buffer, position);
		position += 4;
	}

	/**
	 * 向缓冲区写入一个长整型。
	 * 
	 * @param value
	 *            一个长整型。
	 */
	public final void writeLong(long value) {
		while (buffer.length - position < 8) {
			buffer = pool.grow(buffer);
		}
		assert buffer.length - this.position >= 8;
		ByteUtils.writeLong(value, buffer, position);
		position += 8;
	}

	/**
	 * 向缓冲区写入一个短整型。
	 * 
	 * @param value
	 *            短整型
	 */
	public final void writeShort(short value) {
		while (buffer.length - position < 2) {
			buffer = pool.grow(buffer);
		}
		assert buffer.length - this.position >= 2;
		ByteUtils.writeShort(value, buffer, position);
		position += 2;
	}

	/**
	 * 向缓冲区写入一个字节数组。
	 * 
	 * @param value
	 *            字节数组。
	 */
	public final void writeBytes(byte[] value) {
		while (buffer.length - position < value.length) {
			buffer = pool.grow(buffer);
		}
		assert buffer.length - this.position >= value.length;
		System.arraycopy(value, 0, buffer, position, value.length);
		position += value.length;
	}

	/**
	 * 返回缓冲区。
	 * 
	 * @return 返回缓冲区。
	 */
	public final byte[] getBuffer() {
		// grow may replace the array, so fetch it again after further writes.
		return buffer;
	}

	/**
	 * 返回位置。
	 * 
	 * @return 返回位置。
	 */
	public final int getPosition() {
		return position;
	}
}
