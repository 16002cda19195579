/*
 * Positive-button handler for showResChoiceDialog: it reports the index given at construction and
 * the clicked which value to the SelectListener, if one was given.
 */
package com.melleren.meefon.widget;

import android.content.DialogInterface;

final class ResPositiveListener implements DialogInterface.OnClickListener {
    private final SelectListener listener;
    private final int whichResult;

    ResPositiveListener(SelectListener listener, int whichResult) {
        this.listener = listener;
        this.whichResult = whichResult;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.select(whichResult, which);
        }
    }
}
