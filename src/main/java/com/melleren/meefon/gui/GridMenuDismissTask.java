/*
 * Runs after the grid menu's hide animation. If a rebuild is pending, it rebuilds the panel in
 * place; otherwise it detaches the overlay from its parent and marks it as no longer showing.
 */
package com.melleren.meefon.gui;

final class GridMenuDismissTask implements Runnable {
    final GridMenuAnimListener listener;

    GridMenuDismissTask(GridMenuAnimListener gridanimlisten) {
        listener = gridanimlisten;
    }

    public final void run() {
    	GridMenuView gridMenu = listener.menuView;
        if (gridMenu.rebuildPending) {
            gridMenu.rebuildMenu();
        } else {
        	gridMenu.parentLayout.removeView(gridMenu);
        	gridMenu.showing = false;
        }
    }
}
