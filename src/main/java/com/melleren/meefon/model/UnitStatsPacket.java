/*
 * Encodes an outbound message with source id 19 holding sixteen fixed-size unit fields. Setters
 * store the values and markFlagOn sets the flag byte. size2 and encodeBody then list the same
 * fields in the same order, so a field added to one must be added to the other at the same
 * position.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

/** Outbound packet carrying sixteen fixed-size fields. */
public final class UnitStatsPacket extends NamedMessage {
    public UnitStatsPacket(ResultListener listener) {
        super(listener);
        srcId = 19;
    }

    @Override
    public final int size2() {
        // Three ints (id, value, gold) give 12 bytes, five single bytes give 5 and eight shorts
        // give 16, for 33 bytes after the base fields.
        return super.size2() + 4 + 4 + 1 + 1 + 2 + 2 + 1 + 2 + 2 + 2 + 2 + 1 + 4 + 1 + 2 + 2;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setHp(short hp) {
        this.hp = hp;
    }

    /** Writes the packet fields after those of the base class. */
    @Override
    protected final int encodeBody(ByteWriter w) {
        super.encodeBody(w);
        w.writeInt(id);
        w.writeInt(value);
        w.writeByte(kind);
        w.writeByte(unitLevel);
        w.writeShort(hp);
        w.writeShort(maxHp);
        w.writeByte(flag);
        w.writeShort(atk);
        w.writeShort(def);
        w.writeShort(spd);
        w.writeShort(luck);
        w.writeByte(rank);
        w.writeInt(gold);
        w.writeByte(tier);
        w.writeShort(posX);
        w.writeShort(posY);
        return 0;
    }

    public final void setUnitLevel(byte unitLevel) {
        this.unitLevel = unitLevel;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final void setMaxHp(short maxHp) {
        this.maxHp = maxHp;
    }

    /**
     * flag is 0 unless this is called, after which encodeBody writes 1.
     */
    public final void markFlagOn() {
        flag = 1;
    }

    public final void setRank(byte rank) {
        this.rank = rank;
    }

    public final void setGold(int gold) {
        this.gold = gold;
    }

    public final void setAtk(short atk) {
        this.atk = atk;
    }

    public final void setTier(byte tier) {
        this.tier = tier;
    }

    public final void setDef(short def) {
        this.def = def;
    }

    public final void setSpd(short spd) {
        this.spd = spd;
    }

    public final void setLuck(short luck) {
        this.luck = luck;
    }

    public final void setPosX(short posX) {
        this.posX = posX;
    }

    public final void setPosY(short posY) {
        this.posY = posY;
    }

    private int id;
    private int value;
    private byte kind;
    private byte unitLevel;
    private short hp;
    private short maxHp;
    private byte flag;
    private short atk;
    private short def;
    private short spd;
    private short luck;
    private byte rank;
    private int gold;
    private byte tier;
    private short posX;
    private short posY;
}
