/*
 * Builds an outgoing packet with source id 139. Its body is an int id and a type byte, and the
 * text follows behind a 2-byte length only when type is 1.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;

public final class TypedTextPacket extends NamedMessage {

    private int id ;
    
    private byte type ;
    
    private String text ;
    
    public TypedTextPacket(ResultListener screen) {
        super(screen);
        srcId = 139 ;
    }

    @Override
    public final int size2() {
        int len = super.size2() + 4 + 1 ;
        // For type 1 with a 4-byte text, the body adds 4 + 1 + 4 + 2 = 11. For any other type it
        // adds just 5, and the text is not read.
        return (1 == type) ? len + text.getBytes().length + 2 : len ;
    }

    public final void setType(byte type) {
        this.type = type;
    }
    
    public final void setId(int id) {
        this.id = id;
    }

    public final void setText(String text) {
        this.text = text;
    }

    @Override
    protected final int encodeBody(ByteWriter writer) {
        super.encodeBody(writer);
        writer.writeInt(id);
        writer.writeByte(type);
        if (1 == type) {
            writer.writeShort((short)text.getBytes().length);
            writer.writeBytes(AppUtils.toUtf8Bytes(text));
        }
        return 0 ;
    }
    
}
