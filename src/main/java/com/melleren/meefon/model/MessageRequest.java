/*
 * Builds an outgoing message request with source id 5. Its body is the name as a 2-byte length
 * plus text, a flag byte, the content the same way, and then a 4-byte seq. The flag stays 0 unless
 * setFlag is called, which sets it to 1.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;

public final class MessageRequest extends HeaderPacket {

	private byte flag ;

	private int seq ;
	
	private String name ;
	
	private String content ;
	
	public MessageRequest(ResultListener screen) {
		super(screen);
		name = null ;
        content = null ;
        srcId = 5 ;
	}

    @Override
    public final int size2() {
        // With name "ab" and content "xyz", this gives 19 + 2 + 2 + 1 + 3 + 2 + 4 = 33.
        return super.size2() 
        	+ AppUtils.toUtf8Bytes(name).length + 2 + 1 + AppUtils.toUtf8Bytes(content).length + 2 + 4 ;
    }

    public final void setSeq(int seq) {
        this.seq = seq;
    }

	public final void setName(String name) {
		this.name = name;
	}

    @Override
    protected final int encodeBody(ByteWriter writer) {
        super.encodeBody(writer);
        writer.writeShort((short)AppUtils.toUtf8Bytes(name).length) ;
        writer.writeString(name) ;
        writer.writeByte(flag) ;
        writer.writeShort((short)AppUtils.toUtf8Bytes(content).length) ;
        writer.writeString(content) ;
        writer.writeInt(seq) ;
        return 0 ;
    }

	public final void setContent(String content) {
		this.content = content;
	}

	public final void setFlag() {
		this.flag = 1;
	}
	
}
