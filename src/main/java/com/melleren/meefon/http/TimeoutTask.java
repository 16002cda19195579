/*
 * TimerTask made by NetRequest.createTimeoutTask; when it runs, it calls onTimeout on that
 * request, which reports to its worker.
 */
package com.melleren.meefon.http;

import java.util.TimerTask;

/**
 * 代表一个超时任务 用于在超时后通知对应的请求
 * 
 * 
 */
final class TimeoutTask extends TimerTask
{
    final NetRequest request;

    private TimeoutTask(NetRequest request)
    {
        this.request = request;
    }

    TimeoutTask(NetRequest request, byte marker)
    {
        this(request);
    }

    @Override
    public final void run()
    {
        request.onTimeout();
    }
}
