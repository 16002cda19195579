package com.melleren.meefon.gui.home;

import com.melleren.meefon.widget.Action;

/**
 * Hands the end of a refresh back to HomeView.onRefreshComplete for the wrapped view.
 */
final class HomeViewRefreshListener implements Action {
    final HomeView homeView;

    HomeViewRefreshListener(HomeView homeView) {
        this.homeView = homeView;
      }

    @Override
    public final void onComplete() {
        HomeView.onRefreshComplete(this.homeView);
    }
}
