/*
 * Key handler for the text error dialog: the back and search keys report (0, 0) to the
 * SelectListener, if one was given.
 */
package com.melleren.meefon.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    private final SelectListener listener;
    private final int whichResult;

    BackKeyListener(SelectListener listener) {
        this.listener = listener;
        whichResult = 0;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_BACK: {
                if (listener != null) {
                    listener.select(whichResult, 0);
                }
            }
        }
        // Returning false leaves the key unconsumed, so the dialog still handles it as usual.
        return false;
    }
}
