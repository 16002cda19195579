/*
 * Each run below 45 percent adds one percent to its ProgressDialog's text and schedules a fresh
 * ticker 200 ms later.
 */
package com.melleren.meefon.widget;

final class ProgressTicker implements Runnable {
    final ProgressDialog owner;
    
    ProgressTicker(ProgressDialog owner){
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        if(owner.getProgress() < 45){
            owner.incrementProgress(owner.messageResId);
            owner.scheduleTick();
        }
    }
}
