/*
 * Decodes the server message with id 10 into fields that getters expose. decodeBody reads in fixed
 * order: name and title strings, an int, a host string, two type bytes and an int index, then ten
 * more length-prefixed strings. After those come a count-prefixed list of names, a port short, a
 * count-prefixed list of kind and text pairs, and a final run of bytes, shorts, ints and strings.
 * The setters' fields are overwritten by decoding. Entries accumulate in the one list made in the
 * constructor, so decoding twice into the same instance appends to it.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

import java.util.ArrayList;
import java.util.List;

public final class ServerInfoMessage extends ServerMessage {
    private String name;
    private String title;
    private int level;
    private String host;
    private byte typeA;
    private byte typeB;
    private int index;
    private String infoA;
    private String infoB;
    private String infoC;
    private String infoD;
    private String infoE;
    private String infoF;
    private String infoG;
    private String extra6;
    private String host2;
    private String infoI;
    private String infoJ;
    private String[] names;
    private short port;
    private byte flagY;
    private int count;
    private short flagB;
    private String footer;
    private short flagD;
    private String tail;
    private List entries;

    public ServerInfoMessage() {
        // Only four name slots exist. Slots that decoding does not fill stay null.
        names = new String[4];
        entries = new ArrayList();
        expectedId = 10;
    }

    /**
     * Returns infoF, the sixth of the ten strings read after the index. The decoded int count is
     * returned by getCountValue.
     */
    public final String getCount() {
        return this.infoF;
    }

    public final void setTypeA(byte typeA) {
        this.typeA = typeA;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final String getName() {
        return name;
    }

    public final void setExtra(String extra6) {
        this.extra6 = extra6;
    }

    public final void setFlagY(byte flagY) {
        this.flagY = flagY;
    }

    public final void setCountValue(int count) {
        this.count = count;
    }

    @Override
    protected final int decodeBody(ByteReader reader) {
        short nameSize = reader.readShort();
        name = reader.readString(nameSize);
        short titleSize = reader.readShort();
        this.title = reader.readString(titleSize);
        this.level = reader.readInt();
        short hostSize = reader.readShort();
        this.host = reader.readString(hostSize);
        this.typeA = reader.readByte();
        this.typeB = reader.readByte();
        this.index = reader.readInt();
        short infoASize = reader.readShort();
        this.infoA = reader.readString(infoASize);
        short infoBSize = reader.readShort();
        this.infoB = reader.readString(infoBSize);
        short infoCSize = reader.readShort();
        this.infoC = reader.readString(infoCSize);
        short infoDSize = reader.readShort();
        this.infoD = reader.readString(infoDSize);
        short infoESize = reader.readShort();
        this.infoE = reader.readString(infoESize);
        short infoFSize = reader.readShort();
        this.infoF = reader.readString(infoFSize);
        short infoGSize = reader.readShort();
        this.infoG = reader.readString(infoGSize);
        short host2Size = reader.readShort();
        this.host2 = reader.readString(host2Size);
        short infoISize = reader.readShort();
        this.infoI = reader.readString(infoISize);
        short nameSizeJ = reader.readShort();
        this.infoJ = reader.readString(nameSizeJ);
        // The name count comes from one byte. Every name is read so the reader stays aligned, but
        // only the first four are stored. With a count of 6, names 5 and 6 are consumed and
        // dropped. A negative byte reads no names.
        byte count1 = reader.readByte();
        for (int i = 0; i < count1; i++) {
            short nameSize1 = reader.readShort();
            String entryName = reader.readString(nameSize1);
            if (i < this.names.length) {
                this.names[i] = entryName;
            }
        }
        this.port = reader.readShort();
        byte count2 = reader.readByte();
        // Each pair is a kind byte followed by a short-length string, appended to entries.
        for (int i = 0; i < count2; i++) {
            KindTextPair entry = new KindTextPair();
            entry.setKind(reader.readByte());
            short textSize = reader.readShort();
            entry.setText(reader.readString(textSize));
            this.entries.add(entry);
        }
        this.flagY = reader.readByte();
        short extraSize = reader.readShort();
        this.extra6 = reader.readString(extraSize);
        this.count = reader.readInt();
        this.flagB = reader.readShort();
        short footerSize = reader.readShort();
        this.footer = reader.readString(footerSize);
        this.flagD = reader.readShort();
        short tailSize = reader.readShort();
        this.tail = reader.readString(tailSize);
        return 0;
    }

    public final String getTitle() {
        return title;
    }

    public final int getLevel() {
        return level;
    }

    public final String getHost() {
        return host;
    }

    public final byte getTypeA() {
        return typeA;
    }

    public final byte getTypeB() {
        return typeB;
    }

    public final int getIndex() {
        return index;
    }

    public final String getInfoA() {
        return infoA;
    }

    public final String getInfoB() {
        return infoB;
    }

    public final String getInfoC() {
        return infoC;
    }

    public final String getInfoD() {
        return infoD;
    }

    public final String getInfoE() {
        return infoE;
    }

    public final String getInfoI() {
        return infoI;
    }

    public final String getInfoJ() {
        return infoJ;
    }

    public final String getFirstName() {
        // names is never reassigned, so the length check always passes. The result is slot 0,
        // which is null when the name count was 0.
        return names.length > 0 ? names[0] : null;
    }

    public final List getEntries() {
        return entries;
    }

    public final String[] getNames() {
        // Returns the internal array itself, so callers that write into it change this message's
        // names.
        return names;
    }

    public final String getInfoG() {
        return this.infoG;
    }

    public final String getHost2() {
        return host2;
    }

    public final byte getFlagY() {
        return this.flagY;
    }

    public final String getExtra() {
        return extra6;
    }

    public final int getCountValue() {
        return this.count;
    }

    public final short getFlagB() {
        return flagB;
    }

    public final String getFooter() {
        return footer;
    }

    public final String getTail() {
        return this.tail;
    }

    /**
     * Returns flagD, the short read just before the tail string.
     */
    public final short getSignState() {
        return this.flagD;
    }
}
