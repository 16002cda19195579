/*
 * Decodes a response with expected id 180 into the names vector that getNames returns. The body is
 * a signed count byte followed by that many strings, each read with a two-byte length prefix.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;
import java.util.Vector;

/** A response packet carrying a counted list of strings. */
public final class NameListPacket extends EmptyResponse {
    private byte count;
    private Vector names = new Vector();

    public NameListPacket() {
        expectedId = 180;
    }

    public final byte getCount() {
        return count;
    }

    /** Decodes count followed by short-length-prefixed strings. */
    @Override
    protected final int decodeBody(ByteReader r) {
        super.decodeBody(r);
        count = r.readByte();

        // Names are appended to the existing vector, and a negative count reads none.
        for (int i = 0; i < count; ++i) {
            final short len = r.readShort();
            final String s = r.readString(len);
            names.add(s);
        }

        return 0;
    }

    public final java.util.Vector getNames() {
        return names;
    }
}
