/*
 * Confirm handler for the stop-confirm dialog: it reports first value 1, shared with the cancel
 * handler, plus the which value that tells them apart.
 */
package com.melleren.meefon.widget;

import android.content.DialogInterface;

final class StopConfirmListener implements DialogInterface.OnClickListener {
    private final SelectListener listener;
    private final int whichResult;

    StopConfirmListener(SelectListener listener) {
        this.listener = listener;
        whichResult = 1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.select(whichResult, which);
        }
    }
}
