package com.melleren.meefon.gui.home;

/**
 * Runnable that calls RecordBoxView.access$1000 on its owner when it runs.
 */
final class AvatarRefreshTask implements Runnable {
    final RecordBoxView owner;

    AvatarRefreshTask(final RecordBoxView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        RecordBoxView.access$1000(this.owner);
    }
}
