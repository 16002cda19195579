/*
 * Carries one message of the HoneyWordMsg type, adding counters, names and flags to the fields
 * inherited from BaseMessage2. The name getters return an empty string in place of null,
 * setEnabled turns a byte into a boolean, and hits can be set directly or raised by one. clone and
 * copy build a new instance and copy every inherited and own field by assignment. Strings and any
 * object fields are therefore shared with the original rather than duplicated.
 */
package com.melleren.meefon.model;

public final class HoneyWordMessage extends BaseMessage2 {
    private int total;
    private byte level;
    private byte kind2;
    private String nameA;
    private String nameB;
    private short rank;
    private boolean enabled;
    private int offset;
    private int hits;
    private boolean ready;
    private boolean flag;

    public HoneyWordMessage() {
        ready = false;
        nameA = null;
        nameB = null;
        enabled = false;
        offset = 0;
        hits = 0;
        // Tags the instance with its message type in the inherited type field.
        type = MessageType.HoneyWordMsg;
    }

    public final int getTotal() {
        return this.total;
    }

    public final void setKind2(byte kind2) {
        this.kind2 = kind2;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public final void setNameA(String nameA) {
        this.nameA = nameA;
    }

    public final void setRank(short rank) {
        this.rank = rank;
    }

    public final byte getKind2() {
        return this.kind2;
    }

    public final void setLevel(byte level) {
        this.level = level;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final void setNameB(String nameB) {
        this.nameB = nameB;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    public final byte getLevel() {
        return this.level;
    }

    public final void setEnabled(byte enabled) {
        // Only the byte value 1 counts as enabled; 0, 2 or -1 all give false.
        if (1 == enabled) {
            this.enabled = true;
        } else {
            this.enabled = false;
        }
    }

    public final void setHits(int hits) {
        this.hits = hits;
    }

    public final void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public final Object clone() {
        // Delegates to copy, so clone returns a HoneyWordMessage without calling Object.clone and
        // declares no CloneNotSupportedException.
        return copy();
    }

    public final String getNameA() {
        // Null comes back as an empty string, so callers need no null check, but an unset name
        // cannot be told apart from an empty one.
        return this.nameA != null ? this.nameA : "";
    }

    public final String getNameB() {
        return this.nameB != null ? this.nameB : "";
    }

    public final short getRank() {
        return this.rank;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void incrementHits() {
        // There is no bound: past Integer.MAX_VALUE the counter wraps to a negative number.
        this.hits++;
    }

    public final int getHits() {
        return this.hits;
    }

    public final boolean isFlag() {
        return this.flag;
    }

    public final HoneyWordMessage copy() {
        // Fields are copied one by one by assignment, so a field added to this class or
        // BaseMessage2 must also be added here or the copy will hold its default.
        HoneyWordMessage h1 = new HoneyWordMessage();
        h1.read = this.read;
        h1.sequence = this.sequence;
        h1.senderName = this.senderName;
        h1.content = this.content;
        h1.kind = this.kind;
        h1.extra = this.extra;
        h1.title = this.title;
        h1.subtitle = this.subtitle;
        h1.detail = this.detail;
        h1.ready = this.ready;
        h1.total = this.total;
        h1.level = this.level;
        h1.kind2 = this.kind2;
        h1.nameA = this.nameA;
        h1.nameB = this.nameB;
        h1.rank = this.rank;
        h1.enabled = this.enabled;
        h1.offset = this.offset;
        h1.hits = this.hits;
        h1.flag = this.flag;
        return h1;
    }
}
