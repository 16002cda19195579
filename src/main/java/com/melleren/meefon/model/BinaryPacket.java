/*
 * Builds an outgoing packet with source id 0x83. Its body carries an int id, a type byte, the text
 * behind a 2-byte length, a flag byte, and a byte array behind a 4-byte count. size2 must total
 * the 19 header bytes plus exactly what encodeBody writes.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;

public final class BinaryPacket extends HeaderPacket {

	private int id ;
	
	private byte type ;
	
	private String text ;
	
	private byte flag ;
	
	private byte [] data ;

	public BinaryPacket(ResultListener screen) {
		super(screen);
        srcId = 0x83 ;
	}

    @Override
    public final int size2() {
        int size = super.size2() 
        	+ 4 + 1 
        	+ AppUtils.toUtf8Bytes(text).length + 2 
        	+ 1 ;
        // A null array still costs 4 bytes, because encodeBody then writes a zero count; for
        // example, text "hi" with 3 data bytes gives 19 + 4 + 1 + 2 + 2 + 1 + 4 + 3 = 36.
        size += (null == data) ? 4 : (4 + data.length) ;
        return size ;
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
	public final int encodeBody(ByteWriter writer) {
		super.encodeBody(writer) ;
		writer.writeInt(id) ;
		writer.writeByte(type) ;
        // The cast to short keeps only the low 16 bits of the byte count.
        writer.writeShort((short)AppUtils.toUtf8Bytes(text).length) ;
        writer.writeBytes(AppUtils.toUtf8Bytes(text)) ;
		writer.writeByte(flag) ;
        if (data == null) {
            writer.writeInt(0) ;
        } else {
            writer.writeInt(data.length) ;
            writer.writeBytes(data) ;
        }
		return 0 ;
	}

	public final void setFlag(byte flag) {
		this.flag = flag;
	}

    public final void setData(byte[] data) {
		this.data = data;
	}

}
