/*
 * Runnable that reloads HomeView's first page by calling loadFirstPage each time it is run.
 */
package com.melleren.meefon.gui.home;

final class HomeViewUpdateTask implements Runnable {
    final HomeView homeView;

    HomeViewUpdateTask(HomeView homeView) {
        this.homeView = homeView;
      }

    @Override
    public final void run() {
        this.homeView.loadFirstPage();
    }
}
