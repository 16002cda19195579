/*
 * Collects network outcomes and app events as header entries in a Vector and sends them in a
 * DataMessage queued on the SessionManager. report and addEvent append entries. Some outcomes for
 * commands 1 and 9, event 1 and addEventAndFlush send at once, and the FlushTask timer started by
 * start sends whatever is pending on each tick. Ack and retry counts go into TransferStats: start
 * moves the current record to previousRecord, and finishRecord merges it back and stops the timer.
 */
package com.melleren.meefon.data.stats;

import com.melleren.meefon.ChannelConfig;
import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.model.DataMessage;
import com.melleren.meefon.http.ResultCode;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.widget.PhoneUtils;

import java.util.Date;
import java.util.Timer;
import java.util.Vector;

public final class StatsRecorder
{
    /**
     * Shared by callers and the timer thread. Vector methods lock on the Vector itself, the same
     * monitor flushEntries holds, so adds cannot interleave with its copy-and-remove.
     */
    Vector entries = new Vector();
    TransferStats currentRecord = null;
    TransferStats previousRecord = null;
    Timer timer = null;
    FlushTask timerTask = null;
    private SessionManager owner;

    public StatsRecorder(SessionManager manager)
    {
        this.owner = manager;
    }

    // interval is given in minutes
    public final void startTimer(int interval)
    {
        // Cancelling first means a restart never leaves an earlier timer still firing.
        stopTimer();
        this.timer = null;
        this.timer = new Timer();
        this.timerTask = new FlushTask(this);
        // Delay and period are both interval minutes in milliseconds: 60 gives a first flush after
        // 3600000 ms and then one every hour.
        this.timer.schedule(this.timerTask, interval * 60000, 60000 * interval);
    }

    public final void stopTimer()
    {
        if (this.timerTask != null)
        {
            this.timerTask.cancel();
            this.timerTask = null;
        }
        if (this.timer != null)
        {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * With sendTransferStats, the message goes out if previousRecord exists, even with no entries;
     * without it, queued entries are required. The timer passes false, so timed sends never carry
     * transfer stats.
     */
    void flushEntries(boolean sendTransferStats)
    {
        if ((sendTransferStats ? (this.previousRecord != null) || (this.entries.size() > 0) : this.entries.size() > 0))
        {
            DataMessage request = new DataMessage();
            synchronized (this.entries)
            {
            // addItems reports how many entries it took, and that many are removed from the front.
            // With a count of 0 nothing is removed, yet the message is still sent.
            int count = request.addItems(this.entries);
            if (count > 0)
            {
                int i = 0;
                while ((this.entries.size() > 0) && (i < count))
                {
                    this.entries.remove(0);
                    i++;
                }
            }
            }
            if (sendTransferStats)
                request.setTarget(this.previousRecord);
            else
                request.setTarget(null);
            request.enableFlag();
            request.setName("2.7.3");
            request.setNote(PhoneUtils.getDeviceId2(owner.getContext()));
            request.setFlags((byte) 1);
            request.setTitle(owner.getUserNickname() == null ? "" : owner.getUserNickname());
            request.setVersion((short) 8);
            request.setCode(ChannelConfig.channelId);
            owner.enqueueCommand(request, (byte) 0);
        }
    }

    public final void start()
    {
        if (this.currentRecord != null)
            this.previousRecord = this.currentRecord;
        // 0x03000000 puts type 3 in the top byte, which MessageHeader.getType reads back.
        this.currentRecord = new TransferStats(50331648);
        startTimer(60);
    }

    /**
     * Logs the outcome, counts it in currentRecord, queues a LogEntry and may flush. Each error
     * code is the result number shifted to bit 16, from Ok at 0x10000 to ResError at 0x90000. Only
     * CmdCancel, UrlErr and CmdPending clear retry, so their counts go to addAck; every other
     * outcome, Ok included, goes to addRetry.
     */
    public final void report(ResultCode returnCode, int reason, int cmd, int requestId, int count)
    {
        boolean flush = false;
        boolean retry = true;
        String log = "";
        int errorcode = 0;
        // A null returnCode throws NullPointerException here. A value with no case leaves
        // errorcode 0, retry true and no log line.
        switch (returnCode)
        {
            case Ok:
                errorcode = 65536;
                flush = (1 == cmd) || (9 == cmd);
                log = String.format("HttpLib id is:%d, msg ok! cmd is :%d, requenced id is : %d", new Object[]
                        { Integer.valueOf(reason), Integer.valueOf(cmd), Integer.valueOf(requestId) });
                break;
            case CmdCancel:
                retry = false;
                errorcode = 393216;
                log = String.format("HttpLib id is:%d, cmd cancel! cmd is :%d, requenced id is : %d", new Object[]
                        { Integer.valueOf(reason), Integer.valueOf(cmd), Integer.valueOf(requestId) });
                break;
            case ConnectFail:
                errorcode = 131072;
                flush = (1 == cmd) || (9 == cmd);
                log = String.format("HttpLib id is:%d, connect fail! cmd is :%d, requenced id is : %d", new Object[]
                        { Integer.valueOf(reason), Integer.valueOf(cmd), Integer.valueOf(requestId) });
                break;
            case ResponseTimeOut:
                errorcode = 196608;
                flush = (1 == cmd) || (9 == cmd);
                log = String.format("HttpLib id is:%d, msg timeout! cmd is :%d, requenced id is : %d", new Object[]
                        { Integer.valueOf(reason), Integer.valueOf(cmd), Integer.valueOf(requestId) });
                break;
            case HttpException:
                errorcode = 262144;
                flush = (1 == cmd) || (9 == cmd);
                log = String.format("HttpLib id is:%d, msg exception! cmd is :%d, requenced id is : %d", new Object[]
                        { Integer.valueOf(reason), Integer.valueOf(cmd), Integer.valueOf(requestId) });
                break;
            case HttpMsgErr:
                log = String.format("HttpLib id is:%d, msg error! cmd is :%d, requenced id is : %d", new Object[]
                        { Integer.valueOf(reason), Integer.valueOf(cmd), Integer.valueOf(requestId) });
                errorcode = 327680;
                flush = (1 == cmd) || (9 == cmd);
                break;
            case UrlErr:
                retry = false;
                errorcode = 458752;
                log = String.format("HttpLib id is:%d, url error! cmd is :%d, requenced id is : %d", new Object[]
                        { Integer.valueOf(reason), Integer.valueOf(cmd), Integer.valueOf(requestId) });
                break;
            case CmdPending:
                retry = false;
                errorcode = 524288;
                log = String.format("HttpLib id is:%d, msg send! cmd is :%d, requenced id is : %d", new Object[]
                        { Integer.valueOf(reason), Integer.valueOf(cmd), Integer.valueOf(requestId) });
                break;
            case ResError:
                errorcode = 589824;
                flush = (1 == cmd) || (9 == cmd);
                log = String.format("HttpLib id is:%d, response error! cmd is :%d, requenced id is : %d", new Object[]
                        { Integer.valueOf(reason), Integer.valueOf(cmd), Integer.valueOf(requestId) });
                break;
        }

        if (0 < log.length())
            Logger.log(log);

        // Counts are kept only after startRecord or start has run; the entry below is
        // queued either way.
        if (this.currentRecord != null)
        {
            if (retry)
                this.currentRecord.addRetry(count);
            else
                this.currentRecord.addAck(count);
        }
        // For example, cmd 9 failing with ConnectFail gives 9 | 0x20000 = 0x00020009.
        LogEntry entry = new LogEntry(cmd | errorcode, requestId, count);
        this.entries.add(entry);

        // Flushing after the add makes the new entry part of the message. This happens only for
        // commands 1 and 9 under Ok, ConnectFail, ResponseTimeOut, HttpException, HttpMsgErr and
        // ResError.
        if (flush)
            flushEntries(true);
    }

    /**
     * Unlike start, this drops the old currentRecord instead of keeping it as previousRecord, and
     * starts no timer.
     */
    public final void startRecord(int flags)
    {
        this.currentRecord = new TransferStats(flags);
    }

    public final void addEvent(int eventId, int value)
    {
        // Type 2 goes in the top byte, 0x01 in the next, eventId in bits 8 to 15 and value in the
        // low byte: eventId 3 with value 5 gives 0x02010305. Values above 255 spill into the
        // neighbouring field.
        EventEntry entry = new EventEntry(0x02010000 | eventId << 8 | value);
        this.entries.add(entry);
        if (eventId == 1)
            flushEntries(true);
    }

    public final void addEventAndFlush()
    {
        // 0x01000100 reads back as type 1, and this entry is always sent immediately with transfer
        // stats.
        EventEntry entry = new EventEntry(0x01000100);
        this.entries.add(entry);
        flushEntries(true);
    }

    public final void finishRecord()
    {
        // previousRecord is only set by start, which also sets currentRecord, so
        // currentRecord is non-null here.
        if (this.previousRecord != null)
        {
            // The merged record keeps the earlier start time and the summed counts, so it covers
            // both spans; its end time is set to now below.
            this.currentRecord.setStartTime(this.previousRecord.getStartTime());
            this.currentRecord.addAck(this.previousRecord.getAckCount());
            this.currentRecord.addRetry(this.previousRecord.getRetryCount());
        }

        this.previousRecord = null;

        if (this.currentRecord != null)
        {
            Date date = new Date();
            this.currentRecord.setEndTime(date.getTime());
        }
        stopTimer();
    }

    public final TransferStats getCurrentRecord()
    {
        return this.currentRecord;
    }

    /**
     * Returns the live Vector, not a copy, so iterating it while the timer flushes needs a lock on
     * the Vector.
     */
    public final Vector getEntries()
    {
        return this.entries;
    }

}
