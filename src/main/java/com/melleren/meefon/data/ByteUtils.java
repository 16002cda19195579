package com.melleren.meefon.data;

/**
 * 操作字节数组。
 * 
 */
public final class ByteUtils {
	/**
	 * 读取一个四字节高位在先的字。
	 * 
	 * @param data
	 *            字节数组。
	 * @param index
	 *            开始位置。
	 * @return 返回整型。
	 */
	public static int readInt(byte[] data, int index) {
		if ((data.length - index) < 4) {
			return (0);
		} else {
			return (int) ((0L | (data[index] << 24 & 0xFFFFFFFF) | (data[index + 1] << 16 & 0xFFFFFF) | (data[index + 2] << 8 & 0xFFFF) | data[index + 3] & 0xFF)) & 0xFFFFFFFF;
		}
	}

	/**
	 * 向一个字节数组写入一个整型。
	 * 
	 * @param src
	 *            整型数。
	 * @param data
	 *            字节数组。
	 * @param index
	 *            开始位置。
	 */
	public static void writeInt(int src, byte[] data, int index) {
		if ((data.length - index) < 4) {
			return;
		} else {
			data[index] = (byte) (src >> 24 & 0xFF);
			data[index + 1] = (byte) (src >> 16 & 0xFF);
			data[index + 2] = (byte) (src >> 8 & 0xFF);
			data[index + 3] = (byte) (src & 0xFF);
			return;
		}
	}

	/**
	 * 向字节数组写入一个长整型。
	 * 
	 * @param src
	 *            长整型。
	 * @param data
	 *            字节数组。
	 * @param index
	 *            开始位置。
	 */
	public static void writeLong(long src, byte[] data, int index) {
		if ((data.length - index) < 8) {
			return;
		} else {
			data[index] = (byte) (src >> 56 & 0xFF);
			data[index + 1] = (byte) (src >> 48 & 0xFF);
			data[index + 2] = (byte) (src >> 40 & 0xFF);
			data[index + 3] = (byte) (src >> 32 & 0xFF);
			data[index + 4] = (byte) (src >> 24 & 0xFF);
			data[index + 5] = (byte) (src >> 16 & 0xFF);
			data[index + 6] = (byte) (src >> 8 & 0xFF);
			data[index + 7] = (byte) (src & 0xFF);
			return;
		}
	}

	/**
	 * 向一个字节数组写入一个短整型。
	 * 
	 * @param src
	 *            短整型。
	 * @param data
	 *            字节数组。
	 * @param index
	 *            开始位置。
	 */
	public static void writeShort(short src, byte data[], int index) {
		if ((data.length - index) < 2) {
			return;
		} else {
			data[index] = (byte) (src >> 8 & 0xff);
			data[index + 1] = (byte) (src & 0xff);
			return;
		}
	}

	/**
	 * 读取一个两字节高位在先的字。
	 * 
	 * @param data
	 *            字节数组。
	 * @param index
	 *            开始位置。
	 * @return 返回一个短整型。
	 */
	public static short readShort(byte data[], int index) {
		if ((data.length - index) < 2) {
			return (0);
		} else {
			return (short) (0 | (data[index] << 8 & 0xFF00) | data[index + 1] & 0xFF);
		}
	}
}
