/*
 * Encodes an outbound message with source id 205 that appends five shorts after the base fields:
 * x, y, width, height and a timeout.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

/** Outbound packet carrying a position and a size. */
public final class PositionPacket extends NamedMessage {
    public PositionPacket(ResultListener listener) {
        super(listener);
        srcId = 205;
    }

    @Override
    public final int size2() {
        // Five two-byte fields add 10 bytes, matching the five writeShort calls in encodeBody.
        return super.size2() + 2 + 2 + 2 + 2 + 2;
    }

    public final void setPosition(short x, short y) {
        this.x = x;
        this.y = y;
    }

    /** Writes position and size fields after the base class. */
    @Override
    protected final int encodeBody(ByteWriter w) {
        super.encodeBody(w);
        w.writeShort(x);
        w.writeShort(y);
        w.writeShort(w_);
        w.writeShort(h);
        // timeout is 0 unless applyDefaultTimeout has set it to 500 before encoding.
        w.writeShort(timeout);
        return 0;
    }

    public final void setSize(short width, short height) {
        w_ = width;
        h = height;
    }

    public final void applyDefaultTimeout() {
        timeout = 500;
    }

    private short x;
    private short y;
    private short w_;
    private short h;
    private short timeout;
}
