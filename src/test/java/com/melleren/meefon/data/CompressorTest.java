/*
 * Checks that a packed request body unpacks back to its bytes, and that impossible input gives
 * null rather than an exception.
 */
package com.melleren.meefon.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class CompressorTest {
	@Test
	public void aGzippedRequestBodyUnpacksBehindAReplyHeader() {
		// A 19-byte header comes before a 300-byte body, and only those 300 bytes come back when
		// unpacked.
		byte[] packet = new byte[19 + 300];
		for (int i = 19; i < packet.length; i++) {
			packet[i] = (byte) (i % 7);
		}
		byte[] gz = Compressor.compressGzip(packet, 300);
		// A reply carries the packed body after its 16-byte header; bytes past the stream are ignored.
		byte[] reply = new byte[16 + gz.length + 16];
		System.arraycopy(gz, 0, reply, 16, gz.length);
		assertArrayEquals(Arrays.copyOfRange(packet, 19, packet.length),
				Compressor.deflate(reply, 16, gz.length + 16));
	}

	@Test
	public void aShortPacketOrAnUnpackedBodyGivesNull() {
		// A 20-byte packet cannot hold a 5-byte body behind the 19-byte header, which needs 24
		// bytes.
		assertNull(Compressor.compressGzip(new byte[20], 5));
		assertNull(Compressor.deflate(new byte[] { 1, 2, 3, 4, 5 }, 0, 5));
	}
}
