/*
 * Pairs a byte kind with a text string; both are set and read through plain accessors with no
 * checks.
 */
package com.melleren.meefon.model;

public final class KindTextPair {

    private byte kind ;

    private String text ;

    public final byte getKind() {
        return kind;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

}
