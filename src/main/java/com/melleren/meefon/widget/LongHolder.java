package com.melleren.meefon.widget;

/**
 * LongHolder.java used to hold a long object
 */
public final class LongHolder {
    /**
     * Mutable box, so a callee can hand a long back through an argument.
     */
    public long value = 0l;
}
