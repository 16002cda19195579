/*
 * Dialog click handler that does nothing: the constructor fixes its listener to null, so the null
 * check in onClick always skips select.
 */
package com.melleren.meefon.widget;

import android.content.DialogInterface;

final class EmptyClickListener
        implements DialogInterface.OnClickListener {
    private final SelectListener callback;
    private final int index;

    EmptyClickListener() {
        callback = null;
        index = 0;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        if (callback != null)
            callback.select(index, -1);
    }
}
