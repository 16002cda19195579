/*
 * Builds an outgoing packet with source id 155. After NamedMessage's part, it appends a rectangle
 * as four shorts (left, top, right, bottom) and then an int duration.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

public final class RegionPacket extends NamedMessage {

    /**
     * No order between left and right, or between top and bottom, is checked.
     */
    private short left, top, right, bottom ;

    private int duration ;

    public RegionPacket(ResultListener screen) {
        super(screen);
        srcId = 155 ;
    }

    @Override
    public final int size2() {
        // Four 2-byte edges and a 4-byte duration add 12 bytes, matching the five writes in
        // encodeBody.
        return super.size2() + 2 + 2 + 2 + 2 + 4 ;
    }

    public final void setDuration(int duration) {
    	this.duration = duration;
    }

    public final void setLeft(short left) {
        this.left = left;
    }

    @Override
    protected final int encodeBody(ByteWriter writer) {
        super.encodeBody(writer);
    	writer.writeShort(left);
    	writer.writeShort(top);
    	writer.writeShort(right);
    	writer.writeShort(bottom);
        writer.writeInt(duration);
        return 0 ;
    }

    public final void setTop(short top) {
        this.top = top;
    }
    
    public final void setRight(short right) {
        this.right = right;
    }

    public final void setBottom(short bottom) {
        this.bottom = bottom;
    }

}
