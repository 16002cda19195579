package com.melleren.meefon.data;

import java.io.IOException;
import java.io.InputStream;

/**
 * The buffer is static, so every caller and instance shares it, and each construction replaces it
 * with 4096 bytes.
 */
public final class StreamBuffer {
	final static int Block_Size = 512;
	static byte[] buffer = null;

	StreamBuffer() {
		buffer = new byte[8 * Block_Size];
	}

	// Reads the stream into the shared buffer, growing it in whole blocks;
	// returns the number of bytes read or -1 when nothing is available.
	public static int readInto(InputStream fis) throws IOException {
		int total = fis.available();
		if (total <= 0) {
			return -1;
		}

		if (getBuffer().length < total) {

			// For example, 1000 available bytes with a smaller buffer gives 1 + 1 = 2 blocks,
			// which is 1024 bytes.
			int newLen = 1 + (int) (total / Block_Size);
			if (total % Block_Size == 0) {
				--newLen;
			}
			newLen *= Block_Size;
			buffer = new byte[newLen];
		}

		int read = 0;
		while (read < total) {
			int n = fis.read(buffer, read, total - read);
			if (n < 0) {
				break;
			}
			read += n;
		}
		return read;
	}

	public static byte[] getBuffer() {
		if (buffer == null) {
			buffer = new byte[8 * Block_Size];
		}
		return buffer;
	}

	public static byte[] grow(byte[] arr) {

		byte[] newBuffer = new byte[arr.length + Block_Size];
		System.arraycopy(arr, 0, newBuffer, 0, arr.length);
		return newBuffer;

	}

}
