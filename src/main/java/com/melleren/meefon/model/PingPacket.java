package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

/** Outbound packet with no body beyond the base fields. */
public final class PingPacket extends NamedMessage {
    public PingPacket(ResultListener listener) {
        super(listener);
        srcId = 101;
    }

    @Override
    public final int size2() {
        // There is no body, so size and encoding equal the base message's. Only the message type
        // distinguishes this packet.
        return super.size2();
    }

    /** Encodes only the inherited base-message fields. */
    @Override
    protected final int encodeBody(ByteWriter w) {
        super.encodeBody(w);
        return 0;
    }
}
