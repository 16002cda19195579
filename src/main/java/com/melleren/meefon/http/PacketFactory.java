/*
 * Pools PacketBody objects by type and hands them out reconfigured for a new buffer, offset,
 * request and connection.
 */
package com.melleren.meefon.http;

import java.util.LinkedList;
import java.util.List;

/**
 * PacketBody Factory!
 */
public class PacketFactory {
	private java.util.List packets;

	public PacketFactory() {
		this.packets = new LinkedList();
	}

	public final PacketBody obtainPacket(PacketType type, byte[] buf, int pos, NetRequest info,
			HttpRequestQueue conn) {
		PacketBody Action = null;
		List packetsList = this.packets;
		final int cntPackets = packetsList.size();
		int i;

		// First try to get a same type and info parameter packet renewable!
		for (i = 0; i < cntPackets; ++i) {
			// A body tied to the same NetRequest instance is reused first, even if it has not
			// finished. Otherwise any finished body of the same type is taken.
			if (type == ((PacketBody) packetsList.get(i)).getType()
					&& ((PacketBody) packetsList.get(i)).getInfo() == info) {
				Action = (PacketBody) packetsList.get(i);
				break;
			}
		}

		if (Action == null) {
			for (i = 0; i < cntPackets; ++i) {
				if (type == ((PacketBody) packetsList.get(i)).getType()
						&& ((PacketBody) packetsList.get(i)).isFinished()) {
					Action = (PacketBody) packetsList.get(i);
					break;
				}
			}
		}

		if (Action != null) {
			Action.setBuffer(buf);
			Action.setConnection(conn);
			Action.setOffset(pos);
			Action.setInfo(info);
		} else {
			// With no match, a new body is built and kept in the list, which this class only adds
			// to.
			switch (type) {
			case BODY_MSG_GET_PICTURE_TYPE:
				Action = new GetPictureBody(buf, pos, info, conn);
				break;
			case BODY_MSG_CHUNK_PICTURE_TYPE:
				Action = new ChunkPictureBody(buf, pos, info, conn);
				break;
			default:
				// The assert fires only when assertions are enabled; otherwise null is returned.
				assert false;
				Action = null;
				break;
			}

			if (Action != null)
				this.packets.add(Action);
		}

		return Action;
	}
}
