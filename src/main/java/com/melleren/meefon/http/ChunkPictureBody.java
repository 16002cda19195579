/*
 * Splits a picture-chunk reply into one outgoing packet per data block and hands each packet to
 * the connection's sendBytes. Every field is read into the shared buffer through readFully, which
 * advances offset, so each value is read back at offset minus its width. Each packet repeats its
 * entry's name, width and height in front of the block's bytes.
 */
package com.melleren.meefon.http;

import com.melleren.meefon.data.ByteUtils;
import com.melleren.meefon.data.Compressor;

import java.io.IOException;
import java.io.InputStream;

public final class ChunkPictureBody extends PacketBody {
	public ChunkPictureBody(byte[] buf, int offset, NetRequest info, HttpRequestQueue conn) {
		super(buf, offset, info, conn);
		this.type = PacketType.BODY_MSG_CHUNK_PICTURE_TYPE;
	}

	@Override
	public final void readBody(InputStream stream, int length) throws IOException {
		// Stays false while reading. It also stays false when the entry count is zero or negative,
		// because no block then reaches the last-packet branch.
		this.finished = false;
        int slotIndex = info.getSlot();
        int modelIndex = info.getIndex();
		// Only a failure on the entry count is reported to the traffic monitor and passed to
		// onResult with code 161. Later read failures just mark the body finished and return.
		if (-1 == readFully(stream, 2)) {
			connection.getContext().getController().getTrafficMonitor().report(ResultCode.HttpMsgErr,
                    connection.getId(), 161, modelIndex, stream.available());
			connection.onResult(ResultCode.HttpMsgErr, 161, slotIndex, modelIndex);
			this.finished = true;
			return;
		}

		int headerLen, bodyLen, dataLen;
        byte[] dataBuffer;
		short count = ByteUtils.readShort(this.buffer, this.offset - 2);
		short offsetX;
		short count1;
		for (int i = 0; i < count; ++i) {

			if (-1 == readFully(stream, 2)) {
				this.finished = true;
				return;
			}

			int nameStart = this.offset;
			offsetX = ByteUtils.readShort(this.buffer, this.offset - 2);

			if (-1 == readFully(stream, offsetX)) {
				this.finished = true;
				return;
			}

			headerLen = offsetX + 18;
			if (-1 == readFully(stream, 2)) {
				this.finished = true;
				return;
			}

			short width = ByteUtils.readShort(this.buffer, this.offset - 2);
			headerLen += 2;
			if (-1 == readFully(stream, 2)) {
				this.finished = true;
				return;
			}

			short height = ByteUtils.readShort(this.buffer, this.offset - 2);
			headerLen += 2;
			if (-1 == readFully(stream, 2)) {
				this.finished = true;
				return;
			}

			count1 = ByteUtils.readShort(this.buffer, this.offset - 2);
			for (int j = 0; j < count1; ++j) {

				// Two single bytes, then the 4-byte data size and the data.
				if (-1 == readFully(stream, 1)) {
					this.finished = true;
					return;
				}

				if (-1 == readFully(stream, 1)) {
					this.finished = true;
					return;
				}

				if (-1 == readFully(stream, 4)) {
					this.finished = true;
					return;
				}

				int dataSize = ByteUtils.readInt(this.buffer, this.offset - 4);
				if (-1 == readFully(stream, dataSize)) {
					this.finished = true;
					return;
				}

				// Example with a 4-byte name and a 100-byte block: headerLen is 26 and the packet
				// 133 bytes. The copied header sits at 0..15, the flag at 16, the name length at
				// 17, the name at 19, the width at 23, the height at 25, and the 106 tail bytes
				// start at 27.
				int nPackSize = headerLen + dataSize + 6 + 1;
				dataBuffer = new byte[nPackSize];

				System.arraycopy(this.buffer, 0, dataBuffer, 0, 16);

				if (i == count - 1 && j == count1 - 1) {
					this.finished = true;
					dataBuffer[16] = 1;
				} else {
					dataBuffer[16] = 0;
				}

				ByteUtils.writeShort(offsetX, dataBuffer, 17);
				System.arraycopy(this.buffer, nameStart, dataBuffer, 19, offsetX);
				bodyLen = offsetX + 19;
				ByteUtils.writeShort(width, dataBuffer, bodyLen);
				bodyLen += 2;
				ByteUtils.writeShort(height, dataBuffer, bodyLen);
                // The two single bytes, the 4-byte size and the block were read back to back, so
                // the last dataSize + 6 bytes before offset copy all of them at once.
                dataLen = dataSize + 6;
                System.arraycopy(this.buffer, this.offset - dataLen,
                        dataBuffer, bodyLen + 2, dataLen);

				if (info.isProgressRequested()) {
					connection.onDetailedProgress(1, 161, slotIndex,
                            modelIndex, this.offset, length);
				}

                // Unpack the data part when the request asked for a compressed reply.
                NetRequest request = info;
                // plainLen covers everything before the block. The test passes only for a positive
                // dataSize, and only requests whose getMaxRetries is neither 0 nor 1 get the block
                // passed to Compressor.deflate.
                int plainLen = dataBuffer.length - dataSize;
                byte[] cBytes;
                if (request != null && dataBuffer.length > plainLen
                        && dataBuffer.length >= plainLen + dataSize) {
                    if (request.getMaxRetries() != 0 && 1 != request.getMaxRetries()) {
                        byte[] compressed = Compressor.deflate(dataBuffer, plainLen, dataSize);
                        if (compressed != null) {
                            cBytes = new byte[compressed.length + plainLen];
                            System.arraycopy(dataBuffer, 0, cBytes, 0, plainLen);
                            // In the rebuilt packet, the int at 12 becomes the byte count after
                            // the 16-byte header, and the size field just before the block takes
                            // the new block length. A null deflate result sends the original
                            // packet instead.
                            ByteUtils.writeInt(plainLen - 16 + compressed.length, cBytes, 12);
                            ByteUtils.writeInt(compressed.length, cBytes, plainLen - 4);
                            System.arraycopy(compressed, 0, cBytes, plainLen, compressed.length);
                        } else {
                            cBytes = null;
                        }
                    } else {
                        cBytes = null;
                    }
                } else {
                    cBytes = null;
                }
                if (cBytes == null)
					connection.sendBytes(dataBuffer, dataBuffer.length);
				else
					connection.sendBytes(cBytes, cBytes.length);
			}
		}
	}
}
