/*
 * Turns CommandHandler callbacks into work for a MeeTraceView; three callbacks wrap the sync type,
 * plus the error code when there is one, in a runnable that holds this listener.
 */
package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.gui.download.CommandHandler;

/**
 * These sync callbacks post toasts through the session instead of acting directly. Only
 * handleReset touches the view immediately.
 */
final class TraceSyncListener implements CommandHandler {

    /**
     * The posted runnables reach the view through this field.
     */
    final MeeTraceView trace;

    TraceSyncListener(MeeTraceView  trace) {
        this.trace = trace;
    }

    @Override
    public final void handleCommandWithArg(byte syncType, int errCode) {
        // The error code goes with the type, because SyncResultNotifier needs both to choose its
        // message.
        trace.getSession().postRunnable(new SyncResultNotifier(this, syncType, errCode));
    }

    @Override
    public final void handleCommand(byte syncType) {
        trace.getSession().postRunnable(new SyncSuccessToastRunnable(this, syncType));
    }

    @Override
    public final void handleFlag(byte syncType) {
        trace.getSession().postRunnable(new SyncFailureToastRunnable(this, syncType));
    }

    @Override
    public final void handleReset() {
        trace.hideSending();
    }
}
