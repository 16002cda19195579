/*
 * Decodes the server message with id 22 into one ResponseData object, which getInfo exposes.
 * decodeBody reads the body strictly in wire order. It starts with a count-prefixed list of
 * strings, then a fixed run of length-prefixed strings, bytes, shorts and ints. Next comes a
 * count-prefixed list of code and name pairs, and finally one string. Every read advances the same
 * reader, so changing the order or width of any field shifts every field after it.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.data.ByteReader;

import java.util.ArrayList;
import java.util.List;

public final class ListResponse extends ServerMessage {
    private ResponseData info;

    public ListResponse() {
        // Each response gets a fresh ResponseData, which decodeBody fills in place.
        info = new ResponseData();
        expectedId = 22;
    }

    @Override
    protected final int decodeBody(ByteReader reader) {
        byte kind = reader.readByte();
        info.setKind(kind);
        // The first byte both sets the kind and gives the number of strings that follow. A byte of
        // 3 means three short-length strings come next, and a negative byte skips the loop because
        // 0 < count fails.
        byte count = kind;
        List items = new ArrayList();
        for (int i = 0; i < count; i++) {
            short size = reader.readShort();
            String text = reader.readString(size);
            items.add(text);
        }
        info.setItems(items);
        short nameSize = reader.readShort();
        String name = reader.readString(nameSize);
        info.setName(name);
        byte flag = reader.readByte();
        info.setFlag(flag);

        short titleSize = reader.readShort();
        String title = reader.readString(titleSize);
        info.setTitle(title);
        short subtitleSize = reader.readShort();
        String subtitle = reader.readString(subtitleSize);
        info.setSubtitle(subtitle);
        byte levelA = reader.readByte();
        info.setLevelA(levelA);
        byte levelB = reader.readByte();
        info.setLevelB(levelB);
        short textASize = reader.readShort();
        String textA = reader.readString(textASize);
        info.setTextA(textA);
        short textBSize = reader.readShort();
        String textB = reader.readString(textBSize);
        info.setTextB(textB);
        short textCSize = reader.readShort();
        String textC = reader.readString(textCSize);
        info.setTextC(textC);
        short textDSize = reader.readShort();
        String textD = reader.readString(textDSize);
        info.setTextD(textD);
        int count2 = reader.readInt();
        info.setCount(count2);
        short textESize = reader.readShort();
        String textE = reader.readString(textESize);
        info.setTextE(textE);
        int scoreA = reader.readInt();
        info.setScoreA(scoreA);
        int scoreB = reader.readInt();
        info.setScoreB(scoreB);
        int scoreC = reader.readInt();
        info.setScoreC(scoreC);
        byte modeA = reader.readByte();
        info.setModeA(modeA);
        byte modeB = reader.readByte();
        info.setModeB(modeB);
        short shortVal = reader.readShort();
        info.setShortValue(shortVal);
        short textFSize = reader.readShort();
        String textF = reader.readString(textFSize);
        info.setTextF(textF);
        int total = reader.readInt();
        info.setTotal(total);
        // A second count byte gives the number of pairs. Each pair is a 2-byte code followed by a
        // short-length string, wrapped in a NameCodePair.
        byte count3 = reader.readByte();
        List entries = new ArrayList();
        for (int i = 0; i < count3; i++) {
            short code = reader.readShort();
            short strSize = reader.readShort();
            String str = reader.readString(strSize);
            NameCodePair entry = new NameCodePair(code, str);
            entries.add(entry);
        }
        // On the wire the last string follows the pair list. The list is stored only after that
        // string is read, and both end up in the same ResponseData.
        short textGSize = reader.readShort();
        String textG = reader.readString(textGSize);
        info.setTextG(textG);
        info.setEntries(entries);
        return 0;
    }

    public final ResponseData getInfo() {
        return info;
    }
}
