/*
 * Button handler that reports nothing: its listener field is fixed at null, so a click only lets
 * the dialog close.
 */
package com.melleren.meefon.widget;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    private final SelectListener listener = null;
    private final int whichResult;

    DismissClickListener() {
        whichResult = 0;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.select(whichResult, which);
        }
    }
}
