/*
 * Action whose onComplete has HoneyLetterListView request its items with true. The Callback
 * listeners pass false instead.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.widget.Action;

final class HoneyLetterShowListener implements Action {
    final HoneyLetterListView listView;

    HoneyLetterShowListener(HoneyLetterListView listView) {
        this.listView = listView;
      }

    @Override
    public final void onComplete() {
        HoneyLetterListView.requestItems(this.listView, true);
      }
}
