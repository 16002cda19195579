/*
 * Reads big-endian values and UTF-8 strings in order from a byte array, keeping one position that
 * each read advances by the bytes it consumes. The array is either passed in or taken from
 * StreamBuffer.getBuffer, and remaining reports how many bytes are left.
 */
package com.melleren.meefon.data;

import com.melleren.meefon.widget.Logger;

import java.io.UnsupportedEncodingException;

/**
 * 封装对输入流的操作
 * 
 */
public class ByteReader {
	private byte[] data;
	private int position;

	/**
	 * 使用 StreamBuffer 提供的缓冲区。
	 * 
	 */
	public ByteReader() {
		data = StreamBuffer.getBuffer();
		position = 0;
	}

	/**
	 * 根据指定的串流传递资源。
	 * 
	 * @param data
	 *            资源。
	 */
	public ByteReader(byte[] data) {
		this.data = data;
		position = 0;
	}

	/**
	 * 取得一个八字节高位在先的长整型。
	 * 
	 * @return 一个长整型。
	 */
	public final long readLong() {
		assert data.length - this.position >= 8;
		position += 8;
		int index = position - 8;
		if (data.length - index < 8) {
			return 0L;
		}
		// Each half is built as an int and widened with sign extension, so the shift discards
		// high's upper bits and low is corrected below.
		long high = (data[index] << 24 & 0xFF000000) | 0L | (data[index + 1] << 16 & 0xFF0000)
				| (data[index + 2] << 8 & 0xFF00) | (data[index + 3] & 0xFF);
		long low = (data[index + 4] << 24 & 0xFF000000) | 0L | (data[index + 5] << 16 & 0xFF0000)
				| (data[index + 6] << 8 & 0xFF00) | (data[index + 7] & 0xFF);
		// 低位的四字节按无符号数处理
		if (low < 0L) {
			low += (long) Math.pow(2.0, 32.0);
		}
		// Example: bytes 00 00 00 01 80 00 00 00 give high 1 and low -2147483648, which is
		// corrected to 2147483648, so the result is 0x180000000.
		return low | high << 32;
	}

	/**
	 * 取得一个字符串。
	 * 
	 * @param count
	 *            字符串的字节长度。
	 * @return 字符串。
	 */
	public final String readString(int count) {
		assert data.length - this.position >= count;
		position += count;
		String result = null;
		try {
			// If UTF-8 cannot be decoded, this logs and returns null; the position has already
			// moved past the count bytes.
			result = new String(data, position - count, count, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.log("stream encoding err!");
		}
		return result;
	}

	/**
	 * 取得一个整型。
	 * 
	 * @return 一个整型。
	 */
	public final int readInt() {
		assert data.length - this.position >= 4;
		position += 4;
		return ByteUtils.readInt(data, position - 4);
	}

	/**
	 * 取得一个字节数组。
	 * 
	 * @param count
	 *            字节数组的长度。
	 * @return 字节数组。
	 */
	public final byte[] readBytes(int count) {
		assert data.length - this.position >= count;
		byte[] bytes = new byte[count];
		// The bytes are copied into a new array, so later changes to the source array do not
		// affect the result.
		System.arraycopy(data, position, bytes, 0, count);
		position += count;
		return bytes;
	}

	/**
	 * 读取一个两字节高位在先的字。
	 * 
	 * @return 返回一个短整型。
	 */
	public final short readShort() {
		assert data.length - this.position >= 2;
		position += 2;
		return ByteUtils.readShort(data, position - 2);
	}

	/**
	 * 读取一个字节。
	 * 
	 * @return 返回字节。
	 */
	public final byte readByte() {
		assert data.length - this.position > 0;
		position++;
		return data[position - 1];
	}

	/**
	 * 取得剩余的字节数。
	 * 
	 * @return 剩余的字节数。
	 */
	public final int remaining() {
		return data.length - position;
	}
}
