package com.melleren.meefon.gui.home;

import com.melleren.meefon.widget.Action;

/**
 * Starts HomeView.pullToRefresh for the wrapped view when the list is pulled.
 */
final class HomeViewRefreshListener implements Action {
    final HomeView homeView;

    HomeViewRefreshListener(HomeView homeView) {
        this.homeView = homeView;
      }

    @Override
    public final void onComplete() {
        this.homeView.pullToRefresh();
    }
}
