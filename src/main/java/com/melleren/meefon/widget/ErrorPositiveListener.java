/*
 * Button handler for the text error dialog: it reports (0, -1) to the SelectListener, if any,
 * whichever button was pressed; -1 equals DialogInterface.BUTTON_POSITIVE.
 */
package com.melleren.meefon.widget;

import android.content.DialogInterface;

final class ErrorPositiveListener implements DialogInterface.OnClickListener {
    private final SelectListener listener;
    private final int whichResult;

    ErrorPositiveListener(SelectListener listener) {
        this.listener = listener;
        whichResult = 0;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.select(whichResult, -1);
        }
    }
}
