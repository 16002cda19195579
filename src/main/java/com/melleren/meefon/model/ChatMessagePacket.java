package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;

/** Outbound packet carrying a name string and fixed-size fields. */
public final class ChatMessagePacket extends NamedMessage {
    public ChatMessagePacket(ResultListener listener) {
        super(listener);
        srcId = 47;
    }

    @Override
    public final int size2() {
        // name6 starts null and then goes out as length 0; setName6 is called before sizing.
        int nameLen = AppUtils.toUtf8Bytes(name6).length;
        // The fixed fields, including the 2-byte name length prefix, total 22 bytes. A five-byte
        // name gives 27.
        return super.size2() + 1 + 2 + nameLen + 4 + 4 + 2 + 2 + 2 + 2 + 1 + 2;
    }

    public final void setType(byte type) {
        this.type = type;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final void setName6(String name6) {
        this.name6 = name6;
    }


    public final void setW(short w) {
        this.w = w;
    }

    /** Writes the packet fields after those of the base class. */
    @Override
    protected final int encodeBody(ByteWriter writer) {
        super.encodeBody(writer);
        // The layout is: type, then the name with its length prefix, score, time, four shorts, the
        // rank byte and the extra short. size2 must follow the same layout.
        writer.writeByte(type);
        writer.writeShort((short) AppUtils.toUtf8Bytes(name6).length);
        writer.writeBytes(AppUtils.toUtf8Bytes(name6));
        writer.writeInt(score);
        writer.writeInt(time);
        writer.writeShort(x);
        writer.writeShort(y);
        writer.writeShort(w);
        writer.writeShort(h);
        writer.writeByte(rank);
        writer.writeShort(extra5);
        return 0;
    }

    public final void setTime(int time) {
        this.time = time;
    }

    public final void setH(short h) {
        this.h = h;
    }

    public final void setRank(byte rank) {
        this.rank = rank;
    }

    public final void setExtra(short extra) {
        extra5 = extra;
    }

    public final void setX(short x) {
        this.x = x;
    }

    public final void setY(short y) {
        this.y = y;
    }

    private byte type;
    private String name6;
    private int score;
    private int time;
    private short x;
    private short y;
    private short w;
    private short h;
    private byte rank;
    private short extra5;
}
