/*
 * Checks the repeated-key XOR cipher over an index range, and its -1 refusals that leave the data
 * as it was.
 */
package com.melleren.meefon.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XorCipherTest {
	@Test
	public void encryptsTheRangeWithTheRepeatedKeyAndDecryptsItBack() {
		byte[] data = { 1, 2, 3, 4, 5 };
		assertEquals(0, XorCipher.encrypt(data, 1, 4, "ab"));
		// The range runs from index 1 to index 4 inclusive, with the key repeating from its start,
		// so byte 0 is untouched.
		assertArrayEquals(new byte[] { 1, 2 ^ 'a', 3 ^ 'b', 4 ^ 'a', 5 ^ 'b' }, data);
		assertEquals(0, XorCipher.decrypt(data, 1, 4, "ab"));
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, data);
	}

	@Test
	public void refusesABadRangeOrAnEmptyKey() {
		byte[] data = { 1, 2 };
		// An end of 2 is past the last index of a two-byte array.
		assertEquals(-1, XorCipher.encrypt(data, 0, 2, "k"));
		assertEquals(-1, XorCipher.encrypt(data, 1, 0, "k"));
		assertEquals(-1, XorCipher.encrypt(data, 0, 1, ""));
		assertArrayEquals(new byte[] { 1, 2 }, data);
	}
}
