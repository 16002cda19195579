/*
 * Base for binary messages: encode and decode return -1 for a buffer shorter than size2, then run
 * the header step and the body step in that order.
 */
package com.melleren.meefon.data;

public abstract class MessageCodec {

    public abstract int size2();

    protected abstract int decodeHeader(ByteReader reader);

    protected abstract int encodeHeader(ByteWriter writer);

    /**
     * Returns the buffer length on success, not the number of bytes written; the step results are
     * ignored.
     */
    public final int encode(byte[] buff) {
        if (buff.length < size2()) {
            return -1;
        }
        ByteWriter writer = new ByteWriter(buff);

        encodeHeader(writer);
        encodeBody(writer);

        return buff.length;
    }

    protected abstract int decodeBody(ByteReader reader);

    protected abstract int encodeBody(ByteWriter writer);

    /**
     * The body is read only when decodeHeader returns a positive value, and its result is returned
     * as it is.
     */
    public final int decode(byte[] buff) {
        if (buff.length < size2()) {
            return -1;
        }
        ByteReader reader = new ByteReader(buff);

        if(decodeHeader(reader) > 0) {
            return decodeBody(reader);
        }
        return -1;
    }

}
