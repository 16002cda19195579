/*
 * Decodes the server message with id 198. After whatever the base response reads, the body carries
 * one byte, which getValue returns.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class ByteValueMessage extends EmptyResponse {
    private byte value;

    public ByteValueMessage() {
        expectedId = 198;
    }

    public final byte getValue() {
        return value;
    }

    @Override
    protected final int decodeBody(ByteReader reader) {
        super.decodeBody(reader);
        value = reader.readByte();
        return 0;
    }
}
