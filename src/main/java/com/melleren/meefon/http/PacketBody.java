/*
 * Base for reply bodies that read a counted payload from a stream into a caller-supplied buffer at
 * a moving offset. Subclasses call readFully for each field and read values back behind offset.
 * finished tells PacketFactory whether the object may be reused.
 */
package com.melleren.meefon.http;

import com.melleren.meefon.widget.Logger;

import java.io.IOException;
import java.io.InputStream;

abstract public class PacketBody {
    protected byte[] buffer = null;
    protected int offset = 0;
    protected boolean finished;
    protected NetRequest info = null;
    protected HttpRequestQueue connection = null;
    protected PacketType type;

    public PacketBody(byte[] buf, int offset, NetRequest info, HttpRequestQueue conn) {
        this.buffer = buf;
        this.offset = offset;
        this.info = info;
        this.connection = conn;
        // A new body counts as finished, so it can be reused before its first read.
        this.finished = true;
    }

    /**
     * Returns 0 once exactly amount bytes are stored at offset, advancing offset by that count.
     * Returns -1 for a negative amount, end of stream or any exception, including an index error
     * when buffer is too short. Bytes read before a failure stay counted in offset.
     */
    protected final int readFully(InputStream stream, int amount) {
        int readSum, readCnt;

        if (amount < 0) {
            return -1;
        }

        if (amount == 0) {
            return 0;
        }

        readSum = 0;

        do {
            try {
                readCnt = stream.read(this.buffer, this.offset, amount - readSum);
                if (readCnt < 0) {
                    return -1;
                }
            } catch (Exception e) {
                Logger.log(e.getMessage());
                return -1;
            }

            offset += readCnt;
            readSum += readCnt;
        } while (readSum < amount);

        return 0;
    }

    public final NetRequest getInfo() {
        return this.info;
    }

    public final void setBuffer(byte[] b) {
        this.buffer = b;
    }

    public final void setOffset(int o) {
        this.offset = o;
    }

    public final void setConnection(HttpRequestQueue conn) {
        this.connection = conn;
    }

    public final void setInfo(NetRequest info) {
        this.info = info;
    }

    /**
     * Read the whole full content into buffer.
     * 
     * @throws java.io.IOException
     */
    abstract public void readBody(InputStream stream, int length) throws IOException;

    final public boolean isFinished() {
        return finished;
    }

    final public PacketType getType() {
        return this.type;
    }
}
