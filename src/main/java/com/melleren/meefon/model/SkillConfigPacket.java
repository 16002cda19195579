/*
 * Encodes an outbound message with source id 153 carrying ten fields: a type byte, six shorts
 * (level, hp, mp, atk, def, spd), a flag byte, an int timeout and a slot byte. Each setter only
 * stores its value, and nothing is written until encodeBody runs.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

/** Outbound packet carrying ten fixed-size fields. */
public final class SkillConfigPacket extends NamedMessage {
    public SkillConfigPacket(ResultListener listener) {
        super(listener);
        srcId = 153;
    }

    @Override
    public final int size2() {
        // Two single bytes, six shorts, one int and one more byte total 19 bytes after the base
        // fields, in the order encodeBody writes them.
        return super.size2() + 1 + 2 + 2 + 2 + 2 + 2 + 2 + 1 + 4 + 1;
    }

    public final void setType(byte type) {
        this.type = type;
    }

    public final void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public final void setLevel(short level) {
        this.level = level;
    }

    /** Writes the packet fields after those of the base class. */
    @Override
    protected final int encodeBody(ByteWriter w) {
        super.encodeBody(w);
        w.writeByte(type);
        w.writeShort(level);
        w.writeShort(hp);
        w.writeShort(mp);
        w.writeShort(atk);
        w.writeShort(def);
        w.writeShort(spd);
        w.writeByte(flag);
        // timeout is an int, so it takes four bytes, unlike the shorts before it.
        w.writeInt(timeout);
        w.writeByte(slot);
        return 0;
    }

    public final void setFlag(byte flag) {
        this.flag = flag;
    }

    public final void setHp(short hp) {
        this.hp = hp;
    }

    public final void setSlot(byte slot) {
        this.slot = slot;
    }

    public final void setMp(short mp) {
        this.mp = mp;
    }

    public final void setAtk(short atk) {
        this.atk = atk;
    }

    public final void setDef(short def) {
        this.def = def;
    }

    public final void setSpd(short spd) {
        this.spd = spd;
    }

    private byte type;
    private short level;
    private short hp;
    private short mp;
    private short atk;
    private short def;
    private short spd;
    private byte flag;
    private int timeout;
    private byte slot;
}
