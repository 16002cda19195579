/*
 * Serves as the base for outgoing packets. It keeps the reply listener and the fixed header
 * fields, and writes the header in encodeHeader. Subclasses append their body by overriding
 * encodeBody and adding their byte counts to size2, and they set srcId in their constructors after
 * this constructor sets it to -1. Decoding does nothing here: the final decodeHeader and
 * decodeBody read no bytes.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;
import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.data.MessageCodec;
import com.melleren.meefon.data.MsgPriority;
import com.melleren.meefon.gui.ResultListener;

public class HeaderPacket extends MessageCodec {

    /** 应答监听器 */
    private ResultListener screen ;
    
    /**
     * Starts false; only requestProgress sets it, and isProgressRequested reads it.
     */
    private boolean progressRequested ;

    /** 源地址 */
    protected int srcId ;

    /** 目的地址 */
    protected int dstId ;

    /** 协议版本号 */
    protected short version ;

    /** 时间戳 */
    protected int timestamp ;

    /** 消息优先级 */
    private MsgPriority priority ;

    /** 状态 */
    private byte status ;

    /** 标志位 */
    protected byte flags ;

    /**
     * Sent as the last 4 header bytes.
     */
    protected int extra ;

    public HeaderPacket(ResultListener screen) {
        this.screen = screen ;
        // Both ids start at -1. The subclasses shown overwrite srcId in their constructors, while
        // dstId stays -1 unless setDstId is called.
        srcId = -1 ;
        dstId = -1 ;
        version = 0x01 ;
        timestamp = 0 ;
        priority = MsgPriority.WCMsgPriorityNormal ;
        flags = 0x00 ;
        extra = 0 ;
    }
    
    @Override
    public int size2() {
        // Counts only the header: srcId 4 + dstId 4 + version 2 + timestamp 4 + flags 1 + extra 4
        // = 19, the same bytes encodeHeader writes.
        return 4 + 4 + 2 + 4 + 1 + 4 ;
    }

    public final void setFlags(byte flags) {
        this.flags = flags;
    }

    public final void setDstId(int dstId) {
        this.dstId = dstId;
    }

    public final int getSrcId() {
        return srcId;
    }

    public final void setStatus(byte status) {
        this.status = status ;
    }
    
    public final void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    protected final int decodeHeader(ByteReader reader) {
        return 0 ;
    }

    @Override
    protected final int encodeHeader(ByteWriter writer) {
        // The write order here is the wire order; priority and status are held on the object but
        // not written.
        writer.writeInt(srcId);
        writer.writeInt(dstId);
        writer.writeShort(version);
        writer.writeInt(timestamp);
        writer.writeByte(flags);
        writer.writeInt(extra);
        // Returns the number of bytes just written, which equals size2 here.
        return 19 ;
    }

    public final int getDstId() {
        return dstId;
    }

    public final void setExtra(int extra) {
        this.extra = extra;
    }

    public final short getVersion() {
        return version;
    }

    public final int getTimestamp() {
        return timestamp;
    }

    /**
     * Returns -1; no class shown overrides it.
     */
    public int getBodyType() {
        return -1 ;
    }
    
    @Override
    protected final int decodeBody(ByteReader reader) {
        return 0 ;
    }
    
    @Override
    protected int encodeBody(ByteWriter writer) {
        return 0 ;
    }

    public final byte getFlags() {
        return flags;
    }

    public final MsgPriority getPriority() {
        return priority ;
    }

    public final byte getStatus() {
        return status;
    }
    
    public final void setVersion(short version) {
        this.version = version ;
    }
    
    public final ResultListener getScreen() {
        return screen;
    }

    /**
     * After this call, getScreen returns null.
     */
    public final void clearScreen() {
        this.screen = null ;
    }

    /**
     * Asks once for the transfer's progress to be reported; nothing here clears it.
     */
    public final void requestProgress() {
        progressRequested = true ;
    }
    
    public final boolean isProgressRequested() {
        return progressRequested ;
    }
    
}
