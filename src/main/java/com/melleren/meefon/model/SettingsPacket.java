/*
 * Encodes an outbound message with source id 177. Its body is a type byte, an int code, a level
 * byte and six shorts for width, height, the two offsets and the two sizes. Callers set the
 * values, and size2 and encodeBody must list the same fields in the same order.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

/** Outbound packet carrying a type, a code, a level and six short values. */
public final class SettingsPacket extends NamedMessage {
    public SettingsPacket(ResultListener listener) {
        super(listener);
        srcId = 177;
    }

    @Override
    public final int size2() {
        // Type 1 plus code 4 plus level 1 plus six shorts of 2 each gives 18 bytes after the base
        // fields.
        return super.size2() + 1 + 4 + 1 + 2 + 2 + 2 + 2 + 2 + 2;
    }

    public final void setType(byte type) {
        this.type = type;
    }

    public final void setCode(int code) {
        this.code = code;
    }


    public final void setWidth(short width) {
        this.width = width;
    }

    /** Writes the packet fields after those of the base class. */
    @Override
    protected final int encodeBody(ByteWriter w) {
        // Any field a caller never set goes out as zero, since each starts at its default value.
        super.encodeBody(w);
        w.writeByte(type);
        w.writeInt(code);
        w.writeByte(level);
        w.writeShort(width);
        w.writeShort(height);
        w.writeShort(offsetX);
        w.writeShort(offsetY);
        w.writeShort(sizeX);
        w.writeShort(sizeY);
        return 0;
    }

    public final void setLevel(byte level) {
        this.level = level;
    }

    public final void setHeight(short height) {
        this.height = height;
    }

    public final void setOffsetX(short offsetX) {
        this.offsetX = offsetX;
    }

    public final void setOffsetY(short offsetY) {
        this.offsetY = offsetY;
    }

    public final void setSizeX(short sizeX) {
        this.sizeX = sizeX;
    }

    public final void setSizeY(short sizeY) {
        this.sizeY = sizeY;
    }

    private byte type;
    private int code;
    private byte level;
    private short width;
    private short height;
    private short offsetX;
    private short offsetY;
    private short sizeX;
    private short sizeY;
}
