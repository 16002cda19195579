/*
 * Callback whose onFinished asks HoneyLetterListView to request its items with the flag false,
 * unlike the Action listeners, which pass true.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.widget.Callback;

final class HoneyLetterHideListener implements Callback {
    final HoneyLetterListView listView;

    HoneyLetterHideListener(HoneyLetterListView listView) {
        this.listView = listView;
      }

    @Override
    public final void onFinished() {
        HoneyLetterListView.requestItems(this.listView, false);
      }
}
