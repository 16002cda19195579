/*
 * Action that, on completion, asks HoneyLetterListView to request its items with the flag true,
 * whereas the Callback listeners pass false.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.widget.Action;

final class HoneyLetterRevealListener implements Action {
    final HoneyLetterListView listView;

    HoneyLetterRevealListener(HoneyLetterListView listView) {
        this.listView = listView;
      }

    @Override
    public final void onComplete() {
        HoneyLetterListView.requestItems(this.listView, true);
      }
}
