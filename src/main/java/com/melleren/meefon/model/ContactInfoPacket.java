/*
 * Builds an outgoing contact packet with source id 1. Name, phone, address and remark each go out
 * as a 2-byte length and then the text, followed by a flag byte and a 4-byte value. The setters
 * fill the fields before encoding. setFlag can only set the flag to 1, so it stays 0 unless that
 * call is made.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;

public final class ContactInfoPacket extends HeaderPacket {

	private String name ;
	
	private String phone ;
	
	private String address ;
	
	private String remark ; 
	
	private byte flag ;
	
	private int value ;
	
	public ContactInfoPacket(ResultListener screen) {
		super(screen);
		name = null ;
        srcId = 1 ;
	}

    /**
     * Must agree with encodeBody field by field. Every string counts its UTF-8
     * bytes. Each string adds 2 length bytes, then 1 flag and 4 value bytes.
     */
    @Override
    public final int size2() {
        // For example, four strings of 3 bytes each give 19 + 4 × 5 + 1 + 4 = 44.
        return super.size2() 
        	+ AppUtils.toUtf8Bytes(name).length + 2
        	+ AppUtils.toUtf8Bytes(phone).length + 2
        	+ AppUtils.toUtf8Bytes(address).length + 2
        	+ AppUtils.toUtf8Bytes(remark).length + 2
        	+ 1 + 4 ;
    }
    
    public final void setValue(int value) {
        this.value = value;
    }

	public final void setName(String name) {
		this.name = name;
	}

	@Override
	public final int encodeBody(ByteWriter writer) {
		// HeaderPacket's encodeBody writes nothing, so the name's length prefix is the first body
		// byte.
		super.encodeBody(writer) ;
        // Prefixes count UTF-8 bytes, not characters, so three two-byte characters are prefixed
        // with 6.
        writer.writeShort((short)AppUtils.toUtf8Bytes(name).length);
        writer.writeString(name);
        writer.writeShort((short)AppUtils.toUtf8Bytes(phone).length);
        writer.writeBytes(AppUtils.toUtf8Bytes(phone));
        writer.writeShort((short)AppUtils.toUtf8Bytes(address).length);
        writer.writeString(address);
        writer.writeShort((short)AppUtils.toUtf8Bytes(remark).length);
        writer.writeString(remark);
        writer.writeByte(flag) ;
        writer.writeInt(value);
		return 0 ;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final void setFlag() {
		this.flag = 1;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}
	
	public final void setRemark(String remark) {
		this.remark = remark;
	}
	
}
