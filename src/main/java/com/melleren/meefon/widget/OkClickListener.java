/*
 * Button handler for the info dialog; its listener field is fixed at null, so a click reports
 * nothing and the dialog simply closes.
 */
package com.melleren.meefon.widget;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
    private final SelectListener listener = null;
    private final int whichResult;

    OkClickListener() {
        whichResult = 0;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.select(whichResult, which);
        }
    }
}
