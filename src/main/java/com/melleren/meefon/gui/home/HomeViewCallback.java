/*
 * Callback that makes HomeView load its next page when it finishes, by calling loadMore.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.widget.Callback;

final class HomeViewCallback implements Callback {
    final HomeView homeView;

    HomeViewCallback(HomeView homeView) {
        this.homeView = homeView;
      }

    @Override
    public final void onFinished() {
        this.homeView.loadMore();
    }
}
