/*
 * Decodes a response with expected id 48. The body is a short total, a signed count byte and that
 * many FriendInfo records, each made of ints, bytes, a short and length-prefixed strings, appended
 * to entries.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;
import java.util.ArrayList;
import java.util.List;

/** Response packet carrying a total and a list of FriendInfo entries. */
public final class ShopListPacket extends EmptyResponse {
    public ShopListPacket() {
        expectedId = 48;
    }

    /** Decodes the total and the FriendInfo entries. */
    @Override
    protected final int decodeBody(ByteReader r) {
        super.decodeBody(r);
        // total is stored on its own, and only count drives the loop, so the number of entries
        // read does not depend on total.
        total = r.readShort();
        count = r.readByte();

        // A negative count reads no entries and at most 127 are read per decode. entries keeps
        // those from earlier decodes.
        for (int i = 0; i < count; ++i) {
            FriendInfo friend = new FriendInfo();
            friend.setId(r.readInt());
            friend.setCountry(r.readString(r.readShort()));
            friend.setRemark(r.readString(r.readShort()));
            friend.setText(r.readString(r.readShort()));
            friend.setGender(r.readByte());
            friend.setStatus(r.readByte());
            friend.setCity(r.readString(r.readShort()));
            friend.setScore(r.readInt());
            friend.setExperience(r.readInt());
            friend.setVipLevel(r.readByte());
            friend.setAge(r.readShort());
            friend.setProvince(r.readString(r.readShort()));
            entries.add(friend);
        }

        return 0;
    }

    public final short getTotal() { return total; }
    public final byte getCount() { return count; }
    public final List getEntries() { return entries; }

    private short total;
    private byte count;
    List entries = new ArrayList();
}
