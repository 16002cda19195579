/*
 * Runnable that dismisses its TipPopup; TipPopup.show posts it delayed by the tip's duration.
 */
package com.melleren.meefon.widget;

final class TipDismisser
    implements Runnable
{

    final TipPopup mPopup;

    TipDismisser(TipPopup popup)
    {
        mPopup = popup;
    }

    @Override
    public final void run()
    {
        mPopup.dismiss();
    }
}
