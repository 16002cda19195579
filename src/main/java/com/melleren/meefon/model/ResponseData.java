/*
 * Collects the fields of one decoded list response. ListResponse.decodeBody fills it, and getters
 * read the fields back. Both lists start empty, so getItems and getEntries return a list even
 * before decoding. However, setItems and setEntries store the caller's list reference, so later
 * changes to that list show here. As ListResponse fills them, items holds strings and entries
 * holds NameCodePair objects, which assignIndexes relies on.
 */
package com.melleren.meefon.model;

import java.util.ArrayList;
import java.util.List;

public final class ResponseData {
    private List items;
    private byte kind;
    private int id;
    private String name;
    private byte flag;
    private String title;
    private String subtitle;
    private byte levelA;
    private byte levelB;
    private String textA;
    private String textB;
    private String textC;
    private String textD;
    private String textE;
    private String textF;
    private String textG;
    private int count;
    private int scoreA;
    private int scoreB;
    private int scoreC;
    private byte modeA;
    private byte modeB;
    private short shortValue;
    private int total;
    private List entries;

    public ResponseData() {
        items = new ArrayList();
        entries = new ArrayList();
    }

    public final List getItems() {
        return items;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setItems(List items) {
        // Stores the reference as given, so passing null makes getItems return null.
        this.items = items;
    }

    public final void setShortValue(short value) {
        shortValue = value;
    }

    public final String getName() {
        return name;
    }

    public final void setFlag(byte flag) {
        this.flag = flag;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setEntries(List entries) {
        this.entries = entries;
    }

    public final byte getFlag() {
        return this.flag;
    }

    public final void setLevelA(byte levelA) {
        this.levelA = levelA;
    }

    public final void setScoreA(int scoreA) {
        this.scoreA = scoreA;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getTitle() {
        return title;
    }

    public final void setLevelB(byte levelB) {
        this.levelB = levelB;
    }

    public final void setScoreB(int scoreB) {
        this.scoreB = scoreB;
    }

    public final void setTextA(String textA) {
        this.textA = textA;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setModeA(byte mode) {
        modeA = mode;
    }

    public final void setScoreC(int scoreC) {
        this.scoreC = scoreC;
    }

    public final void setTextB(String textB) {
        this.textB = textB;
    }

    public final byte getLevelA() {
        return this.levelA;
    }

    public final void setModeB(byte mode) {
        modeB = mode;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public final void setTextC(String textC) {
        this.textC = textC;
    }

    public final byte getLevelB() {
        return levelB;
    }

    public final void setTextD(String textD) {
        this.textD = textD;
    }

    public final String getTextA() {
        return textA;
    }

    public final void setTextE(String textE) {
        this.textE = textE;
    }

    public final String getTextB() {
        return textB;
    }

    public final void setTextF(String textF) {
        this.textF = textF;
    }

    public final String getTextC() {
        return textC;
    }

    public final void setTextG(String textG) {
        this.textG = textG;
    }

    public final String getTextD() {
        return this.textD;
    }

    public final int getCount() {
        return count;
    }

    public final String getTextE() {
        return textE;
    }

    public final int getScoreA() {
        return scoreA;
    }

    public final int getScoreB() {
        return this.scoreB;
    }

    public final int getScoreC() {
        return this.scoreC;
    }

    public final byte getModeA() {
        return modeA;
    }

    public final byte getModeB() {
        return modeB;
    }

    public final short getShortValue() {
        return shortValue;
    }

    public final String getTextF() {
        return this.textF;
    }

    public final int getTotal() {
        return total;
    }

    public final List getEntries() {
        return entries;
    }

    // Numbers the first five entries, starting at 101 when the flag is set, otherwise at 1
    public final void assignIndexes() {
        NameCodePair entry;
        // With the flag set and seven entries, entries 0 to 4 get codes 101 to 105 and entries 5
        // and 6 keep their codes. With flag 0, the first five get codes 1 to 5.
        int baseIndex = flag != 0 ? 101 : 1;
        int count = entries.size();
        // Stops at the list size, so a list shorter than five is numbered completely and an empty
        // list is left as it is.
        for (int i = 0; i < count && i < 5; i++) {
            // The cast throws ClassCastException if an entry is not a NameCodePair.
            entry = (NameCodePair)entries.get(i);
            int code = baseIndex + i;
            // The new code replaces the one the entry was decoded with. The entry object is
            // changed in place, so any other holder of it sees the new code.
            entry.setCode((short)code);
        }
    }

    public final String getTextG() {
        return textG;
    }
}
