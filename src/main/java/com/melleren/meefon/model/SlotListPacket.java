/*
 * Decodes a response with expected id 206 into BaseMessage objects used as slot descriptors. It
 * fills their public fields directly and appends each one to the list that getSlots returns.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;
import java.util.ArrayList;
import java.util.List;

/** Response packet carrying a list of slot descriptors. */
public final class SlotListPacket extends EmptyResponse {
    public SlotListPacket() {
        expectedId = 206;
    }

    /** Decodes a short-counted sequence of slot records. */
    @Override
    protected final int decodeBody(ByteReader r) {
        super.decodeBody(r);
        // The count is a short, so up to 32767 records can be read, and a negative count reads
        // none.
        short count = r.readShort();

        for (short i = 0; i < count; ++i) {
            BaseMessage slot = new BaseMessage();
            slot.code = r.readShort();
            slot.sequence = r.readInt();
            slot.title = r.readString(r.readShort());
            slot.description = r.readString(r.readShort());
            slot.author = r.readString(r.readShort());
            slot.url = r.readString(r.readShort());
            slot.path = r.readString(r.readShort());
            // Four labels are read into indexes 0 to 3 of labels. enabled is then true only when
            // the final byte is 1.
            slot.labels[0] = r.readString(r.readShort());
            slot.labels[1] = r.readString(r.readShort());
            slot.labels[2] = r.readString(r.readShort());
            slot.labels[3] = r.readString(r.readShort());
            slot.enabled = r.readByte() == 1;
            slots.add(slot);
        }

        return 0;
    }

    public final List getSlots() {
        return slots;
    }

    private List slots = new ArrayList();
}
