/*
 * Decodes a response with expected id 154 into ExtendedMessage records, led by a signed count
 * byte. Each record is a fixed sequence of ints, bytes, a short and length-prefixed strings,
 * ending with a flag byte. Its text is then passed through AppUtils.chooseNonEmpty together with a
 * name looked up by the record's count.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import java.util.Vector;

/** Response packet carrying a counted list of ExtendedMessage records. */
public final class RankListPacket extends EmptyResponse {
    public RankListPacket() {
        expectedId = 154;
    }

    /** Decodes a counted sequence of extended message records. */
    @Override
    protected final int decodeBody(ByteReader r) {
        super.decodeBody(r);
        // A negative count reads nothing, and at most 127 records are read and added to items,
        // which keeps records from earlier decodes.
        count = r.readByte();

        for (int i = 0; i < count; ++i) {
            ExtendedMessage message = new ExtendedMessage();
            message.setId(r.readInt());
            message.setPage(r.readInt());
            message.setStatus(r.readByte());
            message.setCount(r.readInt());
            message.setPriority(r.readByte());
            message.setText(r.readString(r.readShort()));
            message.setSender(r.readString(r.readShort()));
            message.setLevel(r.readByte());
            message.setCode(r.readShort());
            message.setExtra(r.readString(r.readShort()));
            message.setUrl(r.readString(r.readShort()));
            message.setNickname(r.readString(r.readShort()));
            message.setAvatar(r.readString(r.readShort()));
            message.setThumb(r.readString(r.readShort()));
            message.setRef(r.readString(r.readShort()));
            message.setFlag(r.readByte());

            // The lookup goes through UiController.getInstance() and its business layer, so both
            // must be usable while decoding.
            String derivedText = UiController.getInstance().getBusinessLayer().getNameById(message.getCount());
            message.setText(AppUtils.chooseNonEmpty(message.getText(), derivedText));
            items.add(message);
        }

        return 0;
    }

    public final Vector getItems() {
        return items;
    }

    private byte count;
    private Vector items = new Vector();
}
