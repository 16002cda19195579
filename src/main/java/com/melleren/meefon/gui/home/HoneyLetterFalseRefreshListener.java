/*
 * Callback that, when finished, has HoneyLetterListView request its items with false. The Show,
 * Reveal and TrueRefresh actions pass true.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.widget.Callback;

final class HoneyLetterFalseRefreshListener implements Callback {
    final HoneyLetterListView listView;

    HoneyLetterFalseRefreshListener(HoneyLetterListView listView) {
        this.listView = listView;
      }

    @Override
    public final void onFinished() {
        HoneyLetterListView.requestItems(this.listView, false);
      }
}
