/*
 * Updates the record box's progress bar and time text on each tick, then posts owner.ticker again
 * after 100 ms through the session while the box is not finished. In mode 0 the bar width follows
 * the audioPlayer's amplitude and the text counts down from 30 seconds. In other modes the bar
 * shows playback position against duration, and the text shows the milliseconds left as whole
 * seconds.
 */
package com.melleren.meefon.gui.home;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.UiController;

import java.util.Date;

final class ProgressTickTask implements Runnable {
    final RecordBoxView owner;

    ProgressTickTask(final RecordBoxView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.mode == 0) {
            long now = new Date().getTime();
            // Whole seconds since recordStartTime; integer division truncates, so 29.9 s still
            // counts as 29 and the text shows 1 remaining.
            long seconds = (now - owner.recordStartTime) / 1000;
            if (seconds < 30) {
                FrameLayout.LayoutParams blockLP = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                blockLP.gravity = Gravity.LEFT;
                int maxWidth = owner.owner.getSession().getSessionData().progressBitmap.getWidth();
                int max = 60;
                int amplitude = Math.abs(owner.audioPlayer.getAmplitude());
                // Amplitude is scaled against 60: a bar width of 200 and an amplitude of 15 give
                // 200 * 15 / 60 = 50, and 60 or more fills the full width.
                if (amplitude >= max) {
                    blockLP.width = maxWidth;
                } else {
                    blockLP.width = maxWidth * amplitude / max;
                }
                owner.progressBlock.setLayoutParams(blockLP);
                owner.progressBlock.setBackgroundResource(R.drawable.honeyword_progress_block);
                String text =  owner.context.getResources().getString(R.string.honeyword_please_talk) + (30 - seconds);
                owner.timeText.setText(text);
            } else {
                // At 30 seconds this calls stop(true), then returns without reposting.
                if (!owner.finished) {
                    owner.stop(true);
                    return;
                }
            }
        } else {
            int total = owner.audioPlayer.getDuration();
            int played = owner.audioPlayer.getPosition();
            int left = total - played;
            // Clamped so the text never shows a negative time and the bar never grows past
            // maxWidth when the position runs beyond the duration.
            left = left > 0 ? left : 0;
            played = played < total ? played : total;
            FrameLayout.LayoutParams blockLP = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            blockLP.gravity = Gravity.LEFT;
            int maxWidth = UiController.getInstance().getSessionData().progressBitmap.getWidth();
            // A zero or negative duration would divide by zero below, so the bar is emptied
            // instead.
            if (total <= 0) {
                blockLP.width = 0;
            } else {
                blockLP.width  = played * maxWidth / total;
            }
            owner.progressBlock.setLayoutParams(blockLP);
            owner.progressBlock.setBackgroundResource(R.drawable.honeyword_progress_block);
            String text =  owner.context.getResources().getString(R.string.honeyword_left_play_time) + (left / 1000);
            owner.timeText.setText(text);
        }
        if (!owner.finished) {
            owner.owner.getSession().postRunnableDelayed(owner.ticker, 100L);
        }
    }
}
