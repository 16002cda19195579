/*
 * Decodes a response with expected id 178 into UserInfo2 records. A signed count byte comes first,
 * then for each record a user id, a level, a gender byte and five strings, each with a two-byte
 * length prefix.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;
import java.util.Vector;

/** A response packet carrying a counted list of UserInfo2 records. */
public final class ItemListPacket extends EmptyResponse {
    private byte count;
    private Vector items = new Vector();

    public ItemListPacket() {
        expectedId = 178;
    }

    public final byte getCount() {
        return count;
    }

    /** Decodes count followed by repeated UserInfo2 records. */
    @Override
    protected final int decodeBody(ByteReader r) {
        super.decodeBody(r);
        count = r.readByte();

        // A negative count skips the loop, and at most 127 records are read. Records are appended
        // to items, so a second decode adds to the earlier ones.
        for (int i = 0; i < count; ++i) {
            UserInfo2 user = new UserInfo2();
            user.setUserId(r.readInt());
            user.setLevel(r.readInt());
            user.setGender(r.readByte());
            user.setNickname(r.readString(r.readShort()));
            user.setAvatarUrl(r.readString(r.readShort()));
            user.setSignature(r.readString(r.readShort()));
            user.setLocation(r.readString(r.readShort()));
            user.setBirthday(r.readString(r.readShort()));
            items.add(user);
        }

        return 0;
    }

    public final java.util.Vector getItems() {
        return items;
    }
}
