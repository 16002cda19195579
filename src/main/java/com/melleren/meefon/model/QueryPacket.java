/*
 * Decodes a response with expected id 20. A result code of 1 ends the body. Otherwise it reads a
 * block of bytes, strings and ints describing one record, then a counted list of ItemInfo entries
 * whose text can be replaced by a name looked up through UiController's business layer. The
 * getters expose part of the decoded state, and entries is a package-visible list that each decode
 * appends to.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import java.util.ArrayList;
import java.util.List;

/** Response packet with a result code and, unless it is 1, metadata and an entry list. */
public final class QueryPacket extends EmptyResponse {
    public QueryPacket() {
        expectedId = 20;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final byte getResultCode() {
        return resultCode;
    }

    /** Decodes the result code and, unless it is 1, the metadata and entry list. */
    @Override
    protected final int decodeBody(ByteReader r) {
        super.decodeBody(r);
        resultCode = r.readByte();
        // With code 1, every other field keeps its previous value: null strings, zero numbers and
        // any title set through setTitle.
        if (resultCode == 1) return 0;

        mode = r.readByte();
        grade = r.readByte();
        rank = r.readByte();
        title = r.readString(r.readShort());
        activeFlag = r.readByte();
        count = r.readShort();

        // The note is read only for a positive length. Zero or a negative length reads no bytes
        // and leaves note as it was.
        short noteLen = r.readShort();
        if (noteLen > 0) note = r.readString(noteLen);

        name = r.readString(r.readShort());
        region = r.readString(r.readShort());
        code = r.readString(r.readShort());
        cost = r.readInt();
        limit = r.readInt();
        summary = r.readString(r.readShort());
        startTime = r.readInt();
        endTime = r.readInt();

        // entryCount is a signed byte, so at most 127 entries are read and a negative count reads
        // none.
        entryCount = r.readByte();
        for (int i = 0; i < entryCount; ++i) {
            ItemInfo item = new ItemInfo();
            item.setId(r.readInt());
            item.setFlag(r.readByte());
            item.setNameA(r.readString(r.readShort()));
            item.setText(r.readString(r.readShort()));
            item.setState(r.readByte());
            item.setRank(r.readShort());
            item.setTagA(r.readString(r.readShort()));
            item.setTagB(r.readString(r.readShort()));
            item.setTagC(r.readString(r.readShort()));
            item.setScore(r.readInt());

            // Each entry's text becomes AppUtils.chooseNonEmpty of the decoded text and the name
            // the business layer returns for the entry's score. Decoding therefore needs
            // UiController.getInstance() to be usable.
            String derivedText = UiController.getInstance().getBusinessLayer().getNameById(item.getScore());
            item.setText(AppUtils.chooseNonEmpty(item.getText(), derivedText));
            entries.add(item);
        }

        return 0;
    }

    public final byte getMode() { return mode; }
    public final String getName() { return name; }
    public final String getRegion() { return region; }
    public final String getCode3() { return code; }
    public final String getSummary() { return summary; }
    public final int getStartTime() { return startTime; }
    public final int getEndTime() { return endTime; }
    public final List getEntries() { return entries; }
    public final byte getGrade() { return grade; }
    public final byte getRank() { return rank; }
    public final String getTitle() { return title; }
    public final boolean isActive() { return activeFlag == 1; }

    private byte resultCode;
    private byte mode;
    private byte grade;
    private byte rank;
    private String title;
    private byte activeFlag;
    private short count;
    private String note;
    private String name;
    private String region;
    private String code;
    private int cost;
    private int limit;
    private String summary;
    private int startTime;
    private int endTime;
    private byte entryCount;
    List entries = new ArrayList();
}
