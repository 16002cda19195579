/*
 * Builds an outgoing packet with source id 159 that appends two 2-byte coordinates, x and then y,
 * after whatever NamedMessage writes. size2 adds those 4 bytes to the parent's count.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;

public final class CoordinatePacket extends NamedMessage {

    private short x, y ;

    public CoordinatePacket(ResultListener screen) {
        super(screen);
        srcId = 159 ;
    }

    @Override
    public final int size2() {
        return super.size2() + 2 + 2 ;
    }

    public final void setX(short x) {
        this.x = x;
    }

    @Override
    protected final int encodeBody(ByteWriter writer) {
        super.encodeBody(writer);
    	writer.writeShort(x);
    	writer.writeShort(y);
        return 0 ;
    }

    public final void setY(short y) {
        this.y = y;
    }

}
