/*
 * Encodes an outbound message with source id 143 and no result listener. Its body is price,
 * amount, a mode byte that starts at 0, and a title and a description, each with a two-byte length
 * prefix.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.widget.AppUtils;

/** Outbound simple message packet carrying a title and description. */
public final class SimpleMessagePacket extends NamedMessage {
    public SimpleMessagePacket() {
        super(null);
        mode = 0;
        srcId = 143;
    }

    @Override
    public final int size2() {
        // Eight bytes for price and amount, one for mode and two for each prefix give 13, plus the
        // UTF-8 lengths of both strings. A title "hi" with an empty description adds 15.
        return super.size2() + 8 + 1 + 2 + AppUtils.toUtf8Bytes(title).length + 2 + AppUtils.toUtf8Bytes(description).length;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    public final void setAmountAndPrice(int amount, int price) {
        this.amount = amount;
        this.price = price;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /** Writes price, amount, mode, title, and description fields. */
    @Override
    protected final int encodeBody(ByteWriter w) {
        super.encodeBody(w);
        // price is written before amount, the reverse of the argument order of setAmountAndPrice.
        w.writeInt(price);
        w.writeInt(amount);
        w.writeByte(mode);
        w.writeShort((short) AppUtils.toUtf8Bytes(title).length);
        w.writeBytes(AppUtils.toUtf8Bytes(title));
        w.writeShort((short) AppUtils.toUtf8Bytes(description).length);
        w.writeBytes(AppUtils.toUtf8Bytes(description));
        return 0;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    private byte mode;
    private int price;
    private int amount;
    public String title = "";
    public String description = "";
}
