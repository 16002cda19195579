package com.melleren.meefon.gui.home;

/**
 * Runnable that passes the captured text to the owner's dialog through
 * ScratchDialogView.showPreview when it runs.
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
        ScratchDialogView.showPreview(this.owner.dialog, this.text);
    }
}
