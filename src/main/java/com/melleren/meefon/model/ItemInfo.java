/*
 * Holds one item record shown as a text item, mostly through plain setters and getters. The
 * displayed text inherited from TextItem is redirected to nameB, so setText and getText read and
 * write that same name field. Equality is decided by id alone, and isActive reads the state byte.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.widget.TextItem;

public final class ItemInfo extends TextItem {
    private int id;
    private byte flag;
    private String nameA;
    private String nameB;
    private byte state;
    private short rank;
    private String tagA;
    private String tagB;
    private String tagC;
    private int score;

    public final int getId() {
        return id;
    }

    public final void setFlag(byte flag) {
        this.flag = flag;
    }

    public final void setId(int id) {
        this.id = id;
    }

    @Override
    public final void setText(String text) {
        this.nameB = text;
    }

    public final void setRank(short rank) {
        this.rank = rank;
    }

    @Override
    public final String getText() {
        return this.nameB;
    }

    public final void setState(byte state) {
        this.state = state;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final void setNameA(String nameA) {
        this.nameA = nameA;
    }

    public final byte getFlag() {
        return flag;
    }

    public final void setTagB(String tagB) {
        this.tagB = tagB;
    }

    public final String getNameA() {
        return nameA;
    }

    public final void setTagC(String tagC) {
        this.tagC = tagC;
    }

    public final String getTagB() {
        return tagB;
    }

    public final void setTagA(String tagA) {
        this.tagA = tagA;
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares only the id, so two records with different names, tags or scores still count as
        // equal.
        return id == ((ItemInfo)obj).id;
    }

    public final String getTagC() {
        return tagC;
    }

    public final int getScore() {
        return score;
    }

    public final boolean isActive() {
        // Only state 1 counts as active; any other byte, including the default 0, gives false.
        return 1 == state;
    }
}
