/*
 * Negative-button handler for the ask dialog: it reports first value 0 and the clicked which value
 * to the SelectListener, if one was given.
 */
package com.melleren.meefon.widget;

import android.content.DialogInterface;

final class AskNegativeListener implements DialogInterface.OnClickListener {
    private final SelectListener listener;
    private final int whichResult;

    AskNegativeListener(SelectListener listener) {
        this.listener = listener;
        whichResult = 0;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.select(whichResult, which);
        }
    }
}
