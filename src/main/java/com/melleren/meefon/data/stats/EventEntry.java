/*
 * Statistics event whose header value is passed in as given, stamped with the current time in
 * milliseconds at construction; the stamp can be changed later.
 */
package com.melleren.meefon.data.stats;

import java.util.Date;

public final class EventEntry extends MessageHeader
{
    private long timestamp = 0;

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public EventEntry(int type)
    {
        super(type);
        timestamp = new Date().getTime();
    }
}
