/*
 * Works out how many display units the edit may add, measured by AppUtils display length rather
 * than char count, and trims the inserted text to fit.
 */
package com.melleren.meefon.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits the input to a display length of 20 units.
 */
public final class CharLimitFilter implements InputFilter {
    private int maxUnits;

    public CharLimitFilter() {
        maxUnits = 20;
    }

    /**
     * @see android.text.InputFilter#filter(java.lang.CharSequence, int, int,
     * android.text.Spanned, int, int)
     */
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int destLen = AppUtils.getDisplayLength(dest.toString());
        int sourceLen = AppUtils.getDisplayLength(source.toString());
        int desDelLen = AppUtils.getDisplayLength(dest.subSequence(0, dstart).toString());
        int desBehLen = AppUtils.getDisplayLength(dest.subSequence(0, dend).toString());
        // keep is the room left once the replaced range is taken out: with 20 units, an 18-unit
        // text and no replaced range leave 2.
        int keep = maxUnits - (destLen - (desBehLen - desDelLen));

        if (keep <= 0) {
            // Empty text drops the whole insertion.
            return "";
        } else if (keep >= sourceLen - start) {
            // null accepts the source exactly as typed.
            return null;
        }
        return source.subSequence(start, AppUtils.getCharCountWithinWidth(source.toString(), keep + start));
    }
}
