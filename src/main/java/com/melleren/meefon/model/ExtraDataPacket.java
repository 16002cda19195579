/*
 * Builds an outbound message with source id 197 whose body follows the base fields with id, value,
 * kind, count and a flag byte. Callers fill the fields through the setters, then size2 reports the
 * encoded length and encodeBody writes the bytes. Both test flag == 1 to decide whether a subKind
 * byte and a length-prefixed payload follow, which keeps the size and the written bytes in step.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

/** Outbound packet carrying extra typed data, optionally with a payload. */
public final class ExtraDataPacket extends NamedMessage {
    public ExtraDataPacket(ResultListener listener) {
        super(listener);
        srcId = 197;
    }

    @Override
    public final int size2() {
        // The fixed part is 14 bytes: id and value take four each, kind one, count four and flag
        // one.
        int s = super.size2() + 4 + 4 + 1 + 4 + 1;
        if (flag == 1) {
            // With flag 1, a subKind byte and a four-byte length are added, plus the payload. A
            // 10-byte payload adds 15 and a null one adds 5.
            s += 1 + 4 + (payload != null ? payload.length : 0);
        }
        return s;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final void setId(int id) {
        this.id = id;
    }

    /** Writes base fields, then optional sub-data and payload if flagged. */
    @Override
    protected final int encodeBody(ByteWriter w) {
        super.encodeBody(w);
        w.writeInt(id);
        w.writeInt(value);
        w.writeByte(kind);
        w.writeInt(count);
        w.writeByte(flag);
        if (flag == 1) {
            w.writeByte(subKind);
            if (payload != null) {
                w.writeInt(payload.length);
                w.writeBytes(payload);
            } else {
                w.writeInt(0);
            }
        }
        return 0;
    }

    public final void setFlag(byte flag) {
        this.flag = flag;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final void setSubKind(byte subKind) {
        this.subKind = subKind;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setPayload(byte[] payload) {
        this.payload = payload;
    }

    private int id;
    private int value;
    private byte kind;
    private int count;
    private byte flag;
    private byte subKind;
    private byte[] payload;
}
