/*
 * Mutable holder for two ints, both set at construction.
 */
package com.melleren.meefon.gui;

public final class IntPair
{
    public int first;
    public int second;

    public IntPair(int i, int j)
    {
        first = i;
        second = j;
    }
}
