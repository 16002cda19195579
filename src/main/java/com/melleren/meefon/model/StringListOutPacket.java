package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;
import java.util.Vector;

/** Outbound packet transmitting a vector of short-prefixed strings. */
public final class StringListOutPacket extends NamedMessage {
    public StringListOutPacket(ResultListener listener) {
        super(listener);
        srcId = 91;
        mode = 0;
    }

    @Override
    public final int size2() {
        // Mode 1 plus count 2, then each item adds 2 plus its UTF-8 bytes. For example, "ab" and "cde"
        // give 3 + 4 + 5 = 12. items starts null, so setItems must be called first.
        int s = super.size2() + 1 + 2;
        for (int i = 0, n = items.size(); i < n; ++i) {
            String item = (String) items.get(i);
            s += 2 + AppUtils.toUtf8Bytes(item).length;
        }
        return s;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    public final void setItems(Vector items) {
        this.items = items;
    }

    /** Writes mode, count, and each string with a short length prefix. */
    @Override
    protected final int encodeBody(ByteWriter w) {
        super.encodeBody(w);
        w.writeByte(mode);
        // The size is cast to short. Every element must be a String or the cast throws.
        short count = (short) items.size();
        w.writeShort(count);
        for (int i = 0; i < count; ++i) {
            String s = (String) items.get(i);
            w.writeShort((short) AppUtils.toUtf8Bytes(s).length);
            w.writeString(s);
        }
        return 0;
    }

    public final int getMode() {
        return mode;
    }

    private byte mode;
    private Vector items;
}
