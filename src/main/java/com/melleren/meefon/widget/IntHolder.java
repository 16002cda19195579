package com.melleren.meefon.widget;

/**
 * IntHolder.java used to hold an int object
 */
public final class IntHolder {
    /**
     * Mutable box, so a callee can hand an int back through an argument.
     */
    public int value = 0;
}
