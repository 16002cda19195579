/*
 * Builds an outgoing group message with source id 133. After NamedMessage's part, it writes the
 * group id, user id and time as ints, the content as a 2-byte length plus UTF-8 bytes, a flag byte
 * and two extra ints.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteWriter;
import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.widget.AppUtils;

public final class GroupMessagePacket extends NamedMessage {

	private int groupId ;
	
	private int userId ;
	
	private int time ;
	
	private byte flag ;
	
	private int extra1, extra2 ;
	
	private String content ;
	
	public GroupMessagePacket(ResultListener screen) {
		super(screen);
		srcId = 133 ;
	}

    @Override
    public final int size2() {
        // The terms follow encodeBody's order: 12 bytes for the ids and time, the content and its
        // prefix, 1 flag byte and 8 extra bytes. A 5-byte content adds 12 + 7 + 1 + 8 = 28 to the
        // parent's size.
        return super.size2()
        	+ 4 + 4 + 4 + AppUtils.toUtf8Bytes(content).length + 2 + 1 + 4 + 4 ;
    }

    public final void setFlag(byte flag) {
        this.flag = flag;
    }
    
	public final void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final void setUserId(int userId) {
		this.userId = userId;
	}

	public final void setTime(int time) {
		this.time = time;
	}

	public final void setExtra1(int extra1) {
		this.extra1 = extra1;
	}

	public final void setExtra2(int extra2) {
		this.extra2 = extra2;
	}

    @Override
    protected final int encodeBody(ByteWriter writer) {
        super.encodeBody(writer);
    	writer.writeInt(groupId);
    	writer.writeInt(userId);
    	writer.writeInt(time);
        writer.writeShort((short)AppUtils.toUtf8Bytes(content).length);
        writer.writeBytes(AppUtils.toUtf8Bytes(content));
        writer.writeByte(flag);
        writer.writeInt(extra1);
        writer.writeInt(extra2);
        return 0 ;
    }
    
}
