/*
 * Checks the big-endian byte layout that IdRequest.encode writes, and how hand-built 17-byte
 * replies decode. decode returns 0 when the class accepts the packet, and -1 when the id belongs
 * to another class or the buffer is too short.
 */
package com.melleren.meefon.model;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import org.junit.Test;

public class PacketCodecTest {
	@Test
	public void requestIsWrittenInTheHeaderAndBodyLayoutAndItsReplyReadsBack() {
		IdRequest request = new IdRequest(null);
		request.setName("ann");
		request.setId(77);
		request.setDstId(5);
		request.setTimestamp(9);
		byte[] out = new byte[request.size2()];
		// Header fields of 4+4+2+4+1+4+2 bytes, then the 3 name bytes at 21 and the 4-byte id at
		// 24, make 28.
		assertEquals(28, request.encode(out));

		ByteBuffer b = ByteBuffer.wrap(out);
		assertEquals(141, b.getInt());
		assertEquals(5, b.getInt());
		assertEquals(1, b.getShort());
		assertEquals(9, b.getInt());
		assertEquals(0, b.get());
		assertEquals(0, b.getInt());
		assertEquals(3, b.getShort());
		assertEquals("ann", new String(out, 21, 3));
		b.position(24);
		assertEquals(77, b.getInt());

		// The reply header is id, index (the request's dstId), tag (its timestamp) and length.
		byte[] in = ByteBuffer.allocate(17).putInt(142).putInt(5).putInt(9).putInt(1).put((byte) 4).array();
		CodeReply reply = new CodeReply();
		assertEquals(0, reply.decode(in));
		assertEquals(5, reply.getStatus());
		assertEquals(9, reply.getFlags());
		assertEquals(4, reply.getCode4());
	}

	@Test
	public void aReplyIsReadOnlyByTheClassOfItsId() {
		byte[] in = ByteBuffer.allocate(17).putInt(24).putInt(5).putInt(9).putInt(1).put((byte) 3).array();
		// Id 24 is refused by FlagResponse2 but accepted by StateResponse2.
		assertEquals(-1, new FlagResponse2().decode(in));
		StateResponse2 state = new StateResponse2();
		assertEquals(0, state.decode(in));
		assertEquals(3, state.getValue());
		// 15 bytes, two short of a full reply, are refused with -1.
		assertEquals(-1, new StateResponse2().decode(new byte[15]));
	}
}
