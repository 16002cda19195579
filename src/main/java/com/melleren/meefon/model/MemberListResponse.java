/*
 * Decodes a list of members with id 0xae: a one-byte count, then per member an int kind and a
 * length-prefixed name. Members are appended to a list created on first decode, so getMembers
 * returns null until then.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;
import java.util.ArrayList;
import java.util.List;

public final class MemberListResponse
extends ServerMessage {
    private List members;
    
    public MemberListResponse() {
        super();
        expectedId = 0xae;
    }

    @Override
    protected final int decodeBody(ByteReader reader) {
        // The count is a signed byte, so a wire value above 127 reads as negative and the loop
        // adds nothing.
        byte count = reader.readByte();
        if (members == null) {
            members = new ArrayList();
        }
        for (int i=0; i<count; i++) {
            MemberInfo person = new MemberInfo();
            person.setKind(reader.readInt());
            person.setName(reader.readString(reader.readShort()));
            members.add(person);
        }
        return 0;
    }

    public final List getMembers() {
        return members;
    }
}
