/*
 * Decodes the server message with id 146. After the base response's fields it reads a 2-byte
 * length and a string of that length, which getText returns; getText gives null before decoding.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class StringMessage extends EmptyResponse {
    private String text;

    public StringMessage() {
        expectedId = 146;
    }

    @Override
    protected final int decodeBody(ByteReader reader) {
        super.decodeBody(reader);
        short textSize = reader.readShort();
        this.text = reader.readString(textSize);
        return 0;
    }

    public final String getText() {
        return text;
    }
}
