package com.melleren.meefon.data;

/**
 * 异或加密算法
 * 
 */
public final class XorCipher {
	/**
	 * 加密字节数组。
	 * 
	 * @param data
	 *            字节数组。
	 * @param start
	 *            开始位置。
	 * @param end
	 *            结束位置。
	 * @param password
	 *            密码。
	 * @return 0，成功；-1，失败.
	 */
	public static int encrypt(byte[] data, int start, int end, String password) {
		return xorBytes(data, start, end, password);
	}

	/**
	 * 解密字节数组。
	 * 
	 * @param data
	 *            字节数组。
	 * @param start
	 *            开始位置。
	 * @param end
	 *            结束位置。
	 * @param password
	 *            密码。
	 * @return 0，成功；-1，失败.
	 */
	public static int decrypt(byte[] data, int start, int end, String password) {
		return xorBytes(data, start, end, password);
	}

	/**
	 * 异或字节数组。
	 * 
	 * @param data
	 *            字节数组。
	 * @param start
	 *            开始位置。
	 * @param end
	 *            结束位置。
	 * @param password
	 *            密码。
	 * @return 0，成功；-1，失败.
	 */
	private static int xorBytes(byte[] data, int start, int end, String password) {
		if ((start < 0) || (end >= data.length) || (start > end)
				|| (password == null) || (password.length() <= 0)) {
			return -1;
		} else {
			int index = 0;
			for (int i = start; i <= end; i++) {
				if (index >= password.length()) {
					index = 0;
				}

				data[i] = (byte) (data[i] ^ password.getBytes()[index]);
				index++;
			}

			return 0;
		}
	}
}
