/*
 * Encodes a settings request: NamedMessage's fields followed by width, height, mode, duration and
 * volume.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

public final class SettingsMessage
extends NamedMessage {
    private byte mode;
    private short width;
    private short height;
    private int duration;
    private byte volume;

    public SettingsMessage(ResultListener screen) {
        super(screen);
        srcId = 0xad;
    }


    @Override
    public final int size2() {
        // Adds width 2, height 2, mode 1, duration 4 and volume 1, for 10 bytes beyond the parent.
        return super.size2() + 2 + 2 + 1 + 4 + 1;
    }


    public final void setMode(byte b) {
        mode = b;
    }


    public final void setDuration(int i) {
        duration = i;
    }


    public final void setWidth(short w) {
        width = w;
    }


    public final void setVolume(byte vol) {
        volume = vol;
    }


    public final void setHeight(short h) {
        height = h;
    }


    @Override
    protected final int encodeBody(ByteWriter bw) {
        // The wire order is width, height, mode, duration, volume, which differs from the order
        // the setters appear in. Readers must follow this order.
        super.encodeBody(bw);
        int ret = 0;
        bw.writeShort(width);
        bw.writeShort(height);
        bw.writeByte(mode);
        bw.writeInt(duration);
        bw.writeByte(volume);
        return ret;
    }
}
