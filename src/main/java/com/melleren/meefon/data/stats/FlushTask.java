/*
 * Timer task that flushes StatsRecorder's queued entries on each run, without attaching transfer
 * stats.
 */
package com.melleren.meefon.data.stats;

import java.util.TimerTask;

final class FlushTask extends TimerTask
{
    final StatsRecorder owner;

    public FlushTask(StatsRecorder recorder)
    {
        this.owner = recorder;
    }

    @Override
    public final void run()
    {
        this.owner.flushEntries(false);
    }
}
