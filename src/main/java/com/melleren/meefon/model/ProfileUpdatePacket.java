/*
 * Encodes an outbound message with source id 17. Its body holds a kind byte, a sub byte, a
 * length-prefixed name and then a run of byte, int and short fields. Callers set the fields, and
 * size2 and encodeBody then walk them in the same order.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;

/** Outbound packet carrying a name string and fixed-size fields. */
public final class ProfileUpdatePacket extends NamedMessage {
    public ProfileUpdatePacket(ResultListener listener) {
        super(listener);
        srcId = 17;
    }

    @Override
    public final int size2() {
        // The fixed fields come to 22 bytes, two of which are the name length prefix. name5 starts
        // as the empty string, so sizing works before setName5 and the body then adds 22. A name
        // whose getBytes gives three bytes makes it 25.
        int utf8Len = name5.getBytes().length;
        return super.size2() + 1 + 1 + 2 + utf8Len + 1 + 4 + 1 + 2 + 2 + 2 + 2 + 2 + 2;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final void setAmount(int amount) {
        this.amount = amount;
    }

    public final void setName5(String name5) {
        this.name5 = name5;
    }

    public final void setPosX(short posX) {
        this.posX = posX;
    }

    /** Writes the packet fields after those of the base class. */
    @Override
    protected final int encodeBody(ByteWriter w) {
        super.encodeBody(w);
        w.writeByte(kind);
        w.writeByte(sub);
        w.writeShort((short) name5.getBytes().length);
        w.writeBytes(AppUtils.toUtf8Bytes(name5));
        // After the name come status, amount and tier, then six shorts: posX, posY, width, height,
        // extra and bonus.
        w.writeByte(status4);
        w.writeInt(amount);
        w.writeByte(tier);
        w.writeShort(posX);
        w.writeShort(posY);
        w.writeShort(width);
        w.writeShort(height);
        w.writeShort(extra3);
        w.writeShort(bonus);
        return 0;
    }

    public final void setSub(byte sub) {
        this.sub = sub;
    }

    public final void setPosY(short posY) {
        this.posY = posY;
    }

    public final void setStatus2(byte status) {
        status4 = status;
    }

    public final void setWidth(short width) {
        this.width = width;
    }

    public final void setTier(byte tier) {
        this.tier = tier;
    }

    public final void setHeight(short height) {
        this.height = height;
    }

    public final void setExtra(short extra) {
        extra3 = extra;
    }

    public final void setBonus(short bonus) {
        this.bonus = bonus;
    }

    private byte kind;
    private byte sub;
    private byte status4;
    private int amount;
    private byte tier;
    private short posX;
    private short posY;
    private short width;
    private short height;
    private short extra3;
    private short bonus;
    private String name5 = "";
}
