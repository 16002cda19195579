/*
 * Stops recording on the owning AudioPlayer whenever the MediaRecorder reports an error, whatever
 * the error codes.
 */
package com.melleren.meefon.widget;

import android.media.MediaRecorder;

final class RecorderErrorListener implements MediaRecorder.OnErrorListener {
    final AudioPlayer owner;

    RecorderErrorListener(AudioPlayer page) {
        owner = page;
    }

    @Override
    public final void onError(MediaRecorder recorder, int what, int extra) {
        owner.stopRecording();
    }
}
