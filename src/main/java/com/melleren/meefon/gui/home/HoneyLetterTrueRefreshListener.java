/*
 * Action that, when complete, asks HoneyLetterListView to request its items with the flag true,
 * unlike the Callback listeners, which pass false.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.widget.Action;

final class HoneyLetterTrueRefreshListener implements Action {
    final HoneyLetterListView listView;

    HoneyLetterTrueRefreshListener(HoneyLetterListView listView) {
        this.listView = listView;
      }

    @Override
    public final void onComplete() {
        HoneyLetterListView.requestItems(this.listView, true);
      }
}
