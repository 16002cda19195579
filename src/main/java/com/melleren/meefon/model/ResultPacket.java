package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

/** Response packet carrying an id, value, and message text. */
public final class ResultPacket extends EmptyResponse {
    public ResultPacket() {
        expectedId = 144;
    }

    public final int getLongitude() {
        return id;
    }

    /** Decodes id, value, and message text from the response body. */
    @Override
    protected final int decodeBody(ByteReader r) {
        super.decodeBody(r);
        id = r.readInt();
        value = r.readInt();
        // The text follows as a short length and its bytes. Before any decode it holds its initial
        // empty value.
        text = r.readString(r.readShort());
        return 0;
    }

    public final int getLatitude() {
        return value;
    }

    public final String getAddress() {
        return text;
    }

    private int id;
    private int value;
    private String text = "";
}
