/*
 * Plain holder of an index, a name and two integers, each set and read back unchanged. No method
 * checks or links the values, and every field keeps Java's default of 0 or null until it is set.
 */
package com.melleren.meefon.model;

public final class IndexedEntry {
    private int index;
    private String name;
    private int first;
    private int second;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void setFirst(int first) {
        this.first = first;
    }

    public final int getFirst() {
        return this.first;
    }

    public final void setSecond(int second) {
        this.second = second;
    }

    public final int getSecond() {
        return this.second;
    }
}
