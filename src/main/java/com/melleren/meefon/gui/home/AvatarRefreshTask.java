package com.melleren.meefon.gui.home;

/**
 * Runnable that takes the hidden record box off its chat view's root layout when it runs.
 */
final class AvatarRefreshTask implements Runnable {
    final RecordBoxView owner;

    AvatarRefreshTask(final RecordBoxView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.owner.getRootLayout().removeView(this.owner);
    }
}
