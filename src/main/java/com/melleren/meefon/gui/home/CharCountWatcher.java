/*
 * Shows how many of 140 characters remain in the watched text on the report view's countText,
 * recomputing it after each edit; the other two TextWatcher callbacks do nothing.
 */
package com.melleren.meefon.gui.home;

import android.text.Editable;
import android.text.TextWatcher;

final class CharCountWatcher implements TextWatcher {
    final BlackReportView view;

    CharCountWatcher(BlackReportView view) {
        this.view = view;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        String text = s.toString();
        if (text == null || "".equals(text)) {
            view.countText.setText("140");
        } else {
            // Example: 25 characters give 115, while 140 or more give zero or less and the text
            // shows 0 instead.
            int count = 140 - text.length();
            if (count <= 0) {
                view.countText.setText("0");
            } else {
                view.countText.setText(String.valueOf(count));
            }
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start,
            final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start,
            final int before, final int count) {
    }
}
