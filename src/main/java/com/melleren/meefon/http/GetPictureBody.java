/*
 * Splits a get-picture reply into one outgoing packet per object and hands each packet to the
 * connection's sendBytes. Every field is read into the shared buffer through readFully, which
 * advances offset. Each packet is the first 16 bytes of buffer and a last-packet flag, followed by
 * the object's key length, key, body length and body exactly as read.
 */
package com.melleren.meefon.http;

import com.melleren.meefon.data.ByteUtils;
import com.melleren.meefon.data.Compressor;

import java.io.IOException;
import java.io.InputStream;

/**
 * 下载图片消息返回体
 */
public final class GetPictureBody extends PacketBody {
	public GetPictureBody(byte[] buf, int pos, NetRequest info, HttpRequestQueue conn) {
		super(buf, pos, info, conn);
	    this.type = PacketType.BODY_MSG_GET_PICTURE_TYPE;
	}

	@Override
	public final void readBody(InputStream inputStream, int length) throws IOException {
		// Stays false while reading and when the object count is zero or negative. It turns true
		// on the last object or on any failed read.
		this.finished = false;
        int slotIndex = info.getSlot();
        int modelIndex = info.getIndex();
		// Only a failure on the object count is reported, with code 91. Later failures return
		// without a report.
		if (-1 == readFully(inputStream, 2)) {
			connection.getContext().getController().getTrafficMonitor().report(ResultCode.HttpMsgErr,
                    connection.getId(), 91, modelIndex, inputStream.available());
			connection.onResult(ResultCode.HttpMsgErr, 91, slotIndex, modelIndex);
			this.finished = true;
			return;
		}

        byte[] dataBuffer;
        int szHeader, szPipe;
		short count = ByteUtils.readShort(this.buffer, this.offset - 2);
		for (int i = 0; i < count; ++i) {
            // Length-prefixed object key
			if (-1 == this.readFully(inputStream, 2)) {
				this.finished = true;
				return;
			}
            int keyLen = ByteUtils.readShort(this.buffer, this.offset - 2);
            if (-1 == this.readFully(inputStream, keyLen)) {
                this.finished = true;
                return;
            }
            szHeader = keyLen + 18;

            // 包体长度
            if (-1 == this.readFully(inputStream, 4)) {
				this.finished = true;
				return;
			}
            int bodyLen = ByteUtils.readInt(this.buffer, this.offset - 4);
            szHeader += 4;

            if (-1 == this.readFully(inputStream, bodyLen)) {
                this.finished = true;
                return;
            }
            // Fill the message header!
            dataBuffer = new byte[szHeader + bodyLen + 1];
			System.arraycopy(this.buffer, 0, dataBuffer, 0, 16);
            // Last package?
			if (i == count - 1) {
                this.finished = true;
                dataBuffer[16] = 1;
            } else {
                dataBuffer[16] = 0;
            }
            // Copy key length, key, body length and body behind the header.
            szPipe = keyLen + 2 + 4 + bodyLen;
            // Example: an 8-byte key and a 200-byte body give szHeader 30 and a 231-byte packet.
            // szPipe is 214, so the copied run fills index 17 up to the end.
            System.arraycopy(this.buffer, this.offset - szPipe, dataBuffer, 17, szPipe);

			if (info.isProgressRequested()) {
				connection.onDetailedProgress(1, 91, slotIndex, modelIndex,
						this.offset, length);
			}

            // Unpack the body when the request asked for a compressed reply.
            NetRequest request = info;
            // plainLen is everything before the body, which is 31 in the example. The body is
            // passed to Compressor.deflate only when bodyLen is positive and getMaxRetries is
            // neither 0 nor 1.
            int plainLen = dataBuffer.length - bodyLen;
            byte[] cBytes;
            if (request != null && dataBuffer.length > plainLen
                    && dataBuffer.length >= plainLen + bodyLen) {
                if (request.getMaxRetries() != 0 && 1 != request.getMaxRetries()) {
                    byte[] compressed = Compressor.deflate(dataBuffer, plainLen, bodyLen);
                    if (compressed != null) {
                        cBytes = new byte[compressed.length + plainLen];
                        System.arraycopy(dataBuffer, 0, cBytes, 0, plainLen);
                        // The int at 12 becomes the byte count after the 16-byte header, and the
                        // body length field at plainLen - 4 becomes the new body length. With a
                        // 120-byte result, the packet is 151 bytes and gets 135 and 120 written.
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
