package com.melleren.meefon.data.stats;

import java.util.Date;

public final class LogEntry extends MessageHeader
{
    private int requestId = 0;
    private int count = 0;
    private long timestamp = 0;

    public final int getRequestId()
    {
        return this.requestId;
    }

    public final void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public final long getTimestamp()
    {
        return this.timestamp;
    }

    public final int getCount()
    {
        return this.count;
    }

    /**
     * The header value as built by StatsRecorder.report: command in the low bits and result
     * code from bit 16. For example, cmd 9 with Ok gives 0x00010009.
     */
    public LogEntry(int type_and_errorcode, int requestId, int count)
    {
        super(type_and_errorcode);
        this.requestId = requestId;
        this.count = count;
        this.timestamp = new Date().getTime();

    }
}
