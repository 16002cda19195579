/*
 * Builds an outgoing packet whose body layout is chosen by a mode byte. After the parent's fields
 * it writes a 4-byte code and the mode. Mode 0 then adds UTF-8 text with a 2-byte length. Mode 1
 * adds two flag bytes and a payload with a 4-byte length. Mode 2 adds two flag bytes, a blob with
 * a 4-byte length and a 2-byte count. Any other mode adds a 4-byte value. size2 mirrors encodeBody
 * branch for branch, so set the mode and its matching fields before calling either.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.data.ByteWriter;

import java.io.UnsupportedEncodingException;

public final class CustomDataPacket extends NamedMessage {
    private int code;
    private byte mode;
    private int value;
    private byte firstFlag;
    private byte secondFlag;
    private byte[] payload;
    private byte thirdFlag;
    private byte fourthFlag;
    private byte[] blob;
    private short count;
    private byte[] text;

    public CustomDataPacket(ResultListener listener) {
        super(listener);
        text = null;
        firstFlag = 0;
        secondFlag = 0;
        payload = null;
        thirdFlag = 0;
        fourthFlag = 0;
        blob = null;
        count = 0;
        srcId = 53;
    }

    @Override
    public final int size2() {
        // Counts 4 bytes for the code and 1 for the mode on top of the parent's size. For example,
        // mode 0 with 5 bytes of text adds 5+2, giving the parent's size plus 12.
        int i = super.size2() + 4 + 1;
        if (mode == 0) {
            if (text != null) {
                i += text.length + 2;
            } else {
                i += 2;
            }
        } else if (1 == mode) {
            i += 1;
            i += 1;
            if (payload != null) {
                i += payload.length + 4;
            } else {
                i += 4;
            }
        } else if (2 == mode) {
            i += 1;
            i += 1;
            if (blob != null) {
                i += blob.length + 4;
            } else {
                i += 4;
            }
            // Counts the 2-byte count that mode 2 writes after the blob.
            i += 2;
        } else {
            i += 4;
        }
        return i;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setText(String input) {
        try {
            // Text is stored already encoded, so the lengths in size2 and encodeBody count UTF-8
            // bytes, not characters: "é" counts as 2. A null input throws NullPointerException,
            // which is not caught here.
            text = input.getBytes("utf-8");
            return;
        } catch (UnsupportedEncodingException ex) {
            text = null;
        }
    }

    public final void setCount(short count) {
        this.count = count;
    }

    @Override
    protected final int encodeBody(ByteWriter writer) {
        super.encodeBody(writer);
        writer.writeInt(code);
        writer.writeByte(mode);
        if (mode == 0) {
            if (text != null) {
                // The byte count is cast to short, so the length field holds up to 32767 bytes; a
                // larger value wraps.
                writer.writeShort((short)this.text.length);
                writer.writeBytes(this.text);
            } else {
                // Missing text is sent as a zero length with no bytes, which matches the 2 bytes
                // size2 counts for that case.
                writer.writeShort((short)0);
            }
        } else if (1 == mode) {
            writer.writeByte(firstFlag);
            writer.writeByte(secondFlag);
            if (payload != null) {
                writer.writeInt(this.payload.length);
                writer.writeBytes(this.payload);
            } else {
                writer.writeInt(0);
            }
        } else if (2 == mode) {
            writer.writeByte(thirdFlag);
            writer.writeByte(fourthFlag);
            if (blob != null) {
                writer.writeInt(this.blob.length);
                writer.writeBytes(this.blob);
            } else {
                writer.writeInt(0);
            }
            writer.writeShort(count);
        } else {
            // Any mode other than 0, 1 or 2 sends only the 4-byte value given to setValue.
            writer.writeInt(value);
        }
        return 0;
    }

    public final void setFirstFlag(byte firstFlag) {
        this.firstFlag = firstFlag;
    }

    public final void setValue(int code) {
        this.value = code;
    }

    /**
     * Sets the second flag byte of mode 2 to 1. That byte is written only when the mode is 2.
     */
    public final void activate() {
        fourthFlag = 1;
    }

    public final void setSecondFlag(byte secondFlag) {
        this.secondFlag = secondFlag;
    }

    public final void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public final void setThirdFlag(byte thirdFlag) {
        this.thirdFlag = thirdFlag;
    }

    public final void setBlob(byte[] blob) {
        this.blob = blob;
    }
}
