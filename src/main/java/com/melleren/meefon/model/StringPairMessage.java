/*
 * Decodes the server message with id 54. After the base response's fields it reads a label and a
 * description, each prefixed by a 2-byte length, then a 4-byte number. The two string getters turn
 * null into an empty string, so callers get "" rather than null before decoding.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

public final class StringPairMessage extends EmptyResponse {
    private String label;
    private String description;
    private int number;

    public StringPairMessage() {
        label = null;
        description = null;
        number = 0;
        expectedId = 54;
    }

    @Override
    protected final int decodeBody(ByteReader reader) {
        super.decodeBody(reader);
        short nameSize = reader.readShort();

        this.label = reader.readString(nameSize);

        short descSize = reader.readShort();
        this.description = reader.readString(descSize);

        // The number is read last, after both strings, and stays 0 until decoding.
        this.number = reader.readInt();
        return 0;
    }

    public final String getLabel() {
        return label != null ? label : "";
    }

    public final String getDescription() {
        return description != null ? description : "";
    }

    public final int getNumber() {
        return this.number;
    }
}
