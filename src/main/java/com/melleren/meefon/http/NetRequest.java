/*
 * Holds one HTTP request's settings and runtime bookkeeping for an HttpRequestQueue worker. These
 * include method, URL, copied body, command id, priority, retry and attempt counters, timeout, and
 * the underlying HttpRequestBase. RequestQueue fills it through setters and adds it to a worker.
 * createTimeoutTask returns a TimerTask whose run calls onTimeout, which passes this request to
 * handleTimeout on the worker given at construction. abort stops both the HTTP request and any
 * created timeout.
 */
package com.melleren.meefon.http;

import com.melleren.meefon.data.MsgPriority;

import java.util.Date;
import java.util.TimerTask;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 网络请求对象 负责管理HttpRequestBase对象 并且记录该请求的属性，如方法，url，查询包大小等
 * 
 * 
 */
public final class NetRequest
{
    private HttpMethod      method;
    private String          url;
    private byte[]          body;
    private boolean         progressRequested = false;
    private Date            startTime    = null;
    private Date            sendTime     = null;
    private TimeoutTask     timeoutTask  = null;
    /**
     * Stays 0 until markCompleted sets it to 1; no other value is assigned here.
     */
    private int             state        = 0;
    /**
     * The position given to the constructor, fixed for the request's life.
     */
    private int             index;
    /**
     * -1 until setSlot is called.
     */
    private int             slot;
    private int             cmdId;
    private MsgPriority     priority;
    private HttpRequestBase request      = null;
    private HttpRequestQueue worker;
    private byte            status;
    /**
     * Starts at 1, counting the first try, and grows by one per incrementAttempts; as a byte it
     * wraps past 127.
     */
    private byte            attempts;
    private byte            maxRetries;
    private int             sentBytes;
    private int             timeout;

    /**
     * The constructor's slot argument becomes index, not slot. Defaults are normal priority, three
     * retries, timeout -1, zero sent bytes and one attempt.
     */
    public NetRequest(int slot, final HttpRequestQueue worker)
    {
        index = slot;
        this.slot = -1;
        this.worker = worker;
        status = 0;
        cmdId = -1;
        priority = MsgPriority.WCMsgPriorityNormal;
        maxRetries = 3;
        sentBytes = 0;
        timeout = -1;
        attempts = 1;
    }

    public final int getCmdId()
    {
        return cmdId;
    }

    /**
     * Also stamps startTime with the current time on every status change.
     */
    public final void setStatus(final byte used)
    {
        status = used;
        startTime = new Date();
    }

    public final void setSlot(int id)
    {
        slot = id;
    }

    public final int getSlot()
    {
        return slot;
    }

    public final void setSentBytes(int bytes)
    {
        sentBytes = bytes;
    }

    public final void setTimeout(int time)
    {
        timeout = time;
    }

    public final HttpMethod getMethod()
    {
        return method;
    }

    public final String getUrl()
    {
        return url;
    }

    public final byte[] getBody()
    {
        return body;
    }

    public final int getStatus()
    {
        return status;
    }

    /**
     * High priority weighs 8, normal 4, and anything else, including null, 1.
     */
    public final int getWeight()
    {
        return MsgPriority.WCMsgPriorityHigh == priority
                ? 8
                : MsgPriority.WCMsgPriorityNormal == priority ? 4 : 1;
    }

    public final void incrementAttempts()
    {
        attempts++;
    }

    public final int getAttempts()
    {
        return attempts;
    }

    /**
     * Aborts the attached HTTP request if there is one and cancels any created timeout. Clearing
     * timeoutTask makes a second abort or cancelTimeout skip it.
     */
    public final void abort()
    {
        if (request != null)
        {
            request.abort();
        }
        if (timeoutTask != null)
        {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    public final void cancelTimeout()
    {
        if(timeoutTask != null){
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }
    
    public final int getIndex()
    {
        return index;
    }

    public final void setCmdId(int desc)
    {
        cmdId = desc;
    }

    public final void setPriority(MsgPriority msg)
    {
        priority = msg;
    }

    public final void setMaxRetries(byte used)
    {
        maxRetries = used;
    }

    public final void setMethod(HttpMethod method2)
    {
        method = method2;
    }

    public final void setUrl(String str)
    {
        // Throws NullPointerException on a null URL.
        url = new String(str);
    }

    /**
     * Copies the bytes, so later changes to the caller's array do not reach the request; a null
     * array throws NullPointerException.
     */
    public final void setBody(byte[] bts)
    {
        body = null;
        body = new byte[bts.length];
        System.arraycopy(bts, 0, body, 0, bts.length);
    }

    public final byte getMaxRetries()
    {
        return maxRetries;
    }

    public final void setRequest(HttpRequestBase bas)
    {
        request = bas;
    }

    public final void stampSendTime()
    {
        sendTime = new Date();
    }

    public final Date getSendTime()
    {
        return sendTime;
    }

    public final int getSentBytes()
    {
        return sentBytes;
    }

    public final int getTimeout()
    {
        return timeout;
    }

    public final int getState()
    {
        return state;
    }

    public final void markCompleted()
    {
        state = 1;
    }

    /**
     * Keeps the new task so abort and cancelTimeout can cancel it.
     */
    public final TimerTask createTimeoutTask()
    {
        timeoutTask = new TimeoutTask(this, (byte) 0);
        return timeoutTask;
    }

    /**
     * Passes this request to the worker given at construction.
     */
    public final void onTimeout()
    {
        worker.handleTimeout(this);
    }

    public final boolean isProgressRequested()
    {
        return progressRequested;
    }

    public final void setProgressRequested(boolean requested)
    {
        progressRequested = requested;
    }
}
