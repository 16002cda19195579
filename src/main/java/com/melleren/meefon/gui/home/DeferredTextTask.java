package com.melleren.meefon.gui.home;

/**
 * Runnable that passes the captured text to the owner's dialog through
 * ScratchDialogView.access$200 when it runs.
 */
final class DeferredTextTask implements Runnable {
    private final String text;
    final ScratchItemClickListener owner;

    DeferredTextTask(ScratchItemClickListener owner, final String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        ScratchDialogView.access$200(this.owner.dialog, this.text);
    }
}
