/*
 * Builds an outgoing packet with a fixed body. After the parent's fields it writes a 4-byte id, a
 * flag byte and four shorts in the order A, B, C, D. size2 counts the same 4+1+2*4 = 13 bytes over
 * the parent, so the two methods must change together. Values that are never set are sent as 0.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.data.ByteWriter;

public final class StatusUpdate extends NamedMessage {
    private int id2;
    private byte flag;

    public StatusUpdate(ResultListener listener) {
        super(listener);
        srcId = 21;
    }

    @Override
    public final int size2() {
        return super.size2() + 4 + 1 + 2 + 2 + 2 + 2;
    }

    public final void setFlag(byte flag) {
        this.flag = flag;
    }

    public final void setId2(int id2) {
        this.id2 = id2;
    }

    private short valueA;
    private short valueB;
    private short valueC;
    private short valueD;

    public final void setValueA(short s1) {
        this.valueA = s1;
    }

    @Override
    protected final int encodeBody(ByteWriter writer) {
        super.encodeBody(writer);
        writer.writeInt(id2);
        writer.writeByte(this.flag);
        // The four shorts go out in A, B, C, D order whatever order their setters were called in.
        writer.writeShort(valueA);
        writer.writeShort(this.valueB);
        writer.writeShort(this.valueC);
        writer.writeShort(this.valueD);
        return 0;
    }

    public final void setValueB(short s1) {
        this.valueB = s1;
    }

    public final void setValueC(short s1) {
        this.valueC = s1;
    }

    public final void setValueD(short s1) {
        this.valueD = s1;
    }
}
