/*
 * Holds acknowledged and retried counts for one transfer span, with a header value from the
 * constructor, such as 0x03000000 for type 3. The start time is the construction time in
 * milliseconds and can be overwritten. The end time stays 0 until set. addAck and addRetry add to
 * the totals rather than replacing them.
 */
package com.melleren.meefon.data.stats;

import java.util.Date;

public final class TransferStats extends MessageHeader
{
    private int ackCount = 0;
    private int retryCount = 0;
    private long startTime = new Date().getTime();
    private long endTime;

    public final long getStartTime()
    {
        return this.startTime;
    }

    public final void addAck(int count)
    {
        this.ackCount += count;
    }

    public final void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public final long getEndTime()
    {
        return this.endTime;
    }

    public final void addRetry(int count)
    {
        this.retryCount += count;
    }

    public final void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public final int getAckCount()
    {
        return this.ackCount;
    }

    public final int getRetryCount()
    {
        return this.retryCount;
    }

    public TransferStats(int type)
    {
        super(type);
    }
}
