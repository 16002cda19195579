package com.melleren.meefon.data.stats;

public class MessageHeader
{
    private int value = 0;

    // the top byte of the value holds the type
    public final int getType()
    {
        // Arithmetic shift: a top byte of 0x80 or higher gives a negative type.
        return (value & 0xff000000) >> 24;
    }

    public final int getValue()
    {
        return this.value;
    }

    public MessageHeader(int value)
    {
        this.value = value;
    }

}
