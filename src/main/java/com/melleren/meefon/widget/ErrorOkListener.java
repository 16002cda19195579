/*
 * Button handler for the resource-id error dialog; its listener field is fixed at null, so a click
 * reports nothing and the dialog simply closes.
 */
package com.melleren.meefon.widget;

import android.content.DialogInterface;

final class ErrorOkListener implements DialogInterface.OnClickListener {
    private final SelectListener listener = null;
    private final int whichResult;

    ErrorOkListener() {
        whichResult = 0;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.select(whichResult, -1);
        }
    }
}
