/*
 * Holds one account record for display as a list text item, filled through setters and read back
 * through getters with no logic linking the fields apart from identity. Two records are equal when
 * both id and group match, and hashCode is built from the same two values, so records can serve as
 * keys in hash-based collections. The constructor starts mark at -1 and hidden and done at false.
 * Done can only move from false to true, through markDone.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.widget.TextItem;

public final class AccountInfo extends TextItem {
    private int id;
    private byte kind;
    private String nameA;
    private String nameB;
    private byte status;
    private int level;
    private String tagA;
    private String tagB;
    private String tagC;
    private String tagD;
    private String tagE;
    private int rankA;
    private int scoreA;
    private String textA;
    private boolean verified;
    private short code;
    private String textC;
    private String textD;
    private int scoreB;
    private int group;
    private byte flagD;
    private byte mode;
    private byte mark;
    private short weight;
    private boolean active;
    private boolean hidden;
    private int rankB;
    private String textB;
    private String rankText;
    private boolean done;
    private int unitCount;

    /**
     * Mark starts at -1 instead of Java's default 0. Hidden and done restate their default of
     * false.
     */
    public AccountInfo() {
        mark = -1;
        hidden = false;
        done = false;
    }

    public final short getWeight() {
        return weight;
    }

    public final String getNameB() {
        return nameB;
    }

    public final boolean isVerified() {
        return verified;
    }

    /**
     * Returns id, the first of the two values that equals and hashCode compare.
     */
    public final int getRecordId() {
        return id;
    }

    public final void setCodeByte(byte kind) {
        this.kind = kind;
    }

    public final void setIdValue(int id) {
        this.id = id;
    }

    public final void setWeight(short weight) {
        this.weight = weight;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final void setStatus(byte status) {
        this.status = status;
    }

    /**
     * Group is the second identity value, so changing it on a record already held in a hash set or
     * used as a map key changes its hash.
     */
    public final void setGroup(int group) {
        this.group = group;
    }

    public final void setNameA(String nameA) {
        this.nameA = nameA;
    }

    public final void setWeightValue(short code) {
        this.code = code;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final int getGroup() {
        return group;
    }

    public final void setMark(byte mark) {
        this.mark = mark;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setTagA(String tag) {
        tagA = tag;
    }

    public final void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * Returns the byte stored by setCodeByte.
     */
    public final byte getKind() {
        return kind;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    public final void setRankA(int rank) {
        rankA = rank;
    }

    public final void setTagB(String tag) {
        tagB = tag;
    }

    public final int getLevel() {
        return level;
    }

    public final void setDone(byte flag) {
        this.flagD = flag;
    }

    public final void setRankB(int rank) {
        rankB = rank;
    }

    public final void setTagC(String tag) {
        tagC = tag;
    }

    @Override
    public final boolean equals(Object obj) {
        // instanceof is false for null and for any other type, so both return false before any
        // cast is made.
        if (!(obj instanceof AccountInfo)) {
            return false;
        }
        // Both id and group must match, so records with the same id in different groups are not
        // equal.
        return id == ((AccountInfo)obj).id && group == ((AccountInfo)obj).group;
    }

    @Override
    public final int hashCode() {
        // Combines the same two values that equals compares, so equal records hash alike. For id 5
        // and group 2 the hash is 31*5+2 = 157. Overflow wraps silently and the result stays
        // consistent.
        return 31 * id + group;
    }

    public final byte getStatus() {
        return this.status;
    }

    public final void setTextA(int userId) {
        this.scoreA = userId;
    }

    public final void setScoreA(int count) {
        rankA = count;
    }

    public final void setTagD(String tag) {
        tagD = tag;
    }

    public final String getNameA() {
        return nameA;
    }

    public final void setScoreB(int score) {
        scoreB = score;
    }

    public final void setTagE(String tag) {
        tagE = tag;
    }

    public final String getTagA() {
        return tagA;
    }

    public final void setNickname(String text) {
        textA = text;
    }

    public final String getNickname() {
        return textA;
    }

    /**
     * This overload takes text. It stores into rankText and leaves the int rankA untouched.
     */
    public final void setRankA(String text) {
        rankText = text;
    }

    public final void setUnitCount(int count) {
        unitCount = count;
    }

    public final String getTagB() {
        return tagB;
    }

    public final void setTextB(String text) {
        textB = text;
    }

    public final String getTagC() {
        return tagC;
    }

    public final void setTextD(String text) {
        textD = text;
    }

    public final String getTagD() {
        return tagD;
    }

    public final void setNameB(String nameB) {
        this.nameB = nameB;
    }

    public final String getTagE() {
        return tagE;
    }

    public final void setTextC(String text) {
        this.textC = text;
    }

    public final int getRankA() {
        return rankA;
    }

    public final int getRankB() {
        return rankB;
    }

    public final byte getMode() {
        return mode;
    }

    public final int getScoreA() {
        return scoreA;
    }

    public final String getTextB() {
        return textB;
    }

    public final String getTextD() {
        return textD;
    }

    public final int getScoreB() {
        return scoreB;
    }

    public final int getUnitCount() {
        return unitCount;
    }

    /**
     * Returns the byte stored by setDone(byte). That field is separate from the boolean used by
     * isDone and markDone.
     */
    public final byte getDone() {
        return flagD;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final boolean isDone() {
        return done;
    }

    /**
     * This is a one-way switch: no method sets done back to false.
     */
    public final void markDone() {
        done = true;
    }

    public final boolean isActive() {
        return active;
    }

    public static void doNothing() {

    }
}
